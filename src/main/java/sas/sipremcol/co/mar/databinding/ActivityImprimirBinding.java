/*
 * Wraps the view tree of the activity_imprimir layout and exposes eight required child views as
 * final fields. Callers either inflate the layout through an inflate overload or pass an existing
 * root to bind. Both paths end in bind, which looks up every id in a fixed order and only then
 * calls the private constructor. A binding therefore never holds a null view, because a missing id
 * stops construction with an exception naming that id.
 */
package sas.sipremcol.co.mar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.utils.views.recyclerWithStates.RecyclerViewWithStates;

public final class ActivityImprimirBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is the same object passed to bind, not a looked-up
   * child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton buttonPrint;

  @NonNull
  public final ImageButton buttonRefresh;

  @NonNull
  public final MaterialButton buttonTest;

  @NonNull
  public final RecyclerViewWithStates recyclerViewWithStates;

  @NonNull
  public final Spinner spinnerModel;

  @NonNull
  public final TextView textAlert;

  @NonNull
  public final Toolbar toolbar;

  private ActivityImprimirBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton buttonPrint,
      @NonNull ImageButton buttonRefresh, @NonNull MaterialButton buttonTest,
      @NonNull RecyclerViewWithStates recyclerViewWithStates, @NonNull Spinner spinnerModel,
      @NonNull TextView textAlert, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonPrint = buttonPrint;
    this.buttonRefresh = buttonRefresh;
    this.buttonTest = buttonTest;
    this.recyclerViewWithStates = recyclerViewWithStates;
    this.spinnerModel = spinnerModel;
    this.textAlert = textAlert;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImprimirBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImprimirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build layout params. Attachment stays false so
    // inflate returns the layout's own root rather than parent, which bind then casts to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_imprimir, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImprimirBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first view not found.
    // If button_print is absent, for example, id stays R.id.button_print and the later lookups
    // never run.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_print;
      MaterialButton buttonPrint = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrint == null) {
        break missingId;
      }

      id = R.id.button_refresh;
      ImageButton buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.button_test;
      MaterialButton buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.recyclerViewWithStates;
      RecyclerViewWithStates recyclerViewWithStates = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWithStates == null) {
        break missingId;
      }

      id = R.id.spinner_model;
      Spinner spinnerModel = ViewBindings.findChildViewById(rootView, id);
      if (spinnerModel == null) {
        break missingId;
      }

      id = R.id.text_alert;
      TextView textAlert = ViewBindings.findChildViewById(rootView, id);
      if (textAlert == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ActivityImprimirBinding((ConstraintLayout) rootView, appBarLayout, buttonPrint,
          buttonRefresh, buttonTest, recyclerViewWithStates, spinnerModel, textAlert, toolbar);
    }
    // getResourceName turns the int id into its full resource name for the message, for example
    // one ending in id/text_alert.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
