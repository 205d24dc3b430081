/*
 * Gives typed access to the About screen's views. inflate builds the layout from
 * LayoutIds.activity_about, adds it to a parent only when asked, and hands the root to bind. bind
 * fetches each child by its IdRes id with ViewBindings.findChildViewById, casts it to its widget
 * type, and passes all of them, plus the root, to the private constructor. The resulting object
 * keeps only final references to views of that one tree.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for the About layout. Every field is non-null after bind, because the first missing
 * child aborts with an exception.
 */
public final class ActivityAboutBinding {
  /**
   * The view given to bind, cast to LinearLayout; a root of another class fails that cast inside
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutBody;

  @NonNull
  public final TextView aboutBrand;

  @NonNull
  public final MaterialButton aboutFeedbackBtn;

  @NonNull
  public final TextView aboutFeedbackDesc;

  @NonNull
  public final TextView aboutFeedbackTitle;

  @NonNull
  public final ImageView aboutLogo;

  @NonNull
  public final ScrollView aboutScroll;

  @NonNull
  public final TextView aboutTagline;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final ImageButton infoBackBtn;

  @NonNull
  public final LinearLayout infoRoot;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final LinearLayout infoTopBar;

  /**
   * Private, so instances come only from bind. The argument order must match the call in bind,
   * since several parameters share a type and a swap would still compile.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutBody,
      @NonNull TextView aboutBrand, @NonNull MaterialButton aboutFeedbackBtn,
      @NonNull TextView aboutFeedbackDesc, @NonNull TextView aboutFeedbackTitle,
      @NonNull ImageView aboutLogo, @NonNull ScrollView aboutScroll, @NonNull TextView aboutTagline,
      @NonNull TextView aboutVersion, @NonNull ImageButton infoBackBtn,
      @NonNull LinearLayout infoRoot, @NonNull TextView infoTitle,
      @NonNull LinearLayout infoTopBar) {
    this.rootView = rootView;
    this.aboutBody = aboutBody;
    this.aboutBrand = aboutBrand;
    this.aboutFeedbackBtn = aboutFeedbackBtn;
    this.aboutFeedbackDesc = aboutFeedbackDesc;
    this.aboutFeedbackTitle = aboutFeedbackTitle;
    this.aboutLogo = aboutLogo;
    this.aboutScroll = aboutScroll;
    this.aboutTagline = aboutTagline;
    this.aboutVersion = aboutVersion;
    this.infoBackBtn = infoBackBtn;
    this.infoRoot = infoRoot;
    this.infoTitle = infoTitle;
    this.infoTopBar = infoTopBar;
  }

  /**
   * Returns the same object as infoRoot.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not turned into LayoutParams
   * and the view is not attached.
   */
  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the inflater returns the new root and
    // the parent only supplies its LayoutParams.
    View root = inflater.inflate(LayoutIds.activity_about, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing child; its id is then reported.
    int id;
    // break missingId jumps past this block with id still holding the value set just before the
    // failed lookup; a missing aboutLogo, for example, leaves id equal to IdRes.aboutLogo.
    missingId: {
      id = IdRes.aboutBody;
      // findChildViewById returns null for an absent id; a view that exists with another class
      // makes the cast throw ClassCastException instead of the missing-view error.
      TextView aboutBody = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutBody == null) {
        break missingId;
      }

      id = IdRes.aboutBrand;
      TextView aboutBrand = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutBrand == null) {
        break missingId;
      }

      id = IdRes.aboutFeedbackBtn;
      MaterialButton aboutFeedbackBtn = (MaterialButton) ViewBindings.findChildViewById(rootView,
          id);
      if (aboutFeedbackBtn == null) {
        break missingId;
      }

      id = IdRes.aboutFeedbackDesc;
      TextView aboutFeedbackDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutFeedbackDesc == null) {
        break missingId;
      }

      id = IdRes.aboutFeedbackTitle;
      TextView aboutFeedbackTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutFeedbackTitle == null) {
        break missingId;
      }

      id = IdRes.aboutLogo;
      ImageView aboutLogo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (aboutLogo == null) {
        break missingId;
      }

      id = IdRes.aboutScroll;
      ScrollView aboutScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (aboutScroll == null) {
        break missingId;
      }

      id = IdRes.aboutTagline;
      TextView aboutTagline = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutTagline == null) {
        break missingId;
      }

      id = IdRes.aboutVersion;
      TextView aboutVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = IdRes.infoBackBtn;
      ImageButton infoBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (infoBackBtn == null) {
        break missingId;
      }

      // The root becomes infoRoot without a lookup.
      LinearLayout infoRoot = (LinearLayout) rootView;

      id = IdRes.infoTitle;
      TextView infoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = IdRes.infoTopBar;
      LinearLayout infoTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoTopBar == null) {
        break missingId;
      }

      // rootView is cast again here, so the rootView field and infoRoot refer to the same object.
      return new ActivityAboutBinding((LinearLayout) rootView, aboutBody, aboutBrand,
          aboutFeedbackBtn, aboutFeedbackDesc, aboutFeedbackTitle, aboutLogo, aboutScroll,
          aboutTagline, aboutVersion, infoBackBtn, infoRoot, infoTitle, infoTopBar);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies the layout
    // id, not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is reported as a NullPointerException at inflate or bind time, before any caller can
    // use a half-built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
