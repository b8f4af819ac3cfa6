/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map,
 * com.tencent.mapsdk.raster.model): only the members this app calls, written from its calls. It
 * draws no map; it keeps the markers, circles and camera that the app sets.
 */
package com.tencent.mapsdk.raster.model;

/** A point on the earth in degrees. */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
