/*
 * Turns the bookmarks dialog layout into an object holding typed references to its title, an
 * empty-state text and a list container. Both inflate overloads build the tree from
 * LayoutIds.dialog_browser_bookmarks and pass the root to bind. bind resolves each required child
 * by its IdRes ID, throws NullPointerException naming the first missing one, and hands the results
 * to the private constructor. Unlike the screen bindings, the root LinearLayout has no named field
 * of its own and is reached only through getRoot.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** View binding for {@code R.layout.dialog_browser_bookmarks}. */
public final class DialogBrowserBookmarksBinding {

    /**
     * The only reference to the root LinearLayout; getRoot returns it.
     */
    private final LinearLayout rootView;
    public final TextView bookmarksEmpty;
    public final LinearLayout bookmarksList;
    public final TextView bookmarksTitle;

    @NonNull
    public static DialogBrowserBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, leaving the tree detached and without
        // container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBrowserBookmarksBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params; addView below
        // does the attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.dialog_browser_bookmarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBrowserBookmarksBinding bind(@NonNull View root) {
        // id is reused for each lookup so that a failure message can resolve the missing ID's
        // name; with several views absent only the first checked is reported.
        int id;
        id = IdRes.bookmarksEmpty;
        TextView bookmarksEmpty = (TextView) ViewBindings.findChildViewById(root, id);
        if (bookmarksEmpty == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.bookmarksList;
        LinearLayout bookmarksList = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (bookmarksList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.bookmarksTitle;
        TextView bookmarksTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (bookmarksTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // The root is cast inline because findChildViewById searches only below the given view; a
        // top element other than a LinearLayout throws ClassCastException here.
        return new DialogBrowserBookmarksBinding(
                (LinearLayout) root,
                bookmarksEmpty,
                bookmarksList,
                bookmarksTitle);
    }

    private DialogBrowserBookmarksBinding(@NonNull LinearLayout rootView,
                                          @NonNull TextView bookmarksEmpty,
                                          @NonNull LinearLayout bookmarksList,
                                          @NonNull TextView bookmarksTitle) {
        this.rootView = rootView;
        this.bookmarksEmpty = bookmarksEmpty;
        this.bookmarksList = bookmarksList;
        this.bookmarksTitle = bookmarksTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
