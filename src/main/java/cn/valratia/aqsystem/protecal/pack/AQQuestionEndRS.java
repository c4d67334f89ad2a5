package cn.valratia.aqsystem.protecal.pack;

/**
 * The time for a question is over (message 6405).
 */
public class AQQuestionEndRS {
    /**
     * Id of the question whose time ended, as in AQAnswerRQ's title_id.
     */
    private long title_id;

    public long getTitle_id() {
        return title_id;
    }
}
