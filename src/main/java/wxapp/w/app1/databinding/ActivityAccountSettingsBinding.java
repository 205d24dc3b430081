/*
 * Holds typed references to the account settings screen's views. inflate loads
 * LayoutIds.activity_account_settings, optionally adds it to a parent, and passes the root to
 * bind. bind looks up each child by its IdRes id in a fixed order, stops at the first one that is
 * absent, and throws a NullPointerException naming it; otherwise it hands every view to the
 * private constructor. The root doubles as accountRoot, so no lookup can fail for it.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Typed references to the activity_account_settings views. accountRoot is the root itself, so it
 * is the same object that getRoot() returns.
 */
public final class ActivityAccountSettingsBinding {
    /**
     * Kept private and exposed only through getRoot; it is the exact view bind received.
     */
    @NonNull
    private final LinearLayout rootView;
    /**
     * All view fields are final and set once in the constructor, so a new view tree needs a new
     * bind call.
     */
    @NonNull
    public final ImageView accountAvatarPreview;
    @NonNull
    public final ImageButton accountBackBtn;
    @NonNull
    public final LinearLayout accountRoot;
    @NonNull
    public final LinearLayout accountRow;
    @NonNull
    public final TextView accountRowLabel;
    @NonNull
    public final TextView accountRowValue;
    @NonNull
    public final TextView accountTitle;
    @NonNull
    public final LinearLayout accountTopBar;
    @NonNull
    public final LinearLayout avatarRow;
    @NonNull
    public final TextView avatarRowLabel;
    @NonNull
    public final LinearLayout changePasswordRow;
    @NonNull
    public final TextView changePasswordRowLabel;
    @NonNull
    public final LinearLayout nicknameRow;
    @NonNull
    public final TextView nicknameRowLabel;
    @NonNull
    public final TextView nicknameRowValue;
    /**
     * Shorthand for a detached inflate: no parent and no attaching, so the root's layout_
     * attributes get no LayoutParams.
     */
    @NonNull
    public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns rootView, the view bind was given, not a parent it may have been added to.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent carries no nullability annotation, but it must be non-null whenever attachToParent is
     * true, since addView is called on it.
     */
    @NonNull
    public static ActivityAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // False makes the inflater return the inflated view, not the parent; attaching is done
        // below.
        View root = inflater.inflate(LayoutIds.activity_account_settings, parent, false);
        if (attachToParent) {
            // addView with no index appends root as the parent's last child.
            parent.addView(root);
        }
        // Both paths bind the inflated root, not the parent, so every lookup searches only this
        // layout's tree.
        return bind(root);
    }
    /**
     * Many parameters share LinearLayout or TextView, so an argument swapped in the call in bind
     * would still compile; the order here and there must stay the same.
     */
    private ActivityAccountSettingsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView accountAvatarPreview,
            @NonNull ImageButton accountBackBtn,
            @NonNull LinearLayout accountRoot,
            @NonNull LinearLayout accountRow,
            @NonNull TextView accountRowLabel,
            @NonNull TextView accountRowValue,
            @NonNull TextView accountTitle,
            @NonNull LinearLayout accountTopBar,
            @NonNull LinearLayout avatarRow,
            @NonNull TextView avatarRowLabel,
            @NonNull LinearLayout changePasswordRow,
            @NonNull TextView changePasswordRowLabel,
            @NonNull LinearLayout nicknameRow,
            @NonNull TextView nicknameRowLabel,
            @NonNull TextView nicknameRowValue) {
        this.rootView = rootView;
        this.accountAvatarPreview = accountAvatarPreview;
        this.accountBackBtn = accountBackBtn;
        this.accountRoot = accountRoot;
        this.accountRow = accountRow;
        this.accountRowLabel = accountRowLabel;
        this.accountRowValue = accountRowValue;
        this.accountTitle = accountTitle;
        this.accountTopBar = accountTopBar;
        this.avatarRow = avatarRow;
        this.avatarRowLabel = avatarRowLabel;
        this.changePasswordRow = changePasswordRow;
        this.changePasswordRowLabel = changePasswordRowLabel;
        this.nicknameRow = nicknameRow;
        this.nicknameRowLabel = nicknameRowLabel;
        this.nicknameRowValue = nicknameRowValue;
    }

    @NonNull
    public static ActivityAccountSettingsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that its last value is still readable after a
        // break.
        int id;
        // Each failed lookup breaks out of this block; the code after it then reports whichever id
        // was assigned last.
        missingId: {
            id = IdRes.accountAvatarPreview;
            // No cast is written because findChildViewById is generic and the target type is
            // inferred; a view found with another class still fails here with ClassCastException.
            ImageView accountAvatarPreview = ViewBindings.findChildViewById(rootView, id);
            if (accountAvatarPreview == null) {
                break missingId;
            }

            id = IdRes.accountBackBtn;
            ImageButton accountBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (accountBackBtn == null) {
                break missingId;
            }

            // The root is cast in place of a lookup, so accountRoot is never reported missing.
            LinearLayout accountRoot = (LinearLayout) rootView;

            id = IdRes.accountRow;
            LinearLayout accountRow = ViewBindings.findChildViewById(rootView, id);
            if (accountRow == null) {
                break missingId;
            }

            id = IdRes.accountRowLabel;
            TextView accountRowLabel = ViewBindings.findChildViewById(rootView, id);
            if (accountRowLabel == null) {
                break missingId;
            }

            id = IdRes.accountRowValue;
            TextView accountRowValue = ViewBindings.findChildViewById(rootView, id);
            if (accountRowValue == null) {
                break missingId;
            }

            id = IdRes.accountTitle;
            TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
            if (accountTitle == null) {
                break missingId;
            }

            id = IdRes.accountTopBar;
            LinearLayout accountTopBar = ViewBindings.findChildViewById(rootView, id);
            if (accountTopBar == null) {
                break missingId;
            }

            id = IdRes.avatarRow;
            LinearLayout avatarRow = ViewBindings.findChildViewById(rootView, id);
            if (avatarRow == null) {
                break missingId;
            }

            id = IdRes.avatarRowLabel;
            TextView avatarRowLabel = ViewBindings.findChildViewById(rootView, id);
            if (avatarRowLabel == null) {
                break missingId;
            }

            id = IdRes.changePasswordRow;
            LinearLayout changePasswordRow = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordRow == null) {
                break missingId;
            }

            id = IdRes.changePasswordRowLabel;
            TextView changePasswordRowLabel = ViewBindings.findChildViewById(rootView, id);
            if (changePasswordRowLabel == null) {
                break missingId;
            }

            id = IdRes.nicknameRow;
            LinearLayout nicknameRow = ViewBindings.findChildViewById(rootView, id);
            if (nicknameRow == null) {
                break missingId;
            }

            id = IdRes.nicknameRowLabel;
            TextView nicknameRowLabel = ViewBindings.findChildViewById(rootView, id);
            if (nicknameRowLabel == null) {
                break missingId;
            }

            id = IdRes.nicknameRowValue;
            TextView nicknameRowValue = ViewBindings.findChildViewById(rootView, id);
            if (nicknameRowValue == null) {
                break missingId;
            }

            // The first argument repeats the cast used for accountRoot; the constructor stores it
            // twice, once per field.
            return new ActivityAccountSettingsBinding((LinearLayout) rootView, accountAvatarPreview,
                    accountBackBtn, accountRoot, accountRow, accountRowLabel, accountRowValue,
                    accountTitle, accountTopBar, avatarRow, avatarRowLabel, changePasswordRow,
                    changePasswordRowLabel, nicknameRow, nicknameRowLabel, nicknameRowValue);
        }
        // Names the first view, in lookup order, that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        // If only nicknameRowValue is absent, every earlier lookup succeeds, id ends as
        // IdRes.nicknameRowValue, and the message ends with id/nicknameRowValue in the resource's
        // package:type/entry name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
