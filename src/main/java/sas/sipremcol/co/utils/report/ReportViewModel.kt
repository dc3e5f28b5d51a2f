package sas.sipremcol.co.utils.report

import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import sas.sipremcol.co.utils.base.BaseViewModelImpl
import timber.log.Timber

/**
 * Envía un reporte de incidencia a [url]: el tipo, la observación y [args] como campos, y la base
 * de datos de [databaseRoute] como "uploaded_file".
 */
class ReportViewModel(
    private val url: String,
    private val databaseRoute: String,
    private val args: Map<String, String>
) : BaseViewModelImpl() {

    private val client = OkHttpClient()

    /**
     * [onSuccess] when the server took the report, [onError] with the reason otherwise (the dialog
     * stays open to retry). [onDismiss] is not called by the upload.
     */
    fun sendReport(
        tipo: String,
        obs: String,
        onSuccess: () -> Unit,
        onDismiss: () -> Unit,
        onError: (Any?) -> Unit
    ) {
        viewModelScope.launch {
            val error = withContext(Dispatchers.IO) {
                try {
                    val database = File(databaseRoute)
                    if (!database.exists()) return@withContext "No se encontró la base de datos"
                    val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("type", "sqlite")
                        .addFormDataPart("tipo", tipo)
                        .addFormDataPart("obs", obs)
                        .apply { args.forEach { (k, v) -> addFormDataPart(k, v) } }
                        .addFormDataPart("uploaded_file", database.name, database.asRequestBody())
                        .build()
                    client.newCall(Request.Builder().url(url).post(body).build()).execute().use {
                        if (it.isSuccessful) null else "Error del servidor: ${it.code}"
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    "No se pudo establecer conexión con el servidor"
                }
            }
            if (error == null) onSuccess() else onError(error)
        }
    }
}
