/*
 * A makeup tab with its chosen sub-menu index, strength, group and asset path, and backups of
 * both.
 */
package syvavan.senseme.com.effects.entity;

import syvavan.senseme.com.effects.adapter.MakeUpContentAdapter;

public class MakeupTitleEntity {
    public String des;
    public String display_des_res_id;
    public String uid;
    public int subMenusSelectedIndex = 0; // 决定当前选中那个adapter
    /**
     * Boxed Float starting at 0.8; the backup strength beside it is noted as ranging from 0 to 1.
     */
    public Float makeUpStrength = 0.8f;
    public String group_id; // 类型
    public String asset_path;
    public int beauty_type; // 美妆主类型
    public boolean selected;

    /**
     * transient keeps the adapter out of serialization.
     */
    public transient MakeUpContentAdapter makeupContentAdapter;
    /**
     * A plain int, so it reads 0 before any backup, unlike the boxed backupStrength, which reads
     * null.
     */
    public int backupSelectedIndex;
    public Float backupStrength;  /* range[0~1] */
}
