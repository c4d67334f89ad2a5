// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

/** Makes danmaku items of a type, with the context's scroll duration. */
public class DanmakuFactory {
    public static final long DEFAULT_DURATION = 3800;
    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, context);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext config) {
        if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_BOTTOM && type != BaseDanmaku.TYPE_FIX_TOP) {
            return null;
        }
        BaseDanmaku item = new BaseDanmaku(type);
        Duration duration = new Duration(DEFAULT_DURATION);
        // Applied to fixed types too; the library scales only scrolling items.
        duration.setFactor(config.scrollSpeedFactor);
        item.setDuration(duration);
        return item;
    }
}
