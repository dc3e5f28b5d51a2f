/*
 * Reacts to location provider changes by reading whether the GPS provider is enabled and relaying
 * that flag as an app-local broadcast under GPS_ACTIVE.
 */
package sas.sipremcol.co.utils.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class DefaultGpsChangeReceiver: BroadcastReceiver() {
    
    companion object {
        /* constants */
        const val ACTION_VALUE_FROM_JOB = "sas.sipremcol.co.utils.ACTION_GPS_CHANGE_RECEIVER"
        const val GPS_ACTIVE = "gps_changed"
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        // A null action is replaced so the match below can run; the replacement then fails it and
        // nothing is sent.
        val action = intent.action ?: ""
        // matches must cover the whole action string, and the dots in the pattern act as regex
        // wildcards.
        val broadcast = action.matches("android.location.PROVIDERS_CHANGED".toRegex())
        if (broadcast) {
            val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // The flag is the current GPS state, read whichever provider changed.
            val isGpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    
            val gpsChanged = Intent(ACTION_VALUE_FROM_JOB)
            gpsChanged.apply {
                putExtra(GPS_ACTIVE, isGpsOn)
            }
    
            LocalBroadcastManager.getInstance(context).sendBroadcast(gpsChanged)
        }
    }
}
