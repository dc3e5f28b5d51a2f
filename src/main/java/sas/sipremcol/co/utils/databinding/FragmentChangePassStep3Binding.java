/*
 * Keeps references to the save button and the two password fields of an inflated
 * fragment_change_pass_step3 tree. bind looks the three views up in a fixed order under a
 * LinearLayout root and throws on the first one missing. inflate builds the tree from the layout
 * and then calls bind, so every instance has passed those lookups.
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
 * Holds the views of fragment_change_pass_step3: the new password twice and the save button.
 */
@SuppressWarnings("all")
public final class FragmentChangePassStep3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final TextInputEditText inputPass;

  @NonNull
  public final TextInputEditText inputPassRepeat;

  private FragmentChangePassStep3Binding(@NonNull LinearLayout rootView, @NonNull Button buttonSave,
      @NonNull TextInputEditText inputPass, @NonNull TextInputEditText inputPassRepeat) {
    this.rootView = rootView;
    this.buttonSave = buttonSave;
    this.inputPass = inputPass;
    this.inputPassRepeat = inputPassRepeat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePassStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePassStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; the attaching is done below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_change_pass_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePassStep3Binding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its id.
    int id;
    // A miss breaks out with id on the view just tried. If button_save and input_pass are found
    // but input_pass_repeat is not, id is R.id.input_pass_repeat when the throw runs.
    missingId: {
      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.input_pass;
      TextInputEditText inputPass = ViewBindings.findChildViewById(rootView, id);
      if (inputPass == null) {
        break missingId;
      }

      id = R.id.input_pass_repeat;
      TextInputEditText inputPassRepeat = ViewBindings.findChildViewById(rootView, id);
      if (inputPassRepeat == null) {
        break missingId;
      }

      // Reached only after all three lookups succeeded; the cast requires a LinearLayout root.
      return new FragmentChangePassStep3Binding((LinearLayout) rootView, buttonSave, inputPass,
          inputPassRepeat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
