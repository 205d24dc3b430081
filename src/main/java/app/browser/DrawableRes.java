/*
 * Maps drawable names to integer resource IDs as public static fields that any class reads through
 * the class name. The fields are not final, so javac does not copy their values into callers as
 * constants, and each read sees the field's current value. Entries starting with bg_ come first,
 * then ic_ entries, then one more logo entry, with the IDs increasing in that order.
 */
package app.browser;

/**
 * Abstract and made only of static fields, so it is used through its fields rather than as an
 * object.
 */
public abstract class DrawableRes {
    public static int bg_about_chip = 2131165305;
    public static int bg_about_hero = 2131165306;
    public static int bg_app_icon = 2131165307;
    /**
     * Three consecutive IDs that share the bg_app_icon_drag prefix.
     */
    public static int bg_app_icon_drag_ghost = 2131165308;
    public static int bg_app_icon_drag_ring = 2131165309;
    public static int bg_app_icon_drag_target = 2131165310;
    public static int bg_avatar_circle = 2131165311;
    public static int bg_bottom_nav = 2131165312;
    public static int bg_brand_logo = 2131165313;
    public static int bg_card = 2131165314;
    public static int bg_chrome_square = 2131165315;
    public static int bg_gemini_home = 2131165316;
    public static int bg_hero_card = 2131165317;
    public static int bg_home_drag_insert_bar = 2131165318;
    public static int bg_mini_capsule = 2131165319;
    public static int bg_mini_capsule_gold = 2131165320;
    public static int bg_omnibox = 2131165321;
    public static int bg_pill_cta = 2131165322;
    public static int bg_search_card = 2131165323;
    public static int bg_tab_badge = 2131165324;
    public static int bg_tab_card = 2131165325;
    public static int bg_tab_card_header = 2131165326;
    public static int bg_tab_card_selected = 2131165327;
    public static int bg_tab_fab = 2131165328;
    public static int bg_welcome = 2131165329;
    public static int bg_xapp_loading_progress = 2131165330;
    /**
     * The ic_ entries start here, at a higher ID than every bg_ entry above.
     */
    public static int ic_account = 2131165365;
    public static int ic_add = 2131165366;
    public static int ic_apps = 2131165367;
    public static int ic_arrow_back = 2131165368;
    public static int ic_arrow_forward = 2131165370;
    public static int ic_avatar = 2131165371;
    public static int ic_bookmark = 2131165372;
    public static int ic_bookmark_filled = 2131165373;
    public static int ic_close = 2131165382;
    public static int ic_cloud = 2131165383;
    public static int ic_edit_nickname = 2131165384;
    public static int ic_globe = 2131165386;
    public static int ic_google = 2131165387;
    public static int ic_history = 2131165388;
    public static int ic_home = 2131165389;
    public static int ic_info = 2131165390;
    public static int ic_language = 2131165392;
    public static int ic_launcher_foreground = 2131165393;
    public static int ic_launcher_legacy = 2131165394;
    public static int ic_lock = 2131165395;
    public static int ic_more = 2131165399;
    public static int ic_more_horiz = 2131165400;
    public static int ic_notification = 2131165405;
    public static int ic_privacy = 2131165409;
    public static int ic_profile = 2131165410;
    public static int ic_refresh = 2131165411;
    public static int ic_settings = 2131165413;
    public static int ic_star = 2131165414;
    public static int ic_tabs = 2131165415;
    public static int ic_wa4_logo = 2131165416;
    /**
     * Last entry and the highest ID in the table.
     */
    public static int wa4_logo = 2131165493;
}
