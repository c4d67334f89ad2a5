/*
 * Holds named int constants under one final class that has no instances, so the fields are only
 * ever read statically. Most fields get their number at declaration, which makes them constant
 * variables under Java rules: other classes compiled against them hold the number itself and can
 * use it as a switch case label. Twenty-one fields are declared blank and filled by the static
 * block at the end, so reading any of them makes the class initialize first and returns the number
 * at run time. The numbers rise with the character-code order of the field names, not with their
 * declaration order, which is why small_face, declared before skip, holds the larger value.
 */
package sensetime.senseme.com.effects;

/**
 * Being final, the class has no subclasses, and with the private constructor at the end it has no
 * instances either. Each member is therefore reached through the class name, and the only code
 * that runs inside it is the static block.
 */
public final class R$string
{
    /**
     * This is the smallest number in the class, 2131820576, because names beginning "abc_" sort
     * ahead of every other name here. As a constant variable, it is written into any class that
     * uses it, so a new number here only reaches those classes once they are rebuilt.
     */
    public static final int        abc_action_bar_home_description = 2131820576;
    /**
     * The value is one above the previous field (2131820577 against 2131820576) because "up" sorts
     * right after "home" in this prefix group.
     */
    public static final int        abc_action_bar_up_description   = 2131820577;
    public static final int        abc_action_menu_overflow_description
            = 2131820578;
    public static final int        abc_action_mode_done             = 2131820579;
    /**
     * In this name the character after "activity" is an underscore, and in the next name it is
     * 'c'. An underscore (code 95) sorts before 'c' (code 99), so this field gets 2131820580 and
     * the next one gets 2131820581.
     */
    public static final int        abc_activity_chooser_view_see_all
            = 2131820580;
    public static final int        abc_activitychooserview_choose_application
            = 2131820581;
    public static final int        abc_capital_off                 = 2131820582;
    public static final int        abc_capital_on                  = 2131820583;
    /**
     * The abc_menu_*_shortcut_label fields run alt, ctrl, delete, enter, function, meta, shift,
     * space, sym, with values 2131820584 up to 2131820592. That is the alphabetical order of the
     * middle word. The blank lines between them have no effect on the numbers.
     */
    public static final int        abc_menu_alt_shortcut_label     = 2131820584;

    public static final int        abc_menu_ctrl_shortcut_label    = 2131820585;

    public static final int        abc_menu_delete_shortcut_label  = 2131820586;

    public static final int        abc_menu_enter_shortcut_label   = 2131820587;

    public static final int        abc_menu_function_shortcut_label = 2131820588;

    public static final int        abc_menu_meta_shortcut_label    = 2131820589;

    public static final int        abc_menu_shift_shortcut_label   = 2131820590;

    public static final int        abc_menu_space_shortcut_label   = 2131820591;

    public static final int        abc_menu_sym_shortcut_label     = 2131820592;

    /**
     * abc_prepend_shortcut_label, at 2131820593, comes after the whole abc_menu_* run because 'p'
     * sorts after 'm'.
     */
    public static final int        abc_prepend_shortcut_label      = 2131820593;
    public static final int        abc_search_hint                 = 2131820594;

    /**
     * The abc_searchview_description_* fields end in clear, query, search, submit and voice, and
     * take 2131820595 to 2131820599 in that alphabetical order.
     */
    public static final int        abc_searchview_description_clear = 2131820595;
    public static final int        abc_searchview_description_query = 2131820596;
    public static final int        abc_searchview_description_search
            = 2131820597;
    public static final int        abc_searchview_description_submit = 2131820598;
    public static final int        abc_searchview_description_voice  = 2131820599;

    /**
     * The shorter name abc_shareactionprovider_share_with (2131820600) sorts before the same name
     * with "_application" added (2131820601), since a prefix always orders first.
     */
    public static final int        abc_shareactionprovider_share_with = 2131820600;
    public static final int        abc_shareactionprovider_share_with_application
            = 2131820601;

    public static final int        abc_toolbar_collapse_description  = 2131820602;

    public static final int        action_settings                 = 2131820606;
    /**
     * Digits sort before letters, so action_tip_666 (2131820609) comes ahead of action_tip_bless
     * (2131820610) and the rest of the action_tip_* group.
     */
    public static final int        action_tip_666                  = 2131820609;
    public static final int        action_tip_bless                = 2131820610;
    public static final int        action_tip_blink                = 2131820611;
    public static final int        action_tip_finger               = 2131820612;
    public static final int        action_tip_hands                = 2131820613;
    public static final int        action_tip_head                 = 2131820614;
    public static final int        action_tip_heart                = 2131820615;
    public static final int        action_tip_hold_a_fist          = 2131820616;

    public static final int        action_tip_jump                 = 2131820617;
    public static final int        action_tip_lips_upward          = 2131820618;

    public static final int        action_tip_love                 = 2131820619;

    public static final int        action_tip_mouth                = 2131820620;

    public static final int        action_tip_ok                   = 2131820621;

    public static final int        action_tip_palm                 = 2131820622;

    public static final int        action_tip_pistol               = 2131820623;

    public static final int        action_tip_put_mouth            = 2131820624;

    public static final int        action_tip_put_nod              = 2131820625;

    public static final int        action_tip_put_one_hand         = 2131820626;

    public static final int        action_tip_raise                = 2131820627;
    public static final int        action_tip_scissor              = 2131820628;

    /**
     * The value 2131820629 is one below screen_tap's 2131820630 because "double_tap" sorts before
     * "tap" ('d' before 't').
     */
    public static final int        action_tip_screen_double_tap    = 2131820629;

    public static final int        action_tip_screen_tap           = 2131820630;
    /**
     * Here thumb (2131820631), thumbs (2131820632) and thumbs_up (2131820633) each extend the
     * previous name. A shorter prefix sorts first, so the three values climb by one in that order.
     */
    public static final int        action_tip_thumb                = 2131820631;
    public static final int        action_tip_thumbs               = 2131820632;
    public static final int        action_tip_thumbs_up            = 2131820633;
    public static final int        action_tip_upward               = 2131820634;

    /**
     * add_u_fail_tip (2131820636) sorts ahead of the adjust_* fields because 'd' followed by '_'
     * comes before 'd' followed by 'j'.
     */
    public static final int        add_u_fail_tip                  = 2131820636;

    /**
     * The adjust_* fields take 2131820637 through 2131820643 in alphabetical order of their last
     * word, from clear to sharpen.
     */
    public static final int        adjust_clear                    = 2131820637;
    public static final int        adjust_color_temperature        = 2131820638;
    public static final int        adjust_color_tone               = 2131820639;

    public static final int        adjust_contrast                 = 2131820640;
    public static final int        adjust_denoising                = 2131820641;
    public static final int        adjust_saturation               = 2131820642;

    public static final int        adjust_sharpen                  = 2131820643;
    public static final int        agora_app_id                    = 2131820648;
    public static final int        agree_protocol_tip              = 2131820650;
    public static final int        album_name_all                  = 2131820665;
    /**
     * With digit-led suffixes, all_2ci (2131820666) sorts before all_2d (2131820667) since 'c'
     * comes before 'd', and both come before all_3d (2131820668).
     */
    public static final int        all_2ci                         = 2131820666;
    public static final int        all_2d                          = 2131820667;
    public static final int        all_3d                          = 2131820668;
    public static final int        all_anim                        = 2131820669;
    /**
     * all_bg (2131820670) comes before all_big (2131820671): both names start "all_b", then 'g'
     * (103) sorts before 'i' (105).
     */
    public static final int        all_bg                          = 2131820670;

    public static final int        all_big                         = 2131820671;

    public static final int        all_cartoon                     = 2131820672;
    public static final int        all_cat                         = 2131820673;

    public static final int        all_double_ganger               = 2131820674;
    public static final int        all_eye_liner                   = 2131820675;
    public static final int        all_eye_shadow                  = 2131820676;
    public static final int        all_face                        = 2131820677;

    public static final int        all_hand                        = 2131820678;

    public static final int        all_katong                      = 2131820679;
    public static final int        all_kou                         = 2131820680;
    public static final int        all_lizi                        = 2131820681;
    public static final int        all_plastic                     = 2131820682;

    public static final int        all_track                       = 2131820683;

    public static final int        anchor_connect_mic              = 2131820686;

    /**
     * The four anchor_connect_type_* values, 2131820687 to 2131820690, follow anchor, common, luck
     * and pk in alphabetical order.
     */
    public static final int        anchor_connect_type_anchor      = 2131820687;
    public static final int        anchor_connect_type_common      = 2131820688;
    public static final int        anchor_connect_type_luck        = 2131820689;
    public static final int        anchor_connect_type_pk          = 2131820690;

    public static final int        anchor_level                    = 2131820694;

    public static final int        app_name                        = 2131820697;
    public static final int        appbar_scrolling_view_behavior  = 2131820700;
    /**
     * The apply_mic_* fields run add_error (2131820702) through user_hide (2131820709) by
     * alphabetical suffix. apply_mic_level_low is 2131820704 because "level" sorts between
     * "add_error" and "max_limit".
     */
    public static final int        apply_mic_add_error             = 2131820702;

    public static final int        apply_mic_level_low             = 2131820704;
    public static final int        apply_mic_max_limit             = 2131820705;
    public static final int        apply_mic_notify                = 2131820706;
    public static final int        apply_mic_opened                = 2131820707;
    public static final int        apply_mic_suc                   = 2131820708;
    public static final int        apply_mic_user_hide             = 2131820709;
    public static final int        auth_tip                        = 2131820757;
    /**
     * authenticate_confirm, authenticate_next_time and authenticate_tip come before
     * authentication_tip (2131820761). After the shared "authenticat", 'e' (101) sorts before 'i'
     * (105).
     */
    public static final int        authenticate_confirm            = 2131820758;
    public static final int        authenticate_next_time          = 2131820759;
    public static final int        authenticate_tip                = 2131820760;
    public static final int        authentication_tip              = 2131820761;
    public static final int        avatar_illegal                  = 2131820765;
    public static final int        avatar_upload                   = 2131820766;

    public static final int        back                            = 2131820767;

    public static final int        baiwan                          = 2131820770;

    /**
     * Blank final: no value is given here, and the static block sets it to 2131820774. Since it is
     * not a constant variable, every read goes through the field at run time and first makes the
     * class initialize. It also cannot serve as a switch case label.
     */
    public static final int base_beauty;

    /**
     * The value 2131820775 is one above base_beauty's 2131820774 from the static block. "base_"
     * sorts before "basic" because 'e' comes before 'i', even though base_beauty is declared just
     * above this line.
     */
    public static final int        basic_body_strength             = 2131820775;

    public static final int        basic_bokeh1                    = 2131820776;

    public static final int        basic_bokeh2                    = 2131820777;

    public static final int        basic_btn_body                  = 2131820778;

    public static final int        basic_btn_face                  = 2131820779;

    public static final int        basic_face_strength             = 2131820780;

    public static final int        basic_redden                    = 2131820781;

    public static final int        basic_smooth                    = 2131820782;

    /**
     * The basic_smooth fields take 2131820782 for the bare name, then 2131820783 to 2131820786 for
     * suffixes 1 to 4, then 2131820787 for basic_smooth_gan. The digit '4' (code 52) sorts before
     * an underscore (code 95), which puts smooth4 ahead of smooth_gan.
     */
    public static final int        basic_smooth1                   = 2131820783;

    public static final int        basic_smooth2                   = 2131820784;

    public static final int        basic_smooth3                   = 2131820785;

    public static final int        basic_smooth4                   = 2131820786;
    public static final int        basic_smooth_gan                = 2131820787;

