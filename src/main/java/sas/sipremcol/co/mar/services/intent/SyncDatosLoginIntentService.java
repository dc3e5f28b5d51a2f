/*
 * Runs a login-time data sync on an IntentService worker thread. It requests the table set from
 * the web service, empties or creates the local SQLite tables, and runs the SQL statements the
 * server returns. It then fetches the user's earlier security answers and stores the login.
 * onHandleIntent posts a foreground notification and calls pedirTodasTablasSipremOff. Both web
 * requests go through ejecutarSincrono, which blocks and calls the Retrofit callbacks on the same
 * thread, so each step finishes before the next starts. Progress goes out as local broadcasts:
 * ACCION_INICIO_SYNC first, ACCION_ERROR_SYNC with a "msg" extra on failure, and
 * ACCION_FIN_EXITOSO_SYNC only after the answers request succeeds.
 */
package sas.sipremcol.co.mar.services.intent;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sas.sipremcol.co.mar.database.AppDatabaseManager;
import sas.sipremcol.co.mar.helpers.DBTablesHelper;
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper;
import sas.sipremcol.co.mar.models.forDatabase.Articulos;
import sas.sipremcol.co.mar.models.forDatabase.Login;
import sas.sipremcol.co.mar.models.forDatabase.Notification;
import sas.sipremcol.co.mar.models.forDatabase.NotificationForcedTemp;
import sas.sipremcol.co.mar.models.forDatabase.Series;
import sas.sipremcol.co.mar.models.forResponse.Albalinea;
import sas.sipremcol.co.mar.models.forResponse.OnlyMaterialsResponse;
import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPedirTablasSipremOff;
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.RespuestaPrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.modelsOLD.principales.PrincipalRespuestasSeguridad;
import sas.sipremcol.co.mar.utils.Constantes;
import sas.sipremcol.co.mar.utils.InsertadorOrdenes;
import sas.sipremcol.co.mar.utils.ManagerLogin;
import sas.sipremcol.co.mar.utils.ManagerOrden;
import sas.sipremcol.co.mar.utils.ManejoExcepciones;
import sas.sipremcol.co.mar.utils.MaterialMovementsUtil;
import sas.sipremcol.co.mar.webService.SipremWebService;
import sas.sipremcol.co.mar.webService.WebServiceInstance;

import timber.log.Timber;

/**
 * IntentService hands intents to one worker thread, one at a time. The per-sync fields below are
 * therefore overwritten by each new intent and read by the callbacks of that same run.
 */
public class SyncDatosLoginIntentService extends IntentService {
    /**
     * Log tag for the android.util.Log calls and some Timber calls. It is also attached to the
     * error-level logs of the exception handler.
     */
    private final String TAG = "SyncDatosLoginService";

    /**
     * Created in onCreate and shared by every table, query, insert and notification operation of
     * the service for its whole lifetime.
     */
    private AppDatabaseManager appDatabaseManager;
    /**
     * Built once in onCreate and used for all three web requests: the table request, the security
     * answers request and the pending notifications request.
     */
    private SipremWebService sipremWebService;

    /**
     * fechaHoy and hora are captured once in onCreate, so every intent handled by the same
     * instance reports the service start time. usuario, empresa, pass and version are replaced
     * from the extras of each intent.
     */
    private String hora, fechaHoy, usuario, empresa, pass, version;

    /**
     * IntentService uses the name passed to super to name its worker thread. Nothing else happens
     * here except a verbose log.
     */
    public SyncDatosLoginIntentService() {
        super(SyncDatosLoginIntentService.class.getSimpleName());
        Timber.v("onCreate");
    }

