/*
 * Lets a Spinner show ItemComplex options using the platform's simple item and drop-down layouts.
 * In both the closed view and the drop-down list, the row text is replaced by the option's primary
 * text.
 */
package sas.sipremcol.co.utils.deprecated.adapter.complexSpinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import sas.sipremcol.co.utils.deprecated.adapter.itemComplex.ItemComplex;

/**
 * Spinner de ItemComplex: muestra el texto principal de cada opción.
 */
public class GenericSpinnerAdapter extends ArrayAdapter<ItemComplex> {

    public GenericSpinnerAdapter(Context context, ArrayList<ItemComplex> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The platform's simple_spinner_item is a TextView, so the cast holds. setText replaces
        // the toString text that ArrayAdapter put in the row.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getTextPrimary());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Applies the same text replacement to each row of the opened list.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getTextPrimary());
        return view;
    }
}