    /**
     * basic_whiten is 2131820788, whiten1 to whiten4 are 2131820789 to 2131820792, and the
     * underscore forms black, nature and pink follow at 2131820793 to 2131820795. This is the same
     * digit-before-underscore rule as the smooth group.
     */
    public static final int        basic_whiten                    = 2131820788;

    public static final int        basic_whiten1                   = 2131820789;

    public static final int        basic_whiten2                   = 2131820790;

    public static final int        basic_whiten3                   = 2131820791;

    public static final int        basic_whiten4                   = 2131820792;

    public static final int        basic_whiten_black              = 2131820793;

    public static final int        basic_whiten_nature             = 2131820794;

    public static final int        basic_whiten_pink               = 2131820795;

    /**
     * Blank final, set to 2131820797 in the static block. That value lies between
     * basic_whiten_pink (2131820795) and begin (2131820802), matching where "beauty_high_light"
     * sorts alphabetically.
     */
    public static final int beauty_high_light;

    /**
     * Blank final, set to 2131820798 in the static block. It is one above beauty_high_light
     * because 'r' sorts after 'h'.
     */
    public static final int beauty_red;

    /**
     * Blank final, set to 2131820799 in the static block, right after beauty_red since "shape"
     * sorts after "red".
     */
    public static final int beauty_shape;

    /**
     * Blank final, set to 2131820800 in the static block. "shape" sorts before "skin" because 'h'
     * comes before 'k'.
     */
    public static final int beauty_skin;

    /**
     * Blank final, set to 2131820801 in the static block, the last of the beauty_* group. The next
     * field, begin, takes 2131820802.
     */
    public static final int beauty_white;
    /**
     * The value 2131820802 is the next number after beauty_white's 2131820801. "beauty" sorts
     * before "begin" because 'a' comes before 'g' in the second letter.
     */
    public static final int        begin = 2131820802;

    /**
     * The beibao_* fields run from card (2131820806) to validity_count_down (2131820812).
     * beibao_card comes before beibao_card_use_des because a prefix sorts first.
     */
    public static final int        beibao_card                     = 2131820806;
    public static final int        beibao_card_use_des             = 2131820807;
    public static final int        beibao_effect                   = 2131820808;

    public static final int        beibao_gift                     = 2131820809;

    public static final int        beibao_use                      = 2131820810;
    public static final int        beibao_validity                 = 2131820811;
    public static final int        beibao_validity_count_down      = 2131820812;
    /**
     * bind_phone_title (2131820817) sorts before the bing_phone_* fields (2131820818 onward),
     * since the fourth letter 'd' comes before 'g'.
     */
    public static final int        bind_phone_title                = 2131820817;
    public static final int        bing_phone_binded               = 2131820818;
    public static final int        bing_phone_err                  = 2131820819;
    public static final int        bing_phone_suc                  = 2131820820;
    public static final int        bing_phone_used                 = 2131820821;

    /**
     * bing_phone_vercode_err (2131820822) sorts before bing_phone_vercode_overdue (2131820823)
     * because 'e' comes before 'o'.
     */
    public static final int        bing_phone_vercode_err          = 2131820822;
    public static final int        bing_phone_vercode_overdue      = 2131820823;

    public static final int        black                           = 2131820824;
    public static final int        bottom_sheet_behavior           = 2131820837;

    public static final int        bottomsheet_action_expand_halfway
            = 2131820838;

    /**
     * brvah_load_complete, brvah_load_end and brvah_load_failed (2131820839 to 2131820841) all
     * come before brvah_loading (2131820842). The underscore after "load" sorts before 'i'.
     */
    public static final int        brvah_load_complete             = 2131820839;

    public static final int        brvah_load_end                  = 2131820840;
    public static final int        brvah_load_failed               = 2131820841;
    public static final int        brvah_loading                   = 2131820842;
    /**
     * button_apply (2131820845) sorts ahead of button_apply_default (2131820846), which is the
     * prefix-first rule.
     */
    public static final int        button_apply                    = 2131820845;
    public static final int        button_apply_default            = 2131820846;
    public static final int        button_back                     = 2131820847;
    public static final int        button_ok                       = 2131820848;
    public static final int        button_preview                  = 2131820849;
    /**
     * The camera_* fields span 2131820850 to 2131820869 in alphabetical order of their suffixes,
     * from ai_paint to video. camera_save (2131820864) comes just before camera_save_video
     * (2131820865).
     */
    public static final int        camera_ai_paint                 = 2131820850;
    public static final int        camera_all                      = 2131820851;
    public static final int        camera_cartoon                  = 2131820852;

    public static final int        camera_clear                    = 2131820853;
    public static final int        camera_contrast                 = 2131820854;
    public static final int        camera_effect                   = 2131820855;
    public static final int        camera_filter                   = 2131820856;
    public static final int        camera_instant_beauty           = 2131820857;
    public static final int        camera_light                    = 2131820858;

    public static final int        camera_makeup                   = 2131820859;

    public static final int        camera_nature                   = 2131820860;
    public static final int        camera_popular                  = 2131820861;
    public static final int        camera_preview                  = 2131820862;

    public static final int        camera_reset                    = 2131820863;
    public static final int        camera_save                     = 2131820864;

    public static final int        camera_save_video               = 2131820865;

    public static final int        camera_sticker                  = 2131820866;
    public static final int        camera_style                    = 2131820867;

    public static final int        camera_take                     = 2131820868;
    public static final int        camera_video                    = 2131820869;
    /**
     * cancel (2131820871) comes after the camera_* block: "cam" against "can" is decided by 'm'
     * before 'n'.
     */
    public static final int        cancel                          = 2131820871;
    public static final int        card_failed_to_use              = 2131820874;
    public static final int        card_more_info                  = 2131820875;
    public static final int        card_more_than_30_days          = 2131820876;

    /**
     * character_counter_content_description (2131820882) sorts ahead of
     * character_counter_overflowed_content_description (2131820883) since 'c' comes before 'o'.
     */
    public static final int        character_counter_content_description
            = 2131820882;

    public static final int        character_counter_overflowed_content_description = 2131820883;

    /**
     * character_counter_pattern, at 2131820884, comes after both description fields because 'p'
     * sorts after 'o'.
     */
    public static final int        character_counter_pattern       = 2131820884;
    public static final int        chat_beans                      = 2131820885;
    public static final int        chip_text                       = 2131820889;
    public static final int        clear                           = 2131820898;

    public static final int        clear_text_end_icon_content_description
            = 2131820900;

    public static final int        common_use                      = 2131820928;
    public static final int        complete                        = 2131820930;
    /**
     * confirm (2131820931) comes before confirm_bind (2131820932) and confirm_goumai (2131820933).
     * The prefix sorts first, then 'b' before 'g'.
     */
    public static final int        confirm                         = 2131820931;
    public static final int        confirm_bind                    = 2131820932;

    public static final int        confirm_goumai                  = 2131820933;

    /**
     * The connect_* fields run from accept_invitation (2131820936) to think (2131820956) by suffix
     * order. connect_mic is 2131820941 and connect_mult_des is 2131820948, since "mic" sorts
     * before "mult".
     */
    public static final int        connect_accept_invitation       = 2131820936;
    public static final int        connect_anchor_des              = 2131820937;
    public static final int        connect_close_tip               = 2131820938;
    public static final int        connect_common_des              = 2131820939;
    public static final int        connect_luck_des                = 2131820940;
    public static final int        connect_mic                     = 2131820941;

    public static final int        connect_mult_des                = 2131820948;
    public static final int        connect_orient_mode             = 2131820949;

    /**
     * connect_pk_des, connect_pk_end_tip, connect_pk_rq and connect_pk_tip (2131820950 to
     * 2131820953) are ordered d, e, r, t on the letter after "connect_pk_".
     */
    public static final int        connect_pk_des                  = 2131820950;
    public static final int        connect_pk_end_tip              = 2131820951;

    public static final int        connect_pk_rq                   = 2131820952;
    public static final int        connect_pk_tip                  = 2131820953;
    public static final int        connect_refuse_invitation       = 2131820954;
    public static final int        connect_single_des              = 2131820955;
    public static final int        connect_think                   = 2131820956;

    /**
     * Blank final, set to 2131820959 in the static block. That sits between connect_think
     * (2131820956) and copy (2131820960), since "cont" sorts before "copy" on 'n' against 'p'.
     */
    public static final int contrast;
    public static final int        copy                            = 2131820960;
    public static final int        copy_suc                        = 2131820961;
    public static final int        country_region                  = 2131820967;
    public static final int        cpu_filter                      = 2131820968;
    /**
     * The date_start_* values follow the string order of the suffixes, not their numeric order. So
     * 1 is 2131820979, 10 to 12 are 2131820980 to 2131820982, and 2 is 2131820983 up to 9 at
     * 2131820990. Code that picks one of these by month number cannot use arithmetic on the base
     * value.
     */
    public static final int        date_start_1                    = 2131820979;
    public static final int        date_start_10                   = 2131820980;
    public static final int        date_start_11                   = 2131820981;
    public static final int        date_start_12                   = 2131820982;
    public static final int        date_start_2                    = 2131820983;
    public static final int        date_start_3                    = 2131820984;
    public static final int        date_start_4                    = 2131820985;
    public static final int        date_start_5                    = 2131820986;
    public static final int        date_start_6                    = 2131820987;
    public static final int        date_start_7                    = 2131820988;
    public static final int        date_start_8                    = 2131820989;
    public static final int        date_start_9                    = 2131820990;
    /**
     * day (2131820991) and day_ (2131820992) are separate fields. The trailing underscore makes
     * day_ the longer name, so it sorts right after.
     */
    public static final int        day                             = 2131820991;

    public static final int        day_                            = 2131820992;
    public static final int        defualt_signature               = 2131820993;
    public static final int        edit_profile                    = 2131821009;
    public static final int        edit_profile_tip                = 2131821010;
    public static final int        effect_goumai                   = 2131821012;
    public static final int        empty_text                      = 2131821014;
    /**
     * end (2131821015) sorts before enlargeeye (2131821017, from the static block) and
     * enter_room_ride_card_suc (2131821018), because the third letter 'd' comes before 'l' and
     * 't'.
     */
    public static final int        end                             = 2131821015;

    /**
     * Blank final, set to 2131821017 in the static block. It lies between end and
     * enter_room_ride_card_suc because "enl" sorts before "ent".
     */
    public static final int enlargeeye;
    public static final int        enter_room_ride_card_suc        = 2131821018;

    public static final int        error_icon_content_description  = 2131821019;

    public static final int        expand_button_title             = 2131821022;

    public static final int        experiencecard_help_content     = 2131821023;
    public static final int        experiencecard_help_top         = 2131821024;

    /**
     * exposed_dropdown_menu_content_description, at 2131821025, comes after
     * experiencecard_help_top (2131821024). In "exp", the next letter 'o' sorts after 'e'.
     */
    public static final int        exposed_dropdown_menu_content_description
            = 2131821025;

    public static final int        fab_transformation_scrim_behavior
            = 2131821026;

    public static final int        fab_transformation_sheet_behavior = 2131821027;

    /**
     * faceshape_exit and faceshape_success (2131821031, 2131821032) come before faceshape_tip1 to
     * faceshape_tip6 (2131821033 to 2131821038), since 'e' and 's' both come before 't'.
     */
    public static final int        faceshape_exit                  = 2131821031;
    public static final int        faceshape_success               = 2131821032;
    public static final int        faceshape_tip1                  = 2131821033;
    public static final int        faceshape_tip2                  = 2131821034;
    public static final int        faceshape_tip3                  = 2131821035;
    public static final int        faceshape_tip4                  = 2131821036;
    public static final int        faceshape_tip5                  = 2131821037;
    public static final int        faceshape_tip6                  = 2131821038;
    public static final int        fade                            = 2131821039;
    public static final int        fairy                           = 2131821040;
    public static final int        female                          = 2131821052;

