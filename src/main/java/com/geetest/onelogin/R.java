package com.geetest.onelogin;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int gt_onelogin_protocol_shake_interpolator = 2130772002;
        public static final int gt_onelogin_protocol_shake_style_h = 2130772003;
        public static final int gt_onelogin_protocol_shake_style_v = 2130772004;

        private anim() {
        }
    }

    public static final class color {
        public static final int gt_one_login_auth_dialog_disagree_btn_normal = 2131099844;
        public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 2131099845;
        public static final int gt_one_login_bg_color = 2131099846;
        public static final int gt_one_login_btn_normal_color = 2131099847;
        public static final int gt_one_login_btn_pressed_color = 2131099848;
        public static final int gt_one_login_btn_unchecked_normal_color = 2131099849;
        public static final int gt_one_login_btn_unchecked_pressed_color = 2131099850;
        public static final int gt_one_login_nav_color = 2131099851;
        public static final int gt_one_login_nav_text_color = 2131099852;
        public static final int gt_one_login_number_color = 2131099853;
        public static final int gt_one_login_slogan_text_color = 2131099854;
        public static final int gt_one_login_switch_text_color = 2131099855;

        private color() {
        }
    }

    public static final class drawable {
        public static final int gt_one_login_auth_dialog_disagree_btn = 2131231356;
        public static final int gt_one_login_auth_dialog_disagree_btn_normal = 2131231357;
        public static final int gt_one_login_auth_dialog_disagree_btn_pressed = 2131231358;
        public static final int gt_one_login_bg = 2131231359;
        public static final int gt_one_login_btn = 2131231360;
        public static final int gt_one_login_btn_normal = 2131231361;
        public static final int gt_one_login_btn_pressed = 2131231362;
        public static final int gt_one_login_btn_unchecked = 2131231363;
        public static final int gt_one_login_btn_unchecked_normal = 2131231364;
        public static final int gt_one_login_btn_unchecked_pressed = 2131231365;
        public static final int gt_one_login_checked = 2131231366;
        public static final int gt_one_login_dialog_bg = 2131231367;
        public static final int gt_one_login_ic_chevron_left_black = 2131231368;
        public static final int gt_one_login_logo = 2131231369;
        public static final int gt_one_login_unchecked = 2131231370;
        public static final int umcsdk_load_dot_white = 2131232806;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_bar_container = 2131296377;
        public static final int gt_access_agree_btn = 2131296814;
        public static final int gt_access_disagree_btn = 2131296815;
        public static final int gt_one_login_auth_dialog_content = 2131296816;
        public static final int gt_one_login_auth_dialog_title = 2131296817;
        public static final int gt_one_login_check = 2131296818;
        public static final int gt_one_login_check_wrapper = 2131296819;
        public static final int gt_one_login_login_tv = 2131296820;
        public static final int gt_one_login_logo = 2131296821;
        public static final int gt_one_login_logo_weight = 2131296822;
        public static final int gt_one_login_main_layout = 2131296823;
        public static final int gt_one_login_nav_iv = 2131296824;
        public static final int gt_one_login_nav_layout = 2131296825;
        public static final int gt_one_login_nav_title = 2131296826;
        public static final int gt_one_login_number_tv = 2131296827;
        public static final int gt_one_login_param_tv = 2131296828;
        public static final int gt_one_login_privacy_ll = 2131296829;
        public static final int gt_one_login_root_layout = 2131296830;
        public static final int gt_one_login_scroll_child = 2131296831;
        public static final int gt_one_login_second_root_layout = 2131296832;
        public static final int gt_one_login_submit_gif = 2131296833;
        public static final int gt_one_login_submit_iv = 2131296834;
        public static final int gt_one_login_submit_layout = 2131296835;
        public static final int gt_one_login_submit_tv = 2131296836;
        public static final int gt_one_login_switch_layout = 2131296837;
        public static final int gt_one_login_switch_tv = 2131296838;
        public static final int gt_one_login_web_bg_layout = 2131296839;
        public static final int gt_one_login_web_nav_layout = 2131296840;
        public static final int gt_one_login_weight = 2131296841;
        public static final int immersion_fits_layout_overlap = 2131296932;
        public static final int immersion_navigation_bar_view = 2131296933;
        public static final int immersion_status_bar_view = 2131296934;

        private id() {
        }
    }

    public static final class layout {
        public static final int gt_activity_one_login = 2131493087;
        public static final int gt_activity_one_login_scroll = 2131493088;
        public static final int gt_activity_one_login_web = 2131493089;
        public static final int gt_dialog_one_login = 2131493090;
        public static final int gt_dialog_one_login_privacy = 2131493091;
        public static final int gt_one_login_content = 2131493092;
        public static final int gt_one_login_nav = 2131493093;

        private layout() {
        }
    }

    public static final class string {
        public static final int gt_one_login_auth_btn = 2131821142;
        public static final int gt_one_login_back = 2131821143;
        public static final int gt_one_login_checked = 2131821144;
        public static final int gt_one_login_slogan_cm = 2131821145;
        public static final int gt_one_login_slogan_ct = 2131821146;
        public static final int gt_one_login_slogan_cu = 2131821147;
        public static final int gt_one_login_switch_account = 2131821148;
        public static final int gt_one_login_term_agree = 2131821149;
        public static final int gt_one_login_term_connect_1 = 2131821150;
        public static final int gt_one_login_term_connect_2 = 2131821151;
        public static final int gt_one_login_term_connect_3 = 2131821152;
        public static final int gt_one_login_term_connect_4 = 2131821153;
        public static final int gt_one_login_term_disagree = 2131821154;
        public static final int gt_one_login_term_guidelines = 2131821155;
        public static final int gt_one_login_term_name_cm = 2131821156;
        public static final int gt_one_login_term_name_ct = 2131821157;
        public static final int gt_one_login_term_name_cu = 2131821158;
        public static final int gt_one_login_terms_unchecked_toast = 2131821159;
        public static final int gt_one_login_unchecked = 2131821160;

        private string() {
        }
    }

    public static final class style {
        public static final int GtOneLoginDialogTheme = 2131886343;
        public static final int GtOneLoginTheme = 2131886344;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132017154;

        private xml() {
        }
    }
}
