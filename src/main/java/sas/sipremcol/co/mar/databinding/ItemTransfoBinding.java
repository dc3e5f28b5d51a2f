/*
 * Binds the item_transfo row layout to typed fields. The inflate overloads inflate the layout and
 * pass the root to bind. bind finds the CT/MT container, the validate button, the radio button and
 * three text views by id. The first view it cannot find makes bind throw a NullPointerException
 * naming that view's resource, so a returned binding never holds a null field.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import sas.sipremcol.co.mar.R;

/**
 * Holds the views of item_transfo. bind fills every field or throws.
 */
public final class ItemTransfoBinding implements ViewBinding {
  /**
   * Root of the inflated row, returned by getRoot. bind gets it by casting the view it receives to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout linearCtmt;

  @NonNull
  public final MaterialButton materialButtonValidar;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewPrimary;

  @NonNull
  public final TextView textViewSecondary;

  /**
   * Private, so only bind creates instances, after all six child views have been found.
   */
  private ItemTransfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linearCtmt,
      @NonNull MaterialButton materialButtonValidar, @NonNull RadioButton radioButton,
      @NonNull TextView textViewDistance, @NonNull TextView textViewPrimary,
      @NonNull TextView textViewSecondary) {
    this.rootView = rootView;
    this.linearCtmt = linearCtmt;
    this.materialButtonValidar = materialButtonValidar;
    this.radioButton = radioButton;
    this.textViewDistance = textViewDistance;
    this.textViewPrimary = textViewPrimary;
    this.textViewSecondary = textViewSecondary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater and the row is added by hand below. With
    // attachToParent true, parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_transfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransfoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A labeled block: each null lookup breaks out to the error path with id set to the view that
    // was missing, and falling through to the return means all were found.
    missingId: {
      id = R.id.linear_ctmt;
      LinearLayout linearCtmt = ViewBindings.findChildViewById(rootView, id);
      if (linearCtmt == null) {
        break missingId;
      }

      // Checks run in a fixed order, so if both linear_ctmt and this button are missing, the
      // message names linear_ctmt, the first one checked.
      id = R.id.materialButton_validar;
      MaterialButton materialButtonValidar = ViewBindings.findChildViewById(rootView, id);
      if (materialButtonValidar == null) {
        break missingId;
      }

      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.textView_distance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textView_primary;
      TextView textViewPrimary = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrimary == null) {
        break missingId;
      }

      id = R.id.textView_secondary;
      TextView textViewSecondary = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecondary == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout. That would
      // happen only after every child view was found.
      return new ItemTransfoBinding((LinearLayout) rootView, linearCtmt, materialButtonValidar,
          radioButton, textViewDistance, textViewPrimary, textViewSecondary);
    }
    // getResourceName turns the id number into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
