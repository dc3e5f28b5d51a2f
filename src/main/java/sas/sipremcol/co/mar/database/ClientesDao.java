package sas.sipremcol.co.mar.database;

import android.database.Cursor;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.Clientes;

/**
 * The clientes table, which the sync fills with the row of the logged-in technician.
 */
public class ClientesDao {

    private final AppDbOpenHelper dbHelper;

    ClientesDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * @return the technician's row, or null before the first sync
     */
    public Clientes get() {
        Clientes clientes = null;
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT codcliente FROM " + DatabaseInstancesHelper.TABLE_CLIENTES + " LIMIT 1", null);
        if (cursor.moveToFirst()) {
            clientes = new Clientes();
            clientes.setCodcliente(cursor.getInt(0));
        }
        cursor.close();
        return clientes;
    }
}
