/*
 * Wraps the view tree inflated from LayoutIds.activity_feedback: a back button, a title and top
 * bar, a hint, a scroll view, a submit button, and two text-input pairs (contact and content),
 * each an edit field plus its surrounding layout. Both inflate overloads delegate to bind, which
 * checks every required child, reports the first absent one, and otherwise constructs the binding.
 * The root LinearLayout is held twice, as the private rootView and the public feedbackRoot, and
 * the two always match.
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityFeedbackBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton feedbackBackBtn;

  @NonNull
  public final TextInputEditText feedbackContactInput;

  @NonNull
  public final TextInputLayout feedbackContactLayout;

  @NonNull
  public final TextInputEditText feedbackContentInput;

  @NonNull
  public final TextInputLayout feedbackContentLayout;

  @NonNull
  public final TextView feedbackHint;

  @NonNull
  public final LinearLayout feedbackRoot;

  @NonNull
  public final ScrollView feedbackScroll;

  @NonNull
  public final MaterialButton feedbackSubmitBtn;

  @NonNull
  public final TextView feedbackTitle;

  @NonNull
  public final LinearLayout feedbackTopBar;

  /**
   * Private; only bind calls it, after every view has been found.
   */
  private ActivityFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton feedbackBackBtn, @NonNull TextInputEditText feedbackContactInput,
      @NonNull TextInputLayout feedbackContactLayout,
      @NonNull TextInputEditText feedbackContentInput,
      @NonNull TextInputLayout feedbackContentLayout, @NonNull TextView feedbackHint,
      @NonNull LinearLayout feedbackRoot, @NonNull ScrollView feedbackScroll,
      @NonNull MaterialButton feedbackSubmitBtn, @NonNull TextView feedbackTitle,
      @NonNull LinearLayout feedbackTopBar) {
    this.rootView = rootView;
    this.feedbackBackBtn = feedbackBackBtn;
    this.feedbackContactInput = feedbackContactInput;
    this.feedbackContactLayout = feedbackContactLayout;
    this.feedbackContentInput = feedbackContentInput;
    this.feedbackContentLayout = feedbackContentLayout;
    this.feedbackHint = feedbackHint;
    this.feedbackRoot = feedbackRoot;
    this.feedbackScroll = feedbackScroll;
    this.feedbackSubmitBtn = feedbackSubmitBtn;
    this.feedbackTitle = feedbackTitle;
    this.feedbackTopBar = feedbackTopBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent, not attached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that adding the view is done once, explicitly, below; the
    // parent still supplies layout parameters.
    View root = inflater.inflate(LayoutIds.activity_feedback, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent ends in a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing child; its id is then reported.
    int id;
    missingId: {
      id = IdRes.feedbackBackBtn;
      // Example: if every view up to feedbackHint is found but feedbackScroll is missing, id holds
      // IdRes.feedbackScroll at the break, and the message names it.
      ImageButton feedbackBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (feedbackBackBtn == null) {
        break missingId;
      }

      id = IdRes.feedbackContactInput;
      // If the view under this id is not a TextInputEditText, the cast fails with
      // ClassCastException instead of the missing-view error.
      TextInputEditText feedbackContactInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (feedbackContactInput == null) {
        break missingId;
      }

      id = IdRes.feedbackContactLayout;
      TextInputLayout feedbackContactLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackContactLayout == null) {
        break missingId;
      }

      id = IdRes.feedbackContentInput;
      TextInputEditText feedbackContentInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (feedbackContentInput == null) {
        break missingId;
      }

      id = IdRes.feedbackContentLayout;
      TextInputLayout feedbackContentLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackContentLayout == null) {
        break missingId;
      }

      id = IdRes.feedbackHint;
      TextView feedbackHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackHint == null) {
        break missingId;
      }

      // The root is taken as is, with no lookup and no change to id, so it can never be the
      // reported missing view.
      LinearLayout feedbackRoot = (LinearLayout) rootView;

      id = IdRes.feedbackScroll;
      ScrollView feedbackScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackScroll == null) {
        break missingId;
      }

      id = IdRes.feedbackSubmitBtn;
      MaterialButton feedbackSubmitBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (feedbackSubmitBtn == null) {
        break missingId;
      }

      id = IdRes.feedbackTitle;
      TextView feedbackTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = IdRes.feedbackTopBar;
      LinearLayout feedbackTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (feedbackTopBar == null) {
        break missingId;
      }

      // Reached only when all ten child lookups succeed; rootView fills both the root slot and
      // feedbackRoot.
      return new ActivityFeedbackBinding((LinearLayout) rootView, feedbackBackBtn,
          feedbackContactInput, feedbackContactLayout, feedbackContentInput, feedbackContentLayout,
          feedbackHint, feedbackRoot, feedbackScroll, feedbackSubmitBtn, feedbackTitle,
          feedbackTopBar);
    }
    // Converts the last assigned id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
