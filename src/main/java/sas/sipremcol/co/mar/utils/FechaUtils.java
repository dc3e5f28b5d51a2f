package sas.sipremcol.co.mar.utils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Dates of the images, in the layout kept in imagenes.fecha_guardada and sent to the server as
 * fecha_guardada.
 */
public class FechaUtils {
    public static final String FORMATO_FECHA_IMAGEN = "yyyy-MM-dd HH:mm:ss";
    // EXIF writes DateTime as "yyyy:MM:dd HH:mm:ss".
    private static final String FORMATO_EXIF = "yyyy:MM:dd HH:mm:ss";

    /**
     * Date the picture was taken: the EXIF DateTime of the file when it has one, else the file's
     * last modification, else the current time (no file at that path).
     */
    public static String extraerFechaTomadaImagen(String ruta) {
        SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA_IMAGEN, Locale.getDefault());
        File archivo = new File(ruta);
        if (archivo.exists()) {
            try {
                String fechaExif = new ExifInterface(ruta).getAttribute(ExifInterface.TAG_DATETIME);
                if (fechaExif != null) {
                    Date fecha = new SimpleDateFormat(FORMATO_EXIF, Locale.getDefault()).parse(fechaExif);
                    if (fecha != null) {
                        return formato.format(fecha);
                    }
                }
            } catch (IOException | ParseException e) {
                Timber.e("No se pudo leer la fecha EXIF de %s: %s", ruta, e.getMessage());
            }
            return formato.format(new Date(archivo.lastModified()));
        }
        return formato.format(new Date());
    }
}
