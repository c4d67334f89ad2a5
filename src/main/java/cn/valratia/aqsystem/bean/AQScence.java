package cn.valratia.aqsystem.bean;

/**
 * Reply of get_trivia_reward_time: the next quiz scene, its reward and start time in seconds.
 */
public class AQScence {
    private int code;
    private int restart;
    private long id;
    private long reward;
    private long start_time;

    public int getCode() {
        return code;
    }

    public boolean isNeadRestart() {
        return restart != 0;
    }

    public long getId() {
        return id;
    }

    public long getReward() {
        return reward;
    }

    public long getStart_time() {
        return start_time;
    }
}
