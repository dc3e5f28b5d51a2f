package sas.sipremcol.co.mar.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Adaptador de Spinner que muestra cada texto en una sola línea (cortado con "…"), tanto en la
 * vista cerrada como en la lista desplegable. El layout debe tener un TextView con id
 * android.R.id.text1.
 */
public class SpnUnaLineaAdapter extends ArrayAdapter<String> {

    public SpnUnaLineaAdapter(@NonNull Context context, int layoutRes, @NonNull String[] textos) {
        super(context, layoutRes, android.R.id.text1, textos);
        setDropDownViewResource(layoutRes);
    }

    public SpnUnaLineaAdapter(@NonNull Context context, int layoutRes, @NonNull ArrayList<String> textos) {
        super(context, layoutRes, android.R.id.text1, textos);
        setDropDownViewResource(layoutRes);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return unaLinea(super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return unaLinea(super.getDropDownView(position, convertView, parent));
    }

    private View unaLinea(View view) {
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
