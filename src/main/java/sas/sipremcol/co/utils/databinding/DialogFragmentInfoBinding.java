/*
 * Keeps references to the three TextViews of an inflated dialog_fragment_info tree. bind looks
 * them up in a fixed order under a LinearLayout root and builds the binding only when all three
 * are found. inflate builds the tree from the layout and hands it to bind.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.utils.R;

/**
 * Holds the three version texts of the info dialog.
 */
@SuppressWarnings("all")
public final class DialogFragmentInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewAppVersion;

  @NonNull
  public final TextView textViewAppVersionSiprem;

  @NonNull
  public final TextView textViewDatabaseVersion;

  private DialogFragmentInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewAppVersion, @NonNull TextView textViewAppVersionSiprem,
      @NonNull TextView textViewDatabaseVersion) {
    this.rootView = rootView;
    this.textViewAppVersion = textViewAppVersion;
    this.textViewAppVersionSiprem = textViewAppVersionSiprem;
    this.textViewDatabaseVersion = textViewDatabaseVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent still supplies layout params, and a true
    // attachToParent requires it to be non-null.
    View root = inflater.inflate(R.layout.dialog_fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentInfoBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // The lookups run in field order and stop at the first miss. If textViewAppVersion is found
    // and textViewAppVersionSiprem is not, id is R.id.textViewAppVersionSiprem, the
    // textViewDatabaseVersion lookup never runs, and the message names that id.
    missingId: {
      id = R.id.textViewAppVersion;
      TextView textViewAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppVersion == null) {
        break missingId;
      }

      id = R.id.textViewAppVersionSiprem;
      TextView textViewAppVersionSiprem = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppVersionSiprem == null) {
        break missingId;
      }

      id = R.id.textViewDatabaseVersion;
      TextView textViewDatabaseVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewDatabaseVersion == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new DialogFragmentInfoBinding((LinearLayout) rootView, textViewAppVersion,
          textViewAppVersionSiprem, textViewDatabaseVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
