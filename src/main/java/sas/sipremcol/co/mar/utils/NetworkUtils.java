/*
 * Static connectivity checks. Three read the active network from ConnectivityManager; the fourth
 * probes reachability by running one ping as an external process and reading its exit code.
 */
package sas.sipremcol.co.mar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * True only when an active network exists and reports connected; a missing ConnectivityManager
     * or no active network gives false.
     */
    public static boolean areNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
        }
        return connected;
    }

    /**
     * Checks only the active network's type, not isConnected(), so the result can be true before
     * that network is connected.
     */
    public static boolean areConnectedToMobileData(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        }
        return connected;
    }

    /**
     * Same type-only check as the mobile one, for Wi-Fi.
     */
    public static boolean areConnectedToWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean connected = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return connected;
    }

    /**
     * Blocks the calling thread until ping exits. Exit code 0 gives true; any other code or any
     * exception, such as an interrupted wait, gives false.
     */
    public static boolean isOnlineNet() {

        Process p = null;
        try {
            p = java.lang.Runtime.getRuntime().exec("ping -c 1 www.google.es");

            int val = p.waitFor();
            return val == 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                try {
                    p.getInputStream().close();
                    p.getOutputStream().close();
                    p.getErrorStream().close();
                } catch (Exception ignored) {
                }
                p.destroy();
            }
        }
        return false;
    }
}
