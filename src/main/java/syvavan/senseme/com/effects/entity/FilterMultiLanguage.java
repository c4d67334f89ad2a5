/*
 * Pairs a zip file name with a display string resource name.
 */
package syvavan.senseme.com.effects.entity;

/**
 * 专用于解析json文件
 */

public class FilterMultiLanguage {
    public String zip_name;
    public String dis_name_res_id;
}
