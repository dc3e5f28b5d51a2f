/*
 * Keeps references to the buttons, cards, spinner, texts and toolbar of an inflated
 * fragment_bt_print_manager_dialog tree whose root is a CoordinatorLayout. bind looks up eight
 * views below the root in a fixed order. It takes the ninth, coordinatorLayout, from the root
 * itself, so getRoot() and coordinatorLayout return the same object. inflate builds the tree and
 * hands it to bind.
 */
package sas.sipremcol.co.utils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import sas.sipremcol.co.utils.R;

/**
 * Views of the Bluetooth print dialog; the root CoordinatorLayout is also the Snackbar anchor.
 */
@SuppressWarnings("all")
public final class FragmentBtPrintManagerDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton buttonPrint;

  @NonNull
  public final MaterialButton buttonTest;

  @NonNull
  public final MaterialCardView cardLoading;

  @NonNull
  public final MaterialCardView cardPrinter;

  /**
   * Holds the same view as rootView, since bind casts the one root for both.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Spinner spnDevice;

  @NonNull
  public final TextView textConfigBt;

  @NonNull
  public final TextView textLoading;

  @NonNull
  public final Toolbar toolbar;

  private FragmentBtPrintManagerDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton buttonPrint, @NonNull MaterialButton buttonTest,
      @NonNull MaterialCardView cardLoading, @NonNull MaterialCardView cardPrinter,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Spinner spnDevice,
      @NonNull TextView textConfigBt, @NonNull TextView textLoading, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttonPrint = buttonPrint;
    this.buttonTest = buttonTest;
    this.cardLoading = cardLoading;
    this.cardPrinter = cardPrinter;
    this.coordinatorLayout = coordinatorLayout;
    this.spnDevice = spnDevice;
    this.textConfigBt = textConfigBt;
    this.textLoading = textLoading;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBtPrintManagerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBtPrintManagerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater only takes layout params from the parent; the addView below does
    // the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bt_print_manager_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBtPrintManagerDialogBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // Each miss breaks past the return with id still set to the view just tried. For example, if
    // both buttons and card_loading are found but card_printer is not, id is R.id.card_printer,
    // and the spinner, texts and toolbar are never looked up.
    missingId: {
      id = R.id.button_print;
      MaterialButton buttonPrint = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrint == null) {
        break missingId;
      }

      id = R.id.button_test;
      MaterialButton buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
        break missingId;
      }

      id = R.id.card_loading;
      MaterialCardView cardLoading = ViewBindings.findChildViewById(rootView, id);
      if (cardLoading == null) {
        break missingId;
      }

      id = R.id.card_printer;
      MaterialCardView cardPrinter = ViewBindings.findChildViewById(rootView, id);
      if (cardPrinter == null) {
        break missingId;
      }

      // The root itself carries this id.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // The coordinatorLayout step above leaves id unchanged and has no null check.
      // ViewBindings.findChildViewById searches only below the root, so it would not match the
      // root's own id. If the root is another type, the cast there throws ClassCastException
      // before any later lookup.
      id = R.id.spn_device;
      Spinner spnDevice = ViewBindings.findChildViewById(rootView, id);
      if (spnDevice == null) {
        break missingId;
      }

      id = R.id.text_config_bt;
      TextView textConfigBt = ViewBindings.findChildViewById(rootView, id);
      if (textConfigBt == null) {
        break missingId;
      }

      id = R.id.text_loading;
      TextView textLoading = ViewBindings.findChildViewById(rootView, id);
      if (textLoading == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Both CoordinatorLayout casts act on the same root view, so the constructor receives it
      // twice.
      return new FragmentBtPrintManagerDialogBinding((CoordinatorLayout) rootView, buttonPrint,
          buttonTest, cardLoading, cardPrinter, coordinatorLayout, spnDevice, textConfigBt,
          textLoading, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
