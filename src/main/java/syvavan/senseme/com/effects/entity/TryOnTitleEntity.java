/*
 * A try-on tab with uid, group, display string resource name and selection flag.
 */
package syvavan.senseme.com.effects.entity;

public class TryOnTitleEntity {
    public String des;
    public String display_des_res_id;
    public String uid;
    public String group_id; // 类型
    public boolean selected;
}
