package cn.valratia.aqsystem.protecal.pack;

/**
 * Reply to LoginRQ (message 6402). Answer state 3 means the user may wait for the scene; the
 * reply also carries the stream to play and the number of players online.
 */
public class LoginRS {
    private int res;
    /**
     * 3 lets the user wait; AQMainPresenter then starts play_url.
     */
    private int answer_state;
    private String play_url;
    /**
     * A long, shown through String.valueOf as the online count.
     */
    private long user_count;

    public int getRes() {
        return res;
    }

    public int getAnswer_state() {
        return answer_state;
    }

    public String getPlay_url() {
        return play_url;
    }

    public long getUser_count() {
        return user_count;
    }
}
