/*
 * Stand-in for the geo model of the Tencent vector map SDK (com.tencent.map.lib.geo.model): only the
 * members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.map.lib.geo.model;

/** A point on the earth in millionths of a degree (39.916 degrees is 39916000). */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
