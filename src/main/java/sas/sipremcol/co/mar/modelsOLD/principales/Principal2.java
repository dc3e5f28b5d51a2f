package sas.sipremcol.co.mar.modelsOLD.principales;

import java.util.HashMap;

/**
 * Row of table principal_2 of an order, kept as column name to value text. The seal columns
 * (sello_tapa, sello_bornera, sello_caja, sello_4, sello_5) hold "serial~flag".
 */
public class Principal2 {

    private final HashMap<String, String> valores = new HashMap<>();

    /**
     * Value of a column, or null when the column is NULL or was not set.
     */
    public String get(String columna) {
        return valores.get(columna);
    }

    public void set(String columna, String valor) {
        valores.put(columna, valor);
    }
}
