/*
 * Obtains the device position from the network location provider and keeps it in AppCache.
 * getLocation answers from a fix already reported, then from the platform's last known network
 * location. When neither exists it calls startLocate and returns null. startLocate registers a
 * listener that takes the first non-null fix, stores it, sets located and removes itself through
 * stopLocate. Once located is true nothing in this class clears it, so later calls return the
 * cached value without asking the platform again.
 */
package com.drameto.chat.model.location;

import android.Manifest;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.drameto.chat.common.AppCache;
import com.drameto.chat.context.AppApplication;
import com.drameto.fundation.util.PermissionUtils;

import app.log.core.Logger;

public class LocationHelper {
    private static final String TAG = "LocationManager";
    /**
     * Created lazily; volatile together with the double check in getInstance lets only one
     * instance be published across threads.
     */
    private static volatile LocationHelper instance = null;
    private LocationManager mLocationManager;
    private LocationListener locationListener;
    /**
     * Set by the listener on the first non-null fix; startLocate and getLocation both return early
     * once it is true.
     */
    private boolean located = false;
    private Context context = AppApplication.getInstance();

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Recreates both the manager and the listener on each call, because stopLocate sets the
     * manager to null and may clear the listener.
     */
    private void setupListener() {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                Logger.debug(TAG, "onLocationChanged:" + location);
                if (null != location) {
                    located = true;
                    AppCache.setLocation(new Location(location));
                    // Removing updates after the first fix means each registration delivers at
                    // most one stored position.
                    LocationHelper.this.stopLocate();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }

    public void startLocate() {
        try {
            // Clears any earlier registration before deciding anything, so repeated calls never
            // leave two listeners registered.
            stopLocate();
            if (located) {
                Logger.debug(TAG, "startLocate:" + located);
                return;
            }
            setupListener();
            // Without both permissions the listener is built but never registered, so this call
            // produces no fix.
            if (!PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                return;
            }
            // Asks for updates at least 1000 ms apart with no minimum distance; the first one ends
            // the registration.
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocate() {
        try {
            if (null != mLocationManager && null != locationListener) {
                mLocationManager.removeUpdates(locationListener);
                locationListener = null;
            }
            mLocationManager = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Location getLocation() {
        Location location = AppCache.getLocation();
        if (located) {
            return location;
        }
        // Without permission, location keeps whatever AppCache already held, so an earlier cached
        // value is still returned and stored again below.
        if (PermissionUtils.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            android.location.Location lastKnown = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            location = null == lastKnown ? null : new Location(lastKnown);
        }
        // Example: permission granted but no last known fix, so null is returned now and a later
        // call can read the fix the started listener writes to AppCache.
        if (null == location) {
            mLocationManager = null;
            startLocate();
            return null;
        }
        AppCache.setLocation(location);
        return location;
    }
}
