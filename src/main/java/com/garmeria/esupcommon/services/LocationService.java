/*
 * Answers a "start" command with one location broadcast and then stops itself. onStartCommand
 * checks for the location manager and the permission, then tries the last known GPS fix and then
 * the network one, and broadcasts the first it finds. With neither, it asks the GPS provider for
 * one update, which arrives through onLocationChanged. Missing permission, an exception and a
 * disabled provider all go through broadcast too, with a null location.
 */
package com.garmeria.esupcommon.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.Utils;

/**
 * On the command "start", broadcasts the device's location as "com.garmeria.location" (extra "location"):
 * the last known one, or else the next fix.
 */
public class LocationService extends Service implements LocationListener {

    public static final String ACTION_LOCATION = "com.garmeria.location";

    public interface LocationCallback {
        void onLocationReceived(Location location);
    }

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "start".equals(intent.getStringExtra("command"))) {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Receivers still get an answer without a manager or the permission: a broadcast whose
            // location extra is null.
            if (manager == null || !Utils.hasPermissionLocation(this)) {
                broadcast(null);
                return START_NOT_STICKY;
            }
            try {
                Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (last == null)
                    last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                // No looper is passed, so the single update comes back on the calling thread's
                // looper, the main one here. The service stays alive until that update arrives or
                // the provider is disabled.
                if (last != null)
                    broadcast(last);
                else
                    manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
            } catch (Exception ex) {
                Logger.log(ex);
                broadcast(null);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        broadcast(location);
    }

    /**
     * Each call sends one answer and then calls stopSelf, so each path above ends the service
     * after a single broadcast.
     */
    private void broadcast(Location location) {
        Intent intent = new Intent(ACTION_LOCATION);
        intent.putExtra("location", location);
        sendBroadcast(intent);
        stopSelf();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        broadcast(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
