/*
 * Receiver for network change broadcasts. On each broadcast it looks at the active network and
 * tells every listener whether it is now on Wi-Fi, on mobile data, or offline.
 */
package com.bririnex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetWorkReceiver extends BroadcastReceiver {

    public interface NetworkNotifyListener {
        void wifiConnected();

        void mobileConnected();

        void nothingConnected();
    }

    private final List<NetworkNotifyListener> listeners = new ArrayList<NetworkNotifyListener>();

    public void addListener(NetworkNotifyListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        for (NetworkNotifyListener l : listeners) {
            if (info == null || !info.isConnected()) {
                l.nothingConnected();
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                l.wifiConnected();
            } else {
                l.mobileConnected();
            }
        }
    }
}
