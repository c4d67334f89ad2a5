/*
 * A style tab holding separate filter and makeup strengths and a sub-menu position.
 */
package syvavan.senseme.com.effects.entity;

public class StyleTitleEntity {
    public String des;
    public String display_des_res_id;
    public String uid;
    /**
     * Starts at -1, which is not a valid list index.
     */
    public int subMenuSelectedPosition = -1;
    public float filterStrength;//此组的滤镜强度
    public float makeupStrength;//妆容强度
    public boolean selected;
    public String group_id; // 类型
}
