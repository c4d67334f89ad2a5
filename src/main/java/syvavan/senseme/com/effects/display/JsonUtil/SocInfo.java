/*
 * Plain holder for a code, a name and a list of extra library names, with one getter and setter
 * per field. extraLibs returns the same list reference that was set, and is null until set.
 */
package syvavan.senseme.com.effects.display.JsonUtil;

import java.util.List;

public class SocInfo {


    private String code;
    private List<String> extraLibs;
    private String name;

    public String getCode() {
        return code;
    }

    public List<String> getExtraLibs() {
        return extraLibs;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtraLibs(List<String> extraLibs) {
        this.extraLibs = extraLibs;
    }

    public void setName(String name) {
        this.name = name;
    }
}
