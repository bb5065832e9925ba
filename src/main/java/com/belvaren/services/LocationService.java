/*
 * Locates the phone for the tip-off form: the start action starts the location client, the stop
 * action stops it and the service. Each located address (city and district) is posted on the
 * EventBus as a String, which the form puts in its place field.
 */
package com.belvaren.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belvaren.ui.fragments.tsbl.ZY_Tsbl_blfragment;

import de.greenrobot.event.EventBus;

public class LocationService extends Service {

    private LocationClient client;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (ZY_Tsbl_blfragment.actionStart.equals(action) && client == null) {
            client = new LocationClient(getApplicationContext());
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (location.getCity() != null) {
                        EventBus.getDefault().post(location.getCity() + (location.getDistrict() == null ? "" : location.getDistrict()));
                    }
                }
            });
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true);
            client.setLocOption(option);
            client.start();
        } else if (ZY_Tsbl_blfragment.actionStop.equals(action)) {
            if (client != null) {
                client.stop();
            }
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
