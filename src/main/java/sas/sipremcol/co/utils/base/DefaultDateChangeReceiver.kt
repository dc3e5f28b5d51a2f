/*
 * Turns system time and time-zone change broadcasts into an app-local broadcast whose DATE_CHANGED
 * extra is always true, so listeners need only register with LocalBroadcastManager.
 */
package sas.sipremcol.co.utils.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class DefaultDateChangeReceiver: BroadcastReceiver() {
    
    companion object {
        /* constants */
        const val ACTION_VALUE_FROM_JOB = "sas.sipremcol.co.utils.ACTION_DATE_CHANGE_RECEIVER"
        const val DATE_CHANGED = "date_changed"
    }
    
    override fun onReceive(context: Context, intent: Intent) {
        // Any other action falls through the when and nothing is sent.
        when (intent.action) {
            Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED -> {
                val dateChanged = Intent(ACTION_VALUE_FROM_JOB)
                dateChanged.apply {
                    putExtra(DATE_CHANGED, true)
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(dateChanged)
            }
        }
    }
}
