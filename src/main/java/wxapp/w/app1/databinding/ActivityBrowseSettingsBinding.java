/*
 * Wraps the view tree inflated from LayoutIds.activity_browse_settings and holds typed references
 * to its back button, title, top bar and two label/row/value groups (browserUa and searchEngine).
 * Both inflate overloads end in bind, which can also be called directly on an already-inflated
 * view. bind looks up every required child and builds the instance only when all are present. The
 * root LinearLayout is stored both as the private rootView and as the public browseSettingsRoot,
 * so the two always refer to the same view.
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

public final class ActivityBrowseSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton browseSettingsBackBtn;

  @NonNull
  public final LinearLayout browseSettingsRoot;

  @NonNull
  public final TextView browseSettingsTitle;

  @NonNull
  public final LinearLayout browseSettingsTopBar;

  @NonNull
  public final TextView browserUaLabel;

  @NonNull
  public final LinearLayout browserUaRow;

  @NonNull
  public final TextView browserUaValue;

  @NonNull
  public final TextView searchEngineLabel;

  @NonNull
  public final LinearLayout searchEngineRow;

  @NonNull
  public final TextView searchEngineValue;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityBrowseSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton browseSettingsBackBtn, @NonNull LinearLayout browseSettingsRoot,
      @NonNull TextView browseSettingsTitle, @NonNull LinearLayout browseSettingsTopBar,
      @NonNull TextView browserUaLabel, @NonNull LinearLayout browserUaRow,
      @NonNull TextView browserUaValue, @NonNull TextView searchEngineLabel,
      @NonNull LinearLayout searchEngineRow, @NonNull TextView searchEngineValue) {
    this.rootView = rootView;
    this.browseSettingsBackBtn = browseSettingsBackBtn;
    this.browseSettingsRoot = browseSettingsRoot;
    this.browseSettingsTitle = browseSettingsTitle;
    this.browseSettingsTopBar = browseSettingsTopBar;
    this.browserUaLabel = browserUaLabel;
    this.browserUaRow = browserUaRow;
    this.browserUaValue = browserUaValue;
    this.searchEngineLabel = searchEngineLabel;
    this.searchEngineRow = searchEngineRow;
    this.searchEngineValue = searchEngineValue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowseSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowseSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout parameters from
    // the parent without adding the view; attaching is done separately below.
    View root = inflater.inflate(LayoutIds.activity_browse_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    // Lookups always run right after inflation, so a layout lacking a required id fails here
    // rather than on first use of a field.
    return bind(root);
  }

  @NonNull
  public static ActivityBrowseSettingsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing child; its id is then reported.
    int id;
    missingId: {
      // Example: if the back button is found but the title is not, id still holds
      // IdRes.browseSettingsTitle at the break, and the exception names that id.
      id = IdRes.browseSettingsBackBtn;
      // findChildViewById searches below rootView; a view with this id but a different class
      // raises ClassCastException here, not the missing-view message.
      ImageButton browseSettingsBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (browseSettingsBackBtn == null) {
        break missingId;
      }

      // The root needs no lookup and cannot be missing, so id is left unchanged; a root that is
      // not a LinearLayout raises ClassCastException instead.
      LinearLayout browseSettingsRoot = (LinearLayout) rootView;

      id = IdRes.browseSettingsTitle;
      TextView browseSettingsTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (browseSettingsTitle == null) {
        break missingId;
      }

      id = IdRes.browseSettingsTopBar;
      LinearLayout browseSettingsTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (browseSettingsTopBar == null) {
        break missingId;
      }

      id = IdRes.browserUaLabel;
      TextView browserUaLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (browserUaLabel == null) {
        break missingId;
      }

      id = IdRes.browserUaRow;
      LinearLayout browserUaRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (browserUaRow == null) {
        break missingId;
      }

      id = IdRes.browserUaValue;
      TextView browserUaValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (browserUaValue == null) {
        break missingId;
      }

      id = IdRes.searchEngineLabel;
      TextView searchEngineLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchEngineLabel == null) {
        break missingId;
      }

      id = IdRes.searchEngineRow;
      LinearLayout searchEngineRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchEngineRow == null) {
        break missingId;
      }

      id = IdRes.searchEngineValue;
      TextView searchEngineValue = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (searchEngineValue == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; rootView is passed twice, as the root and as
      // browseSettingsRoot.
      return new ActivityBrowseSettingsBinding((LinearLayout) rootView, browseSettingsBackBtn,
          browseSettingsRoot, browseSettingsTitle, browseSettingsTopBar, browserUaLabel,
          browserUaRow, browserUaValue, searchEngineLabel, searchEngineRow, searchEngineValue);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
