/*
 * Plain data holder for one beauty option. Most field names match those of BeautyItemEntity.
 * Display text and both icons are given as resource name strings here (display_des_res_id,
 * select_icon_nor_res, select_icon_press_res), where BeautyItemEntity holds a text and two int
 * icon ids. Sub-options nest through sub_params as more instances of this class.
 */
package syvavan.senseme.com.effects.entity;

import java.util.List;

public class BeautyItemResponse {
    public boolean no_seekbar;//禁用progress显示
    public float def_strength;//默认强度
    public String uid;
    public String des;
    /**
     * Boxed, so null marks a missing value; it must be checked before unboxing, as with
     * beauty_mode_value.
     */
    public Integer beauty_mode_param;
    public Integer beauty_mode_value; // 默认开关值
    /**
     * 点击跳转到哪一个美颜类型tab
     */
    public String click_goto_enum_num;
    /**
     * 该功能引发联动的类型
     */
    public List<String> click_event_type;
    /**
     * disable选中其他的Tab
     */
    public List<String> on_click_disable_effect_uid_arr;
    /**
     * A plain int, so it reads 0 when no value is set.
     */
    public int beauty_type;

    public String[] mutex_other_uid_arr;//排他uid数组

    public boolean has_sub_params;//该属性是否有子参数
    public boolean is_3d_plastic; //是否是3d美型
    public boolean range_negative_to_positive;//是否取值范围-1到1，默认0到1
    public Boolean need_open_whiten_skin_mask;//是否需要打开美白
    public String beauty_asset_path;//asset路径
    public BeautyItemResponse[] sub_params;//子项参数
    public String display_des_res_id; // 从资源文件中获得的多语言效果
    public boolean is_manually_adjusted;//该属性是否已经被美型调整过
    public boolean hide_bottom_strength; // 隐藏强度条
    public boolean skip_set_when_reset;//恢复重置时跳过本次设置
    public boolean same_beauty_type_multi_mode; // 支持相同类型的多种模式
    public boolean current_use;//是否在当前列表使用
    public boolean only_show_in_image_mode;// 只在图片模式下显示
    public String select_icon_nor_res; // 从参数文件中读取图标

    /**
     * Icon resource name for the pressed state, paired with select_icon_nor_res above.
     */
    public String select_icon_press_res;
}
