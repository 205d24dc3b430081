/*
 * Holds one static int per layout, named exactly as the layout and read from
 * wxapp.w.app1.R.layout. Code writes LayoutIds.activity_main where it would otherwise write the
 * app's R.layout.activity_main. The class has no other state and no methods.
 */
package app.browser;

/**
 * The layout ids that the view bindings inflate, read from the app's generated R. The bindings
 * name layouts through this class instead of naming the app's R.
 */
public final class LayoutIds {
    /**
     * The activity_ constants are the screen layouts. A new layout needs a constant here under the
     * same name before a binding can refer to it through this class.
     */
    public static final int activity_about = wxapp.w.app1.R.layout.activity_about;
    public static final int activity_account_settings = wxapp.w.app1.R.layout.activity_account_settings;
    public static final int activity_app_page = wxapp.w.app1.R.layout.activity_app_page;
    public static final int activity_bookmarks = wxapp.w.app1.R.layout.activity_bookmarks;
    public static final int activity_browse_settings = wxapp.w.app1.R.layout.activity_browse_settings;
    public static final int activity_change_password = wxapp.w.app1.R.layout.activity_change_password;
    public static final int activity_feedback = wxapp.w.app1.R.layout.activity_feedback;
    public static final int activity_history = wxapp.w.app1.R.layout.activity_history;
    public static final int activity_login = wxapp.w.app1.R.layout.activity_login;
    public static final int activity_main = wxapp.w.app1.R.layout.activity_main;
    public static final int activity_more_apps = wxapp.w.app1.R.layout.activity_more_apps;
    public static final int activity_nickname = wxapp.w.app1.R.layout.activity_nickname;
    public static final int activity_privacy = wxapp.w.app1.R.layout.activity_privacy;
    public static final int activity_settings = wxapp.w.app1.R.layout.activity_settings;
    public static final int activity_welcome = wxapp.w.app1.R.layout.activity_welcome;
    public static final int activity_xapp_shell = wxapp.w.app1.R.layout.activity_xapp_shell;
    /**
     * The dialog_ constants are the layouts inflated into dialogs and sheets, such as the tab
     * switcher and the app's about sheet.
     */
    public static final int dialog_browser_bookmarks = wxapp.w.app1.R.layout.dialog_browser_bookmarks;
    public static final int dialog_browser_tabs = wxapp.w.app1.R.layout.dialog_browser_tabs;
    public static final int dialog_tabs_chrome = wxapp.w.app1.R.layout.dialog_tabs_chrome;
    public static final int dialog_xapp_about = wxapp.w.app1.R.layout.dialog_xapp_about;
    /**
     * The item_ constants are single list rows; item_tab_card is the card that TabCardViewHolder
     * binds.
     */
    public static final int item_bookmark_swipe = wxapp.w.app1.R.layout.item_bookmark_swipe;
    public static final int item_tab_card = wxapp.w.app1.R.layout.item_tab_card;

    /**
     * The constructor is private, so the class is never instantiated and serves only to hold the
     * constants.
     */
    private LayoutIds() {
    }
}
