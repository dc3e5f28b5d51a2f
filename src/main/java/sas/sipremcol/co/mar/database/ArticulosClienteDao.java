/*
 * Reads and writes per-material stock rows of the articuloscliente table through the shared
 * AppDbOpenHelper, keying each operation by codigo_material. getByCodarticulo maps the first
 * matching row to an ArticulosCliente, insert adds a new row from an object, and update rewrites
 * the technician code and quantity of the rows holding that material. A null from the lookup means
 * no row exists for the material, so update would change zero rows and insert is the way to add
 * one.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.database.Cursor;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.ArticulosCliente;

/**
 * Rows of articuloscliente: how many units of each material the technician carries.
 */
public class ArticulosClienteDao {

    /**
     * Only the helper is kept; a readable or writable database is requested from it inside each
     * call.
     */
    private final AppDbOpenHelper dbHelper;

    ArticulosClienteDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * @return the stock row of the material, or null when the technician has none
     */
    public ArticulosCliente getByCodarticulo(int codarticulo) {
        ArticulosCliente articulosCliente = null;
        // LIMIT 1 reads a single row even if several share the material code, and with no ORDER BY
        // the query does not fix which one that is.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM " + DatabaseInstancesHelper.TABLE_ARTICULOSCLIENTE + " WHERE codigo_material = ? LIMIT 1",
                new String[]{String.valueOf(codarticulo)});
        // moveToFirst is false on an empty result, so the method returns null rather than an empty
        // object.
        if (cursor.moveToFirst()) {
            articulosCliente = new ArticulosCliente();
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the result.
            articulosCliente.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.ID)));
            articulosCliente.setCodigo_tecnico(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.CODIGO_TECNICO)));
            articulosCliente.setCodigo_material(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.CODIGO_MATERIAL)));
            articulosCliente.setCantidad_material(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.CANTIDAD_MATERIAL)));
        }
        cursor.close();
        return articulosCliente;
    }

    /**
     * @return id of the new row, -1 on failure
     */
    public long insert(ArticulosCliente articulosCliente) {
        // The id is not written, and the new row id is returned but not copied back into the
        // object.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.CODIGO_TECNICO, articulosCliente.getCodigo_tecnico());
        values.put(DatabaseInstancesHelper.CODIGO_MATERIAL, articulosCliente.getCodigo_material());
        values.put(DatabaseInstancesHelper.CANTIDAD_MATERIAL, articulosCliente.getCantidad_material());
        return dbHelper.getWritableDatabase().insert(DatabaseInstancesHelper.TABLE_ARTICULOSCLIENTE, null, values);
    }

    /**
     * Stores the quantity of the object's material.
     *
     * @return rows updated
     */
    public int update(ArticulosCliente articulosCliente) {
        // codigo_material is left out of the values and used only in the WHERE clause, so it
        // cannot be changed here; every row with that material gets the same technician and
        // quantity, and 0 is returned when none match.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.CODIGO_TECNICO, articulosCliente.getCodigo_tecnico());
        values.put(DatabaseInstancesHelper.CANTIDAD_MATERIAL, articulosCliente.getCantidad_material());
        return dbHelper.getWritableDatabase().update(DatabaseInstancesHelper.TABLE_ARTICULOSCLIENTE, values,
                "codigo_material = ?", new String[]{String.valueOf(articulosCliente.getCodigo_material())});
    }
}
