package sas.sipremcol.co.utils.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Connectivity check of the library; the app keeps its own mar.utils.NetworkUtils.
 */
object NetworkUtils {

    /**
     * True only when there is an active network and it reports connected.
     */
    @Suppress("DEPRECATION")
    fun verifyInternetConn(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
