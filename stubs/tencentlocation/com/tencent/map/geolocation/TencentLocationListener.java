/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation): only the members this app
 * calls, written from its calls. It hands on to Android's LocationManager (GPS and network
 * providers) and names the area through android.location.Geocoder where one is present.
 */
package com.tencent.map.geolocation;

/** Told of each fix, and of changes in the locating parts of the device. */
public interface TencentLocationListener {
    /** error is 0 for a good fix; reason tells why otherwise. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
