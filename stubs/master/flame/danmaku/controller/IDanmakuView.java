/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.controller.IDanmakuView (the danmaku
 * renderer is not served): what the live SDK asks of a danmaku view. DanmakuView implements it.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void start();

    void addDanmaku(BaseDanmaku item);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    /** The danmaku on show: all that were added while the view shows them, none while hidden. */
    Danmakus getCurrentVisibleDanmakus();

    long getCurrentTime();

    void show();

    void hide();

    long hideAndPauseDrawTask();

    void enableDanmakuDrawingCache(boolean enable);

    void release();
}
