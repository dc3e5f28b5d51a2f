/*
 * Wraps fragment_report_dialog in typed fields: a type spinner, an observation text input, and the
 * send and cancel buttons. inflate creates the view tree from the layout and passes the root to
 * bind. bind resolves each child by id and returns an instance only when all four exist. The
 * resource ids use underscores, such as button_send, while the fields use camel case, such as
 * buttonSend.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of fragment_report_dialog: the type spinner, the observation and the buttons.
 */
@SuppressWarnings("all")
public final class FragmentReportDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonSend;

  @NonNull
  public final TextInputEditText inputObs;

  @NonNull
  public final Spinner spinnerTipo;

  /**
   * Private, so the only way in is bind, which has already confirmed each argument.
   */
  private FragmentReportDialogBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonSend, @NonNull TextInputEditText inputObs,
      @NonNull Spinner spinnerTipo) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonSend = buttonSend;
    this.inputObs = inputObs;
    this.spinnerTipo = spinnerTipo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. When attachToParent is true it must be
    // non-null, or the addView below fails.
    View root = inflater.inflate(R.layout.fragment_report_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportDialogBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its id.
    int id;
    // Lookups run in this order: button_cancel, button_send, input_obs, spinner_tipo. If the send
    // button and the spinner are both missing, the error names button_send.
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_send;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.input_obs;
      TextInputEditText inputObs = ViewBindings.findChildViewById(rootView, id);
      if (inputObs == null) {
        break missingId;
      }

      id = R.id.spinner_tipo;
      Spinner spinnerTipo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTipo == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded. A root that is not a LinearLayout fails the cast
      // with ClassCastException.
      return new FragmentReportDialogBinding((LinearLayout) rootView, buttonCancel, buttonSend,
          inputObs, spinnerTipo);
    }
    // id holds the lookup that broke out of the block. For example, a missing input_obs produces a
    // message ending in id/input_obs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
