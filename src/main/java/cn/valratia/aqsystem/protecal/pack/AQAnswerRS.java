package cn.valratia.aqsystem.protecal.pack;

/**
 * Reply to AQAnswerRQ (message 6416); a non-zero result carries a text to show.
 */
public class AQAnswerRS {
    /**
     * Non-zero means content holds a text to show.
     */
    private int res;
    private String content;

    public int getRes() {
        return res;
    }

    public String getContent() {
        return content;
    }
}
