// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Turns a data source into the danmaku items a view starts with. */
public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    protected IDisplayer mDisp;
    protected DanmakuContext mContext;
    private IDanmakus mDanmakus;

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

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /**
     * Unlike DanmakuFlameMaster, the source is not released after parsing.
     */
    public IDanmakus getDanmakus() {
        if (mDanmakus == null) {
            mDanmakus = parse();
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}
