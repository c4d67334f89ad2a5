package cn.valratia.aqsystem.bean;

/**
 * Asks the quiz screen to vibrate for the given number of milliseconds.
 */
public class EventVibrate {
    private long time;

    public EventVibrate(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
