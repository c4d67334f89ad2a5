/*
 * Describes one title tab of the beauty menu: its uid, description, beauty type, display string
 * resource name and a list of named groups, each with its own selection flag. The uid of the
 * chosen sub-menu entry sits behind a getter and setter; every other field is public. toString
 * lists all fields for logging.
 */
package syvavan.senseme.com.effects.entity;

import java.util.Arrays;
import java.util.List;

public class BeautyTitleResponse {
    public String uid;
    public String des;
    public int beauty_type;
    public String display_des_res_id;
    public String[] third_adapter_enum;
    public List<Groups> groups;
    private String curr_sub_menu_select_uid;
    public String sub_selected_adapter_enum;
    public String[] assets_path_sub_menus;
    public boolean selected;

    public String getCurr_sub_menu_select_uid() {
        return curr_sub_menu_select_uid;
    }

    public void setCurr_sub_menu_select_uid(String curr_sub_menu_select_uid) {
        this.curr_sub_menu_select_uid = curr_sub_menu_select_uid;
    }

    @Override
    public String toString() {
        // groups is printed through List.toString, and Groups does not override toString, so each
        // group shows only as its class name and hash code.
        return "BeautyTitleResponse{" +
                "uid='" + uid + '\'' +
                ", des='" + des + '\'' +
                ", beauty_type=" + beauty_type +
                ", display_des_res_id='" + display_des_res_id + '\'' +
                ", third_adapter_enum=" + Arrays.toString(third_adapter_enum) +
                ", groups=" + groups +
                ", curr_sub_menu_select_uid='" + curr_sub_menu_select_uid + '\'' +
                ", sub_selected_adapter_enum='" + sub_selected_adapter_enum + '\'' +
                ", assets_path_sub_menus=" + Arrays.toString(assets_path_sub_menus) +
                ", selected=" + selected +
                '}';
    }

    /**
     * One named group inside the tab, with a display string resource name, a selection flag and a
     * uid string kept in scroll_to_position_uid.
     */
    public static class Groups {
        public String name;
        public String name_res_id;
        public boolean selected;
        public String scroll_to_position_uid;
    }
}
