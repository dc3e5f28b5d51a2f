/*
 * Wraps layout_head_filter_count in typed fields: a title row, which is itself a LinearLayout,
 * with a title text and an arrow image, plus a hint text and an icon. inflate builds the tree from
 * the layout and passes it to bind. bind resolves all five children by id and returns a binding
 * only when none of them is missing. Otherwise it throws, naming the first one it could not find.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of the header filter: the clickable title row with its arrow, and the hint with
 * its icon.
 */
@SuppressWarnings("all")
public final class LayoutHeadFilterCountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final ImageView imageViewMore;

  /**
   * A nested LinearLayout found by its own id, separate from the root layout returned by getRoot.
   */
  @NonNull
  public final LinearLayout linearLayoutTitle;

  @NonNull
  public final TextView textViewHint;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so the fields are filled only by bind after each lookup has succeeded.
   */
  private LayoutHeadFilterCountBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewIcon, @NonNull ImageView imageViewMore,
      @NonNull LinearLayout linearLayoutTitle, @NonNull TextView textViewHint,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.imageViewIcon = imageViewIcon;
    this.imageViewMore = imageViewMore;
    this.linearLayoutTitle = linearLayoutTitle;
    this.textViewHint = textViewHint;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeadFilterCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeadFilterCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params during inflation. The separate addView attaches the
    // header only when attachToParent is true, and it then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_head_filter_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeadFilterCountBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // Checked in this order: imageViewIcon, imageViewMore, linearLayoutTitle, textViewHint,
    // textViewTitle. If the title row and the hint are both gone, the error names
    // linearLayoutTitle.
    missingId: {
      id = R.id.imageViewIcon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.imageViewMore;
      ImageView imageViewMore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMore == null) {
        break missingId;
      }

      id = R.id.linearLayoutTitle;
      LinearLayout linearLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTitle == null) {
        break missingId;
      }

      id = R.id.textViewHint;
      TextView textViewHint = ViewBindings.findChildViewById(rootView, id);
      if (textViewHint == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // All five children were found. The root cast requires a LinearLayout.
      return new LayoutHeadFilterCountBinding((LinearLayout) rootView, imageViewIcon, imageViewMore,
          linearLayoutTitle, textViewHint, textViewTitle);
    }
    // id is the value set before the lookup that failed. A missing arrow, for example, gives a
    // message ending in id/imageViewMore.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
