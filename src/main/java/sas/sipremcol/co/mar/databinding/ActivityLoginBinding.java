/*
 * Binds the activity_login layout: three EditText inputs, two TextViews and a CardView found under
 * a CoordinatorLayout root. bind resolves them in a fixed order and uses the root itself for the
 * coordinatorLayout field. The private constructor runs only after every lookup succeeds. The
 * inflate overloads create the tree and then delegate to bind.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView cardSelectVehicle;

  /**
   * Same object as rootView. bind fills it by casting the root instead of looking up a child, so
   * this field and getRoot() return the same view.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditText editTextCompany;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final EditText editTextUser;

  @NonNull
  public final TextView textViewDevelopSign;

  @NonNull
  public final TextView textViewVehicle;

  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView cardSelectVehicle, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull EditText editTextCompany, @NonNull EditText editTextPassword,
      @NonNull EditText editTextUser, @NonNull TextView textViewDevelopSign,
      @NonNull TextView textViewVehicle) {
    this.rootView = rootView;
    this.cardSelectVehicle = cardSelectVehicle;
    this.coordinatorLayout = coordinatorLayout;
    this.editTextCompany = editTextCompany;
    this.editTextPassword = editTextPassword;
    this.editTextUser = editTextUser;
    this.textViewDevelopSign = textViewDevelopSign;
    this.textViewVehicle = textViewVehicle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment false keeps the returned view as the layout root rather than
    // parent, which the casts in bind depend on.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.card_selectVehicle;
      CardView cardSelectVehicle = ViewBindings.findChildViewById(rootView, id);
      if (cardSelectVehicle == null) {
        break missingId;
      }

      // No id is assigned for this step, so id still holds card_selectVehicle. A
      // ClassCastException from this cast leaves bind directly and skips the missing-id message.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.edit_text_company;
      EditText editTextCompany = ViewBindings.findChildViewById(rootView, id);
      if (editTextCompany == null) {
        break missingId;
      }

      id = R.id.edit_text_password;
      EditText editTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextPassword == null) {
        break missingId;
      }

      id = R.id.edit_text_user;
      EditText editTextUser = ViewBindings.findChildViewById(rootView, id);
      if (editTextUser == null) {
        break missingId;
      }

      id = R.id.text_view_develop_sign;
      TextView textViewDevelopSign = ViewBindings.findChildViewById(rootView, id);
      if (textViewDevelopSign == null) {
        break missingId;
      }

      id = R.id.text_view_vehicle;
      TextView textViewVehicle = ViewBindings.findChildViewById(rootView, id);
      if (textViewVehicle == null) {
        break missingId;
      }

      // rootView is cast a second time here. Both casts yield the same reference, so rootView and
      // coordinatorLayout match.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, cardSelectVehicle,
          coordinatorLayout, editTextCompany, editTextPassword, editTextUser, textViewDevelopSign,
          textViewVehicle);
    }
    // Reached only through a break. The resource name of the failed id is put into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