    /**
     * Blank final, set to 2131821057 in the static block. That is between female (2131821052) and
     * field (2131821058), because "fen" sorts after "fem" and "fe" sorts before "fi".
     */
    public static final int fengjing;

    public static final int        field                           = 2131821058;
    /**
     * film (2131821059) sorts before filter (2131821060, set in the static block) because the
     * fourth letter 'm' comes before 't'.
     */
    public static final int        film                            = 2131821059;

    /**
     * Blank final, set to 2131821060 in the static block, one above film. It cannot be used as a
     * switch case label, whereas film can.
     */
    public static final int filter;
    public static final int        follow_text                     = 2131821063;

    /**
     * Blank final, set to 2131821066 in the static block. It comes after follow_text (2131821063)
     * and before forbid_time (2131821067), since "foo" sits between "fol" and "for".
     */
    public static final int food;
    public static final int        forbid_time                     = 2131821067;

    /**
     * forbid_time_hour_* is ordered by string, so the sequence is 1 (2131821068), 12 (2131821069),
     * 24 (2131821070), 3 (2131821071), 48 (2131821072), then forever (2131821073). The numbers in
     * the names do not give numeric order.
     */
    public static final int        forbid_time_hour_1              = 2131821068;

    public static final int        forbid_time_hour_12             = 2131821069;

    public static final int        forbid_time_hour_24             = 2131821070;

    public static final int        forbid_time_hour_3              = 2131821071;

    public static final int        forbid_time_hour_48             = 2131821072;

    public static final int        forbid_time_hour_forever        = 2131821073;
    public static final int        forgot_password                 = 2131821076;
    public static final int        free_gift_insufficiency         = 2131821078;
    public static final int        free_gift_vip_tip               = 2131821079;

    /**
     * ge (2131821086) sorts before gesture_draw_tip (2131821091) because it is a prefix of it.
     */
    public static final int        ge                              = 2131821086;
    public static final int        gesture_draw_tip                = 2131821091;
    public static final int        gesture_gift_des                = 2131821092;
    public static final int        gesture_gift_guide              = 2131821093;
    public static final int        gesture_gift_min_tip            = 2131821094;
    public static final int        gesture_gift_model              = 2131821095;
    /**
     * The gift_* fields run from et_input (2131821100) to week_rank (2131821114). gift_recharge
     * (2131821102) comes just before gift_recharge_and_arrow (2131821103).
     */
    public static final int        gift_et_input                   = 2131821100;
    public static final int        gift_personalized               = 2131821101;
    public static final int        gift_recharge                   = 2131821102;

    public static final int        gift_recharge_and_arrow         = 2131821103;

    public static final int        gift_select_tip                 = 2131821104;
    public static final int        gift_send_btn                   = 2131821105;
    /**
     * gift_sign_des (2131821106) sorts first in its group, then ai, global, hot, lucky, title and
     * vip follow at 2131821107 to 2131821112.
     */
    public static final int        gift_sign_des                   = 2131821106;
    public static final int        gift_sign_des_ai                = 2131821107;
    public static final int        gift_sign_des_global            = 2131821108;
    public static final int        gift_sign_des_hot               = 2131821109;
    public static final int        gift_sign_des_lucky             = 2131821110;
    public static final int        gift_sign_des_title             = 2131821111;
    public static final int        gift_sign_des_vip               = 2131821112;
    public static final int        gift_wallet                     = 2131821113;

    public static final int        gift_week_rank                  = 2131821114;
    /**
     * go_and_see (2131821116) and go_recharage (2131821117) come before gongxi (2131821120): after
     * "go", an underscore sorts before 'n'.
     */
    public static final int        go_and_see                      = 2131821116;
    public static final int        go_recharage                    = 2131821117;

    public static final int        gongxi                          = 2131821120;
    public static final int        goods_mai_suc                   = 2131821123;
    /**
     * The value 2131821124 sits between goods_mai_suc (2131821123) and goto_set (2131821127).
     * "goods" sorts before "google" because 'd' comes before 'g', and "goo" sorts before "got".
     */
    public static final int google_server_client_id                = 2131821124;

    public static final int        goto_set                        = 2131821127;
    public static final int        guest_login                     = 2131821170;
    /**
     * The guizu_room_tip_* values are close, content, open and refuse, 2131821174 to 2131821177 in
     * that alphabetical order.
     */
    public static final int        guizu_room_tip_close            = 2131821174;
    public static final int        guizu_room_tip_content          = 2131821175;

    public static final int        guizu_room_tip_open             = 2131821176;
    public static final int        guizu_room_tip_refuse           = 2131821177;
    public static final int        halo                            = 2131821182;

    public static final int        hello_world                     = 2131821185;
    public static final int        help                            = 2131821186;
    public static final int        hide_bottom_view_on_scroll_behavior
            = 2131821187;

    /**
     * hot (2131821188) comes before hunman (2131821196, static block) and huoxing (2131821197),
     * since 'o' sorts before 'u' in the second letter.
     */
    public static final int        hot                             = 2131821188;

    /**
     * Blank final, set to 2131821196 in the static block. It is one below huoxing because "hun"
     * sorts before "huo".
     */
    public static final int hunman;
    public static final int        huoxing                         = 2131821197;

    public static final int        icon_content_description        = 2131821199;
    public static final int        id_got_it                       = 2131821200;

    public static final int        image_effect                    = 2131821205;

    public static final int        img_is_upload_service           = 2131821206;

    public static final int        income                          = 2131821207;

    public static final int        info_autograph_reject           = 2131821208;

    public static final int        info_check_failed_title         = 2131821209;

    public static final int        info_in_review                  = 2131821210;

    public static final int        info_nickname_reject            = 2131821211;

    public static final int        input_id_error                  = 2131821213;

    public static final int        input_verification_code_tip     = 2131821214;

    public static final int        install_wx_first                = 2131821216;

    public static final int        is_loading                      = 2131821223;

    /**
     * The is_me_* fields run confirm_face (2131821224), more_face (2131821225), no_face
     * (2131821226). is_loading (2131821223) sorts before all of them because 'l' comes before 'm'.
     */
    public static final int        is_me_confirm_face              = 2131821224;

    public static final int        is_me_more_face                 = 2131821225;

    public static final int        is_me_no_face                   = 2131821226;

    public static final int        is_using                        = 2131821228;

    public static final int        item_view_role_description      = 2131821232;

    /**
     * Blank final, set to 2131821236 in the static block. It lies between
     * item_view_role_description (2131821232) and live_auth_checking (2131821261), since 'i' comes
     * before 'j' and 'j' before 'l'.
     */
    public static final int jingwu;
    public static final int        live_auth_checking              = 2131821261;

    /**
     * liwu_p (2131821271) sorts before liwu_p1 and liwu_p2 (2131821272, 2131821273) as their
     * shared prefix. liwu_ready (2131821274) follows because 'p' comes before 'r'.
     */
    public static final int        liwu_p                          = 2131821271;

    public static final int        liwu_p1                         = 2131821272;

    public static final int        liwu_p2                         = 2131821273;

    public static final int        liwu_ready                      = 2131821274;

    public static final int        load_lose                       = 2131821275;

    public static final int        loading                         = 2131821278;

    /**
     * The log_* fields run from add_model (2131821280) to tryon_strength (2131821298).
     * log_try_on_* (2131821294 to 2131821296) precedes log_tryon_* (2131821297 onward) because an
     * underscore sorts before 'o'.
     */
    public static final int        log_add_model                   = 2131821280;

    public static final int        log_average_memory              = 2131821281;

    /**
     * The log_gan_* fields are callback, gender, ori, replay, selected and setmoduleinfo, at
     * 2131821282 to 2131821287 in alphabetical order.
     */
    public static final int        log_gan_callback                = 2131821282;

    public static final int        log_gan_gender                  = 2131821283;

    public static final int        log_gan_ori                     = 2131821284;

    public static final int        log_gan_replay                  = 2131821285;

    public static final int        log_gan_selected                = 2131821286;

    public static final int        log_gan_setmoduleinfo           = 2131821287;

    /**
     * log_lic (2131821288) comes before log_lic_ret (2131821289), which is the prefix-first rule.
     */
    public static final int        log_lic                         = 2131821288;

    public static final int        log_lic_ret                     = 2131821289;

    public static final int        log_mesh_set                    = 2131821290;

    public static final int        log_scan_face_                  = 2131821291;

    public static final int        log_style                       = 2131821292;

    public static final int        log_time_                       = 2131821293;

    public static final int        log_try_on_basic                = 2131821294;

    public static final int        log_try_on_mb                   = 2131821295;

    public static final int        log_try_on_mp                   = 2131821296;

    public static final int        log_tryon_clickitem             = 2131821297;

    public static final int        log_tryon_strength              = 2131821298;

    public static final int        lomo                            = 2131821312;
    public static final int        main_bottom_metting             = 2131821316;
    public static final int        make_up_bill_tip                = 2131821322;

    public static final int        male                            = 2131821323;

    /**
     * The material_* fields span 2131821325 to 2131821344. material_clock_* comes first and
     * material_timepicker_* comes last, following the word after "material_".
     */
    public static final int        material_clock_display_divider  = 2131821325;

    public static final int        material_clock_toggle_content_description
            = 2131821326;

    public static final int        material_hour_selection         = 2131821327;
    public static final int        material_hour_suffix            = 2131821328;
    public static final int        material_minute_selection       = 2131821329;
    public static final int        material_minute_suffix          = 2131821330;
    /**
     * The material_motion_easing_* fields are accelerated, decelerated, emphasized, linear and
     * standard, at 2131821331 to 2131821335.
     */
    public static final int        material_motion_easing_accelerated
            = 2131821331;

    public static final int        material_motion_easing_decelerated
            = 2131821332;

    public static final int        material_motion_easing_emphasized
            = 2131821333;

    public static final int        material_motion_easing_linear   = 2131821334;

    public static final int        material_motion_easing_standard
            = 2131821335;

    public static final int        material_slider_range_end       = 2131821336;

    public static final int        material_slider_range_start     = 2131821337;

    public static final int        material_timepicker_am          = 2131821338;

    public static final int        material_timepicker_clock_mode_description
            = 2131821339;

    public static final int        material_timepicker_hour        = 2131821340;
    public static final int        material_timepicker_minute      = 2131821341;
    public static final int        material_timepicker_pm          = 2131821342;
    public static final int        material_timepicker_select_time = 2131821343;

    public static final int        material_timepicker_text_input_mode_description
            = 2131821344;

    public static final int        me_set_exchange                 = 2131821346;
    /**
     * The meiyan_* values 2131821347 to 2131821354 follow the alphabetical order of dayan, jaw,
     * liangdu, meibai, mouth, nose, shoulian and xiaolian.
     */
    public static final int        meiyan_dayan                    = 2131821347;
    public static final int        meiyan_jaw                      = 2131821348;
    public static final int        meiyan_liangdu                  = 2131821349;
    public static final int        meiyan_meibai                   = 2131821350;
    public static final int        meiyan_mouth                    = 2131821351;
    public static final int        meiyan_nose                     = 2131821352;
    public static final int        meiyan_shoulian                 = 2131821353;
    public static final int        meiyan_xiaolian                 = 2131821354;
    /**
     * menu_title_filter through menu_title_style take 2131821356 to 2131821360. "full_beauty"
     * sorts after "filter" because 'u' comes after 'i'.
     */
    public static final int        menu_title_filter               = 2131821356;
    public static final int        menu_title_full_beauty          = 2131821357;
    public static final int        menu_title_makeup               = 2131821358;
    public static final int        menu_title_skin_detail          = 2131821359;
    public static final int        menu_title_style                = 2131821360;
    public static final int        message_permission_always_failed
            = 2131821362;

