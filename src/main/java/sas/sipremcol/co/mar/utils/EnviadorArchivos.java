/*
 * Uploads a local file to the server's database-upload path as a multipart form POST and reduces
 * the outcome to one of five integer codes. uploadFile builds an OkHttp client with 20-second
 * connect, write and read timeouts plus the authorization interceptor from WebServiceInstance. It
 * sends the file as an octet-stream part named uid_fileName next to a fixed "type" field of
 * "sqlite". The call runs synchronously, so it blocks the calling thread until the server answers
 * or a timeout fires.
 */
package sas.sipremcol.co.mar.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import sas.sipremcol.co.mar.webService.WebServiceInstance;

import timber.log.Timber;

public class EnviadorArchivos {

    private static String getType(String file) {
        String type;

        type = MimeTypeMap.getFileExtensionFromUrl(file);

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
    }

    /**
     * Result codes of uploadFile: 3 means a 2xx reply, 2 a non-2xx reply, 1 a socket timeout, 0 a
     * refused or failed connection, and -1 any other IOException.
     */
    public static final int
            ENVIO_EXITOSO = 3,
            ENVIO_NO_SUCCESFULL = 2,
            INTERNET_DEFICIENTE = 1,
            NO_CONEXION = 0,
            ERROR_DESCONOCIDO = -1;

    public static int uploadFile(String pathToOurFile, String uid, String fileName){
            Timber.tag("uploadFile").v("Parsed route: %s", pathToOurFile);

        File sourceFile = new File(pathToOurFile);
        String destinityPath = sourceFile.getAbsolutePath();

        // The server sees this prefixed name, e.g. uid "42" and fileName "datos.db" give
        // "42_datos.db".
        String uploadedFileName = uid + "_" + fileName;
        int responseCode;

        String type = "sqlite";


        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(WebServiceInstance.getAuthorizationInterceptor())
                .build();

        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), sourceFile);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("uploaded_file", uploadedFileName, fileRequestBody)
                .build();

        final String urlActual = Constantes.getBaseUrl() + Constantes.RUTA_ENVIO_BD;

        Request request = new Request.Builder()
                .url(urlActual)
                .post(requestBody)
                .build();

        try {
            Response response = httpClient.newCall(request).execute();

            try {
                // The body is read only to be logged; a NullPointerException from a missing body
                // is caught here so the status check below still runs.
                Timber.tag("uploadFile").e("Response: %s", response.body().string());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // isSuccessful is true only for HTTP 200–299, so a 500 reply gives ENVIO_NO_SUCCESFULL
            // whatever its body says.
            if (!response.isSuccessful()) {
                Timber.tag("uploadFile").v("Have a problem, aren't successfully");
                return ENVIO_NO_SUCCESFULL;
            } else {
                Timber.tag("uploadFile").v("It's successfully");
                return ENVIO_EXITOSO;
            }

        } catch (IOException e) {
            e.printStackTrace();
            
            // Both ConnectException and SocketTimeoutException are IOException subclasses, so the
            // more specific checks must come before the fallback to ERROR_DESCONOCIDO.
            if (e instanceof ConnectException)
                responseCode = NO_CONEXION;
            else if (e instanceof SocketTimeoutException)
                responseCode = INTERNET_DEFICIENTE;
            else
                responseCode = ERROR_DESCONOCIDO;
        }
        return responseCode;
    }


}
