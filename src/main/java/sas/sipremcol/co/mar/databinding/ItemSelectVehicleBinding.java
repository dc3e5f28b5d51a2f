/*
 * Wraps the one-TextView row layout item_select_vehicle so callers reach that TextView without a
 * lookup; both inflate overloads end in bind.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sas.sipremcol.co.mar.R;

/**
 * Holds the views of item_select_vehicle. Its root is the only view.
 */
public final class ItemSelectVehicleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textView;

  private ItemSelectVehicleBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root itself; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_select_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectVehicleBinding bind(@NonNull View rootView) {
    // A null root fails at once, with an exception naming "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the row's TextView, taken by cast with no lookup.
    TextView textView = (TextView) rootView;

    // Both fields hold the same object, so getRoot() and textView are one view.
    return new ItemSelectVehicleBinding(textView, textView);
  }
}