    public static final int        message_permission_rationale    = 2131821363;

    /**
     * The suffixes from mic_1 to mic_8 are single digits, so string order and numeric order agree
     * and the values rise with the digit. This differs from the date_start_* and
     * forbid_time_hour_* groups.
     */
    public static final int        mic_1                           = 2131821382;

    public static final int        mic_2                           = 2131821384;

    public static final int        mic_3                           = 2131821386;

    public static final int        mic_4                           = 2131821388;

    public static final int        mic_5                           = 2131821390;

    public static final int        mic_6                           = 2131821392;

    public static final int        mic_7                           = 2131821394;

    public static final int        mic_8                           = 2131821396;
    /**
     * mic_count (2131821407) comes after mic_8 (2131821396) since a digit sorts before any letter.
     */
    public static final int        mic_count                       = 2131821407;

    public static final int        mic_mute                        = 2131821412;

    public static final int        mic_unmute                      = 2131821418;

    /**
     * micro_3d_* (from 2131821419) follows mic_unmute (2131821418): "mic_" sorts before "micr"
     * because an underscore (95) comes before 'r' (114).
     */
    public static final int        micro_3d_browbone               = 2131821419;

    /**
     * micro_3d_forehead (2131821420) comes before micro_3d_foreheadtwo (2131821421), which is the
     * prefix-first rule again.
     */
    public static final int        micro_3d_forehead               = 2131821420;
    public static final int        micro_3d_foreheadtwo            = 2131821421;
    public static final int        micro_3d_nasolabial             = 2131821422;
    public static final int        micro_3d_raiseeyebrows          = 2131821423;
    public static final int        micro_3d_tearditch              = 2131821424;
    public static final int        micro_3d_temple                 = 2131821425;

    public static final int        month                           = 2131821431;
    public static final int        more                            = 2131821432;

    /**
     * moresetting_msg_weixin_lowapi (2131821434) precedes moresetting_msg_weixin_lowapiforfriends
     * (2131821435) as its prefix. moresetting_msg_weixin_noinstall (2131821436) follows because
     * 'n' comes after 'l'.
     */
    public static final int        moresetting_msg_weixin_lowapi   = 2131821434;

    public static final int        moresetting_msg_weixin_lowapiforfriends
            = 2131821435;

    public static final int        moresetting_msg_weixin_noinstall
            = 2131821436;

    /**
     * moresetting_txt_auth is 2131821437, then auth_ing 2131821438 and auth_un 2131821439. The
     * bare name comes first, then 'i' before 'u'.
     */
    public static final int        moresetting_txt_auth            = 2131821437;

    public static final int        moresetting_txt_auth_ing        = 2131821438;

    public static final int        moresetting_txt_auth_un         = 2131821439;

    public static final int        moresetting_txt_close           = 2131821440;
    public static final int        mountain                        = 2131821446;

    /**
     * msg_guolv (2131821447) precedes msg_guolv1 (2131821448), and msg_info_zhibo (2131821449)
     * follows because 'g' comes before 'i'.
     */
    public static final int        msg_guolv                       = 2131821447;

    public static final int        msg_guolv1                      = 2131821448;

    public static final int        msg_info_zhibo                  = 2131821449;
    /**
     * The msg_shield_* fields are danmu, gift, system and title, at 2131821452 to 2131821455.
     */
    public static final int        msg_shield_danmu                = 2131821452;

    public static final int        msg_shield_gift                 = 2131821453;

    public static final int        msg_shield_system               = 2131821454;
    public static final int        msg_shield_title                = 2131821455;

    public static final int        msg_system                      = 2131821456;
    public static final int        msg_to                          = 2131821457;

    /**
     * The mtrl_* fields run from 2131821458 to 2131821492. mtrl_badge sorts before mtrl_chip,
     * which sorts before mtrl_exceed and then mtrl_picker, by the letter after "mtrl_".
     */
    public static final int        mtrl_badge_numberless_content_description
            = 2131821458;

    public static final int        mtrl_chip_close_icon_content_description
            = 2131821459;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131821460;

    public static final int        mtrl_exceed_max_badge_number_suffix = 2131821461;

    /**
     * mtrl_picker_a11y_next_month (2131821462) precedes mtrl_picker_a11y_prev_month (2131821463)
     * because 'n' comes before 'p'.
     */
    public static final int        mtrl_picker_a11y_next_month     = 2131821462;

    public static final int        mtrl_picker_a11y_prev_month     = 2131821463;

    public static final int mtrl_picker_announce_current_selection = 2131821464;

    public static final int        mtrl_picker_cancel              = 2131821465;
    public static final int        mtrl_picker_confirm             = 2131821466;

    public static final int mtrl_picker_date_header_selected = 2131821467;

    public static final int        mtrl_picker_date_header_title   = 2131821468;

    public static final int mtrl_picker_date_header_unselected = 2131821469;

    public static final int        mtrl_picker_day_of_week_column_header
            = 2131821470;

    /**
     * mtrl_picker_invalid_format (2131821471) sorts before its longer forms _example (2131821472)
     * and _use (2131821473), then mtrl_picker_invalid_range (2131821474).
     */
    public static final int        mtrl_picker_invalid_format      = 2131821471;

    public static final int mtrl_picker_invalid_format_example = 2131821472;
    public static final int mtrl_picker_invalid_format_use = 2131821473;

    public static final int        mtrl_picker_invalid_range       = 2131821474;

    public static final int mtrl_picker_navigate_to_year_description = 2131821475;
    public static final int        mtrl_picker_out_of_range        = 2131821476;
    /**
     * mtrl_picker_range_header_only_end_selected (2131821477) comes before only_start_selected
     * (2131821478), then selected, title and unselected at 2131821479 to 2131821481.
     */
    public static final int        mtrl_picker_range_header_only_end_selected
            = 2131821477;

    public static final int        mtrl_picker_range_header_only_start_selected
            = 2131821478;

    public static final int mtrl_picker_range_header_selected = 2131821479;

    public static final int        mtrl_picker_range_header_title  = 2131821480;

    public static final int        mtrl_picker_range_header_unselected
            = 2131821481;

    public static final int        mtrl_picker_save                = 2131821482;

    public static final int        mtrl_picker_text_input_date_hint = 2131821483;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821484;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821485;

    public static final int mtrl_picker_text_input_day_abbr = 2131821486;

    public static final int        mtrl_picker_text_input_month_abbr
            = 2131821487;

    public static final int        mtrl_picker_text_input_year_abbr
            = 2131821488;

    /**
     * The mtrl_picker_toggle_to_* fields are calendar_input_mode, day_selection, text_input_mode
     * and year_selection, at 2131821489 to 2131821492.
     */
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821489;

    public static final int mtrl_picker_toggle_to_day_selection = 2131821490;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821491;

    public static final int mtrl_picker_toggle_to_year_selection = 2131821492;
    /**
     * my_u_coins (2131821496) comes after every mtrl_* field since the second letter 'y' sorts
     * after 't'.
     */
    public static final int my_u_coins                         = 2131821496;

    /**
     * Blank final, set to 2131821498 in the static block. It falls between my_u_coins (2131821496)
     * and nead_camera_permission (2131821499) because "na" sorts before "ne".
     */
    public static final int narrow_face;
    public static final int        nead_camera_permission          = 2131821499;
    /**
     * net_error (2131821506) sorts before net_error1 (2131821507) as its prefix. Both sort before
     * netlog_* (2131821515 onward) because an underscore comes before 'l'.
     */
    public static final int        net_error                       = 2131821506;
    public static final int        net_error1                      = 2131821507;
    /**
     * The netlog_btn_* fields are canelall, continue, copy, pause and select, 2131821515 to
     * 2131821519. canelall is first because 'a' sorts before 'o'.
     */
    public static final int        netlog_btn_canelall             = 2131821515;
    public static final int        netlog_btn_continue             = 2131821516;
    public static final int        netlog_btn_copy                 = 2131821517;
    public static final int        netlog_btn_pause                = 2131821518;
    public static final int        netlog_btn_select               = 2131821519;

    public static final int        netlog_copy_content_tip         = 2131821520;

    public static final int        netlog_copy_empty_tip           = 2131821521;

    public static final int        netlog_drag_tip                 = 2131821522;
    /**
     * netword_error (2131821523) comes before network_disconnetc (2131821524) because the sixth
     * letter 'd' sorts before 'k'.
     */
    public static final int        netword_error                   = 2131821523;
    public static final int        network_disconnetc              = 2131821524;
    public static final int        network_no                      = 2131821525;
    public static final int        network_ok                      = 2131821526;
    public static final int        network_turn1                   = 2131821528;
    public static final int        news                            = 2131821530;
    /**
     * nick_name (2131821533) and nick_name_colons (2131821534) precede nickname_illegal
     * (2131821535), because an underscore (95) sorts before 'n' (110).
     */
    public static final int        nick_name                       = 2131821533;
    public static final int        nick_name_colons                = 2131821534;

    public static final int        nickname_illegal                = 2131821535;

    /**
     * The no_* fields are camear_permission, mic_permission, more and storage_permission.
     * no_mic_permission (2131821542) sorts before no_more (2131821543) since 'i' comes before 'o'.
     */
    public static final int        no_camear_permission            = 2131821540;

    public static final int        no_mic_permission               = 2131821542;

    public static final int        no_more                         = 2131821543;

    public static final int        no_storage_permission           = 2131821544;

    public static final int        nostalgia                       = 2131821550;

    public static final int        not_set                         = 2131821552;

    public static final int        nothing                         = 2131821553;

    public static final int        notification_channel_name_message
            = 2131821554;

    public static final int        notification_permission_tip     = 2131821555;
    public static final int        obscure                         = 2131821556;
    public static final int        ocean                           = 2131821557;
    public static final int        off                             = 2131821558;
    /**
     * old_time (2131821559) comes before oldtime (2131821560), because an underscore sorts before
     * 't'.
     */
    public static final int        old_time                        = 2131821559;
    public static final int        oldtime                         = 2131821560;
    public static final int        one_recharge                    = 2131821562;

    public static final int        only_3_card_one_day             = 2131821563;

    public static final int        only_guizu_can_mai              = 2131821564;
    /**
     * open (2131821566) precedes open_album_fail (2131821567), and original (2131821570, static
     * block) follows, since "ope" sorts before "ori".
     */
    public static final int        open                            = 2131821566;
    public static final int        open_album_fail                 = 2131821567;

    /**
     * Blank final, set to 2131821570 in the static block. That lies between open_album_fail
     * (2131821567) and other_method (2131821573), since "or" sorts before "ot".
     */
    public static final int original;

    public static final int        other_method                    = 2131821573;

    public static final int        password_toggle_content_description
            = 2131821576;

    /**
     * The path_password_eye fields run eye, eye_mask_strike_through, eye_mask_visible, then
     * strike_through, at 2131821577 to 2131821580.
     */
    public static final int        path_password_eye               = 2131821577;

    public static final int        path_password_eye_mask_strike_through
            = 2131821578;

    public static final int        path_password_eye_mask_visible  = 2131821579;

    public static final int        path_password_strike_through    = 2131821580;

    public static final int        pay                             = 2131821581;

    public static final int        pay_cancel                      = 2131821582;

