/*
 * Binds the activity_maps layout: a RelativeLayout root holding a details LinearLayout, four
 * detail TextViews, a divider View and an ImageButton. The root itself also fills the
 * layoutMapaActividad field. Both inflate overloads end in bind. bind resolves seven child ids in
 * a fixed order and constructs the binding only when all are present, otherwise throwing with the
 * name of the first missing id.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;

public final class ActivityMapsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so the lookup accepts whatever widget carries det_linea_vertical.
   */
  @NonNull
  public final View detLineaVertical;

  @NonNull
  public final ImageButton imgbtnIrGooglemaps;

  @NonNull
  public final LinearLayout layoutDetalles;

  /**
   * Aliases rootView: bind sets it by casting the root, so getRoot() returns this same object.
   */
  @NonNull
  public final RelativeLayout layoutMapaActividad;

  @NonNull
  public final TextView txtDetDireccion;

  @NonNull
  public final TextView txtDetNic;

  @NonNull
  public final TextView txtDetOrden;

  @NonNull
  public final TextView txtDetTipo;

  private ActivityMapsBinding(@NonNull RelativeLayout rootView, @NonNull View detLineaVertical,
      @NonNull ImageButton imgbtnIrGooglemaps, @NonNull LinearLayout layoutDetalles,
      @NonNull RelativeLayout layoutMapaActividad, @NonNull TextView txtDetDireccion,
      @NonNull TextView txtDetNic, @NonNull TextView txtDetOrden, @NonNull TextView txtDetTipo) {
    this.rootView = rootView;
    this.detLineaVertical = detLineaVertical;
    this.imgbtnIrGooglemaps = imgbtnIrGooglemaps;
    this.layoutDetalles = layoutDetalles;
    this.layoutMapaActividad = layoutMapaActividad;
    this.txtDetDireccion = txtDetDireccion;
    this.txtDetNic = txtDetNic;
    this.txtDetOrden = txtDetOrden;
    this.txtDetTipo = txtDetTipo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachment false the inflater returns the layout root, not parent. That root is what
    // bind casts to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_maps, parent, false);
    // Requires a non-null parent when true, because addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The block exits early on the first null lookup, leaving id at that view. If layout_detalles
    // is missing, for example, txt_det_direccion and later ids are never searched.
    missingId: {
      id = R.id.det_linea_vertical;
      View detLineaVertical = ViewBindings.findChildViewById(rootView, id);
      if (detLineaVertical == null) {
        break missingId;
      }

      id = R.id.imgbtn_ir_googlemaps;
      ImageButton imgbtnIrGooglemaps = ViewBindings.findChildViewById(rootView, id);
      if (imgbtnIrGooglemaps == null) {
        break missingId;
      }

      id = R.id.layout_detalles;
      LinearLayout layoutDetalles = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetalles == null) {
        break missingId;
      }

      // This step does no lookup and leaves id unchanged. A wrong root type throws
      // ClassCastException here instead of reaching the missing-id path.
      RelativeLayout layoutMapaActividad = (RelativeLayout) rootView;

      id = R.id.txt_det_direccion;
      TextView txtDetDireccion = ViewBindings.findChildViewById(rootView, id);
      if (txtDetDireccion == null) {
        break missingId;
      }

      id = R.id.txt_det_nic;
      TextView txtDetNic = ViewBindings.findChildViewById(rootView, id);
      if (txtDetNic == null) {
        break missingId;
      }

      id = R.id.txt_det_orden;
      TextView txtDetOrden = ViewBindings.findChildViewById(rootView, id);
      if (txtDetOrden == null) {
        break missingId;
      }

      id = R.id.txt_det_tipo;
      TextView txtDetTipo = ViewBindings.findChildViewById(rootView, id);
      if (txtDetTipo == null) {
        break missingId;
      }

      // Only reached when every lookup returned non-null, so all public fields hold views.
      return new ActivityMapsBinding((RelativeLayout) rootView, detLineaVertical,
          imgbtnIrGooglemaps, layoutDetalles, layoutMapaActividad, txtDetDireccion, txtDetNic,
          txtDetOrden, txtDetTipo);
    }
    // The exception message combines the fixed prefix with the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
