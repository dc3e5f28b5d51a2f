/*
 * Holds the two required children of the activity_lista_irregularidades layout, a RecyclerView and
 * a Toolbar, beside its LinearLayout root. Both inflate overloads pass the inflated root to bind.
 * bind resolves the two ids in order and throws before construction if either is absent.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.mar.R;

public final class ActivityListaIrregularidadesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerIrregularidades;

  @NonNull
  public final Toolbar toolbarListaIrregularidades;

  private ActivityListaIrregularidadesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerIrregularidades,
      @NonNull Toolbar toolbarListaIrregularidades) {
    this.rootView = rootView;
    this.recyclerIrregularidades = recyclerIrregularidades;
    this.toolbarListaIrregularidades = toolbarListaIrregularidades;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListaIrregularidadesBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: a null parent with no attachment returns a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListaIrregularidadesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_lista_irregularidades, parent, false);
    // addView dereferences parent, so a caller passing true must also pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListaIrregularidadesBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // If recycler_irregularidades is missing, the break happens with id still set to it. The
    // toolbar lookup is then skipped and the message names the recycler.
    missingId: {
      id = R.id.recycler_irregularidades;
      RecyclerView recyclerIrregularidades = ViewBindings.findChildViewById(rootView, id);
      if (recyclerIrregularidades == null) {
        break missingId;
      }

      id = R.id.toolbar_lista_irregularidades;
      Toolbar toolbarListaIrregularidades = ViewBindings.findChildViewById(rootView, id);
      if (toolbarListaIrregularidades == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new ActivityListaIrregularidadesBinding((LinearLayout) rootView,
          recyclerIrregularidades, toolbarListaIrregularidades);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking one of the ids fails here, at binding time, rather than later when a null
    // field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
