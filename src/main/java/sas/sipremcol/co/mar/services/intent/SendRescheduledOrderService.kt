/*
 * Uploads the rescheduled orders not yet sent to a web service as one package, from a background
 * intent, while showing a foreground notification. onHandleIntent checks the action and the
 * network, sets up the notification and the database manager, then calls sendPackageOfOrders. That
 * method builds the package through getPaqueteOrdenesRealizadas, which turns each order's rows
 * into value-tuple text with getInfoDeOrden and sqlLiteral. The package JSON and the server reply
 * are both stored under the same send time. Both dateSent and appDatabaseManager must be set
 * before the package is built.
 */
package sas.sipremcol.co.mar.services.intent

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.database.Cursor
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.mar.helpers.DatabaseInstancesHelper
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.DatosOrden
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.DatosTabla
import sas.sipremcol.co.mar.modelsOLD.enviodatos.enviarordenesrealizadas.PaqueteOrdenesRealizadas
import sas.sipremcol.co.mar.utils.Constantes
import sas.sipremcol.co.mar.utils.ManagerLogin
import sas.sipremcol.co.mar.utils.NetworkUtils
import sas.sipremcol.co.mar.webService.WebServiceInstance
import timber.log.Timber

class SendRescheduledOrderService : IntentService(SendRescheduledOrderService::class.simpleName) {

