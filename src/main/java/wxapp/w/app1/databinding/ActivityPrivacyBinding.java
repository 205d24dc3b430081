/*
 * Turns the privacy screen layout into an object holding typed references to its views. Either
 * inflate overload builds the view tree from LayoutIds.activity_privacy and hands the root to
 * bind. bind looks up each required child by its IdRes ID, throws on the first one that is absent,
 * and passes the results to the private constructor. The root LinearLayout is stored twice, as
 * rootView for getRoot and as privacyRoot, so both refer to the same object. Every view field is
 * final and fixed once bind returns.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View binding for {@code R.layout.activity_privacy}.
 */
public final class ActivityPrivacyBinding {

    /**
     * Backs getRoot and always holds the same LinearLayout as privacyRoot.
     */
    private final LinearLayout rootView;
    public final ImageButton privacyBackBtn;
    public final TextView privacyBody;
    public final LinearLayout privacyRoot;
    public final TextView privacyTitle;
    public final LinearLayout privacyTopBar;

    @NonNull
    public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the inflated root gets no layout params
        // from a container and is not added to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPrivacyBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params; attaching
        // happens on the next lines, which means attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.activity_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPrivacyBinding bind(@NonNull View root) {
        int id;
        // id is reused for each lookup so that a failure message can name the missing resource;
        // checks run in the order shown, so when several views are absent only the first is
        // reported.
        id = IdRes.privacyBackBtn;
        ImageButton privacyBackBtn = (ImageButton) ViewBindings.findChildViewById(root, id);
        if (privacyBackBtn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.privacyBody;
        TextView privacyBody = (TextView) ViewBindings.findChildViewById(root, id);
        if (privacyBody == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // The root is cast rather than looked up because findChildViewById searches only below the
        // given view; a layout whose top element is not a LinearLayout makes this cast throw
        // ClassCastException.
        LinearLayout privacyRoot = (LinearLayout) root;

        id = IdRes.privacyTitle;
        TextView privacyTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (privacyTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.privacyTopBar;
        LinearLayout privacyTopBar = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (privacyTopBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        return new ActivityPrivacyBinding(
                privacyRoot,
                privacyBackBtn,
                privacyBody,
                privacyRoot,
                privacyTitle,
                privacyTopBar);
    }

    private ActivityPrivacyBinding(@NonNull LinearLayout rootView,
                                   @NonNull ImageButton privacyBackBtn,
                                   @NonNull TextView privacyBody,
                                   @NonNull LinearLayout privacyRoot,
                                   @NonNull TextView privacyTitle,
                                   @NonNull LinearLayout privacyTopBar) {
        this.rootView = rootView;
        this.privacyBackBtn = privacyBackBtn;
        this.privacyBody = privacyBody;
        this.privacyRoot = privacyRoot;
        this.privacyTitle = privacyTitle;
        this.privacyTopBar = privacyTopBar;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
