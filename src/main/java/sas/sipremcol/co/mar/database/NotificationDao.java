/*
 * Stores and lists the notifications shown to the technician in the notificaciones table. insert
 * copies six fields of a Notification into a new row, and getAll reads every row back in
 * descending id order, rebuilding each object through the six-argument constructor in the order
 * type, state, content, time, date, read. The id column is neither written nor read, so returned
 * objects carry no row key.
 */
package sas.sipremcol.co.mar.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.Notification;

/**
 * Rows of notificaciones, the notifications listed to the technician.
 */
public class NotificationDao {

    private final AppDbOpenHelper dbHelper;

    NotificationDao(AppDbOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * @return id of the new row, -1 on failure
     */
    public long insert(Notification notification) {
        // These six columns are the same ones getAll reads, so a new field has to be added in both
        // places.
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.TYPE, notification.getType());
        values.put(DatabaseInstancesHelper.STATE, notification.getState());
        values.put(DatabaseInstancesHelper.CONTENT, notification.getContent());
        values.put(DatabaseInstancesHelper.TIME, notification.getTime());
        values.put(DatabaseInstancesHelper.DATE, notification.getDate());
        values.put(DatabaseInstancesHelper.READ, notification.getRead());
        return dbHelper.getWritableDatabase().insert(DatabaseInstancesHelper.TABLE_NOTIFICACIONES, null, values);
    }

    /**
     * Every stored notification, newest first.
     */
    public ArrayList<Notification> getAll() {
        ArrayList<Notification> notifications = new ArrayList<>();
        // A null column list selects all columns; "id DESC" puts the highest id first.
        Cursor c = dbHelper.getReadableDatabase().query(DatabaseInstancesHelper.TABLE_NOTIFICACIONES,
                null, null, null, null, null, "id DESC");
        // moveToNext starts before the first row, so an empty table skips the loop and returns an
        // empty list, not null.
        while (c.moveToNext()) {
            // Argument order must follow the constructor's parameters: type, state and read are
            // read as ints, content, time and date as strings.
            notifications.add(new Notification(
                    c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.TYPE)),
                    c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.STATE)),
                    c.getString(c.getColumnIndexOrThrow(DatabaseInstancesHelper.CONTENT)),
                    c.getString(c.getColumnIndexOrThrow(DatabaseInstancesHelper.TIME)),
                    c.getString(c.getColumnIndexOrThrow(DatabaseInstancesHelper.DATE)),
                    c.getInt(c.getColumnIndexOrThrow(DatabaseInstancesHelper.READ))));
        }
        c.close();
        return notifications;
    }
}
