/*
 * Connects the dialog_request_permissions layout to typed fields. inflate builds the view tree and
 * then calls bind, which finds the request button and the permissions RecyclerView under the root
 * and stores them with the root. Because both inflate overloads end in bind, a freshly inflated
 * view and an existing one go through the same checks.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import sas.sipremcol.co.utils.R;

@SuppressWarnings("all")
public final class DialogRequestPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonRequestPermissions;

  @NonNull
  public final RecyclerView recyclerViewPermissions;

  private DialogRequestPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonRequestPermissions,
      @NonNull RecyclerView recyclerViewPermissions) {
    this.rootView = rootView;
    this.buttonRequestPermissions = buttonRequestPermissions;
    this.recyclerViewPermissions = recyclerViewPermissions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRequestPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached and takes no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRequestPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; addView does
    // the attaching, and a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_request_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRequestPermissionsBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.button_request_permissions;
      MaterialButton buttonRequestPermissions = ViewBindings.findChildViewById(rootView, id);
      if (buttonRequestPermissions == null) {
        break missingId;
      }

      id = R.id.recyclerView_permissions;
      RecyclerView recyclerViewPermissions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewPermissions == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException even when both children are found.
      return new DialogRequestPermissionsBinding((LinearLayout) rootView, buttonRequestPermissions,
          recyclerViewPermissions);
    }
    // id still holds the last id tried, which is the missing one; if the button is found but the
    // list is not, the message names recyclerView_permissions.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
