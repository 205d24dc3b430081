/*
 * Binds the views of an inflated login screen layout to typed fields, so callers reach each one
 * without doing their own id lookups. Callers either inflate the layout through one of the two
 * inflate methods, which always end in bind, or pass an already inflated view straight to bind.
 * Bind looks up each required id under the root in a fixed order and casts it to its expected
 * widget type. It builds the binding only when every lookup succeeds; otherwise it throws, naming
 * the first id it could not find. Once built, the binding holds final references and does no
 * further lookups, so its fields keep pointing at the same view objects.
 */
package wxapp.w.app1.databinding;

import androidx.viewbinding.ViewBindings;

import app.browser.IdRes;
import app.browser.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, since the constructor is private, so every instance has passed
 * the full set of lookups and all of its view fields are non-null.
 */
public final class ActivityLoginBinding {
  /**
   * Root of the bound hierarchy, reachable from outside only through getRoot; bind passes the same
   * object as loginRoot, so both fields refer to one view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * First id in bind's lookup order, so a layout without it fails before any other view is
   * searched for.
   */
  @NonNull
  public final LinearLayout aboutRow;

  @NonNull
  public final TextView aboutRowLabel;

  @NonNull
  public final LinearLayout accountHeaderRow;

  @NonNull
  public final TextView accountSettingsHint;

  @NonNull
  public final LinearLayout bookmarksCard;

  @NonNull
  public final LinearLayout bookmarksRow;

  @NonNull
  public final TextView bookmarksRowLabel;

  @NonNull
  public final TextView bookmarksRowValue;

  @NonNull
  public final LinearLayout cloudRow;

  @NonNull
  public final TextView cloudRowLabel;

  @NonNull
  public final LinearLayout googleDividerRow;

  @NonNull
  public final TextView googleOrLabel;

  /**
   * Typed as MaterialButton, so bind rejects a view of another button class under this id with a
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final MaterialButton googleSignInBtn;

  @NonNull
  public final LinearLayout guestAuthContent;

  /**
   * Typed as FrameLayout, so the view under this id must be a FrameLayout or a subclass of it, or
   * bind fails on the cast.
   */
  @NonNull
  public final FrameLayout guestAuthMask;

  @NonNull
  public final TextView guestAuthMaskText;

  @NonNull
  public final TextView guestLanguageLabel;

  @NonNull
  public final LinearLayout guestLanguageRow;

  @NonNull
  public final TextView guestLanguageValue;

  @NonNull
  public final FrameLayout guestPanel;

  @NonNull
  public final LinearLayout historyRow;

  @NonNull
  public final TextView historyRowLabel;

  @NonNull
  public final TextView historyRowValue;

  @NonNull
  public final LinearLayout loggedInPanel;

  @NonNull
  public final TextView loginAuthLoading;

  @NonNull
  public final ImageButton loginBackBtn;

  @NonNull
  public final MaterialButton loginBtn;

  @NonNull
  public final TextView loginHint;

  /**
   * Not looked up by id: bind fills it by casting the root view itself, so it is always the same
   * object that getRoot returns.
   */
  @NonNull
  public final LinearLayout loginRoot;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final LinearLayout loginTopBar;

  @NonNull
  public final MaterialButton logoutBtn;

  /**
   * The text field and its TextInputLayout are found by separate ids, and bind requires both
   * before any binding exists.
   */
  @NonNull
  public final TextInputEditText nicknameInput;

  @NonNull
  public final TextInputLayout nicknameLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final LinearLayout privacyRow;

  @NonNull
  public final TextView privacyRowLabel;

  /**
   * Typed as ImageView, so any ImageView subclass under this id passes the cast in bind.
   */
  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final LinearLayout profileToolsCard;

  @NonNull
  public final LinearLayout settingsRow;

  @NonNull
  public final TextView settingsRowLabel;

  /**
   * Declared as a TextView despite its name, so callers get only TextView methods here, and bind
   * accepts any TextView subclass under this id.
   */
  @NonNull
  public final TextView switchModeBtn;

  @NonNull
  public final TextInputEditText usernameInput;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * Last id in bind's lookup order; it is searched for only after every other view has been found.
   */
  @NonNull
  public final TextView welcomeText;

