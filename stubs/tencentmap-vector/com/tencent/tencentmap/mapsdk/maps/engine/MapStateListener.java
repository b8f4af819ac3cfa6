/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

/** Told whenever the map's camera state changes. */
public interface MapStateListener {
    void onMapStateChanged(MapState newState);
}
