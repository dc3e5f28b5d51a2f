/*
 * Wraps the private "pedir_orden" SharedPreferences file and names the keys stored in it; reads go
 * through pref() and writes through editar().
 */
package sas.sipremcol.co.mar.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PedirOrdenPref {
    public static final String NOMBRE_PREF = "pedir_orden";

    public static final String DIRECCION = "direccion";
    public static final String DIRECCION_REFERENCIA = "direccion_referencia";
    public static final String NIC = "nic";
    public static final String NIC_REFERENCIA = "nic_referencia";
    public static final String NUM_MED_MARCA = "num_med_marca";

    private SharedPreferences pref;

    public PedirOrdenPref(Context context) {
        pref = context.getSharedPreferences(NOMBRE_PREF, Context.MODE_PRIVATE);
    }

    public SharedPreferences pref() {
        return pref;
    }

    /**
     * Each call returns a new editor, and its edits take effect only after apply() or commit() on
     * that editor.
     */
    public SharedPreferences.Editor editar() {
        return pref.edit();
    }
}
