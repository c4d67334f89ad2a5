/*
 * Holds one script string, given at construction and returned by getScript.
 */
package cn.valratia.zhiboactivity.xiaoyouxi;

public class EventWebLoad
{
    String script;
    public EventWebLoad(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }
}
