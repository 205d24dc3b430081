/*
 * Turns the welcome screen layout into an object holding typed references to its views: a logo, a
 * progress bar, a status line and a tagline. Both inflate overloads build the view tree from
 * LayoutIds.activity_welcome and pass the root to bind. bind resolves each required child by its
 * IdRes ID, throws NullPointerException naming the first one missing, and hands the results to the
 * private constructor. The root FrameLayout fills both rootView and welcomeRoot, so both refer to
 * one object.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding for {@code R.layout.activity_welcome}.
 */
public final class ActivityWelcomeBinding {

    /**
     * Backs getRoot and always holds the same FrameLayout as welcomeRoot.
     */
    private final FrameLayout rootView;
    public final ImageView welcomeLogo;
    public final ProgressBar welcomeProgress;
    public final FrameLayout welcomeRoot;
    public final TextView welcomeStatus;
    public final TextView welcomeTagline;

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, leaving the tree detached and without
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params; addView below
        // attaches it, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.activity_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWelcomeBinding bind(@NonNull View root) {
        // id is reused for each lookup so that a failure message can resolve the missing resource
        // name; with several views absent only the first checked is reported.
        int id;
        id = IdRes.welcomeLogo;
        ImageView welcomeLogo = (ImageView) ViewBindings.findChildViewById(root, id);
        if (welcomeLogo == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.welcomeProgress;
        ProgressBar welcomeProgress = (ProgressBar) ViewBindings.findChildViewById(root, id);
        if (welcomeProgress == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // The root is cast rather than looked up because findChildViewById searches only below the
        // given view; a top element other than a FrameLayout makes this throw ClassCastException.
        FrameLayout welcomeRoot = (FrameLayout) root;

        id = IdRes.welcomeStatus;
        TextView welcomeStatus = (TextView) ViewBindings.findChildViewById(root, id);
        if (welcomeStatus == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.welcomeTagline;
        TextView welcomeTagline = (TextView) ViewBindings.findChildViewById(root, id);
        if (welcomeTagline == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // welcomeRoot is passed twice to match the constructor's rootView and welcomeRoot
        // parameters, in that order.
        return new ActivityWelcomeBinding(
                welcomeRoot,
                welcomeLogo,
                welcomeProgress,
                welcomeRoot,
                welcomeStatus,
                welcomeTagline);
    }

    private ActivityWelcomeBinding(@NonNull FrameLayout rootView,
                                   @NonNull ImageView welcomeLogo,
                                   @NonNull ProgressBar welcomeProgress,
                                   @NonNull FrameLayout welcomeRoot,
                                   @NonNull TextView welcomeStatus,
                                   @NonNull TextView welcomeTagline) {
        this.rootView = rootView;
        this.welcomeLogo = welcomeLogo;
        this.welcomeProgress = welcomeProgress;
        this.welcomeRoot = welcomeRoot;
        this.welcomeStatus = welcomeStatus;
        this.welcomeTagline = welcomeTagline;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
