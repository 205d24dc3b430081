/*
 * Holds typed references to the views of one inflated screen layout, so callers reach each widget
 * through a field instead of an id lookup. Either inflate overload builds the view tree from
 * LayoutIds.activity_main and passes it to bind, or a caller hands an existing tree straight to
 * bind. bind looks up 33 child ids in a fixed order and stops at the first one that is absent,
 * throwing an exception that names it. Only when every lookup succeeds does it call the private
 * constructor. An instance holds no state beyond these final view references and the root returned
 * by getRoot.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

import org.mozilla.geckoview.GeckoView;

public final class ActivityMainBinding {
    /**
     * The root of the tree given to bind, kept private and reached only through getRoot; bind
     * casts it to FrameLayout, so a tree with a root of another type fails with
     * ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Each public field below holds the descendant that bind found under the matching IdRes id,
     * typed as the class the layout must declare there; all are final and none is null, because
     * the constructor runs only after every lookup succeeded.
     */
    @NonNull
    public final TextView addTabBadge;

    @NonNull
    public final FrameLayout addTabButtonArea;

    @NonNull
    public final GridLayout appsGrid;

    @NonNull
    public final ImageButton backButton;

    @NonNull
    public final ConstraintLayout browserPanel;

    @NonNull
    public final ImageButton forwardButton;

    @NonNull
    public final GeckoView geckoView;

    @NonNull
    public final ImageButton homeBackBtn;

    @NonNull
    public final LinearLayout homeBottomNav;

    @NonNull
    public final ImageView homeBrandLogo;

    @NonNull
    public final LinearLayout homeBrandRow;

    @NonNull
    public final ImageButton homeForwardBtn;

    @NonNull
    public final FrameLayout homeHeroCard;

    @NonNull
    public final WebView homeHeroSvg;

    @NonNull
    public final ConstraintLayout homePanel;

    @NonNull
    public final MaterialButton homeSearchBtn;

    @NonNull
    public final LinearLayout homeSearchCard;

    @NonNull
    public final EditText homeSearchInput;

    @NonNull
    public final TextView homeTabsCountBadge;

    @NonNull
    public final ImageButton moreButton;

    @NonNull
    public final LinearLayout navBar;

    @NonNull
    public final TextView offlineTip;

    @NonNull
    public final FrameLayout omniboxWrap;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final ImageButton tabApps;

    @NonNull
    public final ImageButton tabProfile;

    @NonNull
    public final FrameLayout tabTabsArea;

    @NonNull
    public final FrameLayout tabsButtonArea;

    @NonNull
    public final TextView tabsCountBadge;

    @NonNull
    public final LinearLayout toolbarRow;

    @NonNull
    public final ImageButton urlClearBtn;

    @NonNull
    public final EditText urlEditText;

    /**
     * With no parent, the root gets no layout params from a parent and is not attached anywhere,
     * so the caller must add getRoot() to a window or container itself.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the same FrameLayout that bind received, which is the view to place in a window or
     * container.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent true requires a non-null parent, because parent.addView is called on it.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false, even when a parent is given, still lets the parent supply
        // layout params while the return value stays the inflated root; passing true would make
        // inflate return the parent, and bind would then search and cast the wrong view.
        View root = inflater.inflate(LayoutIds.activity_main, parent, false);
        // Adding the view here, after inflation, attaches it just as the inflater would while root
        // keeps pointing at the new view.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind can throw if the layout lacks a required id, and when attachToParent is true the
        // view has already been added to parent by then.
        return bind(root);
    }

    /**
     * Only bind calls this, and only after every lookup returned non-null.
     */
    private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull TextView addTabBadge,
            @NonNull FrameLayout addTabButtonArea, @NonNull GridLayout appsGrid,
            @NonNull ImageButton backButton, @NonNull ConstraintLayout browserPanel,
            @NonNull ImageButton forwardButton, @NonNull GeckoView geckoView,
            @NonNull ImageButton homeBackBtn, @NonNull LinearLayout homeBottomNav,
            @NonNull ImageView homeBrandLogo, @NonNull LinearLayout homeBrandRow,
            @NonNull ImageButton homeForwardBtn, @NonNull FrameLayout homeHeroCard,
            @NonNull WebView homeHeroSvg, @NonNull ConstraintLayout homePanel,
            @NonNull MaterialButton homeSearchBtn, @NonNull LinearLayout homeSearchCard,
            @NonNull EditText homeSearchInput, @NonNull TextView homeTabsCountBadge,
            @NonNull ImageButton moreButton, @NonNull LinearLayout navBar,
            @NonNull TextView offlineTip, @NonNull FrameLayout omniboxWrap,
            @NonNull ProgressBar progressBar, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull ImageButton tabApps, @NonNull ImageButton tabProfile,
            @NonNull FrameLayout tabTabsArea, @NonNull FrameLayout tabsButtonArea,
            @NonNull TextView tabsCountBadge, @NonNull LinearLayout toolbarRow,
            @NonNull ImageButton urlClearBtn, @NonNull EditText urlEditText) {
        this.rootView = rootView;
        this.addTabBadge = addTabBadge;
        this.addTabButtonArea = addTabButtonArea;
        this.appsGrid = appsGrid;
        this.backButton = backButton;
        this.browserPanel = browserPanel;
        this.forwardButton = forwardButton;
        this.geckoView = geckoView;
        this.homeBackBtn = homeBackBtn;
        this.homeBottomNav = homeBottomNav;
        this.homeBrandLogo = homeBrandLogo;
        this.homeBrandRow = homeBrandRow;
        this.homeForwardBtn = homeForwardBtn;
        this.homeHeroCard = homeHeroCard;
        this.homeHeroSvg = homeHeroSvg;
        this.homePanel = homePanel;
        this.homeSearchBtn = homeSearchBtn;
        this.homeSearchCard = homeSearchCard;
        this.homeSearchInput = homeSearchInput;
        this.homeTabsCountBadge = homeTabsCountBadge;
        this.moreButton = moreButton;
        this.navBar = navBar;
        this.offlineTip = offlineTip;
        this.omniboxWrap = omniboxWrap;
        this.progressBar = progressBar;
        this.swipeRefresh = swipeRefresh;
        this.tabApps = tabApps;
        this.tabProfile = tabProfile;
        this.tabTabsArea = tabTabsArea;
        this.tabsButtonArea = tabsButtonArea;
        this.tabsCountBadge = tabsCountBadge;
        this.toolbarRow = toolbarRow;
        this.urlClearBtn = urlClearBtn;
        this.urlEditText = urlEditText;
    }

    /**
     * Accepts a tree inflated elsewhere as well as one from inflate; rootView must be a
     * FrameLayout, and each required id must be found beneath it.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // id always holds the id looked up most recently, so when the block is left early it names
        // the view that was not found.
        int id;
        // Each failed lookup breaks out of this labeled block to the shared error path below it,
        // and falling through to the return means all 33 lookups succeeded.
        missingId: {
            id = IdRes.addTabBadge;
              // findChildViewById searches the descendants of rootView and returns null when none
              // carries the id; the result is cast to the declared type, so a view that has the
              // right id but a different class throws ClassCastException here instead of counting
              // as missing.
              TextView addTabBadge = ViewBindings.findChildViewById(rootView, id);
              if (addTabBadge == null) {
                  break missingId;
              }

            id = IdRes.addTabButtonArea;
              FrameLayout addTabButtonArea = ViewBindings.findChildViewById(rootView, id);
              if (addTabButtonArea == null) {
                  break missingId;
              }

            id = IdRes.appsGrid;
              GridLayout appsGrid = ViewBindings.findChildViewById(rootView, id);
              if (appsGrid == null) {
                  break missingId;
              }

            id = IdRes.backButton;
              ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
              if (backButton == null) {
                  break missingId;
              }

            id = IdRes.browserPanel;
              ConstraintLayout browserPanel = ViewBindings.findChildViewById(rootView, id);
              if (browserPanel == null) {
                  break missingId;
              }

            id = IdRes.forwardButton;
              ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
              if (forwardButton == null) {
                  break missingId;
              }

            id = IdRes.geckoView;
              GeckoView geckoView = ViewBindings.findChildViewById(rootView, id);
              if (geckoView == null) {
                  break missingId;
              }

            id = IdRes.homeBackBtn;
              ImageButton homeBackBtn = ViewBindings.findChildViewById(rootView, id);
              if (homeBackBtn == null) {
                  break missingId;
              }

            id = IdRes.homeBottomNav;
              LinearLayout homeBottomNav = ViewBindings.findChildViewById(rootView, id);
              if (homeBottomNav == null) {
                  break missingId;
              }

            id = IdRes.homeBrandLogo;
              ImageView homeBrandLogo = ViewBindings.findChildViewById(rootView, id);
              if (homeBrandLogo == null) {
                  break missingId;
              }

            id = IdRes.homeBrandRow;
              LinearLayout homeBrandRow = ViewBindings.findChildViewById(rootView, id);
              if (homeBrandRow == null) {
                  break missingId;
              }

            id = IdRes.homeForwardBtn;
              ImageButton homeForwardBtn = ViewBindings.findChildViewById(rootView, id);
              if (homeForwardBtn == null) {
                  break missingId;
              }

            id = IdRes.homeHeroCard;
              FrameLayout homeHeroCard = ViewBindings.findChildViewById(rootView, id);
              if (homeHeroCard == null) {
                  break missingId;
              }

            id = IdRes.homeHeroSvg;
              WebView homeHeroSvg = ViewBindings.findChildViewById(rootView, id);
              if (homeHeroSvg == null) {
                  break missingId;
              }

            id = IdRes.homePanel;
              ConstraintLayout homePanel = ViewBindings.findChildViewById(rootView, id);
              if (homePanel == null) {
                  break missingId;
              }

            id = IdRes.homeSearchBtn;
              MaterialButton homeSearchBtn = ViewBindings.findChildViewById(rootView, id);
              if (homeSearchBtn == null) {
                  break missingId;
              }

            id = IdRes.homeSearchCard;
              LinearLayout homeSearchCard = ViewBindings.findChildViewById(rootView, id);
              if (homeSearchCard == null) {
                  break missingId;
              }

            id = IdRes.homeSearchInput;
              EditText homeSearchInput = ViewBindings.findChildViewById(rootView, id);
              if (homeSearchInput == null) {
                  break missingId;
              }

            id = IdRes.homeTabsCountBadge;
              TextView homeTabsCountBadge = ViewBindings.findChildViewById(rootView, id);
              if (homeTabsCountBadge == null) {
                  break missingId;
              }

            id = IdRes.moreButton;
              ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
              if (moreButton == null) {
                  break missingId;
              }

            id = IdRes.navBar;
              LinearLayout navBar = ViewBindings.findChildViewById(rootView, id);
              if (navBar == null) {
                  break missingId;
              }

            id = IdRes.offlineTip;
              TextView offlineTip = ViewBindings.findChildViewById(rootView, id);
              if (offlineTip == null) {
                  break missingId;
              }

            id = IdRes.omniboxWrap;
              FrameLayout omniboxWrap = ViewBindings.findChildViewById(rootView, id);
              if (omniboxWrap == null) {
                  break missingId;
              }

            id = IdRes.progressBar;
              ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
              if (progressBar == null) {
                  break missingId;
              }

            id = IdRes.swipeRefresh;
              SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
              if (swipeRefresh == null) {
                  break missingId;
              }

            id = IdRes.tabApps;
              ImageButton tabApps = ViewBindings.findChildViewById(rootView, id);
              if (tabApps == null) {
                  break missingId;
              }

            id = IdRes.tabProfile;
              ImageButton tabProfile = ViewBindings.findChildViewById(rootView, id);
              if (tabProfile == null) {
                  break missingId;
              }

            id = IdRes.tabTabsArea;
              FrameLayout tabTabsArea = ViewBindings.findChildViewById(rootView, id);
              if (tabTabsArea == null) {
                  break missingId;
              }

            id = IdRes.tabsButtonArea;
              FrameLayout tabsButtonArea = ViewBindings.findChildViewById(rootView, id);
              if (tabsButtonArea == null) {
                  break missingId;
              }

            id = IdRes.tabsCountBadge;
              TextView tabsCountBadge = ViewBindings.findChildViewById(rootView, id);
              if (tabsCountBadge == null) {
                  break missingId;
              }

            id = IdRes.toolbarRow;
              LinearLayout toolbarRow = ViewBindings.findChildViewById(rootView, id);
              if (toolbarRow == null) {
                  break missingId;
              }

            // Example: in a layout that has every view but this one, the block breaks at this, the
            // 32nd lookup, with id equal to IdRes.urlClearBtn, and the urlEditText lookup never
            // runs.
            id = IdRes.urlClearBtn;
              ImageButton urlClearBtn = ViewBindings.findChildViewById(rootView, id);
              if (urlClearBtn == null) {
                  break missingId;
              }

            id = IdRes.urlEditText;
              EditText urlEditText = ViewBindings.findChildViewById(rootView, id);
              if (urlEditText == null) {
                  break missingId;
              }

            // The cast succeeds only when the root is a FrameLayout. The arguments must follow the
            // constructor's parameter order, and the compiler checks only their types, so swapping
            // two views of the same class, such as backButton and forwardButton, would compile but
            // bind each field to the wrong widget.
            return new ActivityMainBinding((FrameLayout) rootView, addTabBadge, addTabButtonArea,
                    appsGrid, backButton, browserPanel, forwardButton, geckoView, homeBackBtn,
                    homeBottomNav, homeBrandLogo, homeBrandRow, homeForwardBtn, homeHeroCard,
                    homeHeroSvg, homePanel, homeSearchBtn, homeSearchCard, homeSearchInput,
                    homeTabsCountBadge, moreButton, navBar, offlineTip, omniboxWrap, progressBar,
                    swipeRefresh, tabApps, tabProfile, tabTabsArea, tabsButtonArea, tabsCountBadge,
                    toolbarRow, urlClearBtn, urlEditText);
        }
        // Reached only through a break; getResourceName turns the numeric id into its
        // package:type/entry name, so the message shows which layout entry is missing rather than
        // a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object,
        // and the failure appears at bind time rather than at the first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
