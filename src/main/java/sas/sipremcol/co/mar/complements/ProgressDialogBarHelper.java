/*
 * Builds and shows a non-cancelable progress dialog from a custom layout. The dialog's title,
 * message, progress bar, percentage and item labels are filled from fields that callers set
 * beforehand. Setters only change the fields, so they take effect on the next build() or show(),
 * and a dialog already on screen keeps the values it was built with. show() builds a fresh dialog
 * and remembers it so dismiss() can close it later.
 */
package sas.sipremcol.co.mar.complements;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import sas.sipremcol.co.mar.R;

public class ProgressDialogBarHelper {

    /**
     * These placeholder defaults are used whenever the dialog is shown without calling the
     * matching setter. percentage is a separate string and is not computed from progress, so both
     * must be set to stay in step.
     */
    private String title = "Title of Progress dialog";
    private String msg = "Message of Progress Dialog";
    private int progress = 12;
    private String percentage = "12";
    private String actualItem = "item";
    private String items = "items";
    private Context context;
    private LayoutInflater layoutInflater;
    // Last dialog shown, so that dismiss() closes it
    private AlertDialog shownDialog;

    /**
     * @param layoutInflater layout inflater del Activity que invoque ProgressDialogBarHelper
     */
    public ProgressDialogBarHelper(Context context, LayoutInflater layoutInflater) {
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    /**
     * Inflates a new view on every call and copies the current field values into it. The dialog is
     * created but not shown. setCancelable(false) means back-press and outside taps do not close
     * it, so the caller has to dismiss it.
     */
    public AlertDialog build() {

        //Make alertDialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);

        //set the custom layout
        View progressDialogView = this.layoutInflater.inflate(R.layout.complement_progress_dialog_bar, null);
        //add message
        ((TextView) progressDialogView.findViewById(R.id.title)).setText(this.title);
        ((TextView) progressDialogView.findViewById(R.id.message)).setText(this.msg);
        ((ProgressBar) progressDialogView.findViewById(R.id.progressbar)).setProgress(this.progress, true);
        ((TextView) progressDialogView.findViewById(R.id.percentage)).setText(this.percentage);
        ((TextView) progressDialogView.findViewById(R.id.actual_item)).setText(this.actualItem);
        ((TextView) progressDialogView.findViewById(R.id.items)).setText(this.items);
        //params of builder
        alertDialogBuilder.setView(progressDialogView)
                .setCancelable(false);

        AlertDialog alertDialog = alertDialogBuilder.create();

        return alertDialog;
    }

    public void show() {
        AlertDialog alertDialog = build();
        alertDialog.show();
        // Stored only after show() returns, so dismiss() acts on a dialog that was put on screen.
        shownDialog = alertDialog;
    }

    /**
     * Does nothing when no dialog is stored, and clearing the reference makes a second call
     * harmless.
     */
    public void dismiss() {
        if (shownDialog != null) {
            shownDialog.dismiss();
            shownDialog = null;
        }
    }

    /**
     * GETTERS & SETTERS
     **/

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getActualItem() {
        return actualItem;
    }

    public void setActualItem(String actualItem) {
        this.actualItem = actualItem;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }


}
