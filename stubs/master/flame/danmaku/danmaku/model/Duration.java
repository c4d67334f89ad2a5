// Stand-in for the DanmakuFlameMaster danmaku (bullet comment) library, not served by any registry here.
package master.flame.danmaku.danmaku.model;

/** How long a danmaku stays on screen, in milliseconds, scaled by the speed factor. */
public class Duration {
    private final long initialDuration;
    private float factor = 1.0f;
    public long value;

    public Duration(long initialDuration) {
        this.initialDuration = initialDuration;
        this.value = initialDuration;
    }

    public void setFactor(float f) {
        if (f > 0) {
            factor = f;
            // Divides here; the library multiplies by the factor.
            value = (long) (initialDuration / factor);
        }
    }
}
