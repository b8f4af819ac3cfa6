/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map,
 * com.tencent.mapsdk.raster.model): only the members this app calls, written from its calls. It
 * draws no map; it keeps the markers, circles and camera that the app sets.
 */
package com.tencent.mapsdk.raster.model;

/** What a new marker looks like and where it stands. */
public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;
    private float anchorU;
    private float anchorV;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    LatLng getPosition() {
        return position;
    }
}
