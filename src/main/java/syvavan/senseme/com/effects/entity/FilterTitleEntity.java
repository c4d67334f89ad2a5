/*
 * A filter tab with its selection state, a strength for the group and boxed backup values.
 */
package syvavan.senseme.com.effects.entity;

import syvavan.senseme.com.effects.adapter.FilterAdapter;

public class FilterTitleEntity {
    public String des;
    public String display_des_res_id;
    public String uid;
    /**
     * Starts at -1, which is not a valid list index.
     */
    public int sub_menu_selected_position = -1;
    public boolean selected;
    public float filterStrength;//此组的滤镜强度

    /**
     * transient keeps this adapter out of Java serialization and out of libraries that skip
     * transient fields.
     */
    public transient FilterAdapter filterAdapter = null;

    /**
     * Boxed, so null shows that no backup has been stored.
     */
    public Integer backupSelectedIndex;
    public Float backupFilterStrength;
}
