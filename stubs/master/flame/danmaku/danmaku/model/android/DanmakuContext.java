// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

/** The settings of a danmaku view: style, speed, text scale, drawing, line and overlap limits. */
public class DanmakuContext {
    public int danmakuStyle;
    public float[] styleValues;
    public boolean duplicateMergingEnabled;
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    public final Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
    public final Map<Integer, Boolean> overlappingEnabled = new HashMap<Integer, Boolean>();
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        styleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /**
     * Only the stored factor changes here, so items the factory made earlier keep their durations.
     * The library's setter also updates the factory's shared durations and notifies the views.
     */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        stuffer.setProxy(proxy);
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingEnabled.clear();
        if (pairs != null) {
            overlappingEnabled.putAll(pairs);
        }
        return this;
    }
}
