/*
 * Declares the conversions between geo points and screen pixels, and the meter-scale estimates,
 * that BoundsZoomController and MercatorProjection implement.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.graphics.Point;

import com.tencent.map.lib.geo.model.GeoPoint;
import com.tencent.map.lib.geo.model.ScreenPoint;

public interface Projection {
    GeoPoint screenToGeo(ScreenPoint screenPoint);

    ScreenPoint geoToScreen(GeoPoint geoPoint);

    double groundResolution(double latitude);

    double metersPerPixel(Point a, Point b);
}