    /**
     * Set once per run in sendPackageOfOrders before the package is built; the package and both
     * stored log entries carry this same value.
     */
    private var dateSent: String = ""
    /**
     * Created in onHandleIntent only when the network is available; the helper methods dereference
     * it with !!, so they must run after that point.
     */
    private var appDatabaseManager: AppDatabaseManager? = null

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if (ACTION_RUN_SERVICE_ENVIAR_ORDENES_REPROGRAMADAS == action) {

                // With no network nothing is logged or sent, and the unsent orders stay in place
                // for a later run.
                if (NetworkUtils.areNetworkAvailable(applicationContext)) {

                    val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    val mBuilder = NotificationCompat.Builder(this, "sas.sipremcol.co.mar.idchannlenoti")
                    appDatabaseManager = AppDatabaseManager(this)
                    mBuilder.setSmallIcon(android.R.drawable.stat_sys_upload)
                    mBuilder.setContentTitle("Enviando datos")
                    mBuilder.setContentText("Procesando ...")

                    // From Android O on, the channel must exist before a notification with this id
                    // is posted; the id matches the one given to the builder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val importance = NotificationManager.IMPORTANCE_DEFAULT

                        val notificationChannel = NotificationChannel("sas.sipremcol.co.mar.idchannlenoti", "Notificaciones de Siprem Mar", importance)
                        notificationChannel.description = "Notificaciones de Siprem Sol"
                        mNotificationManager.createNotificationChannel(notificationChannel)
                    }

                    // Puts the service in the foreground before the blocking upload starts; this
                    // must come after the channel is created.
                    startForeground(334, mBuilder.build())

                    // Runs synchronously on the IntentService worker thread, so the blocking
                    // network call below does not touch the main thread.
                    sendPackageOfOrders()
                } else {
                    Timber.e("No hay conexción a internet, deteniendo el servicio")
                }

            }
        }
    }

    private fun sendPackageOfOrders() {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Formatted in the device's default locale.
        dateSent = simpleDateFormat.format(Date())
        val paqueteOrdenesRealizadas = getPaqueteOrdenesRealizadas()
        val webService = WebServiceInstance.getWebService("SendOrdersRescheduledIntentService")

        val gson = Gson()

        val paqueteJSON = gson.toJson(paqueteOrdenesRealizadas)
        // The package is stored before any request is made, even when it holds no orders.
        appDatabaseManager!!.insertarPaqueteEnviado(paqueteJSON, dateSent)

        // An empty package makes no request, so no reply is stored for it.
        if (paqueteOrdenesRealizadas.datos.isNotEmpty()) {
            val mensajeCall = webService.enviarPaqueteOrdenesRealizadas(paqueteOrdenesRealizadas)
            try {
                // Blocks until the reply arrives. An IOException is caught below and leaves every
                // order in its not-sent state; other exceptions are not caught here.
                val response = mensajeCall.execute()
                val mensaje = response.body()
                val dateReceived = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

                // Records the reply body, or "Mensaje nulo " when the body is null, followed by
                // the HTTP code and the time of receipt. For example, an empty 500 reply reads
                // "Mensaje nulo  - Coddigo 500 - recibido a las …".
                val string = (if (mensaje != null) gson.toJson(mensaje) else "Mensaje nulo ") + " - Coddigo " + response.code() + " - recibido a las " + dateReceived
                appDatabaseManager!!.insertarPaqueteEnviado(string, dateSent)

                mensaje?.let {
                    Timber.e("Recibió respuesta %s", mensaje.mensaje)

                    // Only the exact reply "ok" changes local state. Each order of the package that
                    // has a number is then marked as sent and moved to state 11; one reported while
                    // the request was out stays to be sent.
                    if (mensaje.mensaje == "ok"){
                        for (orden in paqueteOrdenesRealizadas.datos) {
                            val num_orden = orden.orden
                            // An order without a number is skipped and keeps its previous state.
                            if(num_orden != null){
                                appDatabaseManager!!.ordenesReprogramadas().changeStateToSent(num_orden)
                                appDatabaseManager!!.cambiaEstadoOrden(num_orden, 11)
                            }
                        }

                        // Screens listening for this action refresh their order list; the
                        // broadcast is sent only after an "ok" reply.
                        val intent = Intent(Constantes.ACCION_ACTUALIZAR_LISTA_ORDENES)
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                    }

                }
            } catch (e: IOException) {
                // The failure is only printed, so the orders are retried on the next run.
                e.printStackTrace()
            }

        }

    }

    private fun getPaqueteOrdenesRealizadas(): PaqueteOrdenesRealizadas {
        val usuario = ManagerLogin.getUsuarioLogueado(applicationContext)
        val empresa = ManagerLogin.getEmpresa(applicationContext)
        // Only orders whose rescheduled entry is not yet marked as sent are included.
        val ordenesList = appDatabaseManager!!.ordenesReprogramadas().getAllNotSent()
        val ordenesRealizadas = ArrayList<DatosOrden>()

        for (ordenesRepro in ordenesList) {

            val orden = ordenesRepro.num_orden
            // Each order triggers its own query and its own lookup of extra information.
            val datosTablas = getInfoDeOrden(orden)

            ordenesRealizadas.add(DatosOrden( ordenesRepro.num_orden, ordenesRepro.lote,
                    ordenesRepro.fecha_reprogramacion, "", datosTablas))
        }

        // The package carries the company, the logged-in user and dateSent, which must already be
        // set at this point.
        return PaqueteOrdenesRealizadas(ordenesRealizadas, empresa, usuario, dateSent)
    }

    // Builds, per table, the row values of the order as "(v1, v2, ...), (...)" followed by the order's extra info
    private fun getInfoDeOrden(numOrden: String): ArrayList<DatosTabla> {
        val datosTablas = ArrayList<DatosTabla>()
        val arrayList = ArrayList<String>()
        // Each entry has the form "table:where clause", and the clause is split back out on ':'
        // below.
        arrayList.add(DatabaseInstancesHelper.TABLE_ORDENES_REPROGRAMADAS + ":num_orden = ?")

        for (tablaInfo in arrayList) {
            val array = tablaInfo.split(Regex(":"))
            val tabla = array[0]
            val coincidencia = array[1]
            var contenido = ""
            val query = "SELECT * FROM $tabla WHERE $coincidencia"
            // The order number is bound to the '?' placeholder rather than joined into the SQL
            // text.
            val data = appDatabaseManager!!.realizarQuery(query, arrayOf(numOrden))

            if (data.moveToFirst()) {
                val datos = StringBuilder()

                // Visits every row; the cursor is advanced with moveToNext at the end of each
                // pass.
                for (i in 0 until data.count) {
                    datos.append("(")

                    for (j in 0 until data.columnCount) {
                        val tipo = data.getType(j)
                        val dato = data.getString(j)

                        if (dato == null) {
                            if (tipo == Cursor.FIELD_TYPE_STRING) {
                                contenido = "''"
                            } else {
                                contenido = "null"
                            }
                        } else {
                            // The values of id and estado are never sent; each appears as null in
                            // the tuple.
                            if (data.getColumnName(j) == "id" || data.getColumnName(j) == "estado") {
                                contenido = "null"
                            } else if (tipo == Cursor.FIELD_TYPE_INTEGER) {
                                contenido = data.getInt(j).toString()
                            } else if (tipo == Cursor.FIELD_TYPE_FLOAT) {
                                contenido = data.getDouble(j).toString()
                            } else if (tipo == Cursor.FIELD_TYPE_STRING) {
                                // String values are quoted with any inner quotes doubled, so
                                // O'Neil becomes 'O''Neil'.
                                contenido = sqlLiteral(data.getString(j))
                            } else {
                                contenido = sqlLiteral(data.getString(j))
                            }
                        }
                        datos.append(contenido).append(", ")
                    }

                    // Fetched again for every row, using the order number and the logged-in user.
                    // Its fields are appended after the row's own columns, all quoted.
                    val verOrdenMovil = appDatabaseManager!!.getVerOrdenMovil(numOrden, ManagerLogin.getUsuarioLogueado(applicationContext))
                    datos.append(sqlLiteral(verOrdenMovil.descripcion)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.cliente)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.municipio)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.tarifa)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.dir_ref)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.getPOT())).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.medidor)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.marca)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.getLECT())).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.getF_LECT())).append(", ")
                    // The debt is converted to a double before quoting, so 1500 is sent as
                    // '1500.0'.
                    datos.append(sqlLiteral(verOrdenMovil.deuda.toDouble())).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.cant_fact)).append(", ")
                    datos.append(sqlLiteral(verOrdenMovil.comentario)).append(", ")

                    // Drops the ", " after the last value, then closes the tuple. A row holding 5
                    // and 'a' becomes "(5, 'a', …), ".
                    datos.setLength(datos.length - 2)
                    datos.append("), ")
                    data.moveToNext()
                }

                // Removes the separator after the last tuple, so the text reads "(…), (…)". A
                // table with no rows for the order adds no DatosTabla entry.
                if (datos.isNotEmpty()) {
                    datos.setLength(datos.length - 2)
                    val datosTabla = DatosTabla(tabla, datos.toString())
                    datosTablas.add(datosTabla)
                }
            }

            // The cursor is closed whether or not any rows matched.
            data.close()
        }

        return datosTablas
    }

    private fun sqlLiteral(value: Any?): String {
        // Every value, numbers included, ends up quoted. A null value becomes 'null', because
        // Kotlin's toString on null returns "null".
        return "'" + value.toString().replace("'", "''") + "'"
    }

    companion object {
        const val ACTION_RUN_SERVICE_ENVIAR_ORDENES_REPROGRAMADAS = "sas.sipremcol.co.mar.services.action.RUN_SERVICE_ENVIAR_ORDENES_REPROGRAMADAS"
    }
}
