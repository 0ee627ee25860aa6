/*
 * Answers whether and how the device is online, and passes app-level network events around.
 * getConnectivityStatus and isNetworkConnectionAvailable query ConnectivityManager directly. The
 * broadcast and register methods pair up through the NETWORK_ERROR_IF and NETWORK_CONNECTED_IF
 * action strings over LocalBroadcastManager, so a receiver hears only broadcasts sent with the
 * matching action from inside this app. The system connectivity-change action is registered
 * separately on the context.
 */
package com.brivofen.playmobilpro.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

public class NetworkUtil {

    /**
     * Action strings for in-app broadcasts. A sender and its receiver must use the same constant.
     */
    public static String NETWORK_ERROR_IF="networkError";
    public static String NETWORK_CONNECTED_IF="networkConnected";

    public static String NETWORK_CONNECTIVITY_NATIVE_IF="android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * These are this class's own codes, not ConnectivityManager's type constants.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, which leads to TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            // Any other active type, such as ethernet, falls through and is reported as
            // TYPE_NOT_CONNECTED.
            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        // getConnectivityStatus only returns the three codes tested below, so one branch always
        // matches and the result is never null.
        String status = null;
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }

    /**
     * Unlike getConnectivityStatus, this also requires isConnected, so a network that exists but
     * is still connecting counts as unavailable here.
     */
    public static boolean isNetworkConnectionAvailable(Context context){
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Only receivers registered through registerNetworkErrorBroadcastReceiver with a context of
     * this app receive it.
     */
    public static void broadcastNetworkError(Context context){
        Intent networkErrorIntent=new Intent(NETWORK_ERROR_IF);
        LocalBroadcastManager.getInstance(context).sendBroadcast(networkErrorIntent);

    }

    public static void broadcastNetworkConnected(Context context){
        Intent networkConnectedIntent=new Intent(NETWORK_CONNECTED_IF);
        LocalBroadcastManager.getInstance(context).sendBroadcast(networkConnectedIntent);

    }

    public static void registerNetworkErrorBroadcastReceiver(BroadcastReceiver broadcastReceiver,Context context){
        IntentFilter filter = new IntentFilter(NETWORK_ERROR_IF);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,filter);


    }

    /**
     * This is the counterpart of broadcastNetworkConnected. It is registered on the app-wide
     * LocalBroadcastManager, so any context of the same app works.
     */
    public static void registerNetworkConnectedBroadcastReceiver(BroadcastReceiver broadcastReceiver,Context context){
        IntentFilter filter = new IntentFilter(NETWORK_CONNECTED_IF);
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver,filter);
    }

    public static void registerNetworkConnectivityChangeBroadcastReceiver(BroadcastReceiver broadcastReceiver,Context context){
        IntentFilter filter = new IntentFilter(NETWORK_CONNECTIVITY_NATIVE_IF);
        // A system broadcast: only a registration with the context receives it.
        context.registerReceiver(broadcastReceiver,filter);
    }
}
