/*
 * Keeps references to the three buttons, four digit edit texts, their four TextInputLayout boxes,
 * the progress bar and the description text of an inflated fragment_change_pass_step2 tree. bind
 * looks up these thirteen views in a fixed order under a LinearLayout root and throws on the first
 * one missing. inflate builds the tree from the layout and then calls bind, so both ways of
 * getting an instance run the same checks.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of fragment_change_pass_step2: the four code digits, their boxes and the buttons.
 */
@SuppressWarnings("all")
public final class FragmentChangePassStep2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final Button buttonReSend;

  @NonNull
  public final TextInputEditText codeDigit1;

  @NonNull
  public final TextInputEditText codeDigit2;

  @NonNull
  public final TextInputEditText codeDigit3;

  @NonNull
  public final TextInputEditText codeDigit4;

  /**
   * Each TextInputLayout is a reference separate from the matching codeDigit edit text; bind
   * requires both to be present.
   */
  @NonNull
  public final TextInputLayout codeInput1;

  @NonNull
  public final TextInputLayout codeInput2;

  @NonNull
  public final TextInputLayout codeInput3;

  @NonNull
  public final TextInputLayout codeInput4;

  /**
   * Both this and textDesc are required: a layout without them fails bind like any other missing
   * view.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textDesc;

  private FragmentChangePassStep2Binding(@NonNull LinearLayout rootView, @NonNull Button buttonBack,
      @NonNull Button buttonContinue, @NonNull Button buttonReSend,
      @NonNull TextInputEditText codeDigit1, @NonNull TextInputEditText codeDigit2,
      @NonNull TextInputEditText codeDigit3, @NonNull TextInputEditText codeDigit4,
      @NonNull TextInputLayout codeInput1, @NonNull TextInputLayout codeInput2,
      @NonNull TextInputLayout codeInput3, @NonNull TextInputLayout codeInput4,
      @NonNull ProgressBar progressBar, @NonNull TextView textDesc) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonContinue = buttonContinue;
    this.buttonReSend = buttonReSend;
    this.codeDigit1 = codeDigit1;
    this.codeDigit2 = codeDigit2;
    this.codeDigit3 = codeDigit3;
    this.codeDigit4 = codeDigit4;
    this.codeInput1 = codeInput1;
    this.codeInput2 = codeInput2;
    this.codeInput3 = codeInput3;
    this.codeInput4 = codeInput4;
    this.progressBar = progressBar;
    this.textDesc = textDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePassStep2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePassStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching while the parent still supplies layout params; a
    // true attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_change_pass_step2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePassStep2Binding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its id.
    int id;
    // The order is buttons, digit edit texts, digit layouts, progress bar, then text. A miss
    // breaks out with id on that view. If code_digit3 is absent, id is R.id.code_digit3 at the
    // throw, and neither code_digit4 nor any codeInput box is looked up.
    missingId: {
      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_continue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.button_re_send;
      Button buttonReSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonReSend == null) {
        break missingId;
      }

      id = R.id.code_digit1;
      TextInputEditText codeDigit1 = ViewBindings.findChildViewById(rootView, id);
      if (codeDigit1 == null) {
        break missingId;
      }

      id = R.id.code_digit2;
      TextInputEditText codeDigit2 = ViewBindings.findChildViewById(rootView, id);
      if (codeDigit2 == null) {
        break missingId;
      }

      id = R.id.code_digit3;
      TextInputEditText codeDigit3 = ViewBindings.findChildViewById(rootView, id);
      if (codeDigit3 == null) {
        break missingId;
      }

      id = R.id.code_digit4;
      TextInputEditText codeDigit4 = ViewBindings.findChildViewById(rootView, id);
      if (codeDigit4 == null) {
        break missingId;
      }

      id = R.id.code_input1;
      TextInputLayout codeInput1 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput1 == null) {
        break missingId;
      }

      id = R.id.code_input2;
      TextInputLayout codeInput2 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput2 == null) {
        break missingId;
      }

      id = R.id.code_input3;
      TextInputLayout codeInput3 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput3 == null) {
        break missingId;
      }

      id = R.id.code_input4;
      TextInputLayout codeInput4 = ViewBindings.findChildViewById(rootView, id);
      if (codeInput4 == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_desc;
      TextView textDesc = ViewBindings.findChildViewById(rootView, id);
      if (textDesc == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new FragmentChangePassStep2Binding((LinearLayout) rootView, buttonBack, buttonContinue,
          buttonReSend, codeDigit1, codeDigit2, codeDigit3, codeDigit4, codeInput1, codeInput2,
          codeInput3, codeInput4, progressBar, textDesc);
    }
    // Converts the numeric id of the missing view into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
