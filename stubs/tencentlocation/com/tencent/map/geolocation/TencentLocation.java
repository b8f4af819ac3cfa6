/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation): only the members this app
 * calls, written from its calls. It hands on to Android's LocationManager (GPS and network
 * providers) and names the area through android.location.Geocoder where one is present.
 */
package com.tencent.map.geolocation;

import android.location.Location;

/** One fix: where the device is, how sure that is, and the names of its area ("" if unknown). */
public class TencentLocation {
    private final Location location;
    private final String province;
    private final String city;
    private final String district;

    TencentLocation(Location location, String province, String city, String district) {
        this.location = location;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** In metres. */
    public float getAccuracy() {
        return location.getAccuracy();
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
