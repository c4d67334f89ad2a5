package com.brirovio.sina.libcommon.crs.req;

import com.brirovio.sina.libcommon.crs.CRSBase;

/** Asks for the free prop whose countdown has run out; answered by CrsAddFreepropResult 5454. */
public class CrsRequestFreeProp extends CRSBase {
    /**
     * Only sent. The answer 5454 arrives as CrsAddFreepropResult through CRSBase.parse.
     */
    public static final int CRS_MSG = 5453;

    private long uid;

    public CrsRequestFreeProp(long uid) {
        this.uid = uid;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }
}
