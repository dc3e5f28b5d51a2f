/*
 * Binds the activity_map_orders layout: a RelativeLayout root with a MapView, a details
 * LinearLayout, four detail TextViews, a plain divider View and a toolbar. The root also fills the
 * layoutMapaFragment field. Callers inflate through an inflate overload or call bind on an
 * existing root. bind checks the ids in field order, then builds the binding, or throws naming the
 * first id it could not find.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;

import sas.sipremcol.co.mar.R;

public final class ActivityMapOrdersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so any widget carrying det_linea_vertical satisfies the lookup.
   */
  @NonNull
  public final View detLineaVertical;

  @NonNull
  public final LinearLayout layoutDetalles;

  /**
   * Same object as rootView, taken from the root cast in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout layoutMapaFragment;

  /**
   * The binding only holds this MapView reference. Nothing here calls its lifecycle methods.
   */
  @NonNull
  public final MapView mapviewFragmentMap;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtDetDireccion;

  @NonNull
  public final TextView txtDetNic;

  @NonNull
  public final TextView txtDetOrden;

  @NonNull
  public final TextView txtDetTipo;

  private ActivityMapOrdersBinding(@NonNull RelativeLayout rootView,
      @NonNull View detLineaVertical, @NonNull LinearLayout layoutDetalles,
      @NonNull RelativeLayout layoutMapaFragment, @NonNull MapView mapviewFragmentMap,
      @NonNull Toolbar toolbar, @NonNull TextView txtDetDireccion, @NonNull TextView txtDetNic,
      @NonNull TextView txtDetOrden, @NonNull TextView txtDetTipo) {
    this.rootView = rootView;
    this.detLineaVertical = detLineaVertical;
    this.layoutDetalles = layoutDetalles;
    this.layoutMapaFragment = layoutMapaFragment;
    this.mapviewFragmentMap = mapviewFragmentMap;
    this.toolbar = toolbar;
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
  public static ActivityMapOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMapOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout root, which bind needs to cast to
    // RelativeLayout. Attaching to parent is handled separately below.
    View root = inflater.inflate(R.layout.activity_map_orders, parent, false);
    // Calls addView on parent without a check, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMapOrdersBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Every lookup writes id first, so the id reported after a break is always the first view that
    // was not found.
    missingId: {
      id = R.id.det_linea_vertical;
      View detLineaVertical = ViewBindings.findChildViewById(rootView, id);
      if (detLineaVertical == null) {
        break missingId;
      }

      id = R.id.layout_detalles;
      LinearLayout layoutDetalles = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetalles == null) {
        break missingId;
      }

      // No id is assigned for this step. A ClassCastException here escapes bind without the
      // missing-view message.
      RelativeLayout layoutMapaFragment = (RelativeLayout) rootView;

      id = R.id.mapview_fragment_map;
      MapView mapviewFragmentMap = ViewBindings.findChildViewById(rootView, id);
      if (mapviewFragmentMap == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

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

      // Reached only after all eight child lookups succeed, so each public field is non-null.
      return new ActivityMapOrdersBinding((RelativeLayout) rootView, detLineaVertical,
          layoutDetalles, layoutMapaFragment, mapviewFragmentMap, toolbar, txtDetDireccion,
          txtDetNic, txtDetOrden, txtDetTipo);
    }
    // Converts the failing int id into its resource name so the exception text shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
