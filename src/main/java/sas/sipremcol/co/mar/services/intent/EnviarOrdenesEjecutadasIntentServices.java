/*
 * Runs as an IntentService that, for one send action, shows a foreground notification, gathers
 * every order that is ready to send and posts them all in one package. getPaqueteOrdenesRealizadas
 * asks the database for the ready orders, and for each order getInfoDeOrden reads its rows from
 * every table in TABLAS_ORDEN into value text. enviarPaqueteOrdenes logs the JSON, posts it and
 * marks each order 5 only on an "ok" answer. fechaEnvio is set once per run before the package is
 * built, and that one stamp serves the log entries and the orders' date and time.
 */
package sas.sipremcol.co.mar.services.intent;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Response;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.DatosOrden;
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.DatosTabla;
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.PaqueteOrdenesRealizadas;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.Mensaje;
import sas.sipremcol.co.mar.modelsOLD.open.OpenOrdenes;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.webService.SipremWebService;
import sas.sipremcol.co.mar.webService.WebServiceInstance;

import timber.log.Timber;

/**
 * Sends the executed orders (ESTADO2 = 3) with the rows of their tables in one package; once the
 * server answers "ok" they move to state 5 (sent).
 */
public class EnviarOrdenesEjecutadasIntentServices extends IntentService {

    /**
     * The order's tables as "table:where-clause"; the where-clause names the table's order column.
     */
    private static final String[] TABLAS_ORDEN = {
            DatabaseInstancesHelper.TABLE_PRINCIPAL + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_2 + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_3 + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_5 + ":num_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_ENCUESTA + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_SELLOS + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_SELLOS2 + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBASMEC + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS_ALTA + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS_BAJA + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_IRREGULARIDADES + ":numorden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_MEDANOMALIA + ":numorden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_CONTROL + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO_DATOS + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO_OTROS_DATOS + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_NORMAL + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_NUEVO_MEDIDOR + ":ca_orden = ?",
            DatabaseInstancesHelper.TABLE_PRINCIPAL_GPS_TRANSFO + ":num_orden = ?",
            DatabaseInstancesHelper.TABLE_OPENR_ANOMALIA + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_CONAPANU + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_LECTUAPA + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_NUEVOAPA + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_NUEVOFLUJOPASOS + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_OBSERVA + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_PASOS + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_PRECIREL + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_RESULORD + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_SCONSTR + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_TIPOPAGO + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_OPENR_VISITA + ":NUM_OS = ?",
            DatabaseInstancesHelper.TABLE_DATO_MANOOBRA + ":do_orden = ?",
            DatabaseInstancesHelper.TABLE_DATO_MATERIAL + ":dm_orden = ?",
            DatabaseInstancesHelper.TABLE_DATO_MATERIAL_RET + ":orden = ?",
            DatabaseInstancesHelper.TABLE_CLAVE_ORDEN + ":num_orden = ?",
            DatabaseInstancesHelper.TABLE_IMAGENES + ":num_orden = ?"
    };

    /**
     * Created in onCreate and used by every database step of a run.
     */
    private AppDatabaseManager appDatabaseManager;
    /**
     * The send time of the current run, as "yyyy-MM-dd HH:mm:ss"; it must be set before
     * getPaqueteOrdenesRealizadas splits it.
     */
    private String fechaEnvio;

    public EnviarOrdenesEjecutadasIntentServices() {
        // The name passed to the superclass is the name of its worker thread.
        super(EnviarOrdenesEjecutadasIntentServices.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Opened here so it exists before the first onHandleIntent call, which runs on the worker
        // thread.
        appDatabaseManager = new AppDatabaseManager(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Any other action, or a null intent, does nothing, not even the start broadcast.
        if (intent != null && Constantes.ACTION_RUN_SERVICE_SEND_ORDERS.equals(intent.getAction())) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constantes.ACCION_INICIO_ENVIAR_ORDENES));

            String CHANNEL_ID = "sas.sipremcol.co.mar.idchannlenoti";
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_upload)
                    .setContentTitle("Enviando órdenes")
                    .setContentText("Procesando ...");

