/*
 * Keeps direct references to the toolbar, the three chips and the ViewPager2 of one inflated
 * activity_change_pass tree. Instances come only from bind. Callers either call bind on a tree
 * they already have, or call inflate, which builds the tree and then calls bind. Either way every
 * instance has passed bind's lookups and has its fields set once.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.Chip;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of activity_change_pass: the toolbar, the three step chips and the pager.
 */
@SuppressWarnings("all")
public final class ActivityChangePassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip chipStep1;

  @NonNull
  public final Chip chipStep2;

  @NonNull
  public final Chip chipStep3;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityChangePassBinding(@NonNull LinearLayout rootView, @NonNull Chip chipStep1,
      @NonNull Chip chipStep2, @NonNull Chip chipStep3, @NonNull Toolbar toolbar,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.chipStep1 = chipStep1;
    this.chipStep2 = chipStep2;
    this.chipStep3 = chipStep3;
    this.toolbar = toolbar;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater build the root's layout params from it
    // without attaching. A true attachToParent therefore needs a non-null parent for the addView
    // below.
    View root = inflater.inflate(R.layout.activity_change_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePassBinding bind(@NonNull View rootView) {
    // The first required view that is missing is reported by its id.
    int id;
    // A failed lookup breaks out of this labeled block past the return, leaving id on the view
    // that was missing. For example, if chip_step1 and chip_step2 are found but chip_step3 is not,
    // id is R.id.chip_step3 at the throw and the later lookups never run.
    missingId: {
      id = R.id.chip_step1;
      Chip chipStep1 = ViewBindings.findChildViewById(rootView, id);
      if (chipStep1 == null) {
        break missingId;
      }

      id = R.id.chip_step2;
      Chip chipStep2 = ViewBindings.findChildViewById(rootView, id);
      if (chipStep2 == null) {
        break missingId;
      }

      id = R.id.chip_step3;
      Chip chipStep3 = ViewBindings.findChildViewById(rootView, id);
      if (chipStep3 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // The cast requires the root of the given tree to be a LinearLayout.
      return new ActivityChangePassBinding((LinearLayout) rootView, chipStep1, chipStep2, chipStep3,
          toolbar, viewPager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
