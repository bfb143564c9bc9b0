/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku (not served):
 * one danmaku item, its type (how it moves) and how it looks.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    private final int type;

    private long time;

    public CharSequence text;

    public int textColor;

    public int textShadowColor;

    public float textSize = -1;

    public int padding = 0;

    public byte priority = 0;

    public boolean isLive;

    public int visibility;

    public Object tag;

    public Duration duration;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
