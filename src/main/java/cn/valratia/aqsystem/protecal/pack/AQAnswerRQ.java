package cn.valratia.aqsystem.protecal.pack;

/**
 * The user's answer to a question (message 6415), with the option as a 1-based number.
 */
public class AQAnswerRQ implements AQRequest {
    /**
     * Field names are the JSON keys Gson writes; renaming one changes the request.
     */
    private long uid;
    private long scene_id;
    private long title_id;
    /**
     * 1-based: the first option is 1.
     */
    private int answer;

    public AQAnswerRQ(long uid, long sceneId, long titleId, int answer) {
        this.uid = uid;
        this.scene_id = sceneId;
        this.title_id = titleId;
        this.answer = answer;
    }

    @Override
    public int getType() {
        return 6415;
    }
}
