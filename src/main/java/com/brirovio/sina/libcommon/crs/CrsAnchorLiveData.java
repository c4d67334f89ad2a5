/*
 * Holds the anchor's statistics after a broadcast ends, under message code 5644. Counts other than
 * activetime arrive as strings and are returned unparsed.
 */
package com.brirovio.sina.libcommon.crs;

/**
 * 返回主播端下播之后的数据
 */
public class CrsAnchorLiveData extends CRSBase {

    public static final int CRS_MSG = 5644;

    /**
     * 活跃时长(分钟)
     */
    private int activetime;

    /**
     * 直播间总访问量 全部累加，不去重
     */
    private String audience;

    /**
     * 直播间总点赞量
     */
    private String liketimes;

    private String m;

    /**
     * 新增粉丝数
     */
    private String newfans;

    private String showtimes;

    public int getActivetime() {
        return activetime;
    }

    public String getAudience() {
        return audience;
    }

    public String getLiketimes() {
        return liketimes;
    }

    public String getM() {
        return m;
    }

    public String getNewfans() {
        return newfans;
    }

    public String getShowtimes() {
        return showtimes;
    }

    /**
     * activetime is the only field with a setter; the string fields have none and are null on a
     * new instance.
     */
    public void setActivetime(int activetime) {
        this.activetime = activetime;
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

}
