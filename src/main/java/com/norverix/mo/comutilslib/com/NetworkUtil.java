/*
 * Reports on the device's connectivity through static helpers that share no state beyond the log
 * tag. Each connection check takes the same path: it gets ConnectivityManager from the context,
 * takes the active network, reads that network's NetworkCapabilities, and then tests transports. A
 * missing network or missing capabilities counts as no connection. Where both are tested, Wi-Fi
 * comes before cellular. Airplane mode is read from system settings instead.
 */
package com.norverix.mo.comutilslib.com;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import com.norverix.mo.comutilslib.log.Log;

public class NetworkUtil {
    public static final String TAG = "NetworkUtil";
    /**
     * Returns the transport constant of the active network, either TRANSPORT_WIFI or
     * TRANSPORT_CELLULAR, so callers compare the result with those NetworkCapabilities constants.
     * A result of -1 means there is no active network, no capabilities, or a transport that is
     * neither.
     */
    public static int hasNetWork(Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return -1;
        }
        final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return -1;
        }
        final boolean hasConnectedWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        // Tested first, so a network that reports both Wi-Fi and cellular returns TRANSPORT_WIFI.
        if(hasConnectedWifi){
            return NetworkCapabilities.TRANSPORT_WIFI;
        }
        final boolean hasConnectedCell = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        if(hasConnectedCell){
            return NetworkCapabilities.TRANSPORT_CELLULAR;
        }

        return -1;
    }

    /**
     * True when the airplane-mode setting holds a nonzero value; a missing setting falls back to 0
     * and reads as off.
     */
    public static boolean isAirPlaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;

    }

    public static boolean isCellular(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network nwork = manager.getActiveNetwork();
        if (nwork == null) { return false; }

        NetworkCapabilities capabilities = manager.getNetworkCapabilities(nwork);
        if (capabilities == null) { return false; }

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * True only when the active network carries Wi-Fi or cellular transport, and logs which one
     * matched; any other transport, such as Ethernet alone, gives false.
     */
    public static boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network nwork = manager.getActiveNetwork();
        if (nwork == null) { return false; }

        NetworkCapabilities capabilities = manager.getNetworkCapabilities(nwork);
        if (capabilities == null) { return false; }

        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            Log.d(TAG, "hasConnectedWifi : true");
            return true;
        }

        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

            Log.d(TAG, "hasConnectedMobile : true");

            return true;
        }

        return false;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network nwork = manager.getActiveNetwork();
        if (nwork == null) { return false; }

        NetworkCapabilities capabilities = manager.getNetworkCapabilities(nwork);
        if (capabilities == null) { return false; }

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
