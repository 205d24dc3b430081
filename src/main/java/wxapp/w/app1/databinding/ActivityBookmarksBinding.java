/*
 * Holds typed references to the views of the bookmarks layout. inflate builds the layout's view
 * tree, adds it to the parent only when asked, and hands the root to bind. bind looks up each
 * required child by id and builds the binding, or throws with the name of the first id it could
 * not find. The root view is both what getRoot returns and the bookmarksRoot field.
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
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for the bookmarks layout. Every field is non-null after bind, because the first missing
 * child aborts with an exception.
 */
public final class ActivityBookmarksBinding {
  /**
   * Private, so callers reach it only through getRoot; it is the view that bind was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton bookmarksBackBtn;

  @NonNull
  public final TextView bookmarksEmpty;

  @NonNull
  public final RecyclerView bookmarksRecycler;

  @NonNull
  public final LinearLayout bookmarksRoot;

  @NonNull
  public final TextView bookmarksTitle;

  @NonNull
  public final LinearLayout bookmarksTopBar;

  private ActivityBookmarksBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton bookmarksBackBtn, @NonNull TextView bookmarksEmpty,
      @NonNull RecyclerView bookmarksRecycler, @NonNull LinearLayout bookmarksRoot,
      @NonNull TextView bookmarksTitle, @NonNull LinearLayout bookmarksTopBar) {
    this.rootView = rootView;
    this.bookmarksBackBtn = bookmarksBackBtn;
    this.bookmarksEmpty = bookmarksEmpty;
    this.bookmarksRecycler = bookmarksRecycler;
    this.bookmarksRoot = bookmarksRoot;
    this.bookmarksTitle = bookmarksTitle;
    this.bookmarksTopBar = bookmarksTopBar;
  }

  /**
   * Returns the same object as bookmarksRoot.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the caller gets a detached tree to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is false even when attaching is wanted, so the call
    // returns the layout's own root rather than the parent; addView then attaches that root.
    View root = inflater.inflate(LayoutIds.activity_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so an inflated layout missing a child fails just like a
    // hand-passed view.
    return bind(root);
  }

  @NonNull
  public static ActivityBookmarksBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing child; its id is then reported.
    int id;
    missingId: {
      id = IdRes.bookmarksBackBtn;
      ImageButton bookmarksBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (bookmarksBackBtn == null) {
        break missingId;
      }

      id = IdRes.bookmarksEmpty;
      TextView bookmarksEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bookmarksEmpty == null) {
        break missingId;
      }

      id = IdRes.bookmarksRecycler;
      RecyclerView bookmarksRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (bookmarksRecycler == null) {
        break missingId;
      }

      // The root becomes bookmarksRoot without a lookup.
      LinearLayout bookmarksRoot = (LinearLayout) rootView;

      // The lookup order decides which id is reported when several are missing: if both the title
      // and the top bar are absent, the title's id ends up in the message.
      id = IdRes.bookmarksTitle;
      TextView bookmarksTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bookmarksTitle == null) {
        break missingId;
      }

      id = IdRes.bookmarksTopBar;
      LinearLayout bookmarksTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bookmarksTopBar == null) {
        break missingId;
      }

      return new ActivityBookmarksBinding((LinearLayout) rootView, bookmarksBackBtn, bookmarksEmpty,
          bookmarksRecycler, bookmarksRoot, bookmarksTitle, bookmarksTopBar);
    }
    // Reached only through a break, so id still holds the resource id of the lookup that failed;
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
