/*
 * Uploads the locally stored images for an order request and then submits the request data,
 * reporting each stage through local broadcasts. An intent carries the meter, NIC, address,
 * position and irregularity extras; every image saved with step "PO" is compressed and posted as a
 * multipart form with OkHttp. Only when every image counts as sent are the data posted through the
 * Retrofit web service. execute must run first on each intent, because it fills the shared fields
 * that the later methods dereference with !!. Uploaded images are marked "enviada" in the
 * database, so a later run skips them and sends only the rest.
 */
package sas.sipremcol.co.mar.services.intent

import android.app.IntentService
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.quality

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.runBlocking

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import sas.sipremcol.co.mar.database.AppDatabaseManager
import sas.sipremcol.co.mar.modelsOLD.data.DatosLogin
import sas.sipremcol.co.mar.modelsOLD.data.PeticionOrden
import sas.sipremcol.co.mar.modelsOLD.data.Posicion
import sas.sipremcol.co.mar.modelsOLD.forRecyclerView.TipoIrregularidad
import sas.sipremcol.co.mar.modelsOLD.jsonResponse.Mensaje
import sas.sipremcol.co.mar.utils.Constantes
import sas.sipremcol.co.mar.utils.EnviarImagen
import sas.sipremcol.co.mar.webService.SipremWebService
import sas.sipremcol.co.mar.webService.WebServiceInstance

import timber.log.Timber

/**
 * IntentService handles one intent at a time on its worker thread, and each call to execute
 * overwrites the three fields below.
 */
class SendRequestOrdersIntentService : IntentService(SendRequestOrdersIntentService::class.simpleName) {
    /**
     * These are set by execute and read with !! by sendRequestOrders, subirImagen and enviarDatos,
     * so none of those methods may run before execute.
     */
    private var appDatabaseManager: AppDatabaseManager? = null
    private var datosLogin: DatosLogin? = null
    private var sipremWebService: SipremWebService? = null

    override fun onHandleIntent(intent: Intent?) {
        intent?.let { execute(it) }
    }

    /**
     * runBlocking lets the suspend compression run on the worker thread and blocks it until the
     * image loop ends; the Retrofit call in enviarDatos is only enqueued, so this returns before
     * the server answers the data request.
     */
    private fun execute(intent: Intent) = runBlocking {
        appDatabaseManager = AppDatabaseManager(applicationContext)
        datosLogin = appDatabaseManager!!.datosLogin
        sipremWebService = WebServiceInstance.getWebService("SendRequestOrderIntentService")

        val bundle = intent.extras
        sendRequestOrders(bundle)
    }

    /**
     * The string extras are forced non-null only when an image is actually uploaded, so with no
     * pending uploads they may reach enviarDatos as null.
     */
    private suspend fun sendRequestOrders(bundle: Bundle?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(Actions.START_SEND_IMAGES))
        bundle!!

        val numMedidorMarca = bundle.getString("num_med_marca")
        val nic = bundle.getString("nic")
        val nicRef = bundle.getString("nic_ref")
        val direccion = bundle.getString("direccion")
        val direccionRef = bundle.getString("direccion_ref")
        val latitud = bundle.getDouble("latitud")
        val longitud = bundle.getDouble("longitud")
        // Holds the selected irregularities, which enviarDatos casts item by item to
        // TipoIrregularidad.
        val irregularidades = bundle.getSerializable("irregularidades") as ArrayList<*>

        // The selection matches rows whose paso column equals "PO".
        val imagenes = appDatabaseManager!!.getImagenes("paso = ?", arrayOf("PO"))

        // Enviando imágenes
        val timeStamps = ArrayList<String>()
        // Counts already-sent plus newly sent images; for example, with 3 images where 1 is
        // already sent, 1 uploads and 1 fails, the count is 2 < 3 and no data are sent; with no
        // images the count is 0 = 0 and the data go out with an empty timestamp list.
        var imagenesEnviadas = 0
        for (imagen in imagenes) {
            // The timestamp is collected before the skip check, so images already marked "enviada"
            // are still listed in the request data and counted as sent.
            timeStamps.add(imagen.fechaGuardada)
            if (imagen.estado == "enviada") { imagenesEnviadas++; continue }

            val file = File(imagen.ruta)
            // Compressor writes a compressed copy at quality 40; if compression throws, the
            // original file is uploaded instead.
            val imagenComprimida: File = try {
                Compressor.compress(applicationContext, file) {
                    default()
                    quality(40)
                }
            } catch (exOOM: OutOfMemoryError) {
                Timber.e("Error al comprimir imagen OutOfMemoryError")
                // Se envía la imagen sin comprimir.
                file
            } catch (e: Exception) {
                e.printStackTrace()
                file
            }
            // subirImagen returns true only when the server body is exactly "ok".
            if (subirImagen(imagenComprimida.absolutePath, imagen.fechaGuardada, datosLogin!!.usuario.toString(), datosLogin!!.empresa, numMedidorMarca!!, nic!!, nicRef!!, direccion!!, direccionRef!!)) {
                imagen.estado = "enviada"
                imagen.update()
                // The file removed is the original at imagen.ruta, after estado has been saved as
                // "enviada"; the compressed copy is not deleted here.
                file.delete() // Borramos la imagen local
                imagenesEnviadas++
                LocalBroadcastManager.getInstance(this@SendRequestOrdersIntentService).sendBroadcast(Intent(Actions.ONE_IMAGE_SEND_SUCCESS))
            }
        }

