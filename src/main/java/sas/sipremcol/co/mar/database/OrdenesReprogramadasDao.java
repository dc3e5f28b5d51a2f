/*
 * Persists rescheduled-order reports in ordenes_reprogramadas and moves them through estado values
 * toward sending. Two private helpers do the mapping, leer from a cursor row and valores into the
 * ten writable columns, so getBy, insert, update and getAllNotSent share one column set. A row is
 * inserted and gets its id back, rewritten by id as it changes, listed by getAllNotSent while its
 * estado is ESTADO_POR_ENVIAR, and moved to ESTADO_ENVIADA by changeStateToSent through its order
 * number. Several rows may share one num_orden; getBy picks the one with the highest id.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.OrdenesReprogramadas;

/**
 * Rows of ordenes_reprogramadas. estado 0 is a draft being filled in, 1 a reported order waiting
 * to be sent and 2 one the server accepted.
 */
public class OrdenesReprogramadasDao {
    /**
     * Estado of a row waiting to be sent; both getAllNotSent and the filter in changeStateToSent
     * use it.
     */
    public static final int ESTADO_POR_ENVIAR = 1;
    /**
     * Estado written by changeStateToSent; rows holding it no longer appear in getAllNotSent.
     */
    public static final int ESTADO_ENVIADA = 2;

    private final AppDbOpenHelper dbHelper;

    OrdenesReprogramadasDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * @return the latest row of the order, or null when it has none
     */
    public OrdenesReprogramadas getBy(String numOrden) {
        OrdenesReprogramadas ordenesReprogramadas = null;
        // ORDER BY id DESC LIMIT 1 picks the highest id for the order: with rows 4 and 9 both for
        // num_orden "A1", row 9 is returned.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM " + DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS + " WHERE num_orden = ? ORDER BY id DESC LIMIT 1",
                new String[]{numOrden});
        if (cursor.moveToFirst()) {
            ordenesReprogramadas = leer(cursor);
        }
        cursor.close();
        return ordenesReprogramadas;
    }

    /**
     * Gives the object the id of its new row.
     *
     * @return id of the new row, -1 on failure
     */
    public long insert(OrdenesReprogramadas ordenesReprogramadas) {
        // valores does not include the id, so the database assigns the key of the new row.
        long id = dbHelper.getWritableDatabase().insert(DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS, null, valores(ordenesReprogramadas));
        // -1 is the failure value of insert; in that case the object's id is left unchanged.
        if (id != -1) {
            // The long row id is narrowed to int for the model's setter, so ids above
            // Integer.MAX_VALUE would not fit.
            ordenesReprogramadas.setId((int) id);
        }
        return id;
    }

    /**
     * Rewrites the row with the id of the object.
     *
     * @return rows updated
     */
    public int update(OrdenesReprogramadas ordenesReprogramadas) {
        // All ten columns, num_orden and estado included, are rewritten, so any field left null in
        // the object overwrites the stored value with NULL; 0 is returned when no row has the id,
        // for example an object never inserted.
        return dbHelper.getWritableDatabase().update(DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS, valores(ordenesReprogramadas),
                DatabaseInstancesHelper.ID + " = ?", new String[]{String.valueOf(ordenesReprogramadas.getId())});
    }

    /**
     * Reported orders that still have to be sent.
     */
    public ArrayList<OrdenesReprogramadas> getAllNotSent() {
        ArrayList<OrdenesReprogramadas> lista = new ArrayList<>();
        // Ascending id returns pending reports oldest first, and an empty result gives an empty
        // list.
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM " + DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS + " WHERE estado = ? ORDER BY id",
                new String[]{String.valueOf(ESTADO_POR_ENVIAR)});
        while (cursor.moveToNext()) {
            lista.add(leer(cursor));
        }
        cursor.close();
        return lista;
    }

    /**
     * Marks the order's reported rows as sent.
     *
     * @return rows updated
     */
    public int changeStateToSent(String numOrden) {
        // Only rows of the order still at ESTADO_POR_ENVIAR change: for "A1" with rows at estados
        // 0, 1 and 1, two rows become ESTADO_ENVIADA and 2 is returned.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.ESTADO, ESTADO_ENVIADA);
        return dbHelper.getWritableDatabase().update(DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS, values,
                DatabaseInstancesHelper.ESTADO + " = ? AND " + DatabaseInstancesHelper.NUM_ORDEN + " = ?",
                new String[]{String.valueOf(ESTADO_POR_ENVIAR), numOrden});
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved onto a
     * row; num_orden goes through the constructor and the other fields through setters.
     */
    private OrdenesReprogramadas leer(Cursor cursor) {
        OrdenesReprogramadas ordenesReprogramadas = new OrdenesReprogramadas(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.NUM_ORDEN)));
        ordenesReprogramadas.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.ID)));
        ordenesReprogramadas.setActa(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.ACTA)));
        ordenesReprogramadas.setTipo_os(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.TIPO_OS)));
        ordenesReprogramadas.setLote(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.LOTE)));
        ordenesReprogramadas.setFecha_reprogramacion(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.FECHA_REPROGRAMACION)));
        ordenesReprogramadas.setTecnico(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.TECNICO)));
        ordenesReprogramadas.setCod(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.COD)));
        ordenesReprogramadas.setDesc_cod(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.DESC_COD)));
        ordenesReprogramadas.setObservaciones(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.OBSERVACIONES)));
        ordenesReprogramadas.setEstado(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.ESTADO)));
        return ordenesReprogramadas;
    }

    /**
     * Builds the ten columns shared by insert and update, without id, so both methods write the
     * same set.
     */
    private ContentValues valores(OrdenesReprogramadas ordenesReprogramadas) {
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.NUM_ORDEN, ordenesReprogramadas.getNum_orden());
        values.put(DatabaseInstancesHelper.ACTA, ordenesReprogramadas.getActa());
        values.put(DatabaseInstancesHelper.TIPO_OS, ordenesReprogramadas.getTipo_os());
        values.put(DatabaseInstancesHelper.LOTE, ordenesReprogramadas.getLote());
        values.put(DatabaseInstancesHelper.FECHA_REPROGRAMACION, ordenesReprogramadas.getFecha_reprogramacion());
        values.put(DatabaseInstancesHelper.TECNICO, ordenesReprogramadas.getTecnico());
        values.put(DatabaseInstancesHelper.COD, ordenesReprogramadas.getCod());
        values.put(DatabaseInstancesHelper.DESC_COD, ordenesReprogramadas.getDesc_cod());
        values.put(DatabaseInstancesHelper.OBSERVACIONES, ordenesReprogramadas.getObservaciones());
        values.put(DatabaseInstancesHelper.ESTADO, ordenesReprogramadas.getEstado());
        return values;
    }
}
