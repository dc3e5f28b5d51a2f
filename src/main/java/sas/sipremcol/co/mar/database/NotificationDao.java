package sas.sipremcol.co.mar.database;

import android.content.ContentValues;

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
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.TYPE, notification.getType());
        values.put(DatabaseInstancesHelper.STATE, notification.getState());
        values.put(DatabaseInstancesHelper.CONTENT, notification.getContent());
        values.put(DatabaseInstancesHelper.TIME, notification.getTime());
        values.put(DatabaseInstancesHelper.DATE, notification.getDate());
        values.put(DatabaseInstancesHelper.READ, notification.getRead());
        return dbHelper.getWritableDatabase().insert(DatabaseInstancesHelper.TABLE_NOTIFICACIONES, null, values);
    }
}
