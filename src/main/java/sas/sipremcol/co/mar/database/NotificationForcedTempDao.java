/*
 * Tracks forced stock movements kept in notificaciones_forzadas_temp until they are applied.
 * getAllNotInserted returns the rows whose state equals STATE_NO_INSERTADA in ascending id order,
 * each with its id so it can be written back. update then rewrites state, content, time and date
 * of the row with the object's id. Setting state to any other value before update keeps the row
 * out of the next pending list.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.NotificationForcedTemp;

/**
 * Rows of notificaciones_forzadas_temp: forced stock movements received while no session was
 * open. state 0 is still to be applied, 1 applied.
 */
public class NotificationForcedTempDao {
    /**
     * State value of movements still pending; it is bound into the pending query.
     */
    public static final int STATE_NO_INSERTADA = 0;

    private final AppDbOpenHelper dbHelper;

    NotificationForcedTempDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Movements not applied yet, oldest first.
     */
    public ArrayList<NotificationForcedTemp> getAllNotInserted() {
        // ORDER BY id returns movements in the order their ids were assigned, and no match gives
        // an empty list.
        ArrayList<NotificationForcedTemp> lista = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
                "SELECT * FROM " + DatabaseInstancesHelper.TABLE_NOTIFICACIONES_FORZADAS_TEMP + " WHERE state = ? ORDER BY id",
                new String[]{String.valueOf(STATE_NO_INSERTADA)});
        while (cursor.moveToNext()) {
            NotificationForcedTemp notification = new NotificationForcedTemp();
            // The id must be read here because update locates the row by it.
            notification.setId(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.ID)));
            notification.setState(cursor.getInt(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.STATE)));
            notification.setContent(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.CONTENT)));
            notification.setTime(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.TIME)));
            notification.setDate(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseInstancesHelper.DATE)));
            lista.add(notification);
        }
        cursor.close();
        return lista;
    }

    /**
     * Rewrites the row with the id of the object.
     *
     * @return rows updated
     */
    public int update(NotificationForcedTemp notification) {
        // The id goes only into the WHERE clause, not the values, so it cannot change; 0 is
        // returned when no row has that id.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.STATE, notification.getState());
        values.put(DatabaseInstancesHelper.CONTENT, notification.getContent());
        values.put(DatabaseInstancesHelper.TIME, notification.getTime());
        values.put(DatabaseInstancesHelper.DATE, notification.getDate());
        return dbHelper.getWritableDatabase().update(DatabaseInstancesHelper.TABLE_NOTIFICACIONES_FORZADAS_TEMP, values,
                DatabaseInstancesHelper.ID + " = ?", new String[]{String.valueOf(notification.getId())});
    }
}
