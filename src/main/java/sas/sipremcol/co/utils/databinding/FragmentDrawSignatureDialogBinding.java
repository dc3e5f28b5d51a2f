/*
 * Keeps references to the views of an inflated fragment_draw_signature_dialog tree under a
 * LinearLayout root. bind looks up five views in a fixed order and builds the binding only when
 * every one is found; otherwise it throws naming the first missing id. inflate builds the tree
 * from the layout and passes it to bind, so both entry points share those checks.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import se.warting.signatureview.views.SignaturePad;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of the signature dialog: toolbar, pad,
     Clear and Save buttons and the progress bar.
 */
@SuppressWarnings("all")
public final class FragmentDrawSignatureDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SignaturePad signaturePad;

  @NonNull
  public final Toolbar toolbar;

  private FragmentDrawSignatureDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClear, @NonNull MaterialButton btnSave,
      @NonNull ProgressBar progressBar, @NonNull SignaturePad signaturePad,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnSave = btnSave;
    this.progressBar = progressBar;
    this.signaturePad = signaturePad;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawSignatureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawSignatureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while the parent still shapes layout params;
    // attaching is done below and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_draw_signature_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawSignatureDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // The lookups stop at the first miss, leaving id on that view. For example, if btnClear,
    // btnSave and progressBar are found but signaturePad is not, id is R.id.signaturePad and the
    // toolbar lookup never runs.
    missingId: {
      id = R.id.btnClear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.signaturePad;
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new FragmentDrawSignatureDialogBinding((LinearLayout) rootView, btnClear, btnSave,
          progressBar, signaturePad, toolbar);
    }
    // The numeric id is turned into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
