package com.brirovio.sina.libcommon.zhiboentity;

/** Where an ip address is, as the ip query answers it. */
public class ZhiboIPData {
    /**
     * Plain public fields with no checks; any of them may be null.
     */
    public String country;
    public String province;
    public String city;
    public String isp_nu;
}
