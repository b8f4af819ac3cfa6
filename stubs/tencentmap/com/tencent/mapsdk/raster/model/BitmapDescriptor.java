/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map,
 * com.tencent.mapsdk.raster.model): only the members this app calls, written from its calls. It
 * draws no map; it keeps the markers, circles and camera that the app sets.
 */
package com.tencent.mapsdk.raster.model;

/** The picture of a marker: a drawable resource, or 0 for the default marker. */
public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
