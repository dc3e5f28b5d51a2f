/*
 * Feeds a list of TextWithID items to a Spinner, inflating item_text_with_id for both the closed
 * view and the dropdown rows and writing each item's text into that layout's txt_texto view.
 */
package sas.sipremcol.co.mar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import sas.sipremcol.co.mar.R;
import sas.sipremcol.co.mar.models.forAdapters.TextWithID;

/**
 * Adaptador de Spinner para elementos TextWithID: muestra el texto, y getSelectedItem() del
 * Spinner devuelve el TextWithID con su id.
 */
public class TextWithIDAdapter extends ArrayAdapter<TextWithID> {

    public TextWithIDAdapter(@NonNull Context context, @NonNull ArrayList<TextWithID> lista) {
        // Passing R.id.txt_texto tells ArrayAdapter which TextView inside the layout to use, so
        // the layout itself need not be a TextView.
        super(context, R.layout.item_text_with_id, R.id.txt_texto, lista);
        setDropDownViewResource(R.layout.item_text_with_id);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return ponerTexto(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return ponerTexto(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * Runs after the superclass has inflated or recycled the row, overwriting txt_texto with
     * getText() instead of the item's toString(); a null item shows an empty string.
     */
    private View ponerTexto(int position, View view) {
        TextWithID item = getItem(position);
        TextView txtTexto = view.findViewById(R.id.txt_texto);
        txtTexto.setText(item != null ? item.getText() : "");
        return view;
    }
}
