package com.brirovio.sina.libcommon.info;

/** Where the server sees the device: its country and its network operator. */
public class IPInfo {
    private String country_code;
    /**
     * No setters, so these are filled only by reflection. An absent key leaves 0 or null.
     */
    private int isp_nu;

    public String getCountry_code() {
        return country_code;
    }

    public int getIsp_nu() {
        return isp_nu;
    }
}
