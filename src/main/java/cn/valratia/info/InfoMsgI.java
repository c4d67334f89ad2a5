package cn.valratia.info;

/**
 * A line of text the room shows as the user's own chat echo.
 */
public class InfoMsgI extends InfoMsgBase {
    /**
     * Null until setMsg runs.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
