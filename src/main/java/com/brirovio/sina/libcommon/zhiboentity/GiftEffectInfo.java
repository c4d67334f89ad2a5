/*
 * Mutable record of one gift effect: gift id, count, total, control value, animation type, target
 * name and a list of counts. Init resets every field to zero, NO or empty and clears the list, so
 * an instance can be reused.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.util.ArrayList;

public class GiftEffectInfo {
    public enum   TYPE{NO,TRANS,SCALE,ALPAH};
    public long luid;  //索引id  用于自增
    public int igid; //礼物id
    public int icount; //礼物数量
    public int itotal; //总金额
    public int ictrl; //控制参数
    public TYPE   type;   //礼物效果  0 无动画；1 平移；2 放大；3 淡出
    public String destName=""; //名字唯一
    public ArrayList<Integer>   alCount = new ArrayList<Integer>();

    public GiftEffectInfo(){
        Init();
    }
    public void Init(){
        luid = 0;
        igid = 0;
        icount = 0;
        itotal = 0;
        ictrl = 0;  //此数据无用
        type = TYPE.NO;
        destName = "";
        alCount.clear();
    }
}
