/*
 * Keeps references to the send button, the two RecyclerViewWithStates lists, their two count texts
 * and the toolbar of an inflated fragment_info_pending_dialog tree whose root is a FrameLayout.
 * bind looks up the six views in a fixed order below the root and throws on the first one missing.
 * inflate builds the tree from the layout and hands it to bind, so every instance has passed the
 * same lookups.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import sas.sipremcol.co.utils.R;
import sas.sipremcol.co.utils.views.recyclerWithStates.RecyclerViewWithStates;

/**
 * Holds the views of the pending-info dialog: toolbar,
     the image and record lists with their counts,
 * and the send button.
 */
@SuppressWarnings("all")
public final class FragmentInfoPendingDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton eFabSend;

  /**
   * Both lists are of the custom RecyclerViewWithStates type, so the layout must declare that
   * exact class for the lookup's result to be assignable here.
   */
  @NonNull
  public final RecyclerViewWithStates recyclerImages;

  @NonNull
  public final RecyclerViewWithStates recyclerInfo;

  @NonNull
  public final TextView textImagesCount;

  @NonNull
  public final TextView textInfoCount;

  @NonNull
  public final Toolbar toolbar;

  private FragmentInfoPendingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ExtendedFloatingActionButton eFabSend,
      @NonNull RecyclerViewWithStates recyclerImages, @NonNull RecyclerViewWithStates recyclerInfo,
      @NonNull TextView textImagesCount, @NonNull TextView textInfoCount,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.eFabSend = eFabSend;
    this.recyclerImages = recyclerImages;
    this.recyclerInfo = recyclerInfo;
    this.textImagesCount = textImagesCount;
    this.textInfoCount = textInfoCount;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoPendingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoPendingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater only takes layout params from the parent; attaching is done below
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_info_pending_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoPendingDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // A miss breaks out of this labeled block past the return, leaving id on the view just tried.
    // If eFabSend and recyclerImages are found but recyclerInfo is not, id is R.id.recyclerInfo,
    // and the count texts and toolbar are never looked up.
    missingId: {
      id = R.id.eFabSend;
      ExtendedFloatingActionButton eFabSend = ViewBindings.findChildViewById(rootView, id);
      if (eFabSend == null) {
        break missingId;
      }

      id = R.id.recyclerImages;
      RecyclerViewWithStates recyclerImages = ViewBindings.findChildViewById(rootView, id);
      if (recyclerImages == null) {
        break missingId;
      }

      id = R.id.recyclerInfo;
      RecyclerViewWithStates recyclerInfo = ViewBindings.findChildViewById(rootView, id);
      if (recyclerInfo == null) {
        break missingId;
      }

      id = R.id.textImagesCount;
      TextView textImagesCount = ViewBindings.findChildViewById(rootView, id);
      if (textImagesCount == null) {
        break missingId;
      }

      id = R.id.textInfoCount;
      TextView textInfoCount = ViewBindings.findChildViewById(rootView, id);
      if (textInfoCount == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all six lookups succeeded; the cast requires the root to be a
      // FrameLayout, and a different root type throws ClassCastException here.
      return new FragmentInfoPendingDialogBinding((FrameLayout) rootView, eFabSend, recyclerImages,
          recyclerInfo, textImagesCount, textInfoCount, toolbar);
    }
    // getResourceName gives the full resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
