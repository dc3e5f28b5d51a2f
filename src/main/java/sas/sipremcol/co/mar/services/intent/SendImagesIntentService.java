/*
 * Runs the upload on the IntentService worker thread and acts only on intents whose action is
 * ACTION_RUN_SERVICE_SEND_IMAGES. AppDatabaseManager supplies the pending list and is passed to
 * EnviarImagen.subirArchivo for each image. The count of failed uploads decides which final
 * broadcast the listeners receive.
 */
package sas.sipremcol.co.mar.services.intent;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.modelsOLD.images.Imagen;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.EnviarImagen;

import timber.log.Timber;

/**
 * Sube al servidor, una por una, las imagenes con estado "no_enviada" y las marca
 * "enviada_y_enviada". Avisa por LocalBroadcastManager: ACCION_ACTUALIZAR_LISTA_IMAGENES despues de
 * cada imagen, ACCION_FIN_EXITOSO_SYNC si todas se enviaron y ACCION_ERROR_SYNC (extra "msg") si
 * alguna no.
 */
public class SendImagesIntentService extends IntentService {
    private static final String TAG = "SendImagesService";

    public SendImagesIntentService() {
        super(SendImagesIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action does nothing and sends no broadcast, so a screen
        // waiting for a sync result gets none.
        if (intent == null || !Constantes.ACTION_RUN_SERVICE_SEND_IMAGES.equals(intent.getAction())) {
            return;
        }
        AppDatabaseManager appDatabaseManager = new AppDatabaseManager(this);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);

        // Counts failed uploads. For example, 5 pending images with 2 rejected leave 2 here and
        // give the message "No se pudieron enviar 2 imágenes".
        int noEnviadas = 0;
        for (Imagen imagen : appDatabaseManager.getImagenesNoEnviadas()) {
            if (EnviarImagen.subirArchivo(imagen, appDatabaseManager)) {
                // Only a successful upload changes the state. A failed image keeps its old state
                // and is picked up again on a later run.
                imagen.setEstado("enviada_y_enviada");
                imagen.update();
            } else {
                Timber.tag(TAG).e("No se pudo enviar la imagen %s", imagen.getRuta());
                noEnviadas++;
            }
            broadcastManager.sendBroadcast(new Intent(Constantes.ACCION_ACTUALIZAR_LISTA_IMAGENES));
        }

        if (noEnviadas == 0) {
            broadcastManager.sendBroadcast(new Intent(Constantes.ACCION_FIN_EXITOSO_SYNC));
        } else {
            Intent error = new Intent(Constantes.ACCION_ERROR_SYNC);
            error.putExtra("msg", "No se pudieron enviar " + noEnviadas + " imágenes");
            broadcastManager.sendBroadcast(error);
        }
    }
}
