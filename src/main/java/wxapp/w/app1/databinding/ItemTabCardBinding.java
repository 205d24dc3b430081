/*
 * Binds a tab card layout whose root is a MaterialCardView containing a header, a close button, a
 * favicon, a host and a title, along with a preview area holding a thumbnail, a preview letter and
 * a selection ring. Both inflate overloads inflate without attaching, optionally add the root to a
 * parent, and defer to bind. bind takes the card from the root itself and looks up the nine
 * remaining children by id. It builds the binding only when all of them exist and otherwise
 * throws, naming the first missing id.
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
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class ItemTabCardBinding implements ViewBinding {
  /**
   * Same object as tabCard; both fields are filled from the view passed to bind.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Not looked up by id: bind casts the root view to fill this field, so it is never null once
   * construction succeeds.
   */
  @NonNull
  public final MaterialCardView tabCard;

  @NonNull
  public final ImageButton tabCardClose;

  @NonNull
  public final TextView tabCardFavicon;

  @NonNull
  public final LinearLayout tabCardHeader;

  @NonNull
  public final TextView tabCardHost;

  @NonNull
  public final FrameLayout tabCardPreview;

  @NonNull
  public final TextView tabCardPreviewLetter;

  /**
   * Typed as plain View, so any view type under this id satisfies the lookup.
   */
  @NonNull
  public final View tabCardSelectedRing;

  @NonNull
  public final ImageView tabCardThumbnail;

  @NonNull
  public final TextView tabCardTitle;

  /**
   * Private; bind passes the root twice, once as rootView and once as tabCard.
   */
  private ItemTabCardBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView tabCard,
      @NonNull ImageButton tabCardClose, @NonNull TextView tabCardFavicon,
      @NonNull LinearLayout tabCardHeader, @NonNull TextView tabCardHost,
      @NonNull FrameLayout tabCardPreview, @NonNull TextView tabCardPreviewLetter,
      @NonNull View tabCardSelectedRing, @NonNull ImageView tabCardThumbnail,
      @NonNull TextView tabCardTitle) {
    this.rootView = rootView;
    this.tabCard = tabCard;
    this.tabCardClose = tabCardClose;
    this.tabCardFavicon = tabCardFavicon;
    this.tabCardHeader = tabCardHeader;
    this.tabCardHost = tabCardHost;
    this.tabCardPreview = tabCardPreview;
    this.tabCardPreviewLetter = tabCardPreviewLetter;
    this.tabCardSelectedRing = tabCardSelectedRing;
    this.tabCardThumbnail = tabCardThumbnail;
    this.tabCardTitle = tabCardTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the card has no parent layout params until
   * it is added somewhere.
   */
  @NonNull
  public static ItemTabCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the card root instead of the parent; parent must be non-null when
    // attachToParent is true, or the addView call fails.
    View root = inflater.inflate(LayoutIds.item_tab_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabCardBinding bind(@NonNull View rootView) {
    // Look up every required child; the first missing one is reported by its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // before any missing-view check.
      MaterialCardView tabCard = (MaterialCardView) rootView;

      // Lookups run in field order, and id is updated first each time so the failure path below
      // can name the child that failed.
      id = IdRes.tabCardClose;
      ImageButton tabCardClose = ViewBindings.findChildViewById(rootView, id);
      if (tabCardClose == null) {
        break missingId;
      }

      id = IdRes.tabCardFavicon;
      TextView tabCardFavicon = ViewBindings.findChildViewById(rootView, id);
      if (tabCardFavicon == null) {
        break missingId;
      }

      id = IdRes.tabCardHeader;
      LinearLayout tabCardHeader = ViewBindings.findChildViewById(rootView, id);
      if (tabCardHeader == null) {
        break missingId;
      }

      id = IdRes.tabCardHost;
      TextView tabCardHost = ViewBindings.findChildViewById(rootView, id);
      if (tabCardHost == null) {
        break missingId;
      }

      id = IdRes.tabCardPreview;
      FrameLayout tabCardPreview = ViewBindings.findChildViewById(rootView, id);
      if (tabCardPreview == null) {
        break missingId;
      }

      id = IdRes.tabCardPreviewLetter;
      TextView tabCardPreviewLetter = ViewBindings.findChildViewById(rootView, id);
      if (tabCardPreviewLetter == null) {
        break missingId;
      }

      id = IdRes.tabCardSelectedRing;
      // Any view found under this id is accepted, with no cast beyond View.
      View tabCardSelectedRing = ViewBindings.findChildViewById(rootView, id);
      if (tabCardSelectedRing == null) {
        break missingId;
      }

      id = IdRes.tabCardThumbnail;
      ImageView tabCardThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (tabCardThumbnail == null) {
        break missingId;
      }

      id = IdRes.tabCardTitle;
      TextView tabCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabCardTitle == null) {
        break missingId;
      }

      // The root is cast a second time for rootView, so rootView and tabCard end up referring to
      // the same card.
      return new ItemTabCardBinding((MaterialCardView) rootView, tabCard, tabCardClose,
          tabCardFavicon, tabCardHeader, tabCardHost, tabCardPreview, tabCardPreviewLetter,
          tabCardSelectedRing, tabCardThumbnail, tabCardTitle);
    }
    // Reached only through a break, at which point id holds the id of the child that was not
    // found; getResourceName gives its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
