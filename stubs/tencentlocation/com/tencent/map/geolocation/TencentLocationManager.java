/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation): only the members this app
 * calls, written from its calls. It hands on to Android's LocationManager (GPS and network
 * providers) and names the area through android.location.Geocoder where one is present.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Locates the device through Android's LocationManager. Fixes reach the listener on the main
 * thread: first the device's last known fix, if it has one, then each new fix from the GPS and
 * network providers, until the listener is removed.
 */
public class TencentLocationManager {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Registration> registrations = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** One manager per application. */
    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /**
     * Starts sending fixes to the listener, in place of any earlier request of the same listener.
     * Returns 0 once it is listening, or 1 when the app may not locate the device (no location
     * permission), which is the code for a device that lacks what locating needs.
     */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        removeUpdates(listener);
        final Registration registration = new Registration(listener);
        Location lastKnown = null;
        try {
            List<String> present = locationManager.getAllProviders();
            for (String provider : PROVIDERS) {
                if (present.contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, registration, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && (lastKnown == null || last.getTime() > lastKnown.getTime())) {
                        lastKnown = last;
                    }
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(registration);
            return 1;
        }
        registrations.put(listener, registration);
        if (lastKnown != null) {
            final Location fix = lastKnown;
            handler.post(() -> registration.onLocationChanged(fix));
        }
        return 0;
    }

    /** Stops sending fixes to the listener. */
    public void removeUpdates(TencentLocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            locationManager.removeUpdates(registration);
        }
    }

    /** Province, city and district of a point, from the Geocoder; "" for each it cannot name. */
    private String[] areaOf(Location location) {
        String[] area = {"", "", ""};
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    area[0] = orEmpty(address.getAdminArea());
                    area[1] = orEmpty(address.getLocality());
                    area[2] = orEmpty(address.getSubLocality());
                }
            } catch (IOException e) {
                // No geocoding service answered: the names stay empty.
            }
        }
        return area;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Passes one listener's Android fixes on as Tencent fixes, while it is registered. */
    private class Registration implements LocationListener {
        private final TencentLocationListener listener;

        Registration(TencentLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (registrations.get(listener) != this) {
                return;
            }
            String[] area = areaOf(location);
            // Error 0: a good fix.
            listener.onLocationChanged(new TencentLocation(location, area[0], area[1], area[2]), 0, "");
        }
    }
}
