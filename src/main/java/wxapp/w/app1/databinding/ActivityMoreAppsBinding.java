/*
 * Binds the typed views of LayoutIds.activity_more_apps: inflate builds the tree and passes it to
 * bind, which looks up each required id in turn and either builds the binding or throws, naming
 * the first view it did not find. One field, moreAppsRoot, is not looked up at all but cast from
 * the root, so it and getRoot refer to the same LinearLayout.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

public final class ActivityMoreAppsBinding {
    /**
     * Exposed through getRoot; bind passes it in as the same object it stores in moreAppsRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final GridLayout moreAppsGrid;

    @NonNull
    public final LinearLayout moreAppsRoot;

    @NonNull
    public final ImageButton moreBackBtn;

    @NonNull
    public final TextView moreDeletedEmpty;

    @NonNull
    public final GridLayout moreDeletedGrid;

    @NonNull
    public final LinearLayout moreDeletedSection;

    @NonNull
    public final TextView moreDeletedTitle;

    @NonNull
    public final TextView moreEmpty;

    @NonNull
    public final NestedScrollView moreScroll;

    @NonNull
    public final LinearLayout moreScrollContent;

    @NonNull
    public final TextView moreTitle;

    @NonNull
    public final LinearLayout moreTopBar;

    /**
     * With no parent, the root gets no parent layout params and stays detached until the caller
     * adds getRoot() somewhere.
     */
    @NonNull
    public static ActivityMoreAppsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * attachToParent true needs a non-null parent, because parent.addView is called on it.
     */
    @NonNull
    public static ActivityMoreAppsBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the returned view is this layout's root rather than
        // parent, which bind needs to search and cast.
        View root = inflater.inflate(LayoutIds.activity_more_apps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private ActivityMoreAppsBinding(@NonNull LinearLayout rootView,
            @NonNull GridLayout moreAppsGrid, @NonNull LinearLayout moreAppsRoot,
            @NonNull ImageButton moreBackBtn, @NonNull TextView moreDeletedEmpty,
            @NonNull GridLayout moreDeletedGrid, @NonNull LinearLayout moreDeletedSection,
            @NonNull TextView moreDeletedTitle, @NonNull TextView moreEmpty,
            @NonNull NestedScrollView moreScroll, @NonNull LinearLayout moreScrollContent,
            @NonNull TextView moreTitle, @NonNull LinearLayout moreTopBar) {
        this.rootView = rootView;
        this.moreAppsGrid = moreAppsGrid;
        this.moreAppsRoot = moreAppsRoot;
        this.moreBackBtn = moreBackBtn;
        this.moreDeletedEmpty = moreDeletedEmpty;
        this.moreDeletedGrid = moreDeletedGrid;
        this.moreDeletedSection = moreDeletedSection;
        this.moreDeletedTitle = moreDeletedTitle;
        this.moreEmpty = moreEmpty;
        this.moreScroll = moreScroll;
        this.moreScrollContent = moreScrollContent;
        this.moreTitle = moreTitle;
        this.moreTopBar = moreTopBar;
    }

    @NonNull
    public static ActivityMoreAppsBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks to the error path after this block, with id left at the id that
        // failed.
        missingId: {
            id = IdRes.moreAppsGrid;
              GridLayout moreAppsGrid = ViewBindings.findChildViewById(rootView, id);
              if (moreAppsGrid == null) {
                  break missingId;
              }

            // This field is the root itself rather than a descendant, so it is cast instead of
            // searched for; a root that is not a LinearLayout throws ClassCastException here,
            // before the remaining ten lookups run.
            LinearLayout moreAppsRoot = (LinearLayout) rootView;

            id = IdRes.moreBackBtn;
              ImageButton moreBackBtn = ViewBindings.findChildViewById(rootView, id);
              if (moreBackBtn == null) {
                  break missingId;
              }

            // moreDeletedEmpty, moreDeletedGrid, moreDeletedSection and moreDeletedTitle are all
            // required, so a layout that leaves out every one of them fails here, at the first of
            // them in this order.
            id = IdRes.moreDeletedEmpty;
              TextView moreDeletedEmpty = ViewBindings.findChildViewById(rootView, id);
              if (moreDeletedEmpty == null) {
                  break missingId;
              }

            id = IdRes.moreDeletedGrid;
              GridLayout moreDeletedGrid = ViewBindings.findChildViewById(rootView, id);
              if (moreDeletedGrid == null) {
                  break missingId;
              }

            id = IdRes.moreDeletedSection;
              LinearLayout moreDeletedSection = ViewBindings.findChildViewById(rootView, id);
              if (moreDeletedSection == null) {
                  break missingId;
              }

            id = IdRes.moreDeletedTitle;
              TextView moreDeletedTitle = ViewBindings.findChildViewById(rootView, id);
              if (moreDeletedTitle == null) {
                  break missingId;
              }

            id = IdRes.moreEmpty;
              TextView moreEmpty = ViewBindings.findChildViewById(rootView, id);
              if (moreEmpty == null) {
                  break missingId;
              }

            id = IdRes.moreScroll;
              NestedScrollView moreScroll = ViewBindings.findChildViewById(rootView, id);
              if (moreScroll == null) {
                  break missingId;
              }

            id = IdRes.moreScrollContent;
              LinearLayout moreScrollContent = ViewBindings.findChildViewById(rootView, id);
              if (moreScrollContent == null) {
                  break missingId;
              }

            id = IdRes.moreTitle;
              TextView moreTitle = ViewBindings.findChildViewById(rootView, id);
              if (moreTitle == null) {
                  break missingId;
              }

            id = IdRes.moreTopBar;
              LinearLayout moreTopBar = ViewBindings.findChildViewById(rootView, id);
              if (moreTopBar == null) {
                  break missingId;
              }

            // rootView is cast again and passed twice, once as the root and once as moreAppsRoot,
            // so both fields hold the same view.
            return new ActivityMoreAppsBinding((LinearLayout) rootView, moreAppsGrid, moreAppsRoot,
                    moreBackBtn, moreDeletedEmpty, moreDeletedGrid, moreDeletedSection,
                    moreDeletedTitle, moreEmpty, moreScroll, moreScrollContent, moreTitle,
                    moreTopBar);
        }
        // Reached only through a break; the resource name of the failing id goes into the message,
        // and the thrown exception keeps callers from ever getting a binding with null fields.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
