/*
 * Gives typed access to the views of LayoutIds.activity_nickname: inflate builds the tree and
 * forwards it to bind, which checks seven required ids in order and throws, naming the first one
 * that is missing. The root LinearLayout is stored twice, as rootView and as nicknameRoot.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityNicknameBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton nicknameBackBtn;

    @NonNull
    public final TextView nicknameHint;

    /**
     * Typed as the Material TextInputEditText rather than a plain EditText, so a layout that
     * declares a plain EditText under this id fails the cast in bind.
     */
    @NonNull
    public final TextInputEditText nicknameInput;

    @NonNull
    public final TextInputLayout nicknameInputLayout;

    @NonNull
    public final LinearLayout nicknameRoot;

    @NonNull
    public final TextView nicknameTitle;

    @NonNull
    public final LinearLayout nicknameTopBar;

    @NonNull
    public final MaterialButton saveNicknameBtn;

    /**
     * No parent: the root is neither attached anywhere nor given a parent's layout params.
     */
    @NonNull
    public static ActivityNicknameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A non-null parent is needed when attachToParent is true, because parent.addView is called on
     * it.
     */
    @NonNull
    public static ActivityNicknameBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached so the inflater returns this layout's root, not parent; bind needs
        // that root both to search and to cast.
        View root = inflater.inflate(LayoutIds.activity_nickname, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Private; only bind reaches it, and only after every lookup has succeeded, so no field is
     * null.
     */
    private ActivityNicknameBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton nicknameBackBtn, @NonNull TextView nicknameHint,
            @NonNull TextInputEditText nicknameInput, @NonNull TextInputLayout nicknameInputLayout,
            @NonNull LinearLayout nicknameRoot, @NonNull TextView nicknameTitle,
            @NonNull LinearLayout nicknameTopBar, @NonNull MaterialButton saveNicknameBtn) {
        this.rootView = rootView;
        this.nicknameBackBtn = nicknameBackBtn;
        this.nicknameHint = nicknameHint;
        this.nicknameInput = nicknameInput;
        this.nicknameInputLayout = nicknameInputLayout;
        this.nicknameRoot = nicknameRoot;
        this.nicknameTitle = nicknameTitle;
        this.nicknameTopBar = nicknameTopBar;
        this.saveNicknameBtn = saveNicknameBtn;
    }

    @NonNull
    public static ActivityNicknameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.nicknameBackBtn;
              ImageButton nicknameBackBtn = ViewBindings.findChildViewById(rootView, id);
              if (nicknameBackBtn == null) {
                  break missingId;
              }

            id = IdRes.nicknameHint;
              TextView nicknameHint = ViewBindings.findChildViewById(rootView, id);
              if (nicknameHint == null) {
                  break missingId;
              }

            id = IdRes.nicknameInput;
              TextInputEditText nicknameInput = ViewBindings.findChildViewById(rootView, id);
              if (nicknameInput == null) {
                  break missingId;
              }

            id = IdRes.nicknameInputLayout;
              TextInputLayout nicknameInputLayout = ViewBindings.findChildViewById(rootView, id);
              if (nicknameInputLayout == null) {
                  break missingId;
              }

            // The root is used directly instead of being searched for, so a root that is not a
            // LinearLayout throws ClassCastException here and the three remaining lookups never
            // run.
            LinearLayout nicknameRoot = (LinearLayout) rootView;

            id = IdRes.nicknameTitle;
              TextView nicknameTitle = ViewBindings.findChildViewById(rootView, id);
              if (nicknameTitle == null) {
                  break missingId;
              }

            id = IdRes.nicknameTopBar;
              LinearLayout nicknameTopBar = ViewBindings.findChildViewById(rootView, id);
              if (nicknameTopBar == null) {
                  break missingId;
              }

            id = IdRes.saveNicknameBtn;
              MaterialButton saveNicknameBtn = ViewBindings.findChildViewById(rootView, id);
              if (saveNicknameBtn == null) {
                  break missingId;
              }

            return new ActivityNicknameBinding((LinearLayout) rootView, nicknameBackBtn,
                    nicknameHint, nicknameInput, nicknameInputLayout, nicknameRoot, nicknameTitle,
                    nicknameTopBar, saveNicknameBtn);
        }
        // Only reached through a break, with id at the lookup that returned null; for example, a
        // layout that lacks only saveNicknameBtn passes six lookups and then reports that id's
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
