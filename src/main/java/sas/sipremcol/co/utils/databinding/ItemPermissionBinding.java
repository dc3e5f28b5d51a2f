/*
 * Connects the item_permission layout, one permission row, to typed fields: an icon card, its
 * image, a title and a description. inflate creates the row and hands it to bind, which finds all
 * four children under the root and keeps them with the root in final fields. A row either binds
 * completely or bind throws, so a caller never receives a partly filled instance.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sas.sipremcol.co.utils.R;

@SuppressWarnings("all")
public final class ItemPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardViewPermissionIcon;

  @NonNull
  public final ImageView imageViewPermissionIcon;

  @NonNull
  public final TextView textViewPermissionDescription;

  @NonNull
  public final TextView textViewPermissionTitle;

  /**
   * Private, so instances come only from bind, after every child has been checked non-null.
   */
  private ItemPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardViewPermissionIcon,
      @NonNull ImageView imageViewPermissionIcon,
      @NonNull TextView textViewPermissionDescription,
      @NonNull TextView textViewPermissionTitle) {
    this.rootView = rootView;
    this.cardViewPermissionIcon = cardViewPermissionIcon;
    this.imageViewPermissionIcon = imageViewPermissionIcon;
    this.textViewPermissionDescription = textViewPermissionDescription;
    this.textViewPermissionTitle = textViewPermissionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens through addView below, and
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPermissionBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // The lookups run in the order card, image, description, title, and the first null one ends
    // the block with id still set to it.
    missingId: {
      id = R.id.cardView_permission_icon;
      MaterialCardView cardViewPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPermissionIcon == null) {
        break missingId;
      }

      id = R.id.imageView_permission_icon;
      ImageView imageViewPermissionIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPermissionIcon == null) {
        break missingId;
      }

      id = R.id.textView_permission_description;
      TextView textViewPermissionDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewPermissionDescription == null) {
        break missingId;
      }

      id = R.id.textView_permission_title;
      TextView textViewPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPermissionTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // lookups succeed.
      return new ItemPermissionBinding((LinearLayout) rootView, cardViewPermissionIcon,
          imageViewPermissionIcon, textViewPermissionDescription, textViewPermissionTitle);
    }
    // For example, if the card and image exist but the description does not, id equals
    // textView_permission_description and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
