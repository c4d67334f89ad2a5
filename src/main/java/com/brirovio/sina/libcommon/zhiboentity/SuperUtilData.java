/*
 * Carries the rows of network checks, one stream per row; every value is kept as text.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The network checks the super util dialog shows. */
public class SuperUtilData {
    /**
     * Each row holds one stream's address, bandwidth, delay and resolution.
     */
    public List<DataResult> dataValue;

    public static class DataResult {
        public String deployaddress;
        public String streamname;
        public String inbandwidth;
        public String inaddress;
        public String delay;
        public String lfr;
        public String resolution;
        public String ofr;
    }
}
