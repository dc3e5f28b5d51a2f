/*
 * Keeps references to the continue button and the phone and user text fields of an inflated
 * fragment_change_pass_step1 tree. bind looks the three views up in a fixed order under a
 * LinearLayout root and throws on the first one missing. inflate builds the tree from the layout
 * and passes it to bind, so both paths end in the same checks.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of fragment_change_pass_step1: user, phone and the send-code button.
 */
@SuppressWarnings("all")
public final class FragmentChangePassStep1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final TextInputEditText inputPhone;

  @NonNull
  public final TextInputEditText inputUser;

  private FragmentChangePassStep1Binding(@NonNull LinearLayout rootView,
      @NonNull Button buttonContinue, @NonNull TextInputEditText inputPhone,
      @NonNull TextInputEditText inputUser) {
    this.rootView = rootView;
    this.buttonContinue = buttonContinue;
    this.inputPhone = inputPhone;
    this.inputUser = inputUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePassStep1Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePassStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params here; attaching is done explicitly below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_change_pass_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePassStep1Binding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its id.
    int id;
    // Lookups stop at the first miss, leaving id on that view. If button_continue is found but
    // input_phone is not, id is R.id.input_phone at the throw and input_user is never looked up.
    missingId: {
      id = R.id.button_continue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.input_phone;
      TextInputEditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.input_user;
      TextInputEditText inputUser = ViewBindings.findChildViewById(rootView, id);
      if (inputUser == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast requires a LinearLayout root.
      return new FragmentChangePassStep1Binding((LinearLayout) rootView, buttonContinue, inputPhone,
          inputUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
