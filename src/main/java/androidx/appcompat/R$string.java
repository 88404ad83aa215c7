/*
 * Holds integer identifiers for the appcompat library's string resources as public static final
 * fields, so code can name a string instead of using a raw number. The class only stores values:
 * the static initializer sets every field once, when the class is first initialized, and nothing
 * changes them afterwards.
 */
package androidx.appcompat;

public final class R$string
{

    /**
     * These fields get their values in the static block, not in their declarations, so Java does
     * not treat them as constant variables: they cannot be used as switch case labels, and each
     * read goes through the field at run time.
     */
    public static final int abc_action_bar_home_description;
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description;
    public static final int abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off;
    public static final int abc_capital_on;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint;
    public static final int abc_searchview_description_clear;
    public static final int abc_searchview_description_query;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit;
    public static final int abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description;
    public static final int search_menu_title;

    /**
     * The private constructor stops instances from being created, so all use goes through the
     * static fields.
     */
    private R$string()
    {
    }

    /**
     * The values run consecutively, one step per field in declaration order, from 0x7f120000 for
     * abc_action_bar_home_description to 0x7f12001a for abc_toolbar_collapse_description.
     */
    static 
    {
        abc_action_bar_home_description = 0x7f120000;
        abc_action_bar_up_description = 0x7f120001;
        abc_action_menu_overflow_description = 0x7f120002;
        abc_action_mode_done = 0x7f120003;
        abc_activity_chooser_view_see_all = 0x7f120004;
        abc_activitychooserview_choose_application = 0x7f120005;
        abc_capital_off = 0x7f120006;
        abc_capital_on = 0x7f120007;
        abc_menu_alt_shortcut_label = 0x7f120008;
        abc_menu_ctrl_shortcut_label = 0x7f120009;
        abc_menu_delete_shortcut_label = 0x7f12000a;
        abc_menu_enter_shortcut_label = 0x7f12000b;
        abc_menu_function_shortcut_label = 0x7f12000c;
        abc_menu_meta_shortcut_label = 0x7f12000d;
        abc_menu_shift_shortcut_label = 0x7f12000e;
        abc_menu_space_shortcut_label = 0x7f12000f;
        abc_menu_sym_shortcut_label = 0x7f120010;
        abc_prepend_shortcut_label = 0x7f120011;
        abc_search_hint = 0x7f120012;
        abc_searchview_description_clear = 0x7f120013;
        abc_searchview_description_query = 0x7f120014;
        abc_searchview_description_search = 0x7f120015;
        abc_searchview_description_submit = 0x7f120016;
        abc_searchview_description_voice = 0x7f120017;
        abc_shareactionprovider_share_with = 0x7f120018;
        abc_shareactionprovider_share_with_application = 0x7f120019;
        abc_toolbar_collapse_description = 0x7f12001a;
        // search_menu_title breaks that run with 0x7f1205d4, so code must not assume the
        // identifiers in this class are contiguous or compute one from another.
        search_menu_title = 0x7f1205d4;
    }
}