    public static final int        percent                         = 2131821592;
    /**
     * permission_camera (2131821593) precedes permission_camera2 (2131821594) and
     * permission_camera_mic (2131821595). The digit '2' (50) sorts before the underscore (95).
     */
    public static final int        permission_camera               = 2131821593;
    public static final int        permission_camera2              = 2131821594;
    public static final int        permission_camera_mic           = 2131821595;
    public static final int        permission_cancel               = 2131821596;
    public static final int        permission_deny_tip             = 2131821597;
    public static final int        permission_get_photo_storage    = 2131821598;
    public static final int        permission_go_to_setting        = 2131821599;
    public static final int        permission_location             = 2131821600;
    public static final int        permission_location_storage_camera_mic
            = 2131821601;

    public static final int        permission_location_storage_mic = 2131821602;

    public static final int        permission_message_permission_failed
            = 2131821603;

    public static final int        permission_message_permission_rationale
            = 2131821604;
    public static final int        permission_mic                  = 2131821605;

    /**
     * Each permission_name_* key is followed by the same key with "_des" added, so each pair
     * differs by one. For example camera is 2131821606 and camera_des is 2131821607.
     */
    public static final int        permission_name_camera          = 2131821606;

    public static final int        permission_name_camera_des      = 2131821607;

    public static final int        permission_name_contacts        = 2131821608;

    public static final int        permission_name_contacts_des    = 2131821609;

    public static final int        permission_name_location        = 2131821610;
    public static final int        permission_name_location_des    = 2131821611;

    public static final int        permission_name_phone           = 2131821612;

    public static final int        permission_name_phone_des       = 2131821613;

    public static final int        permission_name_record          = 2131821614;

    public static final int        permission_name_record_des      = 2131821615;

    public static final int        permission_name_storage         = 2131821616;
    public static final int        permission_name_storage_des     = 2131821617;

    public static final int        permission_phone_state          = 2131821618;

    public static final int        permission_request_title        = 2131821619;
    public static final int        permission_resume               = 2131821620;
    public static final int        permission_setting              = 2131821621;

    public static final int        permission_setting_tip          = 2131821622;

    public static final int        permission_storage              = 2131821623;

    public static final int        permission_title_permission_failed
            = 2131821624;

    public static final int        permission_title_permission_rationale
            = 2131821625;

    public static final int        phone_bind                      = 2131821627;

    public static final int        phone_not_bind                  = 2131821630;

    public static final int        phone_num                       = 2131821631;

    public static final int        phone_registered                = 2131821632;

    public static final int        phone_save_tip                  = 2131821633;
    public static final int        photo                           = 2131821635;

    public static final int        photo1                          = 2131821636;

    public static final int        photo_grid_capture              = 2131821638;

    /**
     * plastic_3d_eye_1 to plastic_3d_eye_7 take 2131821641 to 2131821647.
     * plastic_3d_eye_innercorner (2131821648) follows because a digit sorts before 'i'.
     */
    public static final int        plastic_3d_eye_1                = 2131821641;

    public static final int        plastic_3d_eye_2                = 2131821642;

    public static final int        plastic_3d_eye_3                = 2131821643;

    public static final int        plastic_3d_eye_4                = 2131821644;

    public static final int        plastic_3d_eye_5                = 2131821645;

    public static final int        plastic_3d_eye_6                = 2131821646;

    public static final int        plastic_3d_eye_7                = 2131821647;
    public static final int        plastic_3d_eye_innercorner      = 2131821648;

    public static final int        plastic_3d_eye_outereyetail     = 2131821649;

    /**
     * The plastic_3d_face_*, head_*, mouth_* and nose_* runs follow each other in that order
     * (face, head, mouth, nose) with no interleaving. The single-digit suffixes keep numeric order
     * inside each run.
     */
    public static final int        plastic_3d_face_1               = 2131821650;

    public static final int        plastic_3d_face_2               = 2131821651;

    public static final int        plastic_3d_face_3               = 2131821652;

    public static final int        plastic_3d_face_4               = 2131821653;

    public static final int        plastic_3d_face_5               = 2131821654;

    public static final int        plastic_3d_face_6               = 2131821655;

    public static final int        plastic_3d_face_7               = 2131821656;

    public static final int        plastic_3d_face_8               = 2131821657;

    public static final int        plastic_3d_head_1               = 2131821658;

    public static final int        plastic_3d_head_2               = 2131821659;

    public static final int        plastic_3d_mouth_1              = 2131821660;

    public static final int        plastic_3d_mouth_2              = 2131821661;

    public static final int        plastic_3d_mouth_3              = 2131821662;

    public static final int        plastic_3d_mouth_4              = 2131821663;

    public static final int        plastic_3d_mouth_5              = 2131821664;

    public static final int        plastic_3d_nose_1               = 2131821665;

    public static final int        plastic_3d_nose_2               = 2131821666;

    public static final int        plastic_3d_nose_3               = 2131821667;

    public static final int        plastic_3d_nose_4               = 2131821668;

    public static final int        plastic_3d_nose_5               = 2131821669;

    public static final int        plastic_3d_nose_6               = 2131821670;

    public static final int        plastic_3d_nose_7               = 2131821671;

    public static final int        plastic_3d_nose_8               = 2131821672;
    /**
     * plastic_apple_musle (2131821673) comes after plastic_3d_nose_8 (2131821672), since the digit
     * '3' sorts before 'a'.
     */
    public static final int        plastic_apple_musle             = 2131821673;
    public static final int        plastic_black_eye               = 2131821674;
    public static final int        plastic_bright_eye              = 2131821675;

    public static final int        plastic_brow_distance           = 2131821676;

    public static final int        plastic_brow_height             = 2131821677;

    public static final int        plastic_brow_thickness          = 2131821678;

    public static final int        plastic_cheekbone               = 2131821679;

    public static final int        plastic_chin_length             = 2131821680;

    public static final int        plastic_enlarge_pupil           = 2131821681;

    public static final int        plastic_eye_angle               = 2131821682;

    public static final int        plastic_eye_distance            = 2131821683;
    /**
     * plastic_face_full_vshape (2131821684) precedes plastic_face_v_shape (2131821685) because 'f'
     * comes before 'v'.
     */
    public static final int        plastic_face_full_vshape        = 2131821684;

    public static final int        plastic_face_v_shape            = 2131821685;

    public static final int        plastic_fuller_lips             = 2131821686;

    public static final int        plastic_hairline_height         = 2131821687;

    public static final int        plastic_jaw                     = 2131821688;

    public static final int        plastic_mouth_size              = 2131821689;

    public static final int        plastic_mouth_width             = 2131821690;

    public static final int        plastic_narrow_nose             = 2131821691;

    public static final int        plastic_nose_bridge             = 2131821692;

    public static final int        plastic_nose_length             = 2131821693;
    public static final int        plastic_nose_tip                = 2131821694;

    /**
     * plastic_open_canthus (2131821695) sorts before plastic_open_external_canthus (2131821696) on
     * 'c' before 'e'.
     */
    public static final int        plastic_open_canthus            = 2131821695;
    public static final int        plastic_open_external_canthus   = 2131821696;

    public static final int        plastic_philtrum_length         = 2131821697;

    public static final int        plastic_profile_rhinoplasty     = 2131821698;

    public static final int        plastic_thin_face               = 2131821699;

    /**
     * plastic_thinner_eye_heigh through plastic_thinner_mouth_corner take 2131821700 to
     * 2131821704. plastic_thinner_head (2131821702) comes right before plastic_thinner_head2
     * (2131821703).
     */
    public static final int        plastic_thinner_eye_heigh       = 2131821700;

    public static final int        plastic_thinner_hair_line       = 2131821701;

    public static final int        plastic_thinner_head            = 2131821702;

    public static final int        plastic_thinner_head2           = 2131821703;
    public static final int        plastic_thinner_mouth_corner    = 2131821704;

    public static final int        plastic_white_teeth             = 2131821705;
    public static final int        plastic_wrinkle                 = 2131821706;

    public static final int        please_input_correct_phone      = 2131821714;
    public static final int        please_input_user_id            = 2131821716;
    public static final int        please_install_webo             = 2131821717;
    public static final int        powered_by                      = 2131821720;

    public static final int        preference_copied               = 2131821732;

    public static final int        qian                            = 2131821745;
    public static final int        qrcode_dlg_content              = 2131821751;
    public static final int        qrcode_dlg_title                = 2131821752;
    public static final int        qrcode_title                    = 2131821753;

    public static final int        quit                            = 2131821754;

    public static final int        quit_room                       = 2131821755;
    /**
     * real_name_authenticated, real_name_unauthenticated and real_name_under are 2131821758,
     * 2131821759 and 2131821760. "unauthenticated" sorts before "under" because 'a' comes before
     * 'd'.
     */
    public static final int        real_name_authenticated         = 2131821758;

    public static final int        real_name_unauthenticated       = 2131821759;

    public static final int        real_name_under                = 2131821760;
    public static final int        recharge_failed                 = 2131821764;
    public static final int        recharge_network                = 2131821765;
    /**
     * recharge_suc (2131821770) precedes recharge_success (2131821771) as its prefix.
     */
    public static final int        recharge_suc                    = 2131821770;
    public static final int        recharge_success                = 2131821771;
    /**
     * record (2131821776) precedes record_cancel, record_del and record_ok (2131821777 to
     * 2131821779).
     */
    public static final int        record                          = 2131821776;
    public static final int        record_cancel                   = 2131821777;

    public static final int        record_del                      = 2131821778;

    public static final int        record_ok                       = 2131821779;

    public static final int        remove_mic_sort                 = 2131821809;

    public static final int        resend                          = 2131821823;

    /**
     * The reshape_* fields run from enlarge_eye (2131821824) to shrink_jaw (2131821833) by suffix.
     * reshape_shrink_face comes before reshape_shrink_jaw because 'f' sorts before 'j'.
     */
    public static final int        reshape_enlarge_eye             = 2131821824;

    public static final int        reshape_high_face               = 2131821825;

    public static final int        reshape_long_face               = 2131821826;

    public static final int        reshape_narrow_face             = 2131821827;

    public static final int        reshape_nature                  = 2131821828;

    public static final int        reshape_nvsh                    = 2131821829;

    public static final int        reshape_round_eye               = 2131821830;

    public static final int        reshape_round_face              = 2131821831;

    public static final int        reshape_shrink_face             = 2131821832;

    public static final int        reshape_shrink_jaw              = 2131821833;

    public static final int        restart_log                     = 2131821834;

    public static final int        resume                          = 2131821835;

    /**
     * retry (2131821836) precedes retry_after_permission_granted (2131821837) as its prefix.
     */
    public static final int        retry                           = 2131821836;

    public static final int        retry_after_permission_granted  = 2131821837;

    public static final int        ride_tip_info                   = 2131821839;

    public static final int        room_set_flash_invalid          = 2131821848;

    /**
     * The room_tip_* fields are chat, follow, gift and share, at 2131821858 to 2131821861.
     * roomgift_* follows (2131821862 onward) because an underscore sorts before 'g'.
     */
    public static final int        room_tip_chat                   = 2131821858;

    public static final int        room_tip_follow                 = 2131821859;

    public static final int        room_tip_gift                   = 2131821860;

    public static final int        room_tip_share                  = 2131821861;

    public static final int        roomgift_btn_addvalue           = 2131821862;

    public static final int        roomgift_txt_value              = 2131821863;

    public static final int        roomgiftsend_btn_cancle         = 2131821864;

    public static final int        roomgiftsend_txt_u              = 2131821865;

    public static final int        roommain_more_hongbao           = 2131821867;

    /**
     * Blank final, set to 2131821869 in the static block. That places it after
     * roommain_more_hongbao (2131821867), since "rou" sorts after "roo".
     */
    public static final int round_eye;

