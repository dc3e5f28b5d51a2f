package sas.sipremcol.co.mar.utils;

import android.content.ContentValues;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;

/**
 * Traces of what the screens do, kept in the logger table (fecha, hora, clase, funcion, log).
 */
public class LoggerUtils {

    /**
     * The class column takes the simple name of the context's class, e.g. "PedirOrdenActivity".
     */
    public static void Log(Context context, String funcion, String mensaje) {
        Date ahora = new Date();
        ContentValues values = new ContentValues();
        values.put(DatabaseInstancesHelper.FECHA, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(ahora));
        values.put(DatabaseInstancesHelper.HORA, new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(ahora));
        values.put(DatabaseInstancesHelper.CLASE, context.getClass().getSimpleName());
        values.put(DatabaseInstancesHelper.FUNCION, funcion);
        values.put(DatabaseInstancesHelper.LOG, mensaje);
        new AppDatabaseManager(context).ejecutarInsert(DatabaseInstancesHelper.TABLE_LOGGER, values);
    }
}