    /**
     * Runs once before the first intent is delivered. Everything set here is reused by every
     * intent that the same instance then handles.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Formatted with the device's default locale. For example, a service started on the fifth
        // of March becomes "yyyy-MM-dd" text such as 2024-03-05.
        fechaHoy = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        hora = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        appDatabaseManager = new AppDatabaseManager(this);
        // The web service is obtained once here and kept for all requests made by this instance.
        sipremWebService = WebServiceInstance.getWebService("");
    }

    /**
     * Runs on the worker thread, so the blocking calls made by ejecutarSincrono are allowed here.
     * When this method returns, IntentService stops the service unless more intents are queued.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with no extras or no action is ignored completely. No broadcast is sent and no
        // notification is shown.
        if(intent!=null && intent.getExtras() != null && intent.getAction() != null) {
            String accion = intent.getAction();
            // Bundle.getString returns null for a missing key. A missing extra therefore reaches
            // the web requests and the login record as null.
            usuario = intent.getExtras().getString("usuario");
            empresa = intent.getExtras().getString("empresa");
            pass = intent.getExtras().getString("pass");
            version = intent.getExtras().getString("version");

            // Only ACCION_RUN_SYNC does any work. Every other action is accepted but produces
            // nothing.
            if(accion.equals(Constantes.ACCION_RUN_SYNC)) {
                // The start broadcast goes out before the notification and before any request, so
                // listeners learn of the sync even if it fails at once.
                Intent intentBroadCast = new Intent(Constantes.ACCION_INICIO_SYNC);
                LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                        .sendBroadcast(intentBroadCast);

                String CHANNEL_ID = "sas.sipremcol.co.mar.idchannlenoti";
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("Sincronizando datos")
                        .setContentText("Procesado...");

                // From Android O on, a notification can only be shown through an existing channel.
                // The channel is therefore created before startForeground posts the notification.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            "Notificaciones de Siprem Mar",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("Notificaciones de Siprem Mar");
                    notificationManager.createNotificationChannel(channel);
                }
                // Promotes the service to the foreground while the long sync runs. The
                // notification is removed by stopForeground, either after the answers succeed or
                // in onDestroy.
                startForeground(113, builder.build());

                // Only SQLiteConstraintException is caught here. It can arrive from inside the
                // callbacks because ejecutarSincrono calls onResponse outside its own try block.
                // Other runtime exceptions raised during the sync are not caught at this level.
                try {
                    pedirTodasTablasSipremOff();
                }catch (SQLiteConstraintException e){
                    Log.e(TAG, "SQLiteConstraintException al pedir tablas "+e.getMessage());
                    // Stores the failure with the user, company and the start date and time from
                    // onCreate. The record is then passed to ManejoExcepciones.enviarExcepciones.
                    appDatabaseManager.insertarExcepcion(usuario, empresa, fechaHoy, hora,
                            ""+e.getClass(), e.getMessage(), "En la sincronizacion de datos del login",
                            "se inserta dos veces un registro con la misma llave");
                    ManejoExcepciones.enviarExcepciones(this);

                    Intent intentBroadCast2 = new Intent(Constantes.ACCION_ERROR_SYNC);
                    // Listeners receive the SQLite message itself as "msg". The other error paths
                    // send fixed codes or other exception messages instead.
                    intentBroadCast2.putExtra("msg", e.getMessage());
                    LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                            .sendBroadcast(intentBroadCast2);
                }
            }
        }
    }

    /**
     * Performs the whole table sync synchronously through ejecutarSincrono. The declared exception
     * is what lets a duplicate-key failure inside onResponse reach the catch in onHandleIntent.
     */
    public void pedirTodasTablasSipremOff() throws SQLiteConstraintException {
        ejecutarSincrono(sipremWebService.pedirTodasLasTablasSipremOff(usuario, empresa, version), new Callback<RespuestaPedirTablasSipremOff>() {
            @Override
            public void onResponse(Call<RespuestaPedirTablasSipremOff> call, Response<RespuestaPedirTablasSipremOff> response) {
                // isSuccessful is true only for HTTP 2xx. Any other status goes to the NO_EXITOSO
                // branch, and no local table is touched.
                if(response.isSuccessful()){

                    if (response.body() != null) {
                        // Logs every table name and every SQL string at error level, but only when
                        // a body exists.
                        Timber.e("Tablas: %s \nCadenas: %s", Arrays.toString(response.body().getTabla()), Arrays.toString(response.body().getCadena()));
                    }
                    // A 2xx response can still have a null body. That case is handled by the
                    // NULL_RESPONSE branch of the runnable.
                    final RespuestaPedirTablasSipremOff respuestaTenerCodOrdenes = response.body();

                    // The lambda returns early on several failures. Each early return skips every
                    // later step, including the answers request, so no success broadcast follows.
                    Runnable insertarTablas = () -> {
                        Timber.v("Peticion exitosa, comienza la insercion");
                        if (respuestaTenerCodOrdenes != null) {
                            // tablas and cadena are parallel arrays. cadena[a] holds the SQL
                            // statements for tablas[a], and cadena must be at least as long as
                            // tablas for the insert loop below.
                            String[] tablas = respuestaTenerCodOrdenes.getTabla();
                            String[] cadena = respuestaTenerCodOrdenes.getCadena();
                            
                            // Keys are names looked up in sqlite_master. Each value is appended
                            // right after "CREATE TABLE IF NOT EXISTS ", so it must carry the rest
                            // of that statement, table name included. A HashMap gives no iteration
                            // order, so tables are handled in no fixed order.
                            HashMap<String, String> mapNamesWithTables = new HashMap<>();
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_ARTICULOS, DBTablesHelper.TABLE_ARTICULOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_SERIES, DBTablesHelper.TABLE_SERIES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_ARTICULOSCLIENTE, DBTablesHelper.TABLE_ARTICULOSCLIENTE);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_FAMILIAS, DBTablesHelper.TABLE_FAMILIAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_IRREGULARIDADES, DBTablesHelper.TABLE_IRREGULARIDADES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_MANO_OBRAS, DBTablesHelper.TABLE_MANO_OBRAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_MARCAS, DBTablesHelper.TABLE_MARCAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PAQUETESJSON_ENVIADOS, DBTablesHelper.TABLE_PAQUETESJSON_ENVIADOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_MENSAJES_SIPREM, DBTablesHelper.TABLE_MENSAJES_SIPREM);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO, DBTablesHelper.TABLE_PRINCIPAL_CENSO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_CONTROL_PREGUNTAS, DBTablesHelper.TABLE_PRINCIPAL_CONTROL_PREGUNTAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS, DBTablesHelper.TABLE_PRINCIPAL_PREGUNTAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD, DBTablesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_TIPO_OS, DBTablesHelper.TABLE_TIPO_OS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_MATERIAL_RETIRADO, DBTablesHelper.TABLE_MATERIAL_RETIRADO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_CLIENTES, DBTablesHelper.TABLE_CLIENTES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_ANOM, DBTablesHelper.TABLE_OPEN_ANOM);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_APACONEN, DBTablesHelper.TABLE_OPEN_APACONEN);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_APARATOS, DBTablesHelper.TABLE_OPEN_APARATOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_CLASES_I, DBTablesHelper.TABLE_OPEN_CLASES_I);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_CLASES_R, DBTablesHelper.TABLE_OPEN_CLASES_R);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_CODIGOS, DBTablesHelper.TABLE_OPEN_CODIGOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_CONSUAPA, DBTablesHelper.TABLE_OPEN_CONSUAPA);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_DATOSUM, DBTablesHelper.TABLE_OPEN_DATOSUM);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_DESC_MI, DBTablesHelper.TABLE_OPEN_DESC_MI);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_DESC_MR, DBTablesHelper.TABLE_OPEN_DESC_MR);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_ESTADOS, DBTablesHelper.TABLE_OPEN_ESTADOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_ETIQUETA, DBTablesHelper.TABLE_OPEN_ETIQUETA);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_LOTES, DBTablesHelper.TABLE_OPEN_LOTES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_MATER_I, DBTablesHelper.TABLE_OPEN_MATER_I);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_MATER_R, DBTablesHelper.TABLE_OPEN_MATER_R);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_ORDENES, DBTablesHelper.TABLE_OPEN_ORDENES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_OSACCION, DBTablesHelper.TABLE_OPEN_OSACCION);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_OSACCIONFLUJO, DBTablesHelper.TABLE_OPEN_OSACCIONFLUJO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_OSFLUJO, DBTablesHelper.TABLE_OPEN_OSFLUJO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_PASOS, DBTablesHelper.TABLE_OPEN_PASOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_PASOSFLUJO, DBTablesHelper.TABLE_OPEN_PASOSFLUJO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_PRECIN, DBTablesHelper.TABLE_OPEN_PRECIN);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_RECIBOS, DBTablesHelper.TABLE_OPEN_RECIBOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_TARIFAS, DBTablesHelper.TABLE_OPEN_TARIFAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPEN_TIPOS, DBTablesHelper.TABLE_OPEN_TIPOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_OPENR_PASOS, DBTablesHelper.TABLE_OPENR_PASOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_ALARMAS_SUMINISTROS, DBTablesHelper.TABLE_ALARMAS_SUMINISTROS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_POSIBLES_MATERIALES, DBTablesHelper.TABLE_POSIBLES_MATERIALES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_ORDEN_APORTE, DBTablesHelper.TABLE_ORDEN_APORTES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_ALARMAS, DBTablesHelper.TABLE_ALARMAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_POSICION_ORDEN, DBTablesHelper.TABLE_POSICION_ORDEN);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_CLAVE_ORDEN, DBTablesHelper.TABLE_CLAVE_ORDEN);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_ORDENES, DBTablesHelper.TABLE_ORDENES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PERSONA_ATIENDE, DBTablesHelper.TABLE_PERSONA_ATIENDE);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_IRREGULARIDADES_TIPO, DBTablesHelper.TABLE_IRREGULARIDADES_TIPO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_IRREGULARIDADES, DBTablesHelper.TABLE_PRINCIPAL_IRREGULARIDADES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_MEDANOMALIA, DBTablesHelper.TABLE_PRINCIPAL_MEDANIMALIA);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_SELLOS2, DBTablesHelper.TABLE_PRINCIPAL_SELLOS_2);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_3, DBTablesHelper.TABLE_PRINCIPAL_3);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBAS, DBTablesHelper.TABLE_PRINCIPAL_PRUEBAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_PRUEBASMEC, DBTablesHelper.TABLE_PRINCIPAL_PRUEBASMEC);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_IMAGENES, DBTablesHelper.TABLE_IMAGENES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PETICIONES_ORDENES, DBTablesHelper.TABLE_PETICIONES_ORDENES);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PETICIONES_ORDEN_IRREGULARIDAD, DBTablesHelper.TABLE_PETICION_ORDEN_IRREGULARIDAD_TIPO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS, DBTablesHelper.TABLE_ORDENES_REPROGRAMADAS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_NOTIFICACIONES, DBTablesHelper.TABLE_NOTIFICATIONS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_TRAFOS, DBTablesHelper.TABLE_TRAFOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_AMARRE_TRAFOS, DBTablesHelper.TABLE_AMARRE_TRAFOS);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_5, DBTablesHelper.TABLE_PRINCIPAL_5);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_MOTIVO_FIRMA, DBTablesHelper.TABLE_MOTIVO_FIRMA);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_TIPO_SUMINISTRO, DBTablesHelper.TABLE_TIPO_SUMINISTRO);
                            mapNamesWithTables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_GPS_TRANSFO, DBTablesHelper.TABLE_PRINCIPAL_GPS_TRANSFO);

                            // The try wraps the whole forEach. The first exception on any table
                            // stops the remaining tables, sends an error broadcast and abandons
                            // the sync.
                            try {
                                mapNamesWithTables.forEach((nAbreviadoTabla, nTabla) -> {
                                        // A row comes back only when a table with exactly this
                                        // name exists.
                                        Cursor cursor = appDatabaseManager.realizarQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;", new String[]{nAbreviadoTabla});
                                        if(cursor.moveToFirst()){
                                            // Existing tables are emptied, not dropped. Their
                                            // schema stays and the server's statements refill them
                                            // later.
                                            String result = String.valueOf(appDatabaseManager.ejecutarDelete(nAbreviadoTabla));
                                            Timber.v("Delete %s : %s", nAbreviadoTabla, result);
                                        }else{
                                            // A missing table is created empty, so the later
                                            // inserts have somewhere to go.
                                            appDatabaseManager.ejecutarSQL("CREATE TABLE IF NOT EXISTS " + nTabla, null);
                                            Timber.v("Create table %s because not exists", nAbreviadoTabla);
                                        }
                                        // The cursor is closed on both branches before the next
                                        // table is checked.
                                        cursor.close();
                                });

                            }catch (Exception e){
                                FirebaseCrashlytics.getInstance().log(e.toString());

                                Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                                intentBroadCast.putExtra("msg", e.getMessage());
                                LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                                        .sendBroadcast(intentBroadCast);
                                // Returns from the runnable only. pedirTodasTablasSipremOff then
                                // completes normally, so onHandleIntent sees no exception.
                                return;
                            }


                            // A subset of the tables above whose AUTOINCREMENT counters are
                            // restarted, so rows inserted after the sync are numbered again from
                            // 1.
                            HashMap<String, String> mapReseteables = new HashMap<>();
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_IMAGENES, DBTablesHelper.TABLE_IMAGENES);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_SERIES, DBTablesHelper.TABLE_SERIES);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_ARTICULOSCLIENTE, DBTablesHelper.TABLE_ARTICULOSCLIENTE);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_FAMILIAS, DBTablesHelper.TABLE_FAMILIAS);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_MARCAS, DBTablesHelper.TABLE_MARCAS);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_CENSO, DBTablesHelper.TABLE_PRINCIPAL_CENSO);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_PAQUETESJSON_ENVIADOS, DBTablesHelper.TABLE_PAQUETESJSON_ENVIADOS);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS, DBTablesHelper.TABLE_PRINCIPAL_PREGUNTAS);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD, DBTablesHelper.TABLE_PRINCIPAL_PREGUNTAS_SEGURIDAD);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_TIPO_OS, DBTablesHelper.TABLE_TIPO_OS);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_MATERIAL_RETIRADO, DBTablesHelper.TABLE_MATERIAL_RETIRADO);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_CLIENTES, DBTablesHelper.TABLE_CLIENTES);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_PETICIONES_ORDENES, DBTablesHelper.TABLE_PETICIONES_ORDENES);
                            mapReseteables.put(DatabaseInstancesHelper.TABLE_AMARRE_TRAFOS, DBTablesHelper.TABLE_AMARRE_TRAFOS);

                            mapReseteables.forEach((nAbreviadoTabla, nTabla) -> {
                                // Here the try sits inside the lambda. An SQLiteException on one
                                // table sends an error broadcast but the loop goes on, and a
                                // success broadcast can still follow later.
                                try {
                                    Cursor cursor = appDatabaseManager.realizarQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?;", new String[]{nAbreviadoTabla});
                                    if(cursor.moveToFirst()) {
                                        // SQLite keeps each AUTOINCREMENT counter in
                                        // sqlite_sequence. Setting seq to 0 makes the next
                                        // generated id 1. A table without such a row is left
                                        // unchanged by the UPDATE.
                                        appDatabaseManager.ejecutarSQL("UPDATE SQLITE_SEQUENCE SET seq=0 WHERE  name=?;", new String[]{nAbreviadoTabla});
                                        Timber.v("Reset autoincrement into %s",nAbreviadoTabla);
                                    }else{
                                        // The same fallback as the first loop. If the first loop
                                        // already created the table, IF NOT EXISTS makes this a
                                        // no-op.
                                        appDatabaseManager.ejecutarSQL("CREATE TABLE IF NOT EXISTS " + nTabla, null);
                                        Timber.v("Create table %s because not exists", nAbreviadoTabla);
                                    }
                                    cursor.close();
                                }catch (SQLiteException sqlite_ex){
                                    FirebaseCrashlytics.getInstance().log(sqlite_ex.toString());

                                    Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                                    intentBroadCast.putExtra("msg", sqlite_ex.getMessage());
                                    LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this).sendBroadcast(intentBroadCast);
                                }
                            });

                            // Runs only after both table loops, so every listed table exists when
                            // this call is made.
                            appDatabaseManager.limpiarTodaLaBaseDeDatos();
                            // Resets four stored order-navigation values to -1 before new orders
                            // are inserted.
                            ManagerOrden.setPagina(getApplicationContext(), -1);
                            ManagerOrden.setNPason(getApplicationContext(), -1);
                            ManagerOrden.setNPaso(getApplicationContext(), -1);
                            ManagerOrden.setFlujo(getApplicationContext(), -1);
                            // One pass per returned table. Statements run in the order the server
                            // sent them.
                            for (int a = 0; a < tablas.length; a++) {
                                // For example, "INSERT A;INSERT B;" splits into two statements.
                                // String.split drops trailing empty strings, so a final semicolon
                                // adds no empty statement.
                                String[] querys = cadena[a].split(";");
                                for (int b = 0; b < querys.length; b++) {
                                    Timber.e("INSERTS: " + querys[b]);
                                    try {
                                        // Each statement runs as it was received, with no bind
                                        // arguments.
                                        appDatabaseManager.ejecutarSQL(querys[b],null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                                        intentBroadCast.putExtra("msg", e.getMessage());
                                        LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                                                .sendBroadcast(intentBroadCast);
                                        // The first failing statement ends the sync. Tables filled
                                        // so far keep their rows and later tables stay empty.
                                        // Order states, order requests, notifications and the
                                        // answers request are all skipped.
                                        return;
                                    }
                                }
                                Timber.tag(TAG).v("insertamos %s - %s", tablas[a], Arrays.toString(querys));
                            }

                            // Runs after all inserts, so it covers every order that came from the
                            // server.
                            appDatabaseManager.cambiarEstadoATodasLasOrdenes(1);

                            // The order-request list is optional in the response. When it is null,
                            // this step is skipped and the sync continues.
                            if(respuestaTenerCodOrdenes.getPeticionesOrdenes() != null){
                                for (PeticionOrden peticionOrden : respuestaTenerCodOrdenes.getPeticionesOrdenes()) {
                                    appDatabaseManager.insertarPeticionOrden(peticionOrden);
                                }
                            }
                            // ids gathers the local order numbers into one string. The
                            // notification below fires only when that string is non-empty.
                            String ids = appDatabaseManager.getNumOrdenesEnCadena();
                            // A non-empty ids X becomes "X#". An empty ids gives exactly "#", and
                            // the check below then skips the notification.
                            String idss = ids + "#";

                            if (!idss.equals("#")) {
                                InsertadorOrdenes.notificar(usuario, empresa, idss);
                            }

                            // The answers request is synchronous and sends the success broadcast
                            // itself. That broadcast and stopForeground happen before the pending
                            // notifications and forced movements are handled.
                            pedirInsertarRespuestasAnteriores();
                            // Only starts an asynchronous request and returns at once. The sync
                            // does not wait for its answer.
                            getPendingNotifications();

                            // Failures from the forced-movement step are broadcast as errors but
                            // do not undo the earlier steps or the success broadcast already sent.
                            try {
                                insertPendingForcedMovement();
                            } catch (Exception e){
                                e.printStackTrace();
                                Timber.e("No se pudieron insertar las notificaciones forzadas pendientes.");

                                Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                                intentBroadCast.putExtra("msg", e.getMessage());
                                LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                                        .sendBroadcast(intentBroadCast);
                            }

                        }else{
                            // Reached when the HTTP status was 2xx but the body was null. No local
                            // table has been changed at this point.
                            Log.e(TAG, "pedirTablasSipremOff respuesta nula");

                            Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                            intentBroadCast.putExtra("msg", "NULL_RESPONSE");
                            LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                                    .sendBroadcast(intentBroadCast);
                        }
                    };
                    // run() is called directly, so the runnable executes right now on the worker
                    // thread rather than on a new thread.
                    insertarTablas.run();

                }else{
                    // Logs the raw HTTP response, including its status. Listeners only receive the
                    // fixed code NO_EXITOSO.
                    Timber.e("pedirTablasSipremOff no exitoso, raw -> %s", response.raw());

                    Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                    intentBroadCast.putExtra("msg", "NO_EXITOSO");
                    LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                            .sendBroadcast(intentBroadCast);
                }
            }

            @Override
            public void onFailure(Call<RespuestaPedirTablasSipremOff> call, Throwable t) {
                // Reached when the request could not be executed or ejecutarSincrono caught an
                // exception from execute. No local data has been touched.
                t.printStackTrace();
                Log.e(TAG, "pedirTablasSipremOff onFailure -> "+t.getClass()+": "+t.getMessage());

                Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                intentBroadCast.putExtra("msg", t.getMessage());
                LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                        .sendBroadcast(intentBroadCast);
            }
        });
    }

    /**
     * Looks up the client code for the logged-in user, whose nif is usuario, and asks the server
     * to refresh that client's notifications. The reply is only logged.
     */
    private void getPendingNotifications(){
        Cursor cursor = appDatabaseManager.realizarQuery("SELECT codcliente FROM clientes WHERE nif = ?", new String[]{usuario});
        // Stays "-1" when no client row matches the user. The request is then still sent with "-1"
        // as the code.
        String codCliente = "-1";
        if(cursor.moveToFirst()){
            codCliente = cursor.getString(cursor.getColumnIndex("codcliente"));
        }
        cursor.close();
        Call<String> call = sipremWebService.requestPendingNotifications("actualizarNotificaciones", codCliente, empresa);
        // enqueue runs the request asynchronously, unlike the blocking calls in this service.
        // Retrofit then delivers the callback outside the sync's order of steps.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful() && response.body() != null){
                    Timber.w("Response result: %s", response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Replays stored forced material movements that have not been inserted yet and that belong to
     * the current user. For each one it saves a notification, applies the material movement and
     * marks the stored row done.
     */
    private void insertPendingForcedMovement(){
        MaterialMovementsUtil materialMovementsUtil = new MaterialMovementsUtil(getApplicationContext(), appDatabaseManager);
        ArrayList<NotificationForcedTemp> allNotInserted = appDatabaseManager.notificationForcedTemp().getAllNotInserted();
        // A null or empty list means there is nothing to replay, and the method returns without
        // work.
        if(allNotInserted != null && allNotInserted.size() > 0){
            for(NotificationForcedTemp noti : allNotInserted){
               // The stored content becomes a map of string keys. The keys read below are nif,
               // cod_albaran, albalineas, materiales, series and tipo_mov.
               Map<String, String> data = materialMovementsUtil.convertContentToHashMapForForcedMovement(noti.getContent());
               // A missing nif throws NullPointerException. That ends the loop and reaches the
               // caller's catch; rows already processed stay marked.
               if(Objects.requireNonNull(data.get("nif")).equals(usuario)){
                   // The map is serialized back to JSON text and stored as the notification
                   // content. A return above 0 counts as a successful insert.
                   if(saveNotificationForcedMovement(new JSONObject(data).toString()) > 0){
                        Timber.w("Se insertó una notificación perteneciente al albarán %s", data.get("cod_albaran"));
                   } else {
                       Timber.e("No se pudo insertar la notificación perteneciente al albarán %s", data.get("cod_albaran"));
                   }

                   // Insertar los materiales
                   Gson gson = new Gson();
                   Type albalineaListType = new TypeToken<ArrayList<Albalinea>>(){}.getType();
                   Type materialListType = new TypeToken<ArrayList<Articulos>>(){}.getType();
                   Type seriesListType = new TypeToken<ArrayList<Series>>(){}.getType();

                   OnlyMaterialsResponse response = new OnlyMaterialsResponse();
                   // Each list field is JSON text parsed into typed lists. A missing key gives a
                   // null string, which Gson turns into a null list.
                   response.setAlbalineas(gson.fromJson(data.get("albalineas"), albalineaListType));
                   response.setMateriales(gson.fromJson(data.get("materiales"), materialListType));
                   response.setSeries(gson.fromJson(data.get("series"), seriesListType));

                   // tipo_mov must be present and an integer string. Otherwise
                   // NullPointerException or NumberFormatException ends the loop.
                   materialMovementsUtil.materialsMovementProcessForForcedMovement(response, Integer.parseInt(Objects.requireNonNull(data.get("tipo_mov"))));

                   // The row is marked done even when the notification insert returned 0 or less,
                   // so it will not be replayed again.
                   noti.setState(1);
                   appDatabaseManager.notificationForcedTemp().update(noti);
               }
            }
        }
    }

    /**
     * Builds a Notification from the given JSON text, stamped with the current time and date. It
     * returns the id from the insert, and the caller treats a value above 0 as success.
     */
    private long saveNotificationForcedMovement(String data){
        Notification notification = new Notification(
                1, 1, data, new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date()),
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), 1);
        return appDatabaseManager.notification().insert(notification);
    }

    /**
     * Synchronously fetches this user's earlier security answers, replaces the local ones and
     * stores the login. This is the only place that sends the success broadcast.
     */
    private void pedirInsertarRespuestasAnteriores(){
        Log.v(TAG, "pedirRespuestasAnteriores, user: "+usuario+", empresa: "+empresa);
        ejecutarSincrono(sipremWebService.pedirTablaRespuestaUsuario("listarTabla", usuario, empresa, "principal_respuestas_seguridad"), new Callback<RespuestaPrincipalRespuestasSeguridad>() {
            @Override
            public void onResponse(Call<RespuestaPrincipalRespuestasSeguridad> call, Response<RespuestaPrincipalRespuestasSeguridad> response) {
                if(response.isSuccessful()){
                    Timber.tag(TAG).v("responseRespuestas exitoso");
                    Timber.tag(TAG).v("raw %s", response.raw().toString());
                    RespuestaPrincipalRespuestasSeguridad respuestaPrincipalRespuestasSeguridad = response.body();

                    // Old answers are deleted before the new ones are inserted, so the table ends
                    // with exactly the server's list.
                    appDatabaseManager.borrarRespuestasAnterioresCuestionario();
                    for (PrincipalRespuestasSeguridad respuestas : respuestaPrincipalRespuestasSeguridad.getPrincipal_respuestas_seguridad()){
                        appDatabaseManager.insertarModelo(respuestas);
                    }

                    // The credentials are saved only after the whole sync has reached this point.
                    // A failed sync never records the login.
                    Login login = new Login();
                    login.setUsuario(usuario);
                    login.setPass(pass);
                    login.setEmpresa(empresa);
                    ManagerLogin.insertarLogin(getApplicationContext(), login);

                    Intent broadcastIntent = new Intent(Constantes.ACCION_FIN_EXITOSO_SYNC);
                    LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this).sendBroadcast(broadcastIntent);
                    // Removes the foreground notification as soon as success is broadcast.
                    // onDestroy repeats this when the service ends.
                    stopForeground(true);

                }else{
                    Log.v(TAG, "responsePreguntas no exitoso");

                    Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                    // The ":2" suffix marks a failure of this second request, as distinct from the
                    // plain NO_EXITOSO sent when the table request fails.
                    intentBroadCast.putExtra("msg", "NO_EXITOSO:2");
                    LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                            .sendBroadcast(intentBroadCast);
                }
            }

            @Override
            public void onFailure(Call<RespuestaPrincipalRespuestasSeguridad> call, Throwable t) {
                Log.v(TAG,"responseRespuestas onFaillure "+t.getClass()+"->"+t.getMessage());

                Intent intentBroadCast = new Intent(Constantes.ACCION_ERROR_SYNC);
                intentBroadCast.putExtra("msg", t.getMessage());
                LocalBroadcastManager.getInstance(SyncDatosLoginIntentService.this)
                        .sendBroadcast(intentBroadCast);
            }
        });
    }

    /**
     * Runs the call on the current thread and feeds the result to the callback, so the callback
     * code runs before this method returns. Only exceptions from execute go to onFailure.
     * onResponse is called outside the try, so its exceptions propagate to the caller.
     */
    private <T> void ejecutarSincrono(Call<T> call, Callback<T> callback) {
        Response<T> response;
        try {
            // A response is returned for any HTTP status. Non-2xx statuses are sorted out by
            // isSuccessful inside onResponse.
            response = call.execute();
        } catch (Exception e) {
            callback.onFailure(call, e);
            return;
        }
        callback.onResponse(call, response);
    }

    /**
     * Runs after the last intent is handled. It removes the foreground notification on the error
     * paths too, which never call stopForeground themselves.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        stopForeground(true);
    }

}