    /**
     * Blank final, set to 2131821886 in the static block. It comes just before score_can_charge
     * (2131821887), since "sa" sorts before "sc".
     */
    public static final int saturation;

    public static final int        score_can_charge                = 2131821887;
    /**
     * score_can_charge (2131821887) precedes score_can_recharge_to_point (2131821888) because 'c'
     * sorts before 'r'.
     */
    public static final int        score_can_recharge_to_point     = 2131821888;
    public static final int        score_charge_title              = 2131821889;
    /**
     * search (2131821891) precedes search_menu_title (2131821893) and search_user (2131821895).
     * select_region (2131821897) follows because 'a' sorts before 'l' in the third letter.
     */
    public static final int        search                          = 2131821891;
    public static final int        search_menu_title               = 2131821893;
    public static final int        search_user                     = 2131821895;
    public static final int        select_region                   = 2131821897;
    public static final int        send                            = 2131821902;
    public static final int        send_error_info                 = 2131821903;
    public static final int        send_failed                     = 2131821904;
    public static final int        send_suc_info                   = 2131821905;
    /**
     * The set_* fields are language, performance, resolution, suc, terms and yuv_rgba, at
     * 2131821908 to 2131821915. setting (2131821917) comes after them because an underscore sorts
     * before 't'.
     */
    public static final int        set_language                    = 2131821908;
    public static final int        set_performance                 = 2131821911;
    public static final int        set_resolution                  = 2131821912;
    public static final int        set_suc                         = 2131821913;
    public static final int        set_terms                       = 2131821914;
    public static final int        set_yuv_rgba                    = 2131821915;
    public static final int        setting                         = 2131821917;
    public static final int        share_cancel                    = 2131821923;
    /**
     * share_copyUrl is 2131821924, between share_cancel (2131821923) and share_lose (2131821925).
     * The capital 'U' has no effect here, since the order is settled at 'a' against 'o' and then
     * 'c' against 'l'.
     */
    public static final int        share_copyUrl                   = 2131821924;
    public static final int        share_lose                      = 2131821925;
    public static final int        share_ok                        = 2131821926;
    public static final int        share_text1                     = 2131821927;
    public static final int        share_text2                     = 2131821928;
    public static final int        share_text34                    = 2131821929;
    /**
     * share_to (2131821930) precedes share_to1 to share_to3 (2131821931 to 2131821933). The
     * underscore forms share_to_qq and share_to_twitter (2131821934, 2131821935) come next, then
     * share_tofacebook (2131821936).
     */
    public static final int        share_to                        = 2131821930;
    public static final int        share_to1                       = 2131821931;
    public static final int        share_to2                       = 2131821932;
    public static final int        share_to3                       = 2131821933;
    public static final int        share_to_qq                     = 2131821934;
    public static final int        share_to_twitter                = 2131821935;
    public static final int        share_tofacebook                = 2131821936;
    public static final int        share_web                       = 2131821937;

    /**
     * Blank final, set to 2131821938 in the static block, one below sharpening (2131821939), which
     * it is a prefix of.
     */
    public static final int sharp;

    public static final int        sharpening                      = 2131821939;

    /**
     * shenhe (2131821940) precedes shenhe_nickname (2131821944) and shenhe_qianming (2131821945)
     * as their prefix.
     */
    public static final int        shenhe                          = 2131821940;

    public static final int        shenhe_nickname                 = 2131821944;

    public static final int        shenhe_qianming                 = 2131821945;

    public static final int        shiyi                           = 2131821947;

    public static final int        shop_more_discount              = 2131821948;

    /**
     * Blank final, set to 2131821955 in the static block. That sits between shop_more_discount
     * (2131821948) and sign_in (2131821966), since "sho" sorts before "shr" and "sh" sorts before
     * "si".
     */
    public static final int shrink_face;

    public static final int        sign_in                         = 2131821966;
    public static final int        sign_up                         = 2131821972;

    public static final int        silver_coins                    = 2131821973;

    /**
     * The skin_detail_* fields run concealer to tone, 2131821975 to 2131821984. skin_detail_hd
     * comes before skin_detail_highlight because 'd' sorts before 'i'.
     */
    public static final int        skin_detail_concealer           = 2131821975;

    public static final int        skin_detail_contoure            = 2131821976;

    public static final int        skin_detail_cream               = 2131821977;

    public static final int        skin_detail_glossy              = 2131821978;

    public static final int        skin_detail_hd                  = 2131821979;

    public static final int        skin_detail_highlight           = 2131821980;

    public static final int        skin_detail_matte               = 2131821981;

    public static final int        skin_detail_misty               = 2131821982;

    public static final int        skin_detail_texture             = 2131821983;

    public static final int        skin_detail_tone                = 2131821984;

    /**
     * Blank final, set to 2131821986 in the static block. It is declared above skip but holds a
     * larger number than skip's 2131821985, because "ski" sorts before "sma". Declaration order
     * therefore does not set these values.
     */
    public static final int small_face;

    /**
     * skip is 2131821985, one above skin_detail_tone (2131821984): "skin" sorts before "skip"
     * because 'n' comes before 'p'.
     */
    public static final int        skip                            = 2131821985;

    public static final int        sms_limit                       = 2131821992;

    public static final int        someone_is_live                 = 2131821995;
    /**
     * song (2131821997) precedes song1 (2131821998) and songli_zhongjiang (2131822000). A digit
     * sorts before 'l'.
     */
    public static final int        song                            = 2131821997;
    public static final int        song1                           = 2131821998;
    public static final int        songli_zhongjiang               = 2131822000;

    public static final int        sort_beibao                     = 2131822001;

    public static final int        sort_gift                       = 2131822002;

    public static final int        sort_shop                       = 2131822005;

    public static final int        special_effects                 = 2131822006;

    /**
     * The srl_* fields run from component_falsify (2131822009) through header_update (2131822025).
     * srl_footer_* comes before srl_header_* because 'f' sorts before 'h'.
     */
    public static final int        srl_component_falsify           = 2131822009;

    public static final int        srl_content_empty               = 2131822010;

    public static final int        srl_footer_failed               = 2131822011;

    public static final int        srl_footer_finish               = 2131822012;

    public static final int        srl_footer_loading              = 2131822013;

    public static final int        srl_footer_nothing              = 2131822014;

    public static final int        srl_footer_pulling              = 2131822015;

    public static final int        srl_footer_refreshing           = 2131822016;

    public static final int        srl_footer_release              = 2131822017;

    public static final int        srl_header_failed               = 2131822018;

    public static final int        srl_header_finish               = 2131822019;

    public static final int        srl_header_loading              = 2131822020;

    public static final int        srl_header_pulling              = 2131822021;

    public static final int        srl_header_refreshing           = 2131822022;

    public static final int        srl_header_release              = 2131822023;

    public static final int        srl_header_secondary            = 2131822024;

    public static final int        srl_header_update               = 2131822025;

    /**
     * status_bar_notification_info_overflow (2131822029) falls between srl_header_update
     * (2131822025) and sticker_2D (2131822030), since "sr" sorts before "st" and "sta" before
     * "sti".
     */
    public static final int status_bar_notification_info_overflow = 2131822029;

    /**
     * Digits and uppercase letters sort ahead of lowercase. So sticker_2D (2131822030) and
     * sticker_3D (2131822031) come before sticker_add (2131822032).
     */
    public static final int        sticker_2D                      = 2131822030;

    public static final int        sticker_3D                      = 2131822031;

    public static final int        sticker_add                     = 2131822032;

    public static final int        sticker_avatar                  = 2131822033;
    public static final int        sticker_bg                      = 2131822034;

    public static final int        sticker_big_head                = 2131822035;

    public static final int        sticker_bx                      = 2131822036;

    public static final int        sticker_cartoon                 = 2131822037;

    public static final int        sticker_cat                     = 2131822038;

    public static final int        sticker_clone                   = 2131822039;

    public static final int        sticker_face                    = 2131822040;
    public static final int        sticker_gan                     = 2131822041;

    public static final int        sticker_handle                  = 2131822042;

    public static final int        sticker_img                     = 2131822043;

    public static final int        sticker_lizi                    = 2131822044;

    public static final int        sticker_local                   = 2131822045;

    public static final int        sticker_makeup                  = 2131822046;

    public static final int        sticker_new                     = 2131822047;

    public static final int        sticker_play                    = 2131822048;

    public static final int        sticker_sync                    = 2131822049;

    public static final int        sticker_tryon                   = 2131822050;

    /**
     * The str_all_title_* fields (2131822053 to 2131822055) lead the str_* group. str_beauty_*
     * follows from 2131822056 and str_bottom_group_* from 2131822064, ordered by the letter after
     * "str_".
     */
    public static final int        str_all_title_avatar            = 2131822053;

    public static final int        str_all_title_isme              = 2131822054;

    public static final int        str_all_title_try_on            = 2131822055;

    public static final int        str_beauty_3d_plastic           = 2131822056;

    public static final int        str_beauty_adjust               = 2131822057;

    public static final int        str_beauty_base                 = 2131822058;

    public static final int        str_beauty_body                 = 2131822059;

    public static final int        str_beauty_bokeh                = 2131822060;

    public static final int        str_beauty_plastic              = 2131822061;

    public static final int        str_beauty_reshape              = 2131822062;

    public static final int        str_beauty_skin_texture         = 2131822063;

    public static final int        str_bottom_group_eye            = 2131822064;

    public static final int        str_bottom_group_eyebrow        = 2131822065;

    public static final int        str_bottom_group_face           = 2131822066;

    /**
     * str_bottom_group_face (2131822066) precedes str_bottom_group_face_shape (2131822067) as its
     * prefix, and str_bottom_group_head (2131822068) follows.
     */
    public static final int        str_bottom_group_face_shape     = 2131822067;
    public static final int        str_bottom_group_head           = 2131822068;

    public static final int        str_bottom_group_mouth          = 2131822069;

    public static final int        str_bottom_group_nose           = 2131822070;

    /**
     * Suffix digits follow directly after the base word in these filter names, so pairs such as
     * brightening1 and brightening2 sit next to each other at 2131822071 and 2131822072.
     */
    public static final int        str_filter_brightening1         = 2131822071;

    public static final int        str_filter_brightening2         = 2131822072;

    public static final int        str_filter_coconut_grove        = 2131822073;

    public static final int        str_filter_cold_white_skin      = 2131822074;

    public static final int        str_filter_expired_volume1      = 2131822075;

    public static final int        str_filter_expired_volume2      = 2131822076;

    public static final int        str_filter_film                 = 2131822077;

    public static final int        str_filter_flower_scene         = 2131822078;

    public static final int        str_filter_flowers1             = 2131822079;

    public static final int        str_filter_food                 = 2131822080;

    public static final int        str_filter_ig_white1            = 2131822081;

    public static final int        str_filter_ig_white2            = 2131822082;

    /**
     * The leica suffixes 11, 12, 21 and 22 take 2131822083 to 2131822086. String order and numeric
     * order agree here because all four have two digits.
     */
    public static final int        str_filter_leica11              = 2131822083;
    public static final int        str_filter_leica12              = 2131822084;
    public static final int        str_filter_leica21              = 2131822085;
    public static final int        str_filter_leica22              = 2131822086;

    public static final int        str_filter_lowfidelity          = 2131822087;

    public static final int        str_filter_lucky1               = 2131822088;

    public static final int        str_filter_lucky2               = 2131822089;

    public static final int        str_filter_millennium           = 2131822090;

    public static final int        str_filter_natural              = 2131822091;

    public static final int        str_filter_olympus_u1           = 2131822092;

    public static final int        str_filter_olympus_u2           = 2131822093;

