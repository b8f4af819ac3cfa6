/*
 * Stand-in for the geo model of the Tencent vector map SDK (com.tencent.map.lib.geo.model): only the
 * members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.map.lib.geo.model;

/** A point in spherical Mercator metres. */
public class MercatorPoint {
    public double x;
    public double y;

    public MercatorPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
