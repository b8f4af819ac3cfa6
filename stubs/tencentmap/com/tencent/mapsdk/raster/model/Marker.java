/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map,
 * com.tencent.mapsdk.raster.model): only the members this app calls, written from its calls. It
 * draws no map; it keeps the markers, circles and camera that the app sets.
 */
package com.tencent.mapsdk.raster.model;

/** A marker on the map. */
public class Marker {
    private LatLng position;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
