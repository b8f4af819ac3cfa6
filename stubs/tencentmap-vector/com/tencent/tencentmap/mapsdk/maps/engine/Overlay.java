/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.graphics.Rect;

/** Something drawn over the map, such as a route. */
public interface Overlay {
    /** The area it covers, in E6 geo values (x longitude, y latitude), or null if none. */
    Rect getBounds(Projection projection);
}
