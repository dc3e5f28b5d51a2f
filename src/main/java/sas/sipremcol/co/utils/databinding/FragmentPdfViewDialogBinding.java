/*
 * Wraps the view tree of fragment_pdf_view_dialog in typed fields for its toolbar, its WebView and
 * its loading card. inflate creates the tree and then calls bind. bind looks up the three children
 * and builds the binding only when all of them exist. Otherwise it throws, naming the view that
 * was not found.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of the PDF viewer: toolbar, WebView and loading card.
 */
@SuppressWarnings("all")
public final class FragmentPdfViewDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardLoading;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webView;

  private FragmentPdfViewDialogBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardLoading, @NonNull Toolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.cardLoading = cardLoading;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfViewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfViewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false lets the parent give layout params without adding the view. The
    // separate addView adds it only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pdf_view_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfViewDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // Checked in the order cardLoading, toolbar, webView. If the first two exist and the WebView
    // does not, id ends as R.id.webView.
    missingId: {
      id = R.id.cardLoading;
      MaterialCardView cardLoading = ViewBindings.findChildViewById(rootView, id);
      if (cardLoading == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when all three views were found. The cast requires a LinearLayout root.
      return new FragmentPdfViewDialogBinding((LinearLayout) rootView, cardLoading, toolbar,
          webView);
    }
    // Builds the message from the id of the failed lookup. getResourceName itself throws if that
    // id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
