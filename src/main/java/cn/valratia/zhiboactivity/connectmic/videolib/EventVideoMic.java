/*
 * Event pairing a connect-state code, fixed at construction, with an active flag that starts
 * false; setActive returns this so it can be chained onto new.
 */
package cn.valratia.zhiboactivity.connectmic.videolib;

public class EventVideoMic {
    public static final  int CONNECT_STATE_NOMAL_RQ =0;
    public static final  int CONNECT_STATE_NOMAL_RS =1;
    public static final  int CONNECT_STATE_NOMAL_END =2;
    public static final  int CONNECT_STATE_PK =3;
    public static final  int CONNECT_STATE_PK_END =4;
    public static final  int CONNECT_STATE_REFUSE_RS =5;
    /**
     * Expected to be one of the six codes above, 0 to 5; the constructor does not check the range.
     */
    private final int connectState;
    private boolean active = false;

    public EventVideoMic(int connectState) {
        this.connectState = connectState;
    }

    public int getConnectState() {
        return connectState;
    }

    public boolean isActive() {
        return active;
    }

    public EventVideoMic setActive(boolean active) {
        this.active = active;
        return this;
    }
}
