/*
 * Probes for and adds entries of the articulos catalogue, both keyed by codarticulo. verifyExist
 * runs a one-row existence query and insert writes six fields of an Articulos into a new row;
 * pairing them lets a caller add an entry only when the probe finds none.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.database.Cursor;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.Articulos;

/**
 * The articulos catalogue (materials).
 */
public class ArticulosDao {

    private final AppDbOpenHelper dbHelper;

    ArticulosDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * SELECT 1 with LIMIT 1 reads no columns and stops at the first match; the result is true when
     * at least one row has the code.
     */
    public boolean verifyExist(int codarticulo) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + DatabaseInstancesHelper.TABLE_ARTICULOS + " WHERE codarticulo = ? LIMIT 1",
                new String[]{String.valueOf(codarticulo)});
        boolean existe = cursor.moveToFirst();
        cursor.close();
        return existe;
    }

    /**
     * Columns the object does not carry take their table defaults.
     *
     * @return id of the new row, -1 on failure
     */
    public long insert(Articulos articulos) {
        // insert does no existence check of its own, so a duplicate codarticulo is not rejected
        // here.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.CODARTICULO, articulos.getCodarticulo());
        values.put(DatabaseInstancesHelper.CODFAMILIA, articulos.getCodfamilia());
        values.put(DatabaseInstancesHelper.REFERENCIA, articulos.getReferencia());
        values.put(DatabaseInstancesHelper.DESCRIPCION, articulos.getDescripcion());
        values.put(DatabaseInstancesHelper.DESCRIPCION_CORTA, articulos.getDescripcion_corta());
        values.put(DatabaseInstancesHelper.SERIE, articulos.getSerie());
        return dbHelper.getWritableDatabase().insert(DatabaseInstancesHelper.TABLE_ARTICULOS, null, values);
    }
}
