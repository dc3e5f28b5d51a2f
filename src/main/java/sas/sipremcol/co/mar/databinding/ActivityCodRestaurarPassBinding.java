/*
 * View binding for activity_cod_restaurar_pass: a validate button and a code EditText under a
 * LinearLayout root. Both inflate overloads delegate to bind, which checks the two ids in order
 * and throws a NullPointerException naming the first one absent.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;

public final class ActivityCodRestaurarPassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnValidarCodRestauracion;

  @NonNull
  public final EditText edtCodRestPass;

  private ActivityCodRestaurarPassBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnValidarCodRestauracion, @NonNull EditText edtCodRestPass) {
    this.rootView = rootView;
    this.btnValidarCodRestauracion = btnValidarCodRestauracion;
    this.edtCodRestPass = edtCodRestPass;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCodRestaurarPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent when asked, so parent must be
   * non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivityCodRestaurarPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cod_restaurar_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCodRestaurarPassBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block leaves id set to the missing view's id. The return runs only
    // when both lookups succeed, so the constructor never receives null.
    missingId: {
      id = R.id.btn_validar_cod_restauracion;
      Button btnValidarCodRestauracion = ViewBindings.findChildViewById(rootView, id);
      if (btnValidarCodRestauracion == null) {
        break missingId;
      }

      id = R.id.edt_cod_rest_pass;
      EditText edtCodRestPass = ViewBindings.findChildViewById(rootView, id);
      if (edtCodRestPass == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; another root type throws
      // ClassCastException.
      return new ActivityCodRestaurarPassBinding((LinearLayout) rootView,
          btnValidarCodRestauracion, edtCodRestPass);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
