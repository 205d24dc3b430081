/*
 * Binds a dialog layout whose LinearLayout root holds an icon, a name, a description and two
 * MaterialButtons, so callers reach each of these views through a typed field. Both inflate
 * overloads inflate the layout without attaching it, add it to the parent only on request, and
 * then hand the root to bind. bind looks up each child by its id in a fixed order and builds the
 * binding only when all five are found; otherwise it throws.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

public final class DialogXappAboutBinding implements ViewBinding {
  /**
   * The same object that bind received, cast to LinearLayout, and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton aboutDeleteBtn;

  @NonNull
  public final TextView aboutDesc;

  @NonNull
  public final MaterialButton aboutFavoriteBtn;

  @NonNull
  public final ImageView aboutIcon;

  @NonNull
  public final TextView aboutName;

  /**
   * Private, so the only way to get an instance is through bind, after every child has been found.
   */
  private DialogXappAboutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton aboutDeleteBtn, @NonNull TextView aboutDesc,
      @NonNull MaterialButton aboutFavoriteBtn, @NonNull ImageView aboutIcon,
      @NonNull TextView aboutName) {
    this.rootView = rootView;
    this.aboutDeleteBtn = aboutDeleteBtn;
    this.aboutDesc = aboutDesc;
    this.aboutFavoriteBtn = aboutFavoriteBtn;
    this.aboutIcon = aboutIcon;
    this.aboutName = aboutName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is not attached and gets no layout params from a container.
   */
  @NonNull
  public static DialogXappAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogXappAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs; when attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(LayoutIds.dialog_xapp_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogXappAboutBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its id.
    int id;
    missingId: {
      id = IdRes.aboutDeleteBtn;
      MaterialButton aboutDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (aboutDeleteBtn == null) {
        break missingId;
      }

      id = IdRes.aboutDesc;
      TextView aboutDesc = ViewBindings.findChildViewById(rootView, id);
      if (aboutDesc == null) {
        break missingId;
      }

      id = IdRes.aboutFavoriteBtn;
      MaterialButton aboutFavoriteBtn = ViewBindings.findChildViewById(rootView, id);
      if (aboutFavoriteBtn == null) {
        break missingId;
      }

      id = IdRes.aboutIcon;
      ImageView aboutIcon = ViewBindings.findChildViewById(rootView, id);
      if (aboutIcon == null) {
        break missingId;
      }

      id = IdRes.aboutName;
      TextView aboutName = ViewBindings.findChildViewById(rootView, id);
      if (aboutName == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException instead
      // of the missing-view error.
      return new DialogXappAboutBinding((LinearLayout) rootView, aboutDeleteBtn, aboutDesc,
          aboutFavoriteBtn, aboutIcon, aboutName);
    }
    // id is assigned before each lookup, so it still holds the id of the lookup that failed, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
