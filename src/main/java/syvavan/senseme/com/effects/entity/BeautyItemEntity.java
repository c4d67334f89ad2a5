/*
 * Holds one beauty option as the UI uses it: display text, two icon resource ids, a progress
 * value, default strength and mode values, and flags that steer how selecting, resetting and
 * restarting treat the option. Options nest through sub_params, which holds more instances of this
 * class. Options also point at other options by uid string through the mutex and disable lists.
 * Only progress and text sit behind accessors; every other member is a public field read and
 * written directly. clone gives a shallow copy.
 */
package syvavan.senseme.com.effects.entity;

import java.util.Arrays;
import java.util.List;

public class BeautyItemEntity implements Cloneable {
    public List<String> on_click_disable_effect_uid_arr;//点击禁用该项功能影响到的子项ids
    public String click_goto_enum_num;//点击该项功能跳转到指定index
    public List<String> click_event_type;//点击子项会产生联动的事件类型
    /**
     * The element type is this class itself, so sub-options can nest to any depth; has_sub_params
     * is a separate flag and is not derived from this array.
     */
    public BeautyItemEntity[] sub_params;//子项参数
    public boolean has_sub_params;//该属性是否有子参数
    public boolean is_manually_adjusted;//该属性是否已经被美型调整过
    private float progress;
    private String text;
    public int unselectedIconRes;
    public int selectedIconRes;
    public String beauty_asset_path;//asset路径
    public boolean is_3d_plastic; //是否是3d美型
    /**
     * Boxed, so null is a third state apart from true and false; unboxing it while null throws
     * NullPointerException.
     */
    public Boolean need_open_whiten_skin_mask;//是否需要打开美白

    public String[] assets_path_sub_menus;//asset路径


    /**
     * Boxed like beauty_mode_param, so null means no value was given; code that unboxes either
     * must check for null first.
     */
    public Integer beauty_mode_value;// 默认值
    public Integer beauty_mode_param;// 默认参数值(具体使用在接口handleEvent具备参数传入)
    public float def_strength;



    /**
     * Progress is kept only here and changed only through setProgress; the constructors never set
     * it, so it starts at 0.
     */
    public float getProgress() {
        return progress;
    }
    public String[] mutex_other_uid_arr;// 与该值相互排斥
    public boolean current_use;//是否在当前列表使用
    public boolean need_set_mode;//是否需要设置模式
    public boolean range_negative_to_positive;//是否取值范围-1到1，默认0到1
    public boolean needAutoClick;//是否需要自动点击item完成功能
    public boolean same_beauty_type_multi_mode;
    public String getText() {
        return text;
    }
    public String uid;
    public boolean no_seekbar;//禁用progress显示
    public int beauty_type;//美颜类型
    public boolean hide_bottom_strength;//隐藏强度部分
    public boolean skip_set_when_reset;//恢复重置时跳过本次设置
    public boolean skip_set_when_restart;//重启之后是否跳过设置
    public long timestamp;//打开的时间戳
    public boolean only_show_in_image_mode;// 只在图片模式下显示
    public void setProgress(float progress) {
        this.progress = progress;
    }
    public void setText(String text) {
        this.text = text;
    }
    @Override
    public String toString() {
        // Arrays are printed through Arrays.toString, so each sub_params child is printed by its
        // own toString and the output grows with the depth of the tree.
        return "BeautyItem{" +
                ", progress=" + progress +
                ", uid=" + uid +
                ", text='" + text + '\'' +
                ", unselectedIconRes=" + unselectedIconRes +
                ", selectedIconRes=" + selectedIconRes +
                ", is_3d_plastic=" + is_3d_plastic +
                ", mutex_other_uid_arr=" + Arrays.toString(mutex_other_uid_arr) +
                ", uid='" + uid +
                ", current_use=" + current_use +
                ", need_set_mode=" + need_set_mode +
                ", beauty_mode_param=" + beauty_mode_param +
                ", beauty_mode_value=" + beauty_mode_value +
                ", no_seekbar=" + no_seekbar +
                ", click_goto_enum_num='" + click_goto_enum_num + '\'' +
                ", beauty_type=" + beauty_type +
                ", need_open_whiten_skin_mask=" + need_open_whiten_skin_mask +
                ", beauty_asset_path='" + beauty_asset_path + '\'' +
                ", def_strength=" + def_strength +
                ", skip_set_when_reset=" + skip_set_when_reset +
                ", skip_set_when_restart=" + skip_set_when_restart +
                ", assets_path_sub_menus=" + Arrays.toString(assets_path_sub_menus) +
                ", timestamp=" + timestamp +
                ", has_sub_params=" + has_sub_params +
                ", sub_params=" + Arrays.toString(sub_params) +
                ", hide_bottom_strength=" + hide_bottom_strength +
                '}';
    }

    public BeautyItemEntity() {
    }
    /**
     * Sets only the label and the two icon ids; every other field keeps its Java default of false,
     * 0 or null.
     */
    public BeautyItemEntity(String text, int unselectedIconRes, int selectedIconRes) {
        this.text = text;
        this.unselectedIconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
    }
    /**
     * Object.clone copies field values one by one, so the copy shares the same lists, arrays and
     * sub_params children with the original, and changing one of those changes both.
     */
    @Override
    public BeautyItemEntity clone() throws CloneNotSupportedException {
        return (BeautyItemEntity) super.clone();
    }
}
