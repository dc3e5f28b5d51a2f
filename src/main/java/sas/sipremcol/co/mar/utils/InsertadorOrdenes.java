/*
 * Sends the stored order numbers with the accion "ordenesDescargadas" through the shared web
 * service. The call is enqueued, so notificar returns at once. The outcome is only written to the
 * log and is never passed back to the caller.
 */
package sas.sipremcol.co.mar.utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sas.sipremcol.co.mar.modelsOLD.jsonResponse.Mensaje;
import sas.sipremcol.co.mar.webService.WebServiceInstance;

import timber.log.Timber;

/**
 * Tells the server which orders the device stored after a sync.
 */
public class InsertadorOrdenes {

    private static final String TAG = "InsertadorOrdenes";

    /**
     * @param idsConAlmohadilla order numbers as AppDatabaseManager.getNumOrdenesEnCadena() gives
     *                          them, followed by '#'
     */
    public static void notificar(String usuario, String empresa, String idsConAlmohadilla) {
        WebServiceInstance.getWebService(TAG)
                .notificarOrdenesDescargadas("ordenesDescargadas", usuario, empresa, idsConAlmohadilla)
                .enqueue(new Callback<Mensaje>() {
                    @Override
                    public void onResponse(Call<Mensaje> call, Response<Mensaje> response) {
                        Mensaje mensaje = response.body();
                        // A 2xx answer whose body is missing or cannot be parsed counts as a
                        // failure here and is logged with its HTTP code.
                        if (response.isSuccessful() && mensaje != null) {
                            Timber.tag(TAG).v("Órdenes notificadas: %s (%s)", mensaje.getMensaje(), mensaje.getId());
                        } else {
                            Timber.tag(TAG).e("No se notificaron las órdenes, código %s", response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Mensaje> call, Throwable t) {
                        // Network or conversion errors end here, and nothing in this class retries
                        // the notification.
                        Timber.tag(TAG).e("Error al notificar las órdenes: %s", t.getMessage());
                    }
                });
    }
}