            // Notification channels exist only from API 26; on older versions the builder's
            // channel id is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Notificaciones de Siprem Mar",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Notificaciones de Siprem Mar");
                notificationManager.createNotificationChannel(channel);
            }
            // Makes this a foreground service, so the notification shows while
            // enviarPaqueteOrdenes works.
            startForeground(335, builder.build());

            // Runs synchronously on the worker thread, so the notification stays up until the send
            // finishes or fails.
            enviarPaqueteOrdenes();
            // Passing true also removes the notification.
            stopForeground(true);
        }
    }

    private void enviarPaqueteOrdenes() {
        // One timestamp for the whole run: the log rows, the package and each order's date and
        // time all share it.
        fechaEnvio = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        PaqueteOrdenesRealizadas paquete = getPaqueteOrdenesRealizadas();
        Gson gson = new Gson();

        // The outgoing JSON is logged before any network call.
        appDatabaseManager.insertarPaqueteEnviado(gson.toJson(paquete), fechaEnvio);

        // With no ready orders nothing is sent, and the run goes straight to the end broadcasts.
        if (!paquete.getDatos().isEmpty()) {
            SipremWebService webService = WebServiceInstance.getWebService("EnviarOrdenesEjecutadasIntentServices");
            try {
                // execute() blocks this worker thread; a network failure shows up as the
                // IOException below.
                Response<Mensaje> response = webService.enviarPaqueteOrdenesRealizadas(paquete).execute();
                Mensaje mensaje = response.body();
                String fechaRecibido = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                // The second log row records the answer, the HTTP code and the receive time, filed
                // under the same fechaEnvio as the request.
                appDatabaseManager.insertarPaqueteEnviado((mensaje != null ? gson.toJson(mensaje) : "Mensaje nulo ")
                        + " - Codigo " + response.code() + " - recibido a las " + fechaRecibido, fechaEnvio);

                // A missing body, as Retrofit gives for a non-2xx code, or any word but "ok"
                // counts as failure: the orders keep their state and the end broadcasts are not
                // sent.
                if (mensaje == null || !"ok".equals(mensaje.getMensaje())) {
                    Timber.e("Envio de ordenes no exitoso, codigo %s", response.code());
                    enviarError(mensaje != null ? mensaje.getMensaje() : "NO_EXITOSO");
                    return;
                }
                // Reached only on "ok"; each order in the package moves to state 5.
                for (DatosOrden datosOrden : paquete.getDatos()) {
                    appDatabaseManager.cambiaEstadoOrden(datosOrden.getOrden(), 5);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // e.getMessage() may return null, in which case the broadcast's msg is null.
                enviarError(e.getMessage());
                return;
            }
        }

        // Reached on success or on an empty package; ACCION_ACTUALIZAR_LISTA_ORDENES follows so
        // that lists reload after the state changes.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constantes.ACCION_FIN_ENVIAR_ORDENES));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constantes.ACCION_ACTUALIZAR_LISTA_ORDENES));
    }

    /**
     * The reason travels in the extra "msg": the server's word, NO_EXITOSO for a null body, or the
     * exception message.
     */
    private void enviarError(String msg) {
        Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
        intentBroadCast.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentBroadCast);
    }

    private PaqueteOrdenesRealizadas getPaqueteOrdenesRealizadas() {
        String usuario = ManagerLogin.getUsuarioLogueado(getApplicationContext());
        String empresa = ManagerLogin.getEmpresa(getApplicationContext());
        // Splits at the single space in fechaEnvio: index 0 is the date part and index 1 the time
        // part.
        String[] fechaHora = fechaEnvio.split(" ");
        ArrayList<DatosOrden> ordenesRealizadas = new ArrayList<>();

        // Each ready order becomes one DatosOrden with its number, its lot, the send date and
        // time, and its table rows.
        for (OpenOrdenes orden : appDatabaseManager.getOrdenesListasParaEnviar()) {
            ordenesRealizadas.add(new DatosOrden(orden.getNUM_OS(), orden.getNUM_LOTE(),
                    fechaHora[0], fechaHora[1], getInfoDeOrden(orden.getNUM_OS())));
        }

        // The package carries empresa and usuario from the login session, read once per run.
        return new PaqueteOrdenesRealizadas(ordenesRealizadas, empresa, usuario, fechaEnvio);
    }

    // Builds, per table holding rows of the order, its row values as "(v1, v2, ...), (...)"
    private ArrayList<DatosTabla> getInfoDeOrden(String numOrden) {
        ArrayList<DatosTabla> datosTablas = new ArrayList<>();

        for (String tablaInfo : TABLAS_ORDEN) {
            // No where-clause here contains a colon, so the split gives exactly the table name and
            // its clause.
            String[] array = tablaInfo.split(":");
            String tabla = array[0];
            // The order number is bound as an argument; only the table name and clause from
            // TABLAS_ORDEN are joined into the SQL.
            Cursor data = appDatabaseManager.realizarQuery("SELECT * FROM " + tabla + " WHERE " + array[1], new String[]{numOrden});

            // A table with no rows of the order adds no DatosTabla entry.
            if (data.moveToFirst()) {
                StringBuilder datos = new StringBuilder();
                do {
                    datos.append("(");
                    for (int j = 0; j < data.getColumnCount(); j++) {
                        // Values follow the cursor's column order, which is the column order
                        // SELECT * gives for the table.
                        int tipo = data.getType(j);
                        String contenido;
                        // id is always sent as null: the server gives its own.
                        if (data.isNull(j) || data.getColumnName(j).equals("id")) {
                            contenido = "null";
                        } else if (tipo == Cursor.FIELD_TYPE_INTEGER) {
                            // Integers and floats go out bare, such as 3 and 1.5; other values go
                            // through sqlLiteral.
                            contenido = String.valueOf(data.getLong(j));
                        } else if (tipo == Cursor.FIELD_TYPE_FLOAT) {
                            contenido = String.valueOf(data.getDouble(j));
                        } else {
                            contenido = sqlLiteral(data.getString(j));
                        }
                        datos.append(contenido).append(", ");
                    }
                    // Drops the last ", " before closing the row, so a row with id 7, it's and 3
                    // becomes "(null, 'it''s', 3), ".
                    datos.setLength(datos.length() - 2);
                    datos.append("), ");
                } while (data.moveToNext());

                // Drops the separator after the last row, so two rows give "(...), (...)".
                datos.setLength(datos.length() - 2);
                datosTablas.add(new DatosTabla(tabla, datos.toString()));
            }
            // Each cursor is closed, whether or not its table had rows for the order.
            data.close();
        }

        return datosTablas;
    }

    /**
     * Single quotes are doubled, so O'Brien becomes 'O''Brien'.
     */
    private String sqlLiteral(String value) {
        // Called only for values that are not null; nulls are handled before this call.
        return "'" + value.replace("'", "''") + "'";
    }
}
