package com.evmetra.mmhash.view.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkConfig {

    public static boolean getNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The same check; with showMessage true a missing connection is also told to the user, for
     * callers that show no message of their own.
     */
    public static boolean getNetworkConnected(Context context, boolean showMessage) {
        boolean connected = getNetworkConnected(context);
        if (!connected && showMessage) {
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
