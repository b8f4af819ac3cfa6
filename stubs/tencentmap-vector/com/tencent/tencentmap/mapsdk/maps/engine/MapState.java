/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import com.tencent.map.lib.geo.model.GeoPoint;

/** The camera of a map: center, zoom, scale and tilt, and the native engine's copy of them. */
public interface MapState {
    byte[] getNativeState();

    int getWorldSize();

    double getPixelsPerLonDegree();

    double getPixelsPerLonRadian();

    int getScaleLevel();

    float getScale();

    GeoPoint getCenter();

    void setCenter(GeoPoint center);

    float getZoomLevel();

    void setZoomLevel(float zoomLevel);

    float getMinZoomLevel();

    MapRotation getMapRotation();

    /** How far the map is turned on each screen axis. */
    class MapRotation {
        private final float x;
        private final float y;

        public MapRotation(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
