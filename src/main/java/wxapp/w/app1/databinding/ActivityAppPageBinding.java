/*
 * Binds the cloud sync page's views to typed fields. inflate loads LayoutIds.activity_app_page,
 * adds the result to a parent only on request, and passes it to bind; bind resolves each child by
 * IdRes id, casts it, and builds the binding through the private constructor. A single missing
 * child stops bind with a NullPointerException that names it, so a binding never holds a partial
 * set of views.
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

/**
 * Binding for the cloud sync page. Every field is non-null after bind, because the first missing
 * child aborts with an exception.
 */
public final class ActivityAppPageBinding {
  /**
   * The root given to bind, cast to LinearLayout; the same object is stored in appPageRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton appPageBackBtn;

  @NonNull
  public final LinearLayout appPageRoot;

  @NonNull
  public final TextView appPageTitle;

  @NonNull
  public final LinearLayout appPageTopBar;

  @NonNull
  public final TextView cloudHeroDesc;

  @NonNull
  public final TextView cloudHeroTitle;

  @NonNull
  public final TextView cloudStatBookmarksLabel;

  @NonNull
  public final TextView cloudStatBookmarksValue;

  @NonNull
  public final TextView syncBookmarkLabel;

  @NonNull
  public final TextView syncBookmarkStatus;

  @NonNull
  public final TextView syncHint;

  @NonNull
  public final TextView syncLastTime;

  @NonNull
  public final TextView syncLoginTip;

  @NonNull
  public final MaterialButton syncNowBtn;

  /**
   * Reached only from bind; its parameter order mirrors that call, and since many parameters are
   * TextView, a misordered argument would compile and bind the wrong view.
   */
  private ActivityAppPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton appPageBackBtn, @NonNull LinearLayout appPageRoot,
      @NonNull TextView appPageTitle, @NonNull LinearLayout appPageTopBar,
      @NonNull TextView cloudHeroDesc, @NonNull TextView cloudHeroTitle,
      @NonNull TextView cloudStatBookmarksLabel, @NonNull TextView cloudStatBookmarksValue,
      @NonNull TextView syncBookmarkLabel, @NonNull TextView syncBookmarkStatus,
      @NonNull TextView syncHint, @NonNull TextView syncLastTime, @NonNull TextView syncLoginTip,
      @NonNull MaterialButton syncNowBtn) {
    this.rootView = rootView;
    this.appPageBackBtn = appPageBackBtn;
    this.appPageRoot = appPageRoot;
    this.appPageTitle = appPageTitle;
    this.appPageTopBar = appPageTopBar;
    this.cloudHeroDesc = cloudHeroDesc;
    this.cloudHeroTitle = cloudHeroTitle;
    this.cloudStatBookmarksLabel = cloudStatBookmarksLabel;
    this.cloudStatBookmarksValue = cloudStatBookmarksValue;
    this.syncBookmarkLabel = syncBookmarkLabel;
    this.syncBookmarkStatus = syncBookmarkStatus;
    this.syncHint = syncHint;
    this.syncLastTime = syncLastTime;
    this.syncLoginTip = syncLoginTip;
    this.syncNowBtn = syncNowBtn;
  }

  /**
   * Returns the same object as appPageRoot.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates an unattached binding: with no parent, the root's layout_ attributes are not turned
   * into LayoutParams.
   */
  @NonNull
  public static ActivityAppPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the new root rather than the parent,
    // which is what bind needs.
    View root = inflater.inflate(LayoutIds.activity_app_page, parent, false);
    if (attachToParent) {
      // parent must be non-null here; the Nullable annotation holds only while attachToParent is
      // false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppPageBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing child; its id is then reported.
    int id;
    // id keeps the value set just before a failed lookup; for example, a missing syncNowBtn leaves
    // id equal to IdRes.syncNowBtn when the break lands after this block.
    missingId: {
      id = IdRes.appPageBackBtn;
      // findChildViewById yields null when the id is absent; a present view of another widget
      // class fails the cast with ClassCastException, not the missing-view message.
      ImageButton appPageBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (appPageBackBtn == null) {
        break missingId;
      }

      // The root becomes appPageRoot without a lookup.
      LinearLayout appPageRoot = (LinearLayout) rootView;

      id = IdRes.appPageTitle;
      TextView appPageTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appPageTitle == null) {
        break missingId;
      }

      id = IdRes.appPageTopBar;
      LinearLayout appPageTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (appPageTopBar == null) {
        break missingId;
      }

      id = IdRes.cloudHeroDesc;
      TextView cloudHeroDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cloudHeroDesc == null) {
        break missingId;
      }

      id = IdRes.cloudHeroTitle;
      TextView cloudHeroTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cloudHeroTitle == null) {
        break missingId;
      }

      id = IdRes.cloudStatBookmarksLabel;
      TextView cloudStatBookmarksLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cloudStatBookmarksLabel == null) {
        break missingId;
      }

      id = IdRes.cloudStatBookmarksValue;
      TextView cloudStatBookmarksValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cloudStatBookmarksValue == null) {
        break missingId;
      }

      id = IdRes.syncBookmarkLabel;
      TextView syncBookmarkLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (syncBookmarkLabel == null) {
        break missingId;
      }

      id = IdRes.syncBookmarkStatus;
      TextView syncBookmarkStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (syncBookmarkStatus == null) {
        break missingId;
      }

      id = IdRes.syncHint;
      TextView syncHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (syncHint == null) {
        break missingId;
      }

      id = IdRes.syncLastTime;
      TextView syncLastTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (syncLastTime == null) {
        break missingId;
      }

      id = IdRes.syncLoginTip;
      TextView syncLoginTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (syncLoginTip == null) {
        break missingId;
      }

      // The last of thirteen lookups; reaching the return means all thirteen found a view.
      id = IdRes.syncNowBtn;
      MaterialButton syncNowBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (syncNowBtn == null) {
        break missingId;
      }

      // The rootView argument is cast a second time, so the private field and appPageRoot point at
      // the same LinearLayout.
      return new ActivityAppPageBinding((LinearLayout) rootView, appPageBackBtn, appPageRoot,
          appPageTitle, appPageTopBar, cloudHeroDesc, cloudHeroTitle, cloudStatBookmarksLabel,
          cloudStatBookmarksValue, syncBookmarkLabel, syncBookmarkStatus, syncHint, syncLastTime,
          syncLoginTip, syncNowBtn);
    }
    // getResourceName returns the full package:type/entry name for the recorded id.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown before any binding exists, so callers never receive one with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
