/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.graphics.PointF;

import com.tencent.map.lib.geo.model.GeoPoint;

/** Turns screen pixels into geo points and back, for a given native map state. */
public interface MapProjector {
    GeoPoint fromScreenLocation(byte[] nativeState, float x, float y);

    PointF toScreenLocation(byte[] nativeState, double latitude, double longitude);
}