    public static final int        str_filter_orange               = 2131822094;

    public static final int        str_filter_pink1                = 2131822095;

    public static final int        str_filter_pink2                = 2131822096;

    public static final int        str_filter_portrait             = 2131822097;

    public static final int        str_filter_scenery              = 2131822098;

    public static final int        str_filter_sea_salt             = 2131822099;

    public static final int        str_filter_still_life           = 2131822100;

    public static final int        str_filter_texture              = 2131822101;

    public static final int        str_filter_vintage              = 2131822102;

    public static final int        str_filter_walnut               = 2131822103;

    public static final int        str_filter_walnut2              = 2131822104;

    public static final int        str_filter_yamamoto1            = 2131822105;

    public static final int        str_filter_yamamoto2            = 2131822106;

    public static final int        str_full_body                   = 2131822107;

    /**
     * str_item_body_beauty_beauty_buttocks (2131822108) starts the body group, and
     * str_item_body_beauty_thinarms (2131822123) ends it. thin_body to thin_waist (2131822117 to
     * 2131822122) come before thinarms because an underscore sorts before 'a'.
     */
    public static final int        str_item_body_beauty_beauty_buttocks = 2131822108;

    public static final int        str_item_body_beauty_boost_butt = 2131822109;

    public static final int        str_item_body_beauty_enlarge_breast = 2131822110;

    public static final int        str_item_body_beauty_long_leg   = 2131822111;

    public static final int        str_item_body_beauty_necklength = 2131822112;

    public static final int        str_item_body_beauty_neckthickness = 2131822113;

    public static final int        str_item_body_beauty_rightshoulder = 2131822114;

    public static final int        str_item_body_beauty_straightback = 2131822115;

    public static final int        str_item_body_beauty_swanneck   = 2131822116;

    public static final int        str_item_body_beauty_thin_body  = 2131822117;

    public static final int        str_item_body_beauty_thin_head  = 2131822118;

    public static final int        str_item_body_beauty_thin_leg   = 2131822119;

    public static final int        str_item_body_beauty_thin_paunch = 2131822120;

    public static final int        str_item_body_beauty_thin_shoulders = 2131822121;

    public static final int        str_item_body_beauty_thin_waist = 2131822122;

    public static final int        str_item_body_beauty_thinarms   = 2131822123;
    /**
     * str_lock_bg (2131822124) comes after the str_item_* fields and before str_makeup_*, on the
     * letter after "str_" ('i', 'l', 'm').
     */
    public static final int        str_lock_bg                     = 2131822124;

    public static final int        str_makeup_blush                = 2131822125;
    public static final int        str_makeup_contour              = 2131822126;

    public static final int        str_makeup_double_eyelid        = 2131822127;

    public static final int        str_makeup_eyeball              = 2131822128;

    public static final int        str_makeup_eyebrow              = 2131822129;
    public static final int        str_makeup_eyelash              = 2131822130;

    public static final int        str_makeup_eyeliner             = 2131822131;

    public static final int        str_makeup_eyepainting          = 2131822132;

    public static final int        str_makeup_eyeshadow            = 2131822133;

    public static final int        str_makeup_hair                 = 2131822134;

    public static final int        str_makeup_lip                  = 2131822135;

    /**
     * The str_style_* fields run from campus_senior (2131822139) to sakura_girl (2131822145).
     * str_test_tab (2131822146) follows because 's' sorts before 't'.
     */
    public static final int        str_style_campus_senior         = 2131822139;

    public static final int        str_style_elegant               = 2131822140;
    public static final int        str_style_noble                 = 2131822141;
    public static final int        str_style_orange                = 2131822142;
    public static final int        str_style_qing_mo               = 2131822143;
    public static final int        str_style_rabbit                = 2131822144;
    public static final int        str_style_sakura_girl           = 2131822145;

    public static final int        str_test_tab                    = 2131822146;

    /**
     * The style_* fields span 2131822147 (style_andiao) to 2131822228 (style_ziran). Paired names
     * such as style_baicha and style_baicha2 sit next to each other because a name sorts just
     * before the same name with a digit added.
     */
    public static final int        style_andiao                    = 2131822147;
    public static final int        style_baicha                    = 2131822148;
    public static final int        style_baicha2                   = 2131822149;

    public static final int        style_baiseyanxian              = 2131822150;

    public static final int        style_baobao                    = 2131822151;

    public static final int        style_chaoaxingzhuang           = 2131822152;

    public static final int        style_chayi                     = 2131822153;

    public static final int        style_chulian                   = 2131822154;

    public static final int        style_chunai                    = 2131822155;

    public static final int        style_chunyu                    = 2131822156;
    public static final int        style_classic                   = 2131822157;

    public static final int        style_cwei                      = 2131822158;

    public static final int        style_cwei2                     = 2131822159;

    public static final int        style_danyan                    = 2131822160;

    public static final int        style_danzhuang                 = 2131822161;

    public static final int        style_fenhongwugu               = 2131822162;

    public static final int        style_fentu                     = 2131822163;
    public static final int        style_gaojijinzong              = 2131822164;

    public static final int        style_hanshixueyuan             = 2131822165;

    public static final int        style_haoyun                    = 2131822166;
    public static final int        style_hongjiu                   = 2131822167;

    public static final int        style_hongjiu2                  = 2131822168;

    public static final int        style_hongsirong                = 2131822169;

    public static final int        style_hunxue                    = 2131822170;

    public static final int        style_jianling                  = 2131822171;

    public static final int        style_jianling2                 = 2131822172;

    public static final int        style_jingling                  = 2131822173;
    public static final int        style_jingzhi                   = 2131822174;
    public static final int        style_jipusai                   = 2131822175;

    public static final int        style_juqiyuanqi                = 2131822176;

    public static final int        style_keai                      = 2131822177;
    public static final int        style_kushuai                   = 2131822178;

    public static final int        style_lanfeng                   = 2131822179;

    public static final int        style_lanseqingtou              = 2131822180;

    public static final int        style_maoyanzhuang              = 2131822181;

    /**
     * style_meiyan1 to style_meiyan3 (2131822182 to 2131822184) precede style_meizhi (2131822185)
     * because a digit sorts before 'z'.
     */
    public static final int        style_meiyan1                   = 2131822182;

    public static final int        style_meiyan2                   = 2131822183;

    public static final int        style_meiyan3                   = 2131822184;

    public static final int        style_meizhi                    = 2131822185;

    public static final int        style_menghuanzhuang            = 2131822186;

    public static final int        style_mitao                     = 2131822187;

    public static final int        style_naixing                   = 2131822188;

    public static final int        style_nantuan                   = 2131822189;

    public static final int        style_niunai                    = 2131822190;

    public static final int        style_nvgaoxuejie               = 2131822191;

    public static final int        style_nvshen                    = 2131822192;

    public static final int        style_oumei                     = 2131822193;

    public static final int        style_oumei2                    = 2131822194;

    public static final int        style_piyou                     = 2131822195;

    public static final int        style_putaobing                 = 2131822196;

    public static final int        style_qianjin                   = 2131822197;

    public static final int        style_qianjinzhuang             = 2131822198;

    public static final int        style_qingchunchulian           = 2131822199;

    public static final int        style_qise                      = 2131822200;

    public static final int        style_queban                    = 2131822201;

    public static final int        style_shaonv                    = 2131822202;
    public static final int        style_shaonv2                   = 2131822203;

    public static final int        style_shuimitao                 = 2131822204;

    public static final int        style_suizuan                   = 2131822205;

    public static final int        style_suyan                     = 2131822206;

    public static final int        style_tianmei                   = 2131822207;

    public static final int        style_tianxinnvgao              = 2131822208;

    public static final int        style_tongqin                   = 2131822209;

    public static final int        style_touxianggan               = 2131822210;

    public static final int        style_tuxizhuang                = 2131822211;

    public static final int        style_wanneng                   = 2131822212;

    public static final int        style_weixun                    = 2131822213;

    public static final int        style_xianzimao                 = 2131822214;

    /**
     * style_xingchen (2131822215) comes before style_xingcheng (2131822216) as its prefix.
     */
    public static final int        style_xingchen                  = 2131822215;

    public static final int        style_xingcheng                 = 2131822216;

    public static final int        style_xuejie                    = 2131822217;

    public static final int        style_xuemei                    = 2131822218;

    public static final int        style_yangguang                 = 2131822219;

    public static final int        style_yangqi                    = 2131822220;

    public static final int        style_yingjun                   = 2131822221;

    public static final int        style_yinglang                  = 2131822222;

    public static final int        style_youhua                    = 2131822223;

    public static final int        style_zhanlan                   = 2131822224;

    /**
     * style_zhigan1 to style_zhigan3 take 2131822225 to 2131822227. style_ziran (2131822228)
     * follows since 'h' sorts before 'i'.
     */
    public static final int        style_zhigan1                   = 2131822225;

    public static final int        style_zhigan2                   = 2131822226;

    public static final int        style_zhigan3                   = 2131822227;

    public static final int        style_ziran                     = 2131822228;
    public static final int        submit                          = 2131822229;

    public static final int        summary_collapsed_preference_list = 2131822230;

    public static final int        sunshine                        = 2131822231;

    public static final int        switch_on                       = 2131822262;

    public static final int        system_message                  = 2131822267;

    public static final int        system_message_more_detail      = 2131822268;

    public static final int        system_message_title            = 2131822269;

    /**
     * Blank final, set to 2131822283 in the static block. That is below tishi (2131822289) since
     * "tia" sorts before "tis", and above system_message_title (2131822269) since 's' sorts before
     * 't'.
     */
    public static final int tiaozheng;

    /**
     * tishi (2131822289) precedes tishi1 to tishi3 (2131822290 to 2131822292) as their prefix.
     */
    public static final int        tishi                           = 2131822289;

    public static final int        tishi1                          = 2131822290;

    public static final int        tishi2                          = 2131822291;

    public static final int        tishi3                          = 2131822292;

    public static final int        title_contribute_text_1         = 2131822298;
    public static final int        title_dialog                    = 2131822299;

    public static final int        to_self                         = 2131822302;

    /**
     * The toast_* fields run from add_model_error (2131822303) to video_error (2131822321) in
     * alphabetical order of the suffix. toast_save_video (2131822313) comes just before
     * toast_save_video_success (2131822314).
     */
    public static final int        toast_add_model_error           = 2131822303;

    public static final int        toast_cancel_makeup             = 2131822304;

    public static final int        toast_download_success          = 2131822305;

    public static final int        toast_error_license             = 2131822306;

    public static final int        toast_gan_no_net                = 2131822307;

    public static final int        toast_gan_rotate                = 2131822308;

    public static final int        toast_gan_skin_not_support      = 2131822309;

    public static final int        toast_init                      = 2131822310;

    public static final int        toast_net_error                 = 2131822311;

    public static final int        toast_save_img                  = 2131822312;

    public static final int        toast_save_video                = 2131822313;

    public static final int        toast_save_video_success        = 2131822314;

    public static final int        toast_shoes                     = 2131822315;

    public static final int        toast_short_video               = 2131822316;

    public static final int        toast_start_video               = 2131822317;

    public static final int        toast_sticker_pull              = 2131822318;

    public static final int        toast_take_goog_face            = 2131822319;

    public static final int        toast_video_done                = 2131822320;

    public static final int        toast_video_error               = 2131822321;
    public static final int        toyou                           = 2131822326;
    public static final int        translation                     = 2131822327;
    /**
     * try_on_* (2131822328 to 2131822348) sorts before tryon_* (2131822349 onward), because the
     * underscore after "try" (95) comes before 'o' (111).
     */
    public static final int        try_on_back                     = 2131822328;
    public static final int        try_on_bracelet                 = 2131822329;
    public static final int        try_on_earrings                 = 2131822330;
    public static final int        try_on_glasses                  = 2131822331;

