/*
 * Stand-in for the geo model of the Tencent vector map SDK (com.tencent.map.lib.geo.model): only the
 * members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.map.lib.geo.model;

/** A point on the screen, in pixels. */
public class ScreenPoint {
    public double x;
    public double y;

    public ScreenPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
