package cn.valratia.aqsystem.protecal.pack;

/**
 * The user's standing after a question (message 6417): out (watching) or still in, with the
 * money won so far.
 */
public class AQAnswerStateRS {
    private int watch;
    private String money;

    public boolean isWatch() {
        // Any non-zero watch value means the user is out.
        return watch != 0;
    }

    public String getMoney() {
        return money;
    }
}