    public static final int        try_on_hat                      = 2131822332;

    public static final int        try_on_shoes                    = 2131822333;
    /**
     * try_on_title1 (2131822334) is followed by title10 to title12 (2131822335 to 2131822337),
     * then title2 (2131822338). title2 therefore holds a number higher than title12, and code
     * cannot derive title N by adding N to one base value.
     */
    public static final int        try_on_title1                   = 2131822334;
    public static final int        try_on_title10                  = 2131822335;
    public static final int        try_on_title11                  = 2131822336;
    public static final int        try_on_title12                  = 2131822337;

    public static final int        try_on_title2                   = 2131822338;
    public static final int        try_on_title3                   = 2131822339;
    public static final int        try_on_title4                   = 2131822340;
    public static final int        try_on_title5                   = 2131822341;
    public static final int        try_on_title6                   = 2131822342;
    public static final int        try_on_title7                   = 2131822343;
    public static final int        try_on_title8                   = 2131822344;
    public static final int        try_on_title9                   = 2131822345;

    /**
     * try_on_title_nail and try_on_title_tryon (2131822346, 2131822347) come after try_on_title9
     * (2131822345), since a digit sorts before an underscore.
     */
    public static final int        try_on_title_nail               = 2131822346;

    public static final int        try_on_title_tryon              = 2131822347;

    public static final int        try_on_watch                    = 2131822348;

    /**
     * tryon_MidTone (2131822349) comes first among tryon_*, ahead of tryon_business_tip
     * (2131822350). The uppercase 'M' (77) sorts before the lowercase 'b' (98).
     */
    public static final int        tryon_MidTone                   = 2131822349;

    public static final int        tryon_business_tip              = 2131822350;

    public static final int        tryon_cartoon_face              = 2131822351;

    public static final int        tryon_color                     = 2131822352;

    public static final int        tryon_highlight                 = 2131822353;

    public static final int        tryon_lip_finish                = 2131822354;

    public static final int        tryon_lip_line_width            = 2131822355;

    public static final int        tryon_none                      = 2131822356;

    public static final int        tryon_palette                   = 2131822357;

    public static final int        tryon_strength                  = 2131822358;

    /**
     * tryon_style1 and tryon_style2 (2131822359, 2131822360) come before tryon_tip (2131822361),
     * because 's' sorts before 't'.
     */
    public static final int        tryon_style1                    = 2131822359;

    public static final int        tryon_style2                    = 2131822360;

    public static final int        tryon_tip                       = 2131822361;

    /**
     * The double-underscore tw__* fields run from composer_hint (2131822365) to tweet_media
     * (2131822382). They sit before txt_* (2131822383) because 'w' sorts before 'x'.
     */
    public static final int        tw__composer_hint               = 2131822365;

    public static final int        tw__like_tweet                  = 2131822366;

    public static final int        tw__liked_tweet                 = 2131822367;

    public static final int        tw__loading_tweet               = 2131822368;

    public static final int        tw__login_btn_txt               = 2131822369;

    public static final int        tw__max_tweet_chars             = 2131822370;

    public static final int        tw__pause                       = 2131822371;

    public static final int        tw__play                        = 2131822372;

    public static final int        tw__post_tweet                  = 2131822373;

    /**
     * tw__relative_date_format_long (2131822374) precedes tw__relative_date_format_short
     * (2131822375) on 'l' before 's'.
     */
    public static final int        tw__relative_date_format_long   = 2131822374;

    public static final int        tw__relative_date_format_short  = 2131822375;

    public static final int        tw__replay                      = 2131822376;

    public static final int        tw__retweeted_by_format         = 2131822377;

    public static final int        tw__share_content_format        = 2131822378;

    public static final int        tw__share_subject_format        = 2131822379;

    public static final int        tw__share_tweet                 = 2131822380;

    public static final int        tw__tweet_content_description   = 2131822381;

    public static final int        tw__tweet_media                 = 2131822382;

    /**
     * txt_getMsgCode_validate (2131822383) precedes txt_getMsgCode_validate2 (2131822384) as its
     * prefix, despite the mixed-case name.
     */
    public static final int        txt_getMsgCode_validate         = 2131822383;

    public static final int        txt_getMsgCode_validate2        = 2131822384;

    /**
     * ucrop_crop is 2131822386, then ucrop_error_input_data_is_absent (2131822387) and the
     * ucrop_label_* pair. 'c' sorts before 'e', and 'e' before 'l'.
     */
    public static final int        ucrop_crop                      = 2131822386;

    public static final int        ucrop_error_input_data_is_absent
            = 2131822387;

    public static final int        ucrop_label_edit_photo          = 2131822388;

    public static final int        ucrop_label_original            = 2131822389;

    public static final int        ucrop_menu_crop                 = 2131822390;

    public static final int        ucrop_mutate_exception_hint     = 2131822391;

    public static final int        ucrop_rotate                    = 2131822392;

    public static final int        ucrop_scale                     = 2131822393;

    public static final int        un_using                        = 2131822395;

    public static final int        upload_pic_fail                 = 2131822400;

    public static final int        use_next_time                   = 2131822403;

    /**
     * user_confirm and user_connect_mic (2131822404, 2131822405) are ordered on 'f' against 'n'
     * after "user_con".
     */
    public static final int        user_confirm                    = 2131822404;

    public static final int        user_connect_mic                = 2131822405;

    /**
     * user_connect_type_mult (2131822406) precedes user_connect_type_single (2131822407) because
     * 'm' sorts before 's'.
     */
    public static final int        user_connect_type_mult          = 2131822406;

    public static final int        user_connect_type_single        = 2131822407;
    public static final int        user_enter                      = 2131822413;

    public static final int        user_level                      = 2131822421;

    public static final int        v7_preference_off               = 2131822428;

    public static final int        v7_preference_on                = 2131822429;

    public static final int        verifcode_image                 = 2131822432;

    public static final int        video_effect                    = 2131822433;

    public static final int        vip_card_self_user_suc          = 2131822438;

    public static final int        vip_card_small_than_self        = 2131822439;
    public static final int        wan                             = 2131822444;

    /**
     * webview_ssl_continue (2131822456) precedes webview_ssl_verify_fail (2131822457) on 'c'
     * before 'v'.
     */
    public static final int        webview_ssl_continue            = 2131822456;
    public static final int        webview_ssl_verify_fail         = 2131822457;

    public static final int        wenxin                          = 2131822465;

    /**
     * The whole_* fields run deep to zipaiziran, 2131822466 to 2131822485. whole_sweet
     * (2131822474) precedes whole_sweetgirl (2131822475) as its prefix.
     */
    public static final int        whole_deep                      = 2131822466;

    public static final int        whole_default                   = 2131822467;

    public static final int        whole_filter                    = 2131822468;

    public static final int        whole_kge                       = 2131822469;

    public static final int        whole_makeup                    = 2131822470;

    public static final int        whole_meibo                     = 2131822471;

    public static final int        whole_oxygen                    = 2131822472;

    public static final int        whole_redwine                   = 2131822473;

    public static final int        whole_sweet                     = 2131822474;

    public static final int        whole_sweetgirl                 = 2131822475;

    public static final int        whole_tianran                   = 2131822476;

    public static final int        whole_western                   = 2131822477;

    public static final int        whole_whitetea                  = 2131822478;

    /**
     * whole_zhibo (2131822479) precedes whole_zhiboyuanhua, whole_zhiboyuanqi and whole_zhiboziran
     * (2131822480 to 2131822482) as their prefix.
     */
    public static final int        whole_zhibo                     = 2131822479;

    public static final int        whole_zhiboyuanhua              = 2131822480;

    public static final int        whole_zhiboyuanqi               = 2131822481;

    public static final int        whole_zhiboziran                = 2131822482;

    public static final int        whole_zhigan                    = 2131822483;

    public static final int        whole_zipaiyuanqi               = 2131822484;

    public static final int        whole_zipaiziran                = 2131822485;

    /**
     * yan (2131822500) precedes yan_huo, yan_kong and yan_kong1 (2131822501 to 2131822503).
     * yan_kong comes before yan_kong1 as its prefix.
     */
    public static final int        yan                             = 2131822500;

    public static final int        yan_huo                         = 2131822501;

    public static final int        yan_kong                        = 2131822502;

    public static final int        yan_kong1                       = 2131822503;

    public static final int        year                            = 2131822504;

    public static final int        yi                              = 2131822505;

    public static final int        you                             = 2131822506;

    public static final int        you_nead_install_wx             = 2131822508;

    public static final int        zbrz_top                        = 2131822510;

    public static final int        zbrz_tv_ed_phone_hint           = 2131822511;

    public static final int        zbrz_tv_ed_sms_hint             = 2131822512;

    /**
     * This is the largest number in the class, 2131822533, since "ziliao" sorts after every other
     * name here.
     */
    public static final int        ziliao                          = 2131822533;
  
  
    static {
      // Runs once, when the class is initialized, before the first read of any of these blank
      // finals returns. Java requires each blank final to be assigned exactly once here, so
      // dropping an assignment does not compile. 2131820774 also sits one below
      // basic_body_strength.
      base_beauty = 2131820774;
      // Sets 2131820797, which sorts above basic_whiten_pink's 2131820795 and below beauty_red.
      beauty_high_light = 2131820797;
      // Sets 2131820798, one above beauty_high_light's 2131820797 assigned just before.
      beauty_red = 2131820798;
      // Sets 2131820799, one below beauty_skin's 2131820800 assigned next.
      beauty_shape = 2131820799;
      beauty_skin = 2131820800;
      // Sets 2131820801, one below begin's 2131820802, so the beauty_* run ends right before it.
      beauty_white = 2131820801;
      // Sets 2131820959, between connect_think (2131820956) and copy (2131820960).
      contrast = 2131820959;
      // Sets 2131821017, two above end (2131821015) and one below enter_room_ride_card_suc
      // (2131821018).
      enlargeeye = 2131821017;
      // Sets 2131821057, one below field's 2131821058.
      fengjing = 2131821057;
      // Sets 2131821060, one above film's 2131821059.
      filter = 2131821060;
      // Sets 2131821066, one below forbid_time's 2131821067.
      food = 2131821066;
      // Sets 2131821196, one below huoxing's 2131821197.
      hunman = 2131821196;
      // Sets 2131821236, between item_view_role_description (2131821232) and live_auth_checking
      // (2131821261).
      jingwu = 2131821236;
      // Sets 2131821498, one below nead_camera_permission's 2131821499.
      narrow_face = 2131821498;
      // Sets 2131821570, between open_album_fail (2131821567) and other_method (2131821573).
      original = 2131821570;
      // Sets 2131821869, above roommain_more_hongbao's 2131821867.
      round_eye = 2131821869;
      // Sets 2131821886, one below score_can_charge's 2131821887.
      saturation = 2131821886;
      // Sets 2131821938, one below sharpening's 2131821939.
      sharp = 2131821938;
      // Sets 2131821955, between shop_more_discount (2131821948) and sign_in (2131821966).
      shrink_face = 2131821955;
      // Sets 2131821986, one above skip's 2131821985, even though small_face is declared before
      // skip.
      small_face = 2131821986;
      // Sets 2131822283, the last assignment. Once it runs, all twenty-one blank finals hold their
      // values and class initialization is complete.
      tiaozheng = 2131822283;
    }

    /**
     * The private constructor stops other classes from creating instances. Together with the final
     * class, this leaves the static fields as the only way to use the class.
     */
    private R$string() {}
}
