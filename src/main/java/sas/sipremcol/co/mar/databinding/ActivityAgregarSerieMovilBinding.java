/*
 * View binding for the activity_agregar_serie_movil layout, holding typed references to three
 * buttons and the contentSeries container under a LinearLayout root. Both inflate overloads end in
 * bind, which looks up each required child by id and stops at the first one that is absent.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;

public final class ActivityAgregarSerieMovilBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancelarSerie;

  @NonNull
  public final Button btnGuardarSerie;

  @NonNull
  public final Button btnVerSeries;

  @NonNull
  public final LinearLayout contentSeries;

  private ActivityAgregarSerieMovilBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCancelarSerie, @NonNull Button btnGuardarSerie,
      @NonNull Button btnVerSeries, @NonNull LinearLayout contentSeries) {
    this.rootView = rootView;
    this.btnCancelarSerie = btnCancelarSerie;
    this.btnGuardarSerie = btnGuardarSerie;
    this.btnVerSeries = btnVerSeries;
    this.contentSeries = contentSeries;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgregarSerieMovilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToParent false and added by hand afterwards. parent
   * must therefore be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivityAgregarSerieMovilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_agregar_serie_movil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgregarSerieMovilBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so breaking out of this labeled block leaves id holding
    // the first missing view. The code after the block turns that id into a resource name for the
    // exception message. Lookups run in field order, and that order decides which id is reported
    // when several are absent.
    missingId: {
      id = R.id.btnCancelarSerie;
      Button btnCancelarSerie = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelarSerie == null) {
        break missingId;
      }

      id = R.id.btnGuardarSerie;
      Button btnGuardarSerie = ViewBindings.findChildViewById(rootView, id);
      if (btnGuardarSerie == null) {
        break missingId;
      }

      id = R.id.btn_ver_series;
      Button btnVerSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnVerSeries == null) {
        break missingId;
      }

      id = R.id.contentSeries;
      LinearLayout contentSeries = ViewBindings.findChildViewById(rootView, id);
      if (contentSeries == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root type fails this cast with a
      // ClassCastException.
      return new ActivityAgregarSerieMovilBinding((LinearLayout) rootView, btnCancelarSerie,
          btnGuardarSerie, btnVerSeries, contentSeries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
