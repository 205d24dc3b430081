/*
 * Turns the tab list dialog layout into an object holding typed references to its title, an add
 * button and a list container. Both inflate overloads build the tree from
 * LayoutIds.dialog_browser_tabs and pass the root to bind. bind resolves each required child by
 * its IdRes ID, throws NullPointerException naming the first missing one, and gives the results to
 * the private constructor. The root LinearLayout is kept only in rootView and exposed through
 * getRoot.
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

/** View binding for {@code R.layout.dialog_browser_tabs}. */
public final class DialogBrowserTabsBinding {

    /**
     * The only reference to the root LinearLayout; getRoot returns it.
     */
    private final LinearLayout rootView;
    public final ImageButton tabsAddBtn;
    public final LinearLayout tabsList;
    public final TextView tabsTitle;

    @NonNull
    public static DialogBrowserTabsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the tree stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBrowserTabsBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so the parent only supplies layout params; attachToParent
        // true with a null parent fails at addView below.
        View root = inflater.inflate(LayoutIds.dialog_browser_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBrowserTabsBinding bind(@NonNull View root) {
        // id is reassigned before each lookup so that a failure message can resolve the missing
        // resource name; only the first missing view in this order is reported.
        int id;
        id = IdRes.tabsAddBtn;
        ImageButton tabsAddBtn = (ImageButton) ViewBindings.findChildViewById(root, id);
        if (tabsAddBtn == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.tabsList;
        LinearLayout tabsList = (LinearLayout) ViewBindings.findChildViewById(root, id);
        if (tabsList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        id = IdRes.tabsTitle;
        TextView tabsTitle = (TextView) ViewBindings.findChildViewById(root, id);
        if (tabsTitle == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }

        // The root is cast inline because findChildViewById searches only below the given view; a
        // top element other than a LinearLayout throws ClassCastException.
        return new DialogBrowserTabsBinding(
                (LinearLayout) root,
                tabsAddBtn,
                tabsList,
                tabsTitle);
    }

    private DialogBrowserTabsBinding(@NonNull LinearLayout rootView,
                                     @NonNull ImageButton tabsAddBtn,
                                     @NonNull LinearLayout tabsList,
                                     @NonNull TextView tabsTitle) {
        this.rootView = rootView;
        this.tabsAddBtn = tabsAddBtn;
        this.tabsList = tabsList;
        this.tabsTitle = tabsTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
