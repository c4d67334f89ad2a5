/*
 * Immutable event holding a single action code; the constants skip the value 2, so ACTION_LOGIN is
 * 3 and ACTION_TIP_3 is 4.
 */
package cn.valratia.eventbus;

/**
 * 游客的提示
 */

public class GuestTipsEvent {

    public static final int ACTION_TIP_1 = 0;
    public static final int ACTION_TIP_2 = 1;

    public static final int ACTION_LOGIN = 3;
    public static final int ACTION_TIP_3 = 4;

    private final int action;

    public GuestTipsEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

}
