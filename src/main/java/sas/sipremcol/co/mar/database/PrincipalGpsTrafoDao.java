/*
 * Reads and writes rows of the principal_gps_transfo table through the shared AppDbOpenHelper and
 * maps them to PrincipalGpsTrafo objects. getByOrden takes the newest row that matches and copies
 * each column into a new object. insert and update both build their column values through valores,
 * so both write paths store the same ten columns. The id is never among those values: update uses
 * it only to pick the row.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.database.Cursor;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.PrincipalGpsTrafo;

/**
 * Rows of principal_gps_transfo: the transformer of the order (tipo 1) and the position where the
 * order was closed (tipo 3).
 */
public class PrincipalGpsTrafoDao {

    /**
     * Gives a readable database for the query and a writable one for each write, fetched on every
     * call rather than kept here.
     */
    private final AppDbOpenHelper dbHelper;

    /**
     * Package-private, so instances are created from within the database package.
     */
    PrincipalGpsTrafoDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * @return the row of that order, lot and type, or null when there is none
     */
    public PrincipalGpsTrafo getByOrden(String numOrden, String numLote, int tipo) {
        // Stays null unless the cursor has a row, which is how a caller learns there is no match.
        PrincipalGpsTrafo principalGpsTrafo = null;
        // ORDER BY id DESC LIMIT 1 picks the most recently inserted row when several share the
        // same order, lot and type; e.g. rows with ids 4 and 9 both match, so the row with id 9 is
        // returned.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM " + DatabaseInstancesHelper.TABLE_PRINCIPAL_GPS_TRANSFO
                        + " WHERE num_orden = ? AND num_lote = ? AND tipo = ? ORDER BY id DESC LIMIT 1",
                new String[]{numOrden, numLote, String.valueOf(tipo)});
        // moveToFirst is false on an empty result, so the method returns null.
        if (cursor.moveToFirst()) {
            principalGpsTrafo = new PrincipalGpsTrafo();
            // getColumnIndexOrThrow makes a missing column fail with IllegalArgumentException
            // instead of reading from index -1.
            principalGpsTrafo.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.ID)));
            principalGpsTrafo.setNumLote(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.NUM_LOTE)));
            principalGpsTrafo.setNumOrden(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.NUM_ORDEN)));
            principalGpsTrafo.setNic(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.NIC)));
            principalGpsTrafo.setTipoOs(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.TIPO_OS)));
            principalGpsTrafo.setTipo(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.TIPO)));
            principalGpsTrafo.setLatitud(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.LATITUD)));
            principalGpsTrafo.setLongitud(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.LONGITUD)));
            principalGpsTrafo.setDireccion(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.DIRECCION)));
            principalGpsTrafo.setCt(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.CT)));
            principalGpsTrafo.setMt(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.MT)));
        }
        // The values have already been copied into the object, so the cursor is no longer needed
        // once it is closed.
        cursor.close();
        return principalGpsTrafo;
    }

    /**
     * The id of the object is left out, SQLite assigns it.
     *
     * @return id of the new row, -1 on failure
     */
    public long insert(PrincipalGpsTrafo principalGpsTrafo) {
        // nullColumnHack is null, which is allowed here because valores always puts ten entries,
        // so the row is never empty.
        return dbHelper.getWritableDatabase().insert(DatabaseInstancesHelper.TABLE_PRINCIPAL_GPS_TRANSFO, null, valores(principalGpsTrafo));
    }

    /**
     * Rewrites the row with the id of the object.
     *
     * @return rows updated
     */
    public int update(PrincipalGpsTrafo principalGpsTrafo) {
        // Every column from valores is overwritten, including columns whose field is null in the
        // object, so a partly filled object clears the other columns. The call returns 0 when no
        // row has that id.
        return dbHelper.getWritableDatabase().update(DatabaseInstancesHelper.TABLE_PRINCIPAL_GPS_TRANSFO, valores(principalGpsTrafo),
                DatabaseInstancesHelper.ID + " = ?", new String[]{String.valueOf(principalGpsTrafo.getId())});
    }

    /**
     * Shared by insert and update. A null string is put as NULL. id is left out, so insert lets
     * the table assign it and update cannot change it.
     */
    private ContentValues valores(PrincipalGpsTrafo principalGpsTrafo) {
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.NUM_LOTE, principalGpsTrafo.getNumLote());
        values.put(DatabaseInstancesHelper.NUM_ORDEN, principalGpsTrafo.getNumOrden());
        values.put(DatabaseInstancesHelper.NIC, principalGpsTrafo.getNic());
        values.put(DatabaseInstancesHelper.TIPO_OS, principalGpsTrafo.getTipoOs());
        values.put(DatabaseInstancesHelper.TIPO, principalGpsTrafo.getTipo());
        values.put(DatabaseInstancesHelper.LATITUD, principalGpsTrafo.getLatitud());
        values.put(DatabaseInstancesHelper.LONGITUD, principalGpsTrafo.getLongitud());
        values.put(DatabaseInstancesHelper.DIRECCION, principalGpsTrafo.getDireccion());
        values.put(DatabaseInstancesHelper.CT, principalGpsTrafo.getCt());
        values.put(DatabaseInstancesHelper.MT, principalGpsTrafo.getMt());
        return values;
    }
}
