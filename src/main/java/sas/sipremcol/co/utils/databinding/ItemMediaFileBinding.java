/*
 * Wraps one item_media_file card in typed fields: the card, a selection view, an image and an
 * icon, and the description, hint and state texts. inflate builds the view tree from the layout,
 * and bind takes the card straight from the root. bind then resolves the other six children by id
 * and returns an instance only when all of them are found.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of one media file card. The root is the card itself, so root and card are the
 * same view.
 */
@SuppressWarnings("all")
public final class ItemMediaFileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView card;

  /**
   * Declared as a plain View, so the lookup succeeds whatever view class carries this id.
   */
  @NonNull
  public final View cardSelection;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textHint;

  @NonNull
  public final TextView textState;

  /**
   * Receives the same card object twice: once as rootView and once as card.
   */
  private ItemMediaFileBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull View cardSelection, @NonNull ImageView imageView, @NonNull ImageView imageViewIcon,
      @NonNull TextView textDescription, @NonNull TextView textHint,
      @NonNull TextView textState) {
    this.rootView = rootView;
    this.card = card;
    this.cardSelection = cardSelection;
    this.imageView = imageView;
    this.imageViewIcon = imageViewIcon;
    this.textDescription = textDescription;
    this.textHint = textHint;
    this.textState = textState;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params to the card. Callers that pass
    // attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.item_media_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaFileBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // The card is the root view, so it needs no lookup.
      MaterialCardView card = (MaterialCardView) rootView;

      // The cast of the root to MaterialCardView happens before any lookup, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      id = R.id.cardSelection;
      View cardSelection = ViewBindings.findChildViewById(rootView, id);
      if (cardSelection == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageViewIcon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textHint;
      TextView textHint = ViewBindings.findChildViewById(rootView, id);
      if (textHint == null) {
        break missingId;
      }

      id = R.id.textState;
      TextView textState = ViewBindings.findChildViewById(rootView, id);
      if (textState == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The same root object is passed as both
      // rootView and card.
      return new ItemMediaFileBinding((MaterialCardView) rootView, card, cardSelection, imageView,
          imageViewIcon, textDescription, textHint, textState);
    }
    // id holds the lookup that failed. For example, without a state text, id is R.id.textState and
    // the message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
