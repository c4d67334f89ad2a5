package com.brirovio.sina.libcommon.zhiboentity;

/** The answer of the u-coin balance query. */
public class QueryUCoin {
    public int code;
    public String msg;
    /**
     * The balance arrives in data as a string and must be parsed before use.
     */
    public String data;
}
