/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.BaseDanmakuParser (not
 * served): turns a data source into the danmaku a view starts with; the view hands it its
 * displayer when it is prepared.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;

    protected IDisplayer mDisp;

    private Danmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        mDisp = disp;
        return this;
    }

    public IDisplayer getDisplayer() {
        return mDisp;
    }

    /** Parses once; later calls return the same danmaku. */
    public Danmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract Danmakus parse();
}
