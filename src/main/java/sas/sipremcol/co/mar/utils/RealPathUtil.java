package sas.sipremcol.co.mar.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Ruta en disco del archivo de un Uri de la galería.
 */
public class RealPathUtil {

    /**
     * La ruta de un Uri file://, o la columna DATA de un Uri content://; null si no se conoce.
     */
    public static String getRealPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String ruta = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ruta = cursor.getString(0);
            }
            cursor.close();
        }
        return ruta;
    }
}
