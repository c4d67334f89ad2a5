/*
 * Serializable holder for one banner entry: its image, its link target and its kind.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;

/**
 * ScrollView中banner的对象
 */
public class BannerInfo implements Serializable{

    public String order_id;//广告ID
    public String url;//广告的图片链接
    public String href;//点击图片进入到的网页链接
    public String id;//1活动html,2用户个人资料4，活动列表
}
