/*
 * Wraps the view tree of fragment_list_media_dialog in typed fields for the toolbar, the count
 * text and the state-aware list, so callers need no lookups of their own. A caller either uses
 * inflate, which builds the tree and passes its root to bind, or calls bind on a tree that is
 * already inflated. bind checks every required child and creates an instance only when all of them
 * are found, so each public field is non-null once an instance exists.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sas.sipremcol.co.utils.R;
import sas.sipremcol.co.utils.views.recyclerWithStates.RecyclerViewWithStates;

/**
 * Holds the views of the media list dialog: toolbar, image count and the list.
 */
@SuppressWarnings("all")
public final class FragmentListMediaDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so a layout whose root
   * is another type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerViewWithStates recyclerViewWithStates;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final Toolbar toolbar;

  private FragmentListMediaDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerViewWithStates recyclerViewWithStates, @NonNull TextView textCount,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.recyclerViewWithStates = recyclerViewWithStates;
    this.textCount = textCount;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentListMediaDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no parent to build layout params
    // from, and the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListMediaDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params. The addView below does the attaching, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_list_media_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListMediaDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.recyclerViewWithStates;
      RecyclerViewWithStates recyclerViewWithStates = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWithStates == null) {
        break missingId;
      }

      id = R.id.textCount;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentListMediaDialogBinding((LinearLayout) rootView, recyclerViewWithStates,
          textCount, toolbar);
    }
    // Reached only through a break, with id holding the lookup that failed. For example, a layout
    // without the count text leaves id = R.id.textCount, and the message ends with that full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
