package com.welmenix.finance.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Gets the device position once through the platform LocationManager (GPS or network) and
 * reports it on the main thread. Coordinates are the provider's own (WGS-84). Needs the
 * ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission; without it nothing is reported.
 */
public class BDLocationClient {

    public interface OnBDLocationListener {
        void onReceiveLocation(double lat, double lon);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER};

    private final LocationManager mLocationManager;
    private final OnBDLocationListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Read and written on the main thread only.
    private boolean mDelivered = false;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public BDLocationClient(Context context, OnBDLocationListener listener) {
        mLocationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        mListener = listener;
    }

    /**
     * Uses the last known GPS or network position if there is one; otherwise asks both
     * providers for updates on the main looper. The first position is reported once, after
     * start() returns, and then updates stop.
     */
    public void start() {
        if (mLocationManager == null) {
            return;
        }
        for (String provider : PROVIDERS) {
            try {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        for (String provider : PROVIDERS) {
            try {
                if (mLocationManager.getAllProviders().contains(provider)) {
                    mLocationManager.requestLocationUpdates(provider, 0, 0, mLocationListener,
                            Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void deliver(Location location) {
        final double lat = location.getLatitude();
        final double lon = location.getLongitude();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelivered) {
                    return;
                }
                mDelivered = true;
                stop();
                if (mListener != null) {
                    mListener.onReceiveLocation(lat, lon);
                }
            }
        });
    }

    private void stop() {
        try {
            mLocationManager.removeUpdates(mLocationListener);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
