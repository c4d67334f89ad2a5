/*
 * Immutable name and value string pair, set once in the constructor and read only through the
 * getters.
 */
package cn.valratia.zhiboactivity.xiaoyouxi;

public class EventJSCallBack
{
    private String value;
    private String name;

    public EventJSCallBack(String name,String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }
}
