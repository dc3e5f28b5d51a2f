/*
 * View binding for activity_bandeja_mensajes_siprem. It exposes two LinearLayout sections, a
 * RecyclerView and the included toolbar layout under a RelativeLayout root. Both inflate overloads
 * go through bind, which resolves each child in turn and throws a NullPointerException naming the
 * first id it cannot find.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;

public final class ActivityBandejaMensajesSipremBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutNoTieneMensajes;

  @NonNull
  public final LinearLayout layoutProgresoMensajes;

  @NonNull
  public final RecyclerView recyclerMensajesSiprem;

  /**
   * The toolbar is an included layout, so it is held as its own ToolbarBinding rather than as a
   * single view.
   */
  @NonNull
  public final ToolbarBinding toolbarMensajesBandeja;

  private ActivityBandejaMensajesSipremBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutNoTieneMensajes, @NonNull LinearLayout layoutProgresoMensajes,
      @NonNull RecyclerView recyclerMensajesSiprem,
      @NonNull ToolbarBinding toolbarMensajesBandeja) {
    this.rootView = rootView;
    this.layoutNoTieneMensajes = layoutNoTieneMensajes;
    this.layoutProgresoMensajes = layoutProgresoMensajes;
    this.recyclerMensajesSiprem = recyclerMensajesSiprem;
    this.toolbarMensajesBandeja = toolbarMensajesBandeja;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBandejaMensajesSipremBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root to parent afterwards, so parent must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static ActivityBandejaMensajesSipremBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bandeja_mensajes_siprem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBandejaMensajesSipremBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw, with id
    // still set to the view that was not found.
    missingId: {
      id = R.id.layout_no_tiene_mensajes;
      LinearLayout layoutNoTieneMensajes = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoTieneMensajes == null) {
        break missingId;
      }

      id = R.id.layout_progreso_mensajes;
      LinearLayout layoutProgresoMensajes = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgresoMensajes == null) {
        break missingId;
      }

      id = R.id.recycler_mensajes_siprem;
      RecyclerView recyclerMensajesSiprem = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMensajesSiprem == null) {
        break missingId;
      }

      id = R.id.toolbar_mensajes_bandeja;
      // Looked up as a plain View because this step only checks that it exists.
      // ToolbarBinding.bind then binds the included layout, with this view as its root.
      View toolbarMensajesBandeja = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMensajesBandeja == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarMensajesBandeja = ToolbarBinding.bind(toolbarMensajesBandeja);

      // The root must be a RelativeLayout for this cast to succeed; another type throws
      // ClassCastException.
      return new ActivityBandejaMensajesSipremBinding((RelativeLayout) rootView,
          layoutNoTieneMensajes, layoutProgresoMensajes, recyclerMensajesSiprem,
          binding_toolbarMensajesBandeja);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
