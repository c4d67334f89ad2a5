package cn.valratia.aqsystem.protecal.pack;

/**
 * Enters a quiz scene (message 6401); the server answers with LoginRS (6402).
 */
public class LoginRQ implements AQRequest {
    private long uid;
    private String token;
    /**
     * Sent as 0 when no scene is set.
     */
    private long scene_id;

    public LoginRQ(long uid, String token, long sceneId) {
        this.uid = uid;
        this.token = token;
        this.scene_id = sceneId;
    }

    @Override
    public int getType() {
        return 6401;
    }
}
