/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

/** The engine behind a map: its camera state and the scheduler that draws its frames. */
public interface MapEngine {
    MapState getMapState();

    RenderScheduler getRenderScheduler();
}
