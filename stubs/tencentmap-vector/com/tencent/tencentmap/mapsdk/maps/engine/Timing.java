/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

/** The engine's shared clock settings. */
public class Timing {
    private static long frameIntervalMs;

    public static void setFrameInterval(long frameIntervalMs) {
        Timing.frameIntervalMs = frameIntervalMs;
    }
}
