package cn.valratia.eventbus;

/**
 * Download progress of a sticker: the fraction done, the sticker's id, and whether it finished.
 */
public class EventStikerPecent {
    /**
     * A fraction, not a percent: 0.5 means half downloaded.
     */
    private final double progress;
    private final String id;
    /**
     * Public and not final, set after construction; false until then.
     */
    public boolean finished;

    public EventStikerPecent(double progress, String id) {
        this.progress = progress;
        this.id = id;
    }

    public double getProgress() {
        return progress;
    }

    public String getId() {
        return id;
    }
}
