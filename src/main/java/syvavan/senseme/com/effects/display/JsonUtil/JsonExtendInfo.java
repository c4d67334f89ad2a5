/*
 * Holds three strings, ganid, before and after, with accessors; getGanId and setGanId use the
 * lowercase ganid field. toString lists them as " ganid=..., before=..., after=..." with a leading
 * space.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

public class JsonExtendInfo {
    private String after;
    private String before;
    private String ganid;

    public String getAfter() {
        return after;
    }

    public String getBefore() {
        return before;
    }

    public String getGanId() {
        return ganid;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public void setBefore(String before) {
        this.before = before;
    }

    public void setGanId(String ganid) {
        this.ganid = ganid;
    }


    @Override
    public String toString() {
        return  " ganid=" + ganid + ", before="
                + before + ", after=" + after;
    }
}
