/*
 * Binds the fragment_select_vehicle_dialog layout to typed fields. The inflate overloads inflate
 * the layout and pass the root to bind. bind looks up the recycler view and the toolbar by id and
 * keeps them in final fields. A missing view makes bind throw a NullPointerException that names
 * that view's resource, so any binding it returns has both fields set.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.utils.views.recyclerWithStates.RecyclerViewWithStates;

/**
 * Holds the views of fragment_select_vehicle_dialog. bind fills every field or throws.
 */
public final class FragmentSelectVehicleDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerViewWithStates recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private FragmentSelectVehicleDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerViewWithStates recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectVehicleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach the root anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectVehicleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed to the inflater and the root is added by hand below. With
    // attachToParent true, parent must not be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_select_vehicle_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectVehicleDialogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // A labeled block: each failed lookup breaks out to the error path below, with id holding the
    // missing view. Reaching the return means every view was found.
    missingId: {
      id = R.id.recyclerView;
      RecyclerViewWithStates recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Lookups run in this order, so when both views are missing the message names recyclerView,
      // the first one checked.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentSelectVehicleDialogBinding((LinearLayout) rootView, recyclerView,
          toolbar);
    }
    // getResourceName turns the id number into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
