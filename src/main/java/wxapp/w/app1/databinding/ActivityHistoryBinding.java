/*
 * Wraps the view tree inflated from LayoutIds.activity_history: a back button, a title and top
 * bar, a clickable text view named as a clear button, an empty-state text view and a RecyclerView.
 * The inflate overloads and direct callers all go through bind, which finds each required child
 * and throws on the first missing one. The root LinearLayout is kept both as the private rootView
 * and as the public historyRoot.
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

public final class ActivityHistoryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton historyBackBtn;

  @NonNull
  public final TextView historyClearBtn;

  @NonNull
  public final TextView historyEmpty;

  /**
   * Only found here; its adapter and layout manager are not set by this class.
   */
  @NonNull
  public final RecyclerView historyRecycler;

  @NonNull
  public final LinearLayout historyRoot;

  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final LinearLayout historyTopBar;

  /**
   * Private; instances come only from bind once every child is known to be present.
   */
  private ActivityHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton historyBackBtn, @NonNull TextView historyClearBtn,
      @NonNull TextView historyEmpty, @NonNull RecyclerView historyRecycler,
      @NonNull LinearLayout historyRoot, @NonNull TextView historyTitle,
      @NonNull LinearLayout historyTopBar) {
    this.rootView = rootView;
    this.historyBackBtn = historyBackBtn;
    this.historyClearBtn = historyClearBtn;
    this.historyEmpty = historyEmpty;
    this.historyRecycler = historyRecycler;
    this.historyRoot = historyRoot;
    this.historyTitle = historyTitle;
    this.historyTopBar = historyTopBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters; attaching is done afterwards by addView when
    // requested.
    View root = inflater.inflate(LayoutIds.activity_history, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing child; its id is then reported.
    int id;
    missingId: {
      // Example: with the back button present but historyRecycler absent, id holds
      // IdRes.historyRecycler at the break, and that id is reported.
      id = IdRes.historyBackBtn;
      ImageButton historyBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (historyBackBtn == null) {
        break missingId;
      }

      id = IdRes.historyClearBtn;
      TextView historyClearBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (historyClearBtn == null) {
        break missingId;
      }

      id = IdRes.historyEmpty;
      TextView historyEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (historyEmpty == null) {
        break missingId;
      }

      id = IdRes.historyRecycler;
      RecyclerView historyRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (historyRecycler == null) {
        break missingId;
      }

      // No lookup for the root, so id is untouched and this step cannot cause the break.
      LinearLayout historyRoot = (LinearLayout) rootView;

      id = IdRes.historyTitle;
      TextView historyTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (historyTitle == null) {
        break missingId;
      }

      id = IdRes.historyTopBar;
      LinearLayout historyTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (historyTopBar == null) {
        break missingId;
      }

      // Runs only after all six lookups succeed; rootView is passed both as the root and as
      // historyRoot.
      return new ActivityHistoryBinding((LinearLayout) rootView, historyBackBtn, historyClearBtn,
          historyEmpty, historyRecycler, historyRoot, historyTitle, historyTopBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
