// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.model;

/** One danmaku item: its text, look, and when and for how long it shows. */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    private long time;
    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;
    public Object tag;
    public Object obj;
    public final int type;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration == null ? 0 : duration.value;
    }

    public int getType() {
        return type;
    }

    public boolean isMeasured() {
        return paintWidth > -1 && paintHeight > -1;
    }

    /** Shown at the given play time: from its time until its duration runs out. */
    public boolean isShownAt(long current) {
        return current >= time && current < time + getDuration();
    }
}
