/*
 * Groups saved beauty values: single whiten, blur and face entries, basic entries listed per key,
 * and filter and makeup entries per key, as read back by BeautySettingView.
 */
package cn.garreza.info;

import java.util.HashMap;
import java.util.List;

public class SaveBeautyParam {

    public SaveMoreBeatuy saveBeatuyface;


    //其他类目直接存就行
    public HashMap<String,List<SaveMoreBeatuy>> saveBasicBeatuy;

    //美肤的美白
    public SaveMoreBeatuy saveBeatuyWhite;


    public SaveMoreBeatuy saveBeatuyBlur;


    //保存的滤镜
    public HashMap<String, SaveMoreBeatuy> saveFliterBeatuy;


    //保存的美妆
    public HashMap<String, SaveMoreBeatuy> saveMakeUpBeatuy;

}
