/*
 * Wraps the view tree inflated from LayoutIds.activity_change_password: a submit button, a back
 * button, a hint, a title, a top bar, and three text-input pairs (old, new, confirm), each made of
 * an edit field and its surrounding layout. Callers reach bind either through the inflate
 * overloads or by passing an existing view. bind resolves each child by its own id, stops at the
 * first one that is absent, and otherwise builds the instance. The root LinearLayout is kept both
 * as the private rootView and as the public passwordRoot.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityChangePasswordBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton changePasswordBtn;

  /**
   * Found by its own id, separately from confirmPasswordLayout, so both ids must exist in the
   * layout even though one field sits inside the other.
   */
  @NonNull
  public final TextInputEditText confirmPasswordInput;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputEditText newPasswordInput;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final TextInputEditText oldPasswordInput;

  @NonNull
  public final TextInputLayout oldPasswordLayout;

  @NonNull
  public final ImageButton passwordBackBtn;

  @NonNull
  public final TextView passwordHint;

  @NonNull
  public final LinearLayout passwordRoot;

  @NonNull
  public final TextView passwordTitle;

  @NonNull
  public final LinearLayout passwordTopBar;

  /**
   * Private so that every instance passes through bind's null checks first.
   */
  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton changePasswordBtn,
      @NonNull TextInputEditText confirmPasswordInput,
      @NonNull TextInputLayout confirmPasswordLayout,
      @NonNull TextInputEditText newPasswordInput, @NonNull TextInputLayout newPasswordLayout,
      @NonNull TextInputEditText oldPasswordInput, @NonNull TextInputLayout oldPasswordLayout,
      @NonNull ImageButton passwordBackBtn, @NonNull TextView passwordHint,
      @NonNull LinearLayout passwordRoot, @NonNull TextView passwordTitle,
      @NonNull LinearLayout passwordTopBar) {
    this.rootView = rootView;
    this.changePasswordBtn = changePasswordBtn;
    this.confirmPasswordInput = confirmPasswordInput;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.newPasswordInput = newPasswordInput;
    this.newPasswordLayout = newPasswordLayout;
    this.oldPasswordInput = oldPasswordInput;
    this.oldPasswordLayout = oldPasswordLayout;
    this.passwordBackBtn = passwordBackBtn;
    this.passwordHint = passwordHint;
    this.passwordRoot = passwordRoot;
    this.passwordTitle = passwordTitle;
    this.passwordTopBar = passwordTopBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root carries no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used to build layout parameters here; attach is forced to false and
    // handled below by addView.
    View root = inflater.inflate(LayoutIds.activity_change_password, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws a
      // NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing child; its id is then reported.
    int id;
    missingId: {
      // Example: if the button and both confirm views are found but newPasswordInput is not, id
      // equals IdRes.newPasswordInput at the break, and the exception names that id.
      id = IdRes.changePasswordBtn;
      // A view with this id but a class other than MaterialButton raises ClassCastException rather
      // than the missing-view message.
      MaterialButton changePasswordBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (changePasswordBtn == null) {
        break missingId;
      }

      id = IdRes.confirmPasswordInput;
      TextInputEditText confirmPasswordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordInput == null) {
        break missingId;
      }

      id = IdRes.confirmPasswordLayout;
      TextInputLayout confirmPasswordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = IdRes.newPasswordInput;
      TextInputEditText newPasswordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (newPasswordInput == null) {
        break missingId;
      }

      id = IdRes.newPasswordLayout;
      TextInputLayout newPasswordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = IdRes.oldPasswordInput;
      TextInputEditText oldPasswordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordInput == null) {
        break missingId;
      }

      id = IdRes.oldPasswordLayout;
      TextInputLayout oldPasswordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (oldPasswordLayout == null) {
        break missingId;
      }

      id = IdRes.passwordBackBtn;
      ImageButton passwordBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (passwordBackBtn == null) {
        break missingId;
      }

      id = IdRes.passwordHint;
      TextView passwordHint = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordHint == null) {
        break missingId;
      }

      // The root itself is not searched for, so id is not updated and this step can never trigger
      // the break; a non-LinearLayout root fails the cast.
      LinearLayout passwordRoot = (LinearLayout) rootView;

      id = IdRes.passwordTitle;
      TextView passwordTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      id = IdRes.passwordTopBar;
      LinearLayout passwordTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordTopBar == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeed; rootView appears twice, as the root and as
      // passwordRoot.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, changePasswordBtn,
          confirmPasswordInput, confirmPasswordLayout, newPasswordInput, newPasswordLayout,
          oldPasswordInput, oldPasswordLayout, passwordBackBtn, passwordHint, passwordRoot,
          passwordTitle, passwordTopBar);
    }
    // Resolves the failed id to its resource name for the message; the stored id is always the
    // last one assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
