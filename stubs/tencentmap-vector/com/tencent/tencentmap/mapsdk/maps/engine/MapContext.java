/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

/** What a map hands to its helpers: its engine and its projector. */
public interface MapContext {
    MapEngine getMapEngine();

    MapProjector getProjector();
}
