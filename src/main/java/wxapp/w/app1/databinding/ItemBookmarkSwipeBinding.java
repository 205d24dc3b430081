/*
 * Binds a bookmark row layout: a FrameLayout root holding a delete-action TextView and a
 * LinearLayout foreground with an icon, a title and a URL. Inflation always goes through bind.
 * bind resolves the five children by id in a fixed order and either returns a binding holding all
 * of them or throws, naming the first child it could not find.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemBookmarkSwipeBinding implements ViewBinding {
  /**
   * Kept only for getRoot; it is the view passed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up first in bind, so when several children are absent, the error reports this one.
   */
  @NonNull
  public final TextView bookmarkDeleteAction;

  @NonNull
  public final LinearLayout bookmarkForeground;

  @NonNull
  public final ImageView bookmarkIcon;

  @NonNull
  public final TextView bookmarkTitle;

  @NonNull
  public final TextView bookmarkUrl;

  /**
   * Private; bind calls it only once all five lookups have returned non-null views.
   */
  private ItemBookmarkSwipeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bookmarkDeleteAction, @NonNull LinearLayout bookmarkForeground,
      @NonNull ImageView bookmarkIcon, @NonNull TextView bookmarkTitle,
      @NonNull TextView bookmarkUrl) {
    this.rootView = rootView;
    this.bookmarkDeleteAction = bookmarkDeleteAction;
    this.bookmarkForeground = bookmarkForeground;
    this.bookmarkIcon = bookmarkIcon;
    this.bookmarkTitle = bookmarkTitle;
    this.bookmarkUrl = bookmarkUrl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument overload with a null parent and no attachment.
   */
  @NonNull
  public static ItemBookmarkSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookmarkSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that the call returns the row's own root; attachment is done
    // with addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.item_bookmark_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookmarkSwipeBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = IdRes.bookmarkDeleteAction;
      TextView bookmarkDeleteAction = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkDeleteAction == null) {
        break missingId;
      }

      id = IdRes.bookmarkForeground;
      // The foreground is looked up by id like the other children, and the lookup searches under
      // rootView.
      LinearLayout bookmarkForeground = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkForeground == null) {
        break missingId;
      }

      id = IdRes.bookmarkIcon;
      ImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = IdRes.bookmarkTitle;
      TextView bookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkTitle == null) {
        break missingId;
      }

      id = IdRes.bookmarkUrl;
      TextView bookmarkUrl = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkUrl == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ItemBookmarkSwipeBinding((FrameLayout) rootView, bookmarkDeleteAction,
          bookmarkForeground, bookmarkIcon, bookmarkTitle, bookmarkUrl);
    }
    // Builds the message from the resource name of the id whose lookup returned null, since id is
    // updated before every lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
