package sas.sipremcol.co.utils.changePass

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.savedstate.SavedStateRegistryOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import sas.sipremcol.co.utils.base.BaseViewModelImpl
import timber.log.Timber

/**
 * Restablecimiento de contraseña contra el servidor de [url] (la URL base, terminada en "/"):
 * paso 1 pide el código por SMS para el usuario y su teléfono, paso 2 lo verifica y paso 3 cambia
 * la contraseña con ese código. El usuario, el teléfono y el código viven en [state].
 */
class ChangePassViewModel(
    private val url: String,
    private val state: SavedStateHandle
) : BaseViewModelImpl() {

    companion object {
        /** Same paths as the app's Constantes.RUTA_ENVIO_SMS_RESTABLECER_PASS and RUTA_CAMBIAR_PASS. */
        const val RUTA_SMS = "webservice_off/send_sms/index.php"
        const val RUTA_CAMBIAR_PASS = "public/cambiarPass.php"

        private const val KEY_USER = "user"
        private const val KEY_PHONE = "phone"
        private const val KEY_CODE = "code"

        fun provideFactory(url: String, owner: SavedStateRegistryOwner): ViewModelProvider.Factory =
            object : AbstractSavedStateViewModelFactory(owner, null) {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                    ChangePassViewModel(url, handle) as T
            }
    }

    private val client = OkHttpClient()

    private val _step = MutableStateFlow(ChangePassActivity.STEP_INFO)
    val step: StateFlow<Int> = _step.asStateFlow()

    val phone: StateFlow<String> = state.getStateFlow(KEY_PHONE, "")

    fun setStep(step: Steps) {
        _step.value = step.position
    }

    /** Paso 1: el servidor envía el código al teléfono si es el del usuario. */
    fun sendCode(user: String, phone: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        state[KEY_USER] = user
        state[KEY_PHONE] = phone
        reSendCode(onSuccess, onError)
    }

    fun reSendCode(onSuccess: () -> Unit, onError: (String) -> Unit) {
        post(RUTA_SMS, mapOf("usuario" to user(), "telefono" to phone.value), onSuccess, onError)
    }

    fun verifyCode(code: Int, onSuccess: () -> Unit, onError: (String) -> Unit) {
        post(RUTA_SMS, mapOf("accion" to "verificar", "usuario" to user(), "codigo" to code.toString()), {
            state[KEY_CODE] = code
            onSuccess()
        }, onError)
    }

    /** Paso 3: la nueva contraseña con el código verificado. */
    fun changePass(pass: String, onSuccess: () -> Unit, onError: (String) -> Unit) {
        val code = state.get<Int>(KEY_CODE)?.toString().orEmpty()
        post(RUTA_CAMBIAR_PASS, mapOf("usuario" to user(), "codigo" to code, "pass" to pass), onSuccess, onError)
    }

    private fun user() = state.get<String>(KEY_USER).orEmpty()

    /**
     * Sends [fields] as a form to [path]; the answer's "mensaje" is "ok" or the reason it failed.
     * Both callbacks run on the main thread.
     */
    private fun post(path: String, fields: Map<String, String>, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            val mensaje = withContext(Dispatchers.IO) {
                try {
                    val body = FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build()
                    client.newCall(Request.Builder().url(url + path).post(body).build()).execute().use {
                        if (it.isSuccessful) JSONObject(it.body?.string().orEmpty()).optString("mensaje") else null
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    null
                }
            }
            if (mensaje == "ok") onSuccess() else onError(describe(mensaje))
        }
    }

    private fun describe(mensaje: String?) = when (mensaje) {
        null -> "No se pudo establecer conexión con el servidor"
        "fail_user" -> "El usuario no existe"
        "fail_telefono" -> "El número de teléfono no corresponde al usuario"
        "fail_codigo" -> "El código de verificación no es válido"
        "codigo_vencido" -> "El código de verificación venció, solicite uno nuevo"
        "fail_pass_nueva" -> "La nueva contraseña no es válida o es igual a la actual"
        else -> "Error: $mensaje"
    }
}