        // Verificando que se hayan enviado todas las imágenes
        if (imagenesEnviadas < imagenes.size) {
            // Faltaron imágenes por enviar
            LocalBroadcastManager.getInstance(this@SendRequestOrdersIntentService).sendBroadcast(Intent(Actions.ARE_IMAGES_TO_SENT))
            // enviarDatos is skipped, and images that failed keep their estado, so the next run
            // uploads only those.
            return
        }

        // las imágenes fueron enviadas correctamente. Pasaremos a guardar los datos.
        enviarDatos(numMedidorMarca, nic, nicRef, direccion, direccionRef, irregularidades, timeStamps, latitud, longitud)
    }

    /**
     * Sube una imagen al server
     *
     * @param ruta ruta absoluta de la imagen
     * @param timeStamp Identificador de la imagen
     * @param tecnico tecnico que envia la imagen
     * @param empresa Número de la empresa a la que se envía la imagen
     * @return true si la imagen fue correctamente recivida
     */
    private fun subirImagen(ruta: String, timeStamp: String, tecnico: String, empresa: String, numMedidor: String, nic: String, nicRef: String, direccion: String, direccionRef: String): Boolean {
        val file = File(ruta)
        // The type from getTipo is parsed with toMediaTypeOrNull, which yields null for an
        // unparseable string, leaving the part without a content type.
        val tipo = EnviarImagen.getTipo(file.path)

        // Construimos el request
        val loggingInterceptor = HttpLoggingInterceptor { message: String -> Timber.v(message) }
        // BODY level sends the whole multipart request, image bytes included, to Timber at verbose
        // level; a new client is built for every image.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY

        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(WebServiceInstance.getAuthorizationInterceptor())
            .build()
        val requestFile = RequestBody.create(tipo.toMediaTypeOrNull(), file)
        val body: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("tecnico", tecnico)
            .addFormDataPart("empresa", empresa)
            .addFormDataPart("num_medidor", numMedidor)
            .addFormDataPart("nic", nic)
            .addFormDataPart("nic_ref", nicRef)
            .addFormDataPart("direccion", direccion)
            .addFormDataPart("direccion_ref", direccionRef)
            .addFormDataPart("timestamp", timeStamp)
            .addFormDataPart("imagen", "imagen", requestFile)
            .build()
        val request = Request.Builder()
            .url(Constantes.getBaseUrl() + "webservice_off/upload_images_peticion_orden.php")
            .post(body)
            .build()

        // Enviamos el request
        try {
            // use closes the response; a non-2xx status or missing body falls through to return
            // false without a log row.
            okHttpClient.newCall(request).execute().use { response ->
            if (response.isSuccessful && response.body != null) {

                // Verificamos el estado del envío
                val serverResponse = response.body!!.string()
                val sdf: SimpleDateFormat
                val locale: Locale
                val dateTime: String
                // Any body other than exactly "ok" counts as a failure; both branches log the
                // reply with a yyyy-MM-dd HH:mm:ss time in the default locale.
                if (serverResponse != "ok") {
                    // Falló el envío
                    locale = Locale.getDefault()
                    sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
                    dateTime = sdf.format(Date())
                    appDatabaseManager!!.insertarPaqueteEnviado("PETICIÓN: Se envió img, timestamp: $timeStamp, server retornó: $serverResponse", dateTime)
                } else {
                    // Tuvo éxito el envío
                    locale = Locale.getDefault()
                    sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
                    dateTime = sdf.format(Date())
                    appDatabaseManager!!.insertarPaqueteEnviado("PETICIÓN: Se envió img, timestamp: $timeStamp, server retornó: $serverResponse", dateTime)
                    return true
                }
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val locale = Locale.getDefault()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
            val dateTime = sdf.format(Date())
            appDatabaseManager!!.insertarPaqueteEnviado("PETICIÓN: Falló envío img, timestamp: $timeStamp, error: ${e.javaClass} - ${e.message}", dateTime)
        }
        return false
    }


    /**
     * Builds a PeticionOrden from the extras, image timestamps, current date and time and the
     * stored login, then posts it asynchronously.
     */
    private fun enviarDatos(numMedidorMarca: String?, nic: String?, nicReferencia: String?, direccion: String?, direccionReferencia: String?, irregularidades: ArrayList<*>, timeStampImagenes: ArrayList<String>, latitud: Double?, longitud: Double?) {
        Timber.v("enviarDatos Método iniciado")
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(Actions.START_SEND_REQUEST_DATA))

        val peticionOrden = PeticionOrden()
        peticionOrden.numMedidorMarca = numMedidorMarca
        peticionOrden.nic = nic
        peticionOrden.nicReferencia = nicReferencia
        peticionOrden.direccion = direccion
        peticionOrden.direccionReferencia = direccionReferencia
        // The screen hands over TipoIrregularidad objects; the server takes their ids.
        peticionOrden.tipoIrregularidades = ArrayList(irregularidades.map { (it as TipoIrregularidad).id })
        peticionOrden.timeStampsImagenes = timeStampImagenes
        // Setteando hora y fecha
        val fecha: String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val hora: String = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date())
        peticionOrden.fecha = fecha
        peticionOrden.hora = hora
        // Bundle.getDouble returns 0.0 for a missing key, so an absent position is sent as 0.0,
        // 0.0 instead of failing here.
        peticionOrden.posicion = Posicion(latitud!!, longitud!!)
        // The login is read again from the database rather than from the field set in execute.
        val datosLogin = appDatabaseManager!!.datosLogin
        peticionOrden.usuario = datosLogin.usuario
        peticionOrden.empresa = datosLogin.empresa

        // Enviando los datos al server
        val call = sipremWebService!!.pedirGenerarOrden(peticionOrden)
        // enqueue returns at once; the callback runs later, on Android usually on the main thread
        // after onHandleIntent has returned, which is why it broadcasts through
        // applicationContext.
        call.enqueue(object : Callback<Mensaje> {
            override fun onResponse(call: Call<Mensaje>, response: Response<Mensaje>) {
                // Any non-2xx status ends the process with END_SEND_REQUEST_DATA_FAIL.
                if (!response.isSuccessful) {
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(Actions.END_SEND_REQUEST_DATA_FAIL))
                    return
                }
                // A 2xx reply with a null body sends no broadcast at all.
                response.body()?.let {
                    // "ok" sets estado 1, "existe_nic" sets estado 6 and adds NIC_EXISTE true;
                    // both report END_SEND_REQUEST_DATA_OK carrying the request with its server
                    // id.
                    if (it.mensaje == "ok") {
                        // Todo salió bien
                        Timber.v("enviarDatos:onResponse: Retornado ok")
                        peticionOrden.idServer = it.id

                        // Actualizando el estado-
                        peticionOrden.estado = 1

                        // Retornando la Peticion
                        val bundleResponse = Intent(Actions.END_SEND_REQUEST_DATA_OK)
                        bundleResponse.putExtra(Extras.PETICION, peticionOrden)
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(bundleResponse)
                    } else if (it.mensaje == "existe_nic") {
                        Timber.v("enviarDatos:onResponse: Retornado ok y existe_nic")
                        peticionOrden.idServer = it.id

                        // Actualizando el estado-
                        peticionOrden.estado = 6

                        // Retornando la Peticion
                        val bundleResponse = Intent(Actions.END_SEND_REQUEST_DATA_OK)
                        bundleResponse.putExtra(Extras.PETICION, peticionOrden)
                        bundleResponse.putExtra(Extras.NIC_EXISTE, true)
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(bundleResponse)
                    } else {
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(Actions.END_SEND_REQUEST_DATA_FAIL))
                    }
                }
            }

            // Runs on transport errors or when the reply cannot be converted to Mensaje.
            override fun onFailure(call: Call<Mensaje>, t: Throwable) {
                // Algún error ocasional de red
                t.printStackTrace()
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent(Actions.END_SEND_REQUEST_DATA_FAIL))
            }
        })
    }

    /**
     * Broadcasts go out in this order: START_SEND_IMAGES, one ONE_IMAGE_SEND_SUCCESS per uploaded
     * image, then either ARE_IMAGES_TO_SENT or START_SEND_REQUEST_DATA followed by one of the END
     * actions.
     */
    interface Actions {
        companion object {
            const val START_SEND_IMAGES = "SendRequestOrdersIntentService.INICIO_ENVIO_IMAGENES"
            const val START_SEND_REQUEST_DATA = "SendRequestOrdersIntentService.INICIO_ENVIO_DATOS_PETICION"
            const val ONE_IMAGE_SEND_SUCCESS = "SendRequestOrdersIntentService.ENVIO_DE_UNA_IMAGEN_EXITOSO"
            const val ARE_IMAGES_TO_SENT = "SendRequestOrdersIntentService.FALTARON_IMAGENES_POR_ENVIAR"
            const val END_SEND_REQUEST_DATA_FAIL = "SendRequestOrdersIntentService.FIN_ENVIO_DATOS_PETICION_FAIL"
            const val END_SEND_REQUEST_DATA_OK = "SendRequestOrdersIntentService.FIN_ENVIO_DATOS_PETICION_OKAY"
        }
    }

    /**
     * These keys are only put on END_SEND_REQUEST_DATA_OK intents, and NIC_EXISTE is added only
     * when the server answered "existe_nic".
     */
    interface Extras {
        companion object {
            const val PETICION = "peticion"
            const val NIC_EXISTE = "nic_existe"
        }
    }
}
