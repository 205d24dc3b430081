/*
 * Turns the settings screen layout into an object holding typed references to its views, covering
 * the top bar, a language section and a browse-settings entry. Both inflate overloads build the
 * view tree from LayoutIds.activity_settings and hand the root to bind. bind looks up each
 * required child by its IdRes ID, throws NullPointerException naming the first missing one, and
 * passes everything to the private constructor. The root LinearLayout fills both rootView and
 * settingsRoot. The fields are final, so a binding always reflects the one tree it was built from.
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

import com.google.android.material.button.MaterialButton;

/** View binding for {@code R.layout.activity_settings}. */
public final class ActivitySettingsBinding {

    /**
     * Backs getRoot and always holds the same LinearLayout as settingsRoot.
     */
    private final LinearLayout rootView;
    public final LinearLayout browseSettingsEntry;
    public final TextView browseSettingsEntryDesc;
    public final TextView browseSettingsEntryTitle;
    public final MaterialButton changeLanguageBtn;
    public final TextView currentLanguageText;
    public final TextView languageSectionTitle;
    public final ImageButton settingsBackBtn;
    public final LinearLayout settingsRoot;
    public final TextView settingsTitle;
    public final LinearLayout settingsTopBar;

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the result is a detached tree without
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params; addView below
        // does the attaching, and attachToParent true with a null parent fails there.
        View root = inflater.inflate(LayoutIds.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View root) {
        // id is reassigned before each lookup so that a failure message can resolve that ID's
        // resource name; lookups run in the order shown, so with several views absent only the
        // first one checked, starting at browseSettingsEntry, is reported.
        int id;
        id = IdRes.browseSettingsEntry;
        LinearLayout browseSettingsEntry = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (browseSettingsEntry == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.browseSettingsEntryDesc;
        TextView browseSettingsEntryDesc = (TextView) ViewBindings.findChildViewById(root, id);
        if (browseSettingsEntryDesc == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.browseSettingsEntryTitle;
        TextView browseSettingsEntryTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (browseSettingsEntryTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.changeLanguageBtn;
        // The layout must declare this ID on a MaterialButton or a subclass, or the cast throws
        // ClassCastException before the null check is reached.
        MaterialButton changeLanguageBtn = (MaterialButton) ViewBindings.findChildViewById(root, id);
        if (changeLanguageBtn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.currentLanguageText;
        TextView currentLanguageText = (TextView) ViewBindings.findChildViewById(root, id);
        if (currentLanguageText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.languageSectionTitle;
        TextView languageSectionTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (languageSectionTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.settingsBackBtn;
        ImageButton settingsBackBtn = (ImageButton) ViewBindings.findChildViewById(root, id);
        if (settingsBackBtn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // The root is cast rather than looked up because findChildViewById searches only below the
        // given view; a layout whose top element is not a LinearLayout makes this cast throw
        // ClassCastException.
        LinearLayout settingsRoot = (LinearLayout) root;

        id = IdRes.settingsTitle;
        TextView settingsTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (settingsTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.settingsTopBar;
        LinearLayout settingsTopBar = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (settingsTopBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // settingsRoot is passed twice, first as rootView and then as the settingsRoot field; the
        // argument order must match the constructor's parameter order whenever a view is added or
        // removed.
        return new ActivitySettingsBinding(
                settingsRoot,
                browseSettingsEntry,
                browseSettingsEntryDesc,
                browseSettingsEntryTitle,
                changeLanguageBtn,
                currentLanguageText,
                languageSectionTitle,
                settingsBackBtn,
                settingsRoot,
                settingsTitle,
                settingsTopBar);
    }

    /**
     * Private, so instances come only from bind, after every view has been checked non-null.
     */
    private ActivitySettingsBinding(@NonNull LinearLayout rootView,
                                    @NonNull LinearLayout browseSettingsEntry,
                                    @NonNull TextView browseSettingsEntryDesc,
                                    @NonNull TextView browseSettingsEntryTitle,
                                    @NonNull MaterialButton changeLanguageBtn,
                                    @NonNull TextView currentLanguageText,
                                    @NonNull TextView languageSectionTitle,
                                    @NonNull ImageButton settingsBackBtn,
                                    @NonNull LinearLayout settingsRoot,
                                    @NonNull TextView settingsTitle,
                                    @NonNull LinearLayout settingsTopBar) {
        this.rootView = rootView;
        this.browseSettingsEntry = browseSettingsEntry;
        this.browseSettingsEntryDesc = browseSettingsEntryDesc;
        this.browseSettingsEntryTitle = browseSettingsEntryTitle;
        this.changeLanguageBtn = changeLanguageBtn;
        this.currentLanguageText = currentLanguageText;
        this.languageSectionTitle = languageSectionTitle;
        this.settingsBackBtn = settingsBackBtn;
        this.settingsRoot = settingsRoot;
        this.settingsTitle = settingsTitle;
        this.settingsTopBar = settingsTopBar;
    }

    /**
     * Returns the same LinearLayout held in settingsRoot.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
