/*
 * Turns the full-screen tab switcher layout into an object holding typed references to its views:
 * a top row with close button, title and done text, a RecyclerView grid of tabs, and a new-tab
 * control with its label. Both inflate overloads build the tree from LayoutIds.dialog_tabs_chrome
 * and pass the root to bind. bind resolves each required child by its IdRes ID, throws
 * NullPointerException naming the first missing one, and passes the results to the private
 * constructor. The root FrameLayout fills both rootView and tabsSwitcherRoot, so both refer to one
 * object.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for {@code R.layout.dialog_tabs_chrome}.
 */
public final class DialogTabsChromeBinding {

    /**
     * Backs getRoot and always holds the same FrameLayout as tabsSwitcherRoot.
     */
    private final FrameLayout rootView;
    public final ImageButton tabsSwitcherClose;
    public final TextView tabsSwitcherDone;
    public final LinearLayout tabsSwitcherFab;
    /**
     * The binding only holds the grid and sets no adapter or layout manager on it; a RecyclerView
     * shows no items until both are supplied.
     */
    public final RecyclerView tabsSwitcherGrid;
    public final TextView tabsSwitcherNewLabel;
    public final FrameLayout tabsSwitcherRoot;
    public final TextView tabsSwitcherTitle;
    public final LinearLayout tabsSwitcherTop;

    @NonNull
    public static DialogTabsChromeBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, leaving the tree detached and without
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTabsChromeBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params; addView below
        // attaches the root, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.dialog_tabs_chrome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTabsChromeBinding bind(@NonNull View root) {
        // id is reassigned before each lookup so that a failure message can resolve that ID's
        // resource name; lookups run in the order shown, so with several views absent only the
        // first checked, starting at tabsSwitcherClose, is reported.
        int id;
        id = IdRes.tabsSwitcherClose;
        ImageButton tabsSwitcherClose = (ImageButton) ViewBindings.findChildViewById(root, id);
        if (tabsSwitcherClose == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.tabsSwitcherDone;
        TextView tabsSwitcherDone = (TextView) ViewBindings.findChildViewById(root, id);
        if (tabsSwitcherDone == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.tabsSwitcherFab;
        LinearLayout tabsSwitcherFab = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (tabsSwitcherFab == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.tabsSwitcherGrid;
        // The layout must declare this ID on a RecyclerView or a subclass, or the cast throws
        // ClassCastException before the null check.
        RecyclerView tabsSwitcherGrid = (RecyclerView) ViewBindings.findChildViewById(root, id);
        if (tabsSwitcherGrid == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.tabsSwitcherNewLabel;
        TextView tabsSwitcherNewLabel = (TextView) ViewBindings.findChildViewById(root, id);
        if (tabsSwitcherNewLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // The root is cast rather than looked up because findChildViewById searches only below the
        // given view; a top element other than a FrameLayout makes this throw ClassCastException.
        FrameLayout tabsSwitcherRoot = (FrameLayout) root;

        id = IdRes.tabsSwitcherTitle;
        TextView tabsSwitcherTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (tabsSwitcherTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.tabsSwitcherTop;
        LinearLayout tabsSwitcherTop = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (tabsSwitcherTop == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // tabsSwitcherRoot is passed twice, as rootView and as the tabsSwitcherRoot field; the
        // argument order must match the constructor's parameter order whenever a view is added or
        // removed.
        return new DialogTabsChromeBinding(
                tabsSwitcherRoot,
                tabsSwitcherClose,
                tabsSwitcherDone,
                tabsSwitcherFab,
                tabsSwitcherGrid,
                tabsSwitcherNewLabel,
                tabsSwitcherRoot,
                tabsSwitcherTitle,
                tabsSwitcherTop);
    }

    /**
     * Private, so instances come only from bind, after each looked-up view has passed its null
     * check.
     */
    private DialogTabsChromeBinding(@NonNull FrameLayout rootView,
                                     @NonNull ImageButton tabsSwitcherClose,
                                     @NonNull TextView tabsSwitcherDone,
                                     @NonNull LinearLayout tabsSwitcherFab,
                                     @NonNull RecyclerView tabsSwitcherGrid,
                                     @NonNull TextView tabsSwitcherNewLabel,
                                     @NonNull FrameLayout tabsSwitcherRoot,
                                     @NonNull TextView tabsSwitcherTitle,
                                     @NonNull LinearLayout tabsSwitcherTop) {
        this.rootView = rootView;
        this.tabsSwitcherClose = tabsSwitcherClose;
        this.tabsSwitcherDone = tabsSwitcherDone;
        this.tabsSwitcherFab = tabsSwitcherFab;
        this.tabsSwitcherGrid = tabsSwitcherGrid;
        this.tabsSwitcherNewLabel = tabsSwitcherNewLabel;
        this.tabsSwitcherRoot = tabsSwitcherRoot;
        this.tabsSwitcherTitle = tabsSwitcherTitle;
        this.tabsSwitcherTop = tabsSwitcherTop;
    }

    /**
     * Returns the same FrameLayout held in tabsSwitcherRoot.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
