package cn.valratia.aqsystem.protecal.pack;

/**
 * A system notice shown in the chat (message 6409).
 */
public class SystemNotfyRS {
    /**
     * Filled from the JSON key content.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
