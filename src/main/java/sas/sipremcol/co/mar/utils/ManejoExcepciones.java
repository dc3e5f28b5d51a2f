/*
 * Collects every recorded exception row, sends all of them in one form field as JSON, and deletes
 * only the ids it read once the server confirms. The ids list is filled before the call and
 * captured by the callback, which runs later. Rows added between the read and the answer are
 * therefore not in the list and survive. The same AppDatabaseManager serves the read and the
 * deletes.
 */
package sas.sipremcol.co.mar.utils;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.Mensaje;
import sas.sipremcol.co.mar.webService.WebServiceInstance;

import timber.log.Timber;

/**
 * Sends the exceptions the app recorded (table excepciones, see
 * AppDatabaseManager.insertarExcepcion) to the server.
 */
public class ManejoExcepciones {

    private static final String TAG = "ManejoExcepciones";

    /**
     * Sends every row of excepciones as a JSON array and, once the server answers "ok", deletes
     * the rows sent. Rows recorded meanwhile stay for the next call; on a failure nothing is
     * deleted.
     */
    public static void enviarExcepciones(Context context) {
        AppDatabaseManager appDatabaseManager = new AppDatabaseManager(context);
        ArrayList<Map<String, String>> excepciones = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();

        // Each column is read as text, so the JSON uses the table's column names as keys and sends
        // the values as strings. ORDER BY id keeps the array in ascending id order.
        Cursor cursor = appDatabaseManager.realizarQuery("SELECT * FROM " + DatabaseInstancesHelper.TABLE_EXCEPCIONES + " ORDER BY id", null);
        while (cursor.moveToNext()) {
            Map<String, String> fila = new LinkedHashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                fila.put(cursor.getColumnName(i), cursor.getString(i));
            }
            ids.add(fila.get("id"));
            excepciones.add(fila);
        }
        cursor.close();

        if (excepciones.isEmpty()) {
            Timber.tag(TAG).v("No hay excepciones por enviar");
            return;
        }

        WebServiceInstance.getWebService(TAG)
                .enviarExcepciones("insertarExcepciones", new Gson().toJson(excepciones))
                .enqueue(new Callback<Mensaje>() {
                    @Override
                    public void onResponse(Call<Mensaje> call, Response<Mensaje> response) {
                        Mensaje mensaje = response.body();
                        // A 2xx answer with a different mensaje, or with no body, counts as
                        // refused. It logs that text or the HTTP code and deletes nothing.
                        if (response.isSuccessful() && mensaje != null && "ok".equals(mensaje.getMensaje())) {
                            for (String id : ids) {
                                // Runs one DELETE per id read. For example, rows with ids 4, 5 and
                                // 7 run three statements, and an exception stored as id 8 after
                                // the read stays in the table.
                                appDatabaseManager.ejecutarSQL("DELETE FROM " + DatabaseInstancesHelper.TABLE_EXCEPCIONES + " WHERE id = ?", new String[]{id});
                            }
                            Timber.tag(TAG).v("Excepciones enviadas: %s", mensaje.getId());
                        } else {
                            Timber.tag(TAG).e("El servidor no recibió las excepciones: %s", mensaje != null ? mensaje.getMensaje() : response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Mensaje> call, Throwable t) {
                        Timber.tag(TAG).e("Error al enviar las excepciones: %s", t.getMessage());
                    }
                });
    }
}
