/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.ui.widget.DanmakuView (the renderer is not
 * served): a plain view that keeps the danmaku it is given, in time order, against its own clock,
 * and draws none.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Unlike the library, which prepares on a draw thread and becomes prepared only later, this stub
 * takes the parser's danmaku at once, so isPrepared is true as soon as prepare returns.
 */
public class DanmakuView extends View implements IDanmakuView {

    private Danmakus mDanmakus;
    private boolean mDanmakuVisible = true;
    /** Clock start (uptime ms) while running, or -1 while paused; mPausedAt holds the clock then. */
    private long mStartedAt = -1;
    private long mPausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(() -> density);
        mDanmakus = parser.getDanmakus();
        if (mDanmakus == null) {
            mDanmakus = new Danmakus();
        }
    }

    @Override
    public boolean isPrepared() {
        return mDanmakus != null;
    }

    @Override
    public void start() {
        mPausedAt = 0;
        mStartedAt = SystemClock.uptimeMillis();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (mDanmakus != null) {
            mDanmakus.addItem(item);
        }
    }

    /**
     * The flag is ignored and the list is cleared either way, whereas the library keeps the
     * danmaku already on screen when the flag is false.
     */
    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        if (mDanmakus != null) {
            mDanmakus.clear();
        }
    }

    @Override
    public Danmakus getCurrentVisibleDanmakus() {
        return mDanmakuVisible && mDanmakus != null ? mDanmakus : new Danmakus();
    }

    @Override
    public long getCurrentTime() {
        return mStartedAt < 0 ? mPausedAt : SystemClock.uptimeMillis() - mStartedAt;
    }

    @Override
    public void show() {
        mDanmakuVisible = true;
        if (mStartedAt < 0 && isPrepared()) {
            mStartedAt = SystemClock.uptimeMillis() - mPausedAt;
        }
    }

    @Override
    public void hide() {
        mDanmakuVisible = false;
    }

    @Override
    public long hideAndPauseDrawTask() {
        hide();
        mPausedAt = getCurrentTime();
        mStartedAt = -1;
        return mPausedAt;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // Nothing is drawn, so there is nothing to cache.
    }

    @Override
    public void release() {
        mStartedAt = -1;
        mPausedAt = 0;
        mDanmakus = null;
    }
}
