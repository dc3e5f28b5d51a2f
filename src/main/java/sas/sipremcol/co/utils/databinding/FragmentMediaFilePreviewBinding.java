/*
 * Wraps the view tree of fragment_media_file_preview in typed fields: the toolbar, an image view
 * and a video view, a loading card, and the location, name and size texts. inflate builds the tree
 * from the layout and hands its root to bind. bind finds each of the seven children by id and
 * returns an instance only when every one is present, so callers can use any field without a null
 * check.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import sas.sipremcol.co.utils.R;

/**
 * Holds the views of the media file preview: toolbar, image or video, loading card and the three
 * information texts.
 */
@SuppressWarnings("all")
public final class FragmentMediaFilePreviewBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so this root and getRoot always have that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardLoading;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewSize;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final VideoView videoView;

  /**
   * Private, so instances come only from bind, after each argument has been found in the tree.
   */
  private FragmentMediaFilePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardLoading, @NonNull ImageView imageView,
      @NonNull TextView textViewLocation, @NonNull TextView textViewName,
      @NonNull TextView textViewSize, @NonNull Toolbar toolbar, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.cardLoading = cardLoading;
    this.imageView = imageView;
    this.textViewLocation = textViewLocation;
    this.textViewName = textViewName;
    this.textViewSize = textViewSize;
    this.toolbar = toolbar;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMediaFilePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaFilePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The attaching happens separately
    // below, and attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_media_file_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaFilePreviewBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // Lookups run in the order of the fields: cardLoading, imageView, the three texts, toolbar,
    // then videoView. If several views are absent, only the first in this order is reported.
    missingId: {
      id = R.id.cardLoading;
      MaterialCardView cardLoading = ViewBindings.findChildViewById(rootView, id);
      if (cardLoading == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textViewLocation;
      TextView textViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewLocation == null) {
        break missingId;
      }

      id = R.id.textViewName;
      TextView textViewName = ViewBindings.findChildViewById(rootView, id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textViewSize;
      TextView textViewSize = ViewBindings.findChildViewById(rootView, id);
      if (textViewSize == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // All seven lookups succeeded. The cast throws ClassCastException if the layout root is not
      // a LinearLayout.
      return new FragmentMediaFilePreviewBinding((LinearLayout) rootView, cardLoading, imageView,
          textViewLocation, textViewName, textViewSize, toolbar, videoView);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the package:id/name form, so a layout without the video view yields a message ending in
    // id/videoView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
