/*
 * Uploads one saved image to the server and reports whether the server accepted it. subirArchivo
 * first loads login data from AppDatabaseManager and returns false without any request if there is
 * none. It sends the compressed copy when its path is non-empty, otherwise the original, with a
 * MIME type worked out by getTipo from the file extension. The multipart form also carries the
 * company name from the login data and the image's saved date. On a 2xx reply with a body it
 * records the exchange as a sent package in the database, and it returns true only when that body
 * is exactly "okay".
 */
package sas.sipremcol.co.mar.utils;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.data.DatosLogin;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.webService.WebServiceInstance;

import timber.log.Timber;

public class EnviarImagen {

    private static final String TAG = "SubirImagen";

    /**
     * Este método sube una imagen al servidor
     * @param imagen objeto {@link Imagen} que representa la imagen que se desea subir al servidor
     * @param databaseManager {@link AppDatabaseManager} será usado para traer los datos de credenciales para iniciar sesión al servidr
     * @return <code>true</code> si todo salio correctamente, <code>false</code> de lo contrario
     * */
    public static boolean subirArchivo(Imagen imagen, AppDatabaseManager databaseManager){
        DatosLogin datosAutenticar = databaseManager.getDatosLogin();
        // Without stored login data there is no company to send, so the method skips the upload
        // and falls through to return false.
        if(datosAutenticar != null){
            File file;

            /*
             * intentar subir imagen lo mas compromida, sino la que trae*/
            if (!imagen.getRutaComprimida().isEmpty()){
                Log.v("ruta_archivo", imagen.getRutaComprimida());
                file = new File(imagen.getRutaComprimida());
            } else {
                Log.v("ruta_archivo", imagen.getRuta());
                file = new File(imagen.getRuta());
            }

            /* Se quitan los espacios en blanco de la ruta antes de obtener el tipo de contenido */
            String noWhiteSpaces = file.getPath().replaceAll(" ", "");
            // Example: "/sdcard/.SipremImagenes/foto 1.png" becomes
            // "/sdcard/.SipremImagenes/foto1.png", whose extension "png" maps to "image/png".
            String tipoContenido = EnviarImagen.getTipo(noWhiteSpaces);

            Log.v(TAG, "tipo de contenido: " + tipoContenido);

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                    message -> Log.v("ODEnvioImgs", message));
            // BODY level writes headers and both request and response bodies to the "ODEnvioImgs"
            // log tag.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);


            String absolutePath = file.getAbsolutePath();

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .addInterceptor(WebServiceInstance.getAuthorizationInterceptor())
                    .build();

            RequestBody fileRequestBody = RequestBody.create(MediaType.parse(tipoContenido),file);
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("type",tipoContenido)
                    .addFormDataPart("basedatos", datosAutenticar.getEmpresa())
                    .addFormDataPart("fecha_guardada", imagen.getFechaGuardada())
                    .addFormDataPart("uploaded_file", absolutePath.substring(absolutePath.lastIndexOf("/")+1), fileRequestBody)
                    .build();

            Request request = new Request.Builder()
                    .url(Constantes.getBaseUrl() + Constantes.RUTA_ENVIO_IMAGENES)
                    .post(requestBody)
                    .build();

            try {
                // execute is synchronous and blocks the calling thread until the reply or an
                // error.
                Response response = httpClient.newCall(request).execute();
                ResponseBody responseBody = response.body();
                if(response.isSuccessful()){
                    Log.i(TAG, "es exitoso");
                    if(responseBody != null){
                        String cuerpoRespuesta = responseBody.string();
                        if(cuerpoRespuesta != null){
                            Log.i(TAG, "Cuerpo de respuesta \n" + cuerpoRespuesta);

                            String fechaEnvio = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                                    .format(new Date());
                            // The row is written for every 2xx reply with a body, including
                            // replies other than "okay". It names the original path even when the
                            // compressed copy was sent.
                            databaseManager.insertarPaqueteEnviado("Se envió " + imagen.getRuta()
                                    + ", el servidor retornó " + cuerpoRespuesta, fechaEnvio);

                            // Only the exact string counts, so a reply such as "okay\n" or "OK"
                            // leads to false.
                            if(cuerpoRespuesta.equals("okay"))
                                return true;
                        }
                    }

                }else{
                    Log.e(TAG, "NO es exitoso");
                    response.close();
                }
            } catch (Exception e) {
                // Catching Exception covers network IOExceptions as well as runtime failures while
                // building or reading the call; each ends in false.
                Log.e(TAG, "ErrorAlEjecutar " + e.getClass() + " -> " + e.getMessage());
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Obtiene el tipo MIME del archivo según su extensión
     * */
    public static String getTipo(String ruta) {
        String type;
        Timber.tag(TAG).v("Ruta: %s", ruta);

        // Takes the text after the last dot of the path, e.g. "png" from ".../abc.png".
        type = MimeTypeMap.getFileExtensionFromUrl(ruta);

        Timber.tag(TAG).v("Extencion: %s", type);
        // MimeTypeMap returns null when it knows no mapping for the extension, and that null is
        // passed back to the caller.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
    }
}
