package sas.sipremcol.co.utils.infrastructure.persistence

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Preferencias locales de la sesión, entre ellas la última ubicación guardada.
 */
class DataStorePrefs(context: Context) {

    companion object {
        const val PREFS_NAME = "data_store_prefs"
        const val KEY_LAST_LATITUDE = "last_latitude"
        const val KEY_LAST_LONGITUDE = "last_longitude"
    }

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Última ubicación guardada como (latitud, longitud), o null si no hay una. Emite el valor
     * actual al empezar a recogerla y de nuevo cada vez que cambia.
     */
    val lastLocation: Flow<Pair<Double, Double>?> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            trySend(readLastLocation())
        }
        trySend(readLastLocation())
        prefs.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
        // clear() notifies listeners even when nothing was stored, so an unchanged value is
        // dropped here instead of reaching the collector again.
        .distinctUntilChanged()

    fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * Both coordinates are stored as strings; a missing or unreadable one means no location.
     */
    private fun readLastLocation(): Pair<Double, Double>? {
        val latitude = prefs.getString(KEY_LAST_LATITUDE, null)?.toDoubleOrNull() ?: return null
        val longitude = prefs.getString(KEY_LAST_LONGITUDE, null)?.toDoubleOrNull() ?: return null
        return latitude to longitude
    }
}
