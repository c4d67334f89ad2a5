/*
 * Holds a fixed table of named int constants that other code reads by name. The holder class
 * cannot be instantiated, and it has no state to change and no call order to follow.
 */
package com.yanzhenjie.permission;

/**
 * Declared final and given only static members, so it acts purely as a namespace for the constants
 * below and cannot be extended to add or override entries.
 */
public final class R$string {
    /**
     * Each value is a compile-time constant, so Java copies the number into every class that reads
     * it; changing a value here means recompiling all users of it.
     */
    public static final int abc_action_bar_home_description = 2131820576;
    public static final int abc_action_bar_up_description = 2131820577;
    public static final int abc_action_menu_overflow_description = 2131820578;
    public static final int abc_action_mode_done = 2131820579;
    public static final int abc_activity_chooser_view_see_all = 2131820580;
    public static final int abc_activitychooserview_choose_application = 2131820581;
    public static final int abc_capital_off = 2131820582;
    public static final int abc_capital_on = 2131820583;
    public static final int abc_menu_alt_shortcut_label = 2131820584;
    public static final int abc_menu_ctrl_shortcut_label = 2131820585;
    public static final int abc_menu_delete_shortcut_label = 2131820586;
    public static final int abc_menu_enter_shortcut_label = 2131820587;
    public static final int abc_menu_function_shortcut_label = 2131820588;
    public static final int abc_menu_meta_shortcut_label = 2131820589;
    public static final int abc_menu_shift_shortcut_label = 2131820590;
    public static final int abc_menu_space_shortcut_label = 2131820591;
    public static final int abc_menu_sym_shortcut_label = 2131820592;
    public static final int abc_prepend_shortcut_label = 2131820593;
    public static final int abc_search_hint = 2131820594;
    public static final int abc_searchview_description_clear = 2131820595;
    public static final int abc_searchview_description_query = 2131820596;
    public static final int abc_searchview_description_search = 2131820597;
    public static final int abc_searchview_description_submit = 2131820598;
    public static final int abc_searchview_description_voice = 2131820599;
    public static final int abc_shareactionprovider_share_with = 2131820600;
    public static final int abc_shareactionprovider_share_with_application = 2131820601;
    public static final int abc_toolbar_collapse_description = 2131820602;
    /**
     * From here on the values are no longer consecutive, though every entry in the class still has
     * its own distinct number.
     */
    public static final int permission_cancel = 2131821596;
    public static final int permission_message_permission_failed = 2131821603;
    public static final int permission_message_permission_rationale = 2131821604;
    public static final int permission_resume = 2131821620;
    public static final int permission_setting = 2131821621;
    public static final int permission_title_permission_failed = 2131821624;
    public static final int permission_title_permission_rationale = 2131821625;
    public static final int search_menu_title = 2131821893;
    public static final int status_bar_notification_info_overflow = 2131822029;

    /**
     * The private constructor stops any instance being created, so the constants are only ever
     * reached through the class name.
     */
    private R$string() {
    }
}
