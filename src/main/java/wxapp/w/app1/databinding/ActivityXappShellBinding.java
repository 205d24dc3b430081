/*
 * Turns the shell layout for the embedded web content into an object holding typed references to
 * its views. The layout has a GeckoView for page rendering, a capsule with about and close buttons
 * split by a divider, a top progress bar, and a loading panel with icon, title, hint and bar. Both
 * inflate overloads build the tree from LayoutIds.activity_xapp_shell and pass the root to bind.
 * bind resolves every required child by its IdRes ID, throws NullPointerException naming the first
 * one missing, and hands all thirteen references to the private constructor. The root FrameLayout
 * fills both rootView and xappShellRoot.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.mozilla.geckoview.GeckoView;

/**
 * View binding for {@code R.layout.activity_xapp_shell}.
 */
public final class ActivityXappShellBinding {

    /**
     * Backs getRoot and always holds the same FrameLayout as xappShellRoot.
     */
    private final FrameLayout rootView;
    public final ImageButton xappAboutBtn;
    public final LinearLayout xappCapsule;
    /**
     * Typed as a plain View, so the layout may use any view class for this ID without a cast
     * failing.
     */
    public final View xappCapsuleDivider;
    public final ImageButton xappCloseBtn;
    /**
     * A GeckoView from the org.mozilla.geckoview library; the binding only holds the reference and
     * opens no session on it.
     */
    public final GeckoView xappGeckoView;
    public final LinearLayout xappLoading;
    public final ProgressBar xappLoadingBar;
    public final TextView xappLoadingHint;
    public final ImageView xappLoadingIcon;
    public final TextView xappLoadingTitle;
    public final FrameLayout xappShellRoot;
    public final ProgressBar xappTopProgress;

    @NonNull
    public static ActivityXappShellBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the tree stays detached and gets no
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityXappShellBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params; addView below
        // attaches the root, and attachToParent true with a null parent fails there.
        View root = inflater.inflate(LayoutIds.activity_xapp_shell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityXappShellBinding bind(@NonNull View root) {
        // id is reassigned before each lookup so that a failure message can resolve that ID's
        // resource name; lookups run in the order shown, so with several views absent only the
        // first checked, starting at xappAboutBtn, is reported.
        int id;
        id = IdRes.xappAboutBtn;
        ImageButton xappAboutBtn = (ImageButton) ViewBindings.findChildViewById(root, id);
        if (xappAboutBtn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappCapsule;
        LinearLayout xappCapsule = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (xappCapsule == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappCapsuleDivider;
        // Not cast, because the field type is View; only absence can make this lookup fail.
        View xappCapsuleDivider = ViewBindings.findChildViewById(root, id);
        if (xappCapsuleDivider == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappCloseBtn;
        ImageButton xappCloseBtn = (ImageButton) ViewBindings.findChildViewById(root, id);
        if (xappCloseBtn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappGeckoView;
        // The layout must declare this ID on a GeckoView or a subclass, or the cast throws
        // ClassCastException before the null check.
        GeckoView xappGeckoView = (GeckoView) ViewBindings.findChildViewById(root, id);
        if (xappGeckoView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappLoading;
        LinearLayout xappLoading = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (xappLoading == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappLoadingBar;
        ProgressBar xappLoadingBar = (ProgressBar) ViewBindings.findChildViewById(root, id);
        if (xappLoadingBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappLoadingHint;
        TextView xappLoadingHint = (TextView) ViewBindings.findChildViewById(root, id);
        if (xappLoadingHint == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappLoadingIcon;
        ImageView xappLoadingIcon = (ImageView) ViewBindings.findChildViewById(root, id);
        if (xappLoadingIcon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.xappLoadingTitle;
        TextView xappLoadingTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (xappLoadingTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // The root is cast rather than looked up because findChildViewById searches only below the
        // given view; a top element other than a FrameLayout makes this throw ClassCastException.
        FrameLayout xappShellRoot = (FrameLayout) root;

        id = IdRes.xappTopProgress;
        ProgressBar xappTopProgress = (ProgressBar) ViewBindings.findChildViewById(root, id);
        if (xappTopProgress == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // xappShellRoot is passed twice, first as rootView and again as the xappShellRoot field;
        // the argument order must stay in step with the constructor's parameter order when a view
        // is added or removed.
        return new ActivityXappShellBinding(
                xappShellRoot,
                xappAboutBtn,
                xappCapsule,
                xappCapsuleDivider,
                xappCloseBtn,
                xappGeckoView,
                xappLoading,
                xappLoadingBar,
                xappLoadingHint,
                xappLoadingIcon,
                xappLoadingTitle,
                xappShellRoot,
                xappTopProgress);
    }

    /**
     * Private, so instances come only from bind, after each of the twelve looked-up views has
     * passed its null check.
     */
    private ActivityXappShellBinding(@NonNull FrameLayout rootView,
                                      @NonNull ImageButton xappAboutBtn,
                                      @NonNull LinearLayout xappCapsule,
                                      @NonNull View xappCapsuleDivider,
                                      @NonNull ImageButton xappCloseBtn,
                                      @NonNull GeckoView xappGeckoView,
                                      @NonNull LinearLayout xappLoading,
                                      @NonNull ProgressBar xappLoadingBar,
                                      @NonNull TextView xappLoadingHint,
                                      @NonNull ImageView xappLoadingIcon,
                                      @NonNull TextView xappLoadingTitle,
                                      @NonNull FrameLayout xappShellRoot,
                                      @NonNull ProgressBar xappTopProgress) {
        this.rootView = rootView;
        this.xappAboutBtn = xappAboutBtn;
        this.xappCapsule = xappCapsule;
        this.xappCapsuleDivider = xappCapsuleDivider;
        this.xappCloseBtn = xappCloseBtn;
        this.xappGeckoView = xappGeckoView;
        this.xappLoading = xappLoading;
        this.xappLoadingBar = xappLoadingBar;
        this.xappLoadingHint = xappLoadingHint;
        this.xappLoadingIcon = xappLoadingIcon;
        this.xappLoadingTitle = xappLoadingTitle;
        this.xappShellRoot = xappShellRoot;
        this.xappTopProgress = xappTopProgress;
    }

    /**
     * Returns the same FrameLayout held in xappShellRoot.
     */
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