  /**
   * Stores each argument as given, with no checks of its own; the non-null guarantee comes from
   * bind, its only caller. The parameter order must match the argument order of the call in bind,
   * since many parameters share a type and a swap would still compile but bind views to the wrong
   * fields.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aboutRow,
      @NonNull TextView aboutRowLabel, @NonNull LinearLayout accountHeaderRow,
      @NonNull TextView accountSettingsHint, @NonNull LinearLayout bookmarksCard,
      @NonNull LinearLayout bookmarksRow, @NonNull TextView bookmarksRowLabel,
      @NonNull TextView bookmarksRowValue, @NonNull LinearLayout cloudRow,
      @NonNull TextView cloudRowLabel, @NonNull LinearLayout googleDividerRow,
      @NonNull TextView googleOrLabel, @NonNull MaterialButton googleSignInBtn,
      @NonNull LinearLayout guestAuthContent, @NonNull FrameLayout guestAuthMask,
      @NonNull TextView guestAuthMaskText, @NonNull TextView guestLanguageLabel,
      @NonNull LinearLayout guestLanguageRow, @NonNull TextView guestLanguageValue,
      @NonNull FrameLayout guestPanel, @NonNull LinearLayout historyRow,
      @NonNull TextView historyRowLabel, @NonNull TextView historyRowValue,
      @NonNull LinearLayout loggedInPanel, @NonNull TextView loginAuthLoading,
      @NonNull ImageButton loginBackBtn, @NonNull MaterialButton loginBtn,
      @NonNull TextView loginHint, @NonNull LinearLayout loginRoot, @NonNull TextView loginTitle,
      @NonNull LinearLayout loginTopBar, @NonNull MaterialButton logoutBtn,
      @NonNull TextInputEditText nicknameInput, @NonNull TextInputLayout nicknameLayout,
      @NonNull TextInputEditText passwordInput, @NonNull TextInputLayout passwordLayout,
      @NonNull LinearLayout privacyRow, @NonNull TextView privacyRowLabel,
      @NonNull ImageView profileAvatar, @NonNull LinearLayout profileToolsCard,
      @NonNull LinearLayout settingsRow, @NonNull TextView settingsRowLabel,
      @NonNull TextView switchModeBtn, @NonNull TextInputEditText usernameInput,
      @NonNull TextInputLayout usernameLayout, @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.aboutRowLabel = aboutRowLabel;
    this.accountHeaderRow = accountHeaderRow;
    this.accountSettingsHint = accountSettingsHint;
    this.bookmarksCard = bookmarksCard;
    this.bookmarksRow = bookmarksRow;
    this.bookmarksRowLabel = bookmarksRowLabel;
    this.bookmarksRowValue = bookmarksRowValue;
    this.cloudRow = cloudRow;
    this.cloudRowLabel = cloudRowLabel;
    this.googleDividerRow = googleDividerRow;
    this.googleOrLabel = googleOrLabel;
    this.googleSignInBtn = googleSignInBtn;
    this.guestAuthContent = guestAuthContent;
    this.guestAuthMask = guestAuthMask;
    this.guestAuthMaskText = guestAuthMaskText;
    this.guestLanguageLabel = guestLanguageLabel;
    this.guestLanguageRow = guestLanguageRow;
    this.guestLanguageValue = guestLanguageValue;
    this.guestPanel = guestPanel;
    this.historyRow = historyRow;
    this.historyRowLabel = historyRowLabel;
    this.historyRowValue = historyRowValue;
    this.loggedInPanel = loggedInPanel;
    this.loginAuthLoading = loginAuthLoading;
    this.loginBackBtn = loginBackBtn;
    this.loginBtn = loginBtn;
    this.loginHint = loginHint;
    this.loginRoot = loginRoot;
    this.loginTitle = loginTitle;
    this.loginTopBar = loginTopBar;
    this.logoutBtn = logoutBtn;
    this.nicknameInput = nicknameInput;
    this.nicknameLayout = nicknameLayout;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.privacyRow = privacyRow;
    this.privacyRowLabel = privacyRowLabel;
    this.profileAvatar = profileAvatar;
    this.profileToolsCard = profileToolsCard;
    this.settingsRow = settingsRow;
    this.settingsRowLabel = settingsRowLabel;
    this.switchModeBtn = switchModeBtn;
    this.usernameInput = usernameInput;
    this.usernameLayout = usernameLayout;
    this.welcomeText = welcomeText;
  }

  /**
   * Returns the root passed to bind, already cast to LinearLayout so callers need no cast; it is
   * the same object as loginRoot.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the returned root is detached and the layout parameters declared
   * on the layout's root element are not resolved against any parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With attachToParent false the null parent is never touched, so this path cannot fail on the
    // parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the login layout and binds it; when attachToParent is true, parent must be non-null,
   * because the method then calls addView on it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching is requested, so inflate returns the new root itself
    // rather than the parent; a non-null parent is still used to generate the root's layout
    // parameters.
    View root = inflater.inflate(LayoutIds.activity_login, parent, false);
    // Adding the view after inflation keeps root pointing at the inflated view, which bind needs
    // because it casts that view to LinearLayout and searches below it.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing or wrongly typed view makes bind throw; when attaching was requested, the root has
    // already been added to the parent by then.
    return bind(root);
  }

  /**
   * Walks the required ids one at a time in a fixed order, nesting each next lookup inside the
   * null check of the previous one, so the first missing view ends the walk and later ids are
   * never searched for. Only when every view is found does the innermost branch build the binding;
   * any other path falls out of the nesting to the throw at the end. For example, if the layout
   * had everything except bookmarksRow, the walk would stop right after finding bookmarksCard, id
   * would still hold IdRes.bookmarksRow, and the message would name that resource.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
      // Holds the id of the view currently looked up, so a missing one can be named
      int id = IdRes.aboutRow;
      // findChildViewById searches the descendants of rootView rather than rootView itself and
      // returns null when nothing matches. The cast then runs on the found view, so a view of the
      // wrong class fails here with a ClassCastException instead of the missing-view exception.
      LinearLayout aboutRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      // Each null check guards only its own view; setting id before each lookup is what lets the
      // final message name the view that failed.
      if (aboutRow != null) {
        id = IdRes.aboutRowLabel;
        TextView aboutRowLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (aboutRowLabel != null) {
          id = IdRes.accountHeaderRow;
          LinearLayout accountHeaderRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
          if (accountHeaderRow != null) {
            id = IdRes.accountSettingsHint;
            TextView accountSettingsHint = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountSettingsHint != null) {
              id = IdRes.bookmarksCard;
              LinearLayout bookmarksCard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
              if (bookmarksCard != null) {
                id = IdRes.bookmarksRow;
                LinearLayout bookmarksRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (bookmarksRow != null) {
                  id = IdRes.bookmarksRowLabel;
                  TextView bookmarksRowLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                  if (bookmarksRowLabel != null) {
                    id = IdRes.bookmarksRowValue;
                    TextView bookmarksRowValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (bookmarksRowValue != null) {
                      id = IdRes.cloudRow;
                      LinearLayout cloudRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                      if (cloudRow != null) {
                        id = IdRes.cloudRowLabel;
                        TextView cloudRowLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (cloudRowLabel != null) {
                          id = IdRes.googleDividerRow;
                          LinearLayout googleDividerRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                          if (googleDividerRow != null) {
                            id = IdRes.googleOrLabel;
                            TextView googleOrLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (googleOrLabel != null) {
                              id = IdRes.googleSignInBtn;
                              // The cast accepts a MaterialButton or a subclass of it; a button of
                              // another class under this id fails here even though the id exists.
                              MaterialButton googleSignInBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                              if (googleSignInBtn != null) {
                                id = IdRes.guestAuthContent;
                                LinearLayout guestAuthContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (guestAuthContent != null) {
                                  id = IdRes.guestAuthMask;
                                  FrameLayout guestAuthMask = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                  if (guestAuthMask != null) {
                                    id = IdRes.guestAuthMaskText;
                                    TextView guestAuthMaskText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (guestAuthMaskText != null) {
                                      id = IdRes.guestLanguageLabel;
                                      TextView guestLanguageLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                      if (guestLanguageLabel != null) {
                                        id = IdRes.guestLanguageRow;
                                        LinearLayout guestLanguageRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (guestLanguageRow != null) {
                                          id = IdRes.guestLanguageValue;
                                          TextView guestLanguageValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                          if (guestLanguageValue != null) {
                                            id = IdRes.guestPanel;
                                            FrameLayout guestPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (guestPanel != null) {
                                              id = IdRes.historyRow;
                                              LinearLayout historyRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                              if (historyRow != null) {
                                                id = IdRes.historyRowLabel;
                                                TextView historyRowLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (historyRowLabel != null) {
                                                  id = IdRes.historyRowValue;
                                                  TextView historyRowValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                  if (historyRowValue != null) {
                                                    id = IdRes.loggedInPanel;
                                                    LinearLayout loggedInPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (loggedInPanel != null) {
                                                      id = IdRes.loginAuthLoading;
                                                      TextView loginAuthLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                      if (loginAuthLoading != null) {
                                                        id = IdRes.loginBackBtn;
                                                        ImageButton loginBackBtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                        if (loginBackBtn != null) {
                                                          id = IdRes.loginBtn;
                                                          MaterialButton loginBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                          if (loginBtn != null) {
                                                            id = IdRes.loginHint;
                                                            TextView loginHint = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (loginHint != null) {
                                                              // The root is taken here by a cast rather than a
                                                              // lookup, since findChildViewById only searches
                                                              // below the root. Id is not changed, so if the root
                                                              // is not a LinearLayout the cast throws a
                                                              // ClassCastException and no missing-view message is
                                                              // built. This cast runs only after loginHint is
                                                              // found, so a wrongly typed root is reported only
                                                              // when every earlier view is present.
                                                              LinearLayout loginRoot = (LinearLayout) rootView;

                                                              // The lookups continue as before; every view found
                                                              // so far stays in scope in the enclosing blocks,
                                                              // which is how the innermost call can pass them all
                                                              // at once.
                                                              id = IdRes.loginTitle;
                                                              TextView loginTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                              if (loginTitle != null) {
                                                                id = IdRes.loginTopBar;
                                                                LinearLayout loginTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (loginTopBar != null) {
                                                                  id = IdRes.logoutBtn;
                                                                  MaterialButton logoutBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                  if (logoutBtn != null) {
                                                                    id = IdRes.nicknameInput;
                                                                    TextInputEditText nicknameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                    if (nicknameInput != null) {
                                                                      id = IdRes.nicknameLayout;
                                                                      TextInputLayout nicknameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                      if (nicknameLayout != null) {
                                                                        id = IdRes.passwordInput;
                                                                        // The password text field and its layout are both
                                                                        // required; missing either one stops bind before a
                                                                        // binding exists.
                                                                        TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                        if (passwordInput != null) {
                                                                          id = IdRes.passwordLayout;
                                                                          TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                          if (passwordLayout != null) {
                                                                            id = IdRes.privacyRow;
                                                                            LinearLayout privacyRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (privacyRow != null) {
                                                                              id = IdRes.privacyRowLabel;
                                                                              TextView privacyRowLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                              if (privacyRowLabel != null) {
                                                                                id = IdRes.profileAvatar;
                                                                                ImageView profileAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (profileAvatar != null) {
                                                                                  id = IdRes.profileToolsCard;
                                                                                  LinearLayout profileToolsCard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                  if (profileToolsCard != null) {
                                                                                    id = IdRes.settingsRow;
                                                                                    LinearLayout settingsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (settingsRow != null) {
                                                                                      id = IdRes.settingsRowLabel;
                                                                                      TextView settingsRowLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                      if (settingsRowLabel != null) {
                                                                                        id = IdRes.switchModeBtn;
                                                                                        // Cast to TextView, so any TextView subclass passes,
                                                                                        // including button classes derived from TextView.
                                                                                        TextView switchModeBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (switchModeBtn != null) {
                                                                                          id = IdRes.usernameInput;
                                                                                          TextInputEditText usernameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                                                                          if (usernameInput != null) {
                                                                                            id = IdRes.usernameLayout;
                                                                                            TextInputLayout usernameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (usernameLayout != null) {
                                                                                              id = IdRes.welcomeText;
                                                                                              // Last lookup in the order; if it fails, every
                                                                                              // earlier view has been found and the message names
                                                                                              // this id.
                                                                                              TextView welcomeText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                              if (welcomeText != null) {
                                                                                                // Passes the root twice, once as rootView after
                                                                                                // casting it again and once as loginRoot; the
                                                                                                // argument order here must match the constructor's
                                                                                                // parameter order.
                                                                                                return new ActivityLoginBinding((LinearLayout) rootView, aboutRow,
                                                                                                    aboutRowLabel, accountHeaderRow, accountSettingsHint, bookmarksCard,
                                                                                                    bookmarksRow, bookmarksRowLabel, bookmarksRowValue, cloudRow,
                                                                                                    cloudRowLabel, googleDividerRow, googleOrLabel, googleSignInBtn,
                                                                                                    guestAuthContent, guestAuthMask, guestAuthMaskText, guestLanguageLabel,
                                                                                                    guestLanguageRow, guestLanguageValue, guestPanel, historyRow,
                                                                                                    historyRowLabel, historyRowValue, loggedInPanel, loginAuthLoading,
                                                                                                    loginBackBtn, loginBtn, loginHint, loginRoot, loginTitle, loginTopBar,
                                                                                                    logoutBtn, nicknameInput, nicknameLayout, passwordInput, passwordLayout,
                                                                                                    privacyRow, privacyRowLabel, profileAvatar, profileToolsCard,
                                                                                                    settingsRow, settingsRowLabel, switchModeBtn, usernameInput,
                                                                                                    usernameLayout, welcomeText);
                                                                                              }
                                                                                            }
                                                                                          }
                                                                                        }
                                                                                      }
                                                                                    }
                                                                                  }
                                                                                }
                                                                              }
                                                                            }
                                                                          }
                                                                        }
                                                                      }
                                                                    }
                                                                  }
                                                                }
                                                              }
                                                            }
                                                          }
                                                        }
                                                      }
                                                    }
                                                  }
                                                }
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      // Reached only when some lookup returned null, with id still holding that lookup's id;
      // getResourceName turns it into the package:type/entry form, so the message names the view
      // instead of a bare number.
      String missingId = rootView.getResources().getResourceName(id);
      // Only the first missing id is reported, since the walk stops there; a layout missing
      // several views will show them one per failed run as each is added back.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
