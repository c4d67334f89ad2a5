package cn.valratia.eventbus;

/**
 * Talk to a user: the target's id and the text to start the message with.
 */
public class TalkEvent {
    private final long target;
    /**
     * Text the new message to the target starts with.
     */
    private final String content;

    public TalkEvent(long target, String content) {
        this.target = target;
        this.content = content;
    }

    public long getTarget() {
        return target;
    }

    public String getContent() {
        return content;
    }
}
