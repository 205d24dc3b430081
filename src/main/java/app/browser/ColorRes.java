/*
 * Holds color resource IDs as public static ints, one per color name, for callers that need an int
 * resource ID; the fields are not final, so reads get their current value.
 */
package app.browser;

public abstract class ColorRes {
    public static int background = 2131034141;
    public static int ic_launcher_background = 2131034219;
    public static int icon_tint = 2131034220;
    public static int notification_color = 2131034876;
    public static int on_primary = 2131034878;
    public static int primary = 2131034879;
    public static int progress = 2131034888;
    public static int tabs_switcher_bg = 2131034901;
    public static int toolbar_bg = 2131034902;
    public static int url_field_bg = 2131034905;
    public static int xapp_shell_bg = 2131034906;
}
