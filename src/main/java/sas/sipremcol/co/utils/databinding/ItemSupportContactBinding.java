/*
 * Wraps one item_support_contact row in typed fields for its type text and its value text. inflate
 * creates the row from the layout and hands the root to bind. bind finds both texts by id and only
 * then builds the binding, so neither field is ever null.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.utils.R;

/**
 * Holds the type and value texts of one support contact row.
 */
@SuppressWarnings("all")
public final class ItemSupportContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textType;

  @NonNull
  public final TextView textValue;

  /**
   * Private, so rows are bound only through bind, which has already found both texts.
   */
  private ItemSupportContactBinding(@NonNull LinearLayout rootView, @NonNull TextView textType,
      @NonNull TextView textValue) {
    this.rootView = rootView;
    this.textType = textType;
    this.textValue = textValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupportContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupportContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the row being added to it. The row is added below
    // only if attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.item_support_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupportContactBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // textType is checked first, so if both texts are absent the error names textType.
    missingId: {
      id = R.id.textType;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      id = R.id.textValue;
      TextView textValue = ViewBindings.findChildViewById(rootView, id);
      if (textValue == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new ItemSupportContactBinding((LinearLayout) rootView, textType, textValue);
    }
    // Turns the failing id into its resource name for the message. For example, a missing value
    // text gives one ending in id/textValue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
