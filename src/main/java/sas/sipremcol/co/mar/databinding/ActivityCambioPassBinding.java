/*
 * View binding for activity_cambio_pass. It holds typed references to the button, the phone card,
 * five EditText fields, three LinearLayout sections, the scroll view and the toolbar under a
 * CoordinatorLayout root. Both inflate overloads call bind, which checks each required child by id
 * in field order and throws a NullPointerException naming the first one missing. The root is
 * exposed twice, through getRoot() and as coordinatorLayout.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;

public final class ActivityCambioPassBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final CardView cardViewPhone;

  /**
   * Same object as the root view: bind assigns it from the root instead of searching for a child,
   * so there is no separate id lookup for it.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditText editTextPhone;

  @NonNull
  public final EditText editTextUser;

  @NonNull
  public final EditText edittextCode;

  @NonNull
  public final EditText edittextPassword;

  @NonNull
  public final EditText edittextPasswordRepeat;

  @NonNull
  public final LinearLayout linearLayoutBottom;

  @NonNull
  public final LinearLayout linearLayoutValidateUser;

  @NonNull
  public final LinearLayout linearlayoutChangePassword;

  @NonNull
  public final ScrollView nestedScrollViewMain;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, which calls this after every lookup has succeeded;
   * none of the public fields is ever null.
   */
  private ActivityCambioPassBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull CardView cardViewPhone, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull EditText editTextPhone, @NonNull EditText editTextUser,
      @NonNull EditText edittextCode, @NonNull EditText edittextPassword,
      @NonNull EditText edittextPasswordRepeat, @NonNull LinearLayout linearLayoutBottom,
      @NonNull LinearLayout linearLayoutValidateUser,
      @NonNull LinearLayout linearlayoutChangePassword, @NonNull ScrollView nestedScrollViewMain,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.button = button;
    this.cardViewPhone = cardViewPhone;
    this.coordinatorLayout = coordinatorLayout;
    this.editTextPhone = editTextPhone;
    this.editTextUser = editTextUser;
    this.edittextCode = edittextCode;
    this.edittextPassword = edittextPassword;
    this.edittextPasswordRepeat = edittextPasswordRepeat;
    this.linearLayoutBottom = linearLayoutBottom;
    this.linearLayoutValidateUser = linearLayoutValidateUser;
    this.linearlayoutChangePassword = linearlayoutChangePassword;
    this.nestedScrollViewMain = nestedScrollViewMain;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCambioPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToParent false so that LayoutInflater returns the inflated
   * root rather than the parent. It is added to parent afterwards, which must then be non-null.
   */
  @NonNull
  public static ActivityCambioPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cambio_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCambioPassBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before searching. A break here therefore leaves id pointing at the
    // view that was missing, and the code after the block reports it by resource name.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cardView_phone;
      CardView cardViewPhone = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPhone == null) {
        break missingId;
      }

      // Not searched for, because this entry is the root itself. The cast throws
      // ClassCastException if the root is not a CoordinatorLayout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.editText_phone;
      EditText editTextPhone = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhone == null) {
        break missingId;
      }

      id = R.id.editText_user;
      EditText editTextUser = ViewBindings.findChildViewById(rootView, id);
      if (editTextUser == null) {
        break missingId;
      }

      id = R.id.edittext_code;
      EditText edittextCode = ViewBindings.findChildViewById(rootView, id);
      if (edittextCode == null) {
        break missingId;
      }

      id = R.id.edittext_password;
      EditText edittextPassword = ViewBindings.findChildViewById(rootView, id);
      if (edittextPassword == null) {
        break missingId;
      }

      id = R.id.edittext_password_repeat;
      EditText edittextPasswordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (edittextPasswordRepeat == null) {
        break missingId;
      }

      id = R.id.linearLayout_bottom;
      LinearLayout linearLayoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBottom == null) {
        break missingId;
      }

      id = R.id.linearLayout_validate_user;
      LinearLayout linearLayoutValidateUser = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutValidateUser == null) {
        break missingId;
      }

      id = R.id.linearlayout_change_password;
      LinearLayout linearlayoutChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutChangePassword == null) {
        break missingId;
      }

      // Declared as a ScrollView, and the lookup's generic return type is inferred from this
      // variable. A view of another class under this id therefore fails with ClassCastException
      // rather than giving null.
      id = R.id.nestedScrollView_main;
      ScrollView nestedScrollViewMain = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollViewMain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCambioPassBinding((CoordinatorLayout) rootView, button, cardViewPhone,
          coordinatorLayout, editTextPhone, editTextUser, edittextCode, edittextPassword,
          edittextPasswordRepeat, linearLayoutBottom, linearLayoutValidateUser,
          linearlayoutChangePassword, nestedScrollViewMain, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, so a
    // missing toolbar would be reported as "<package>:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
