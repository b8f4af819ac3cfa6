/*
 * Converts between geo points and screen pixels through the engine projector and the shared map
 * state, correcting for the host view's offset rect when the context is a MapView2. Static helpers
 * place a point in world pixels from the map state's world size and pixel scales, and turn a point
 * into spherical Mercator coordinates. Ground-resolution and meters-per-pixel estimates complete
 * the projection.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;

import com.tencent.map.lib.geo.model.GeoPoint;
import com.tencent.map.lib.geo.model.MercatorPoint;
import com.tencent.map.lib.geo.model.ScreenPoint;

public class MercatorProjection implements Projection {
    private MapProjector projector;
    private MapState mapState;
    private MapView2 host;

    public MercatorProjection(MapState mapState, MapContext mapContext) {
        this.mapState = mapState;
        this.projector = mapContext.getProjector();
        if (mapContext instanceof MapView2) {
            this.host = (MapView2) mapContext;
        }
    }

    @Override
    public GeoPoint screenToGeo(ScreenPoint screenPoint) {
        if (screenPoint == null) {
            return null;
        }
        byte[] state = this.mapState.getNativeState();
        float x = (float) screenPoint.x;
        float y = (float) screenPoint.y;
        // The offset is subtracted here and added in geoToScreen, so the two conversions stay
        // inverse to each other.
        if (this.host != null) {
            Rect offset = this.host.getOffsetRect();
            if (offset != null) {
                x -= (float) offset.left;
                y -= (float) offset.top;
            }
        }
        return this.projector.fromScreenLocation(state, x, y);
    }

    @Override
    public ScreenPoint geoToScreen(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return null;
        }
        double latitudeE6 = (double) geoPoint.getLatitudeE6();
        double longitudeE6 = (double) geoPoint.getLongitudeE6();
        PointF point = this.projector.toScreenLocation(this.mapState.getNativeState(), latitudeE6 / 1000000.0d,
                longitudeE6 / 1000000.0d);
        float x = point.x;
        float y = point.y;
        if (this.host != null) {
            Rect offset = this.host.getOffsetRect();
            if (offset != null) {
                x += (float) offset.left;
                y += (float) offset.top;
            }
        }
        return new ScreenPoint(x, y);
    }

    public static ScreenPoint geoToPixel(MapState mapState, GeoPoint geoPoint) {
        double y = 0.0d;
        if (mapState == null || geoPoint == null) {
            return null;
        }
        double x;
        // Latitude 0 and longitude 0 land at (halfWorldSize, halfWorldSize); x grows linearly with
        // longitude, and y grows with the Mercator log term scaled by pixels per radian.
        int halfWorldSize = mapState.getWorldSize() >> 1;
        double pixelsPerDegree = mapState.getPixelsPerLonDegree();
        double pixelsPerRadian = mapState.getPixelsPerLonRadian();
        if (geoPoint != null) {
            double latitudeE6 = (double) geoPoint.getLatitudeE6();
            // sin(latitude) is clamped to ±0.9999 so the log stays finite near the poles, e.g. 90
            // degrees gives ln(1.9999 / 0.0001) ≈ 9.90 instead of infinity.
            double sinLatitude = Math.min(Math.max(Math.sin((latitudeE6 / 1000000.0d) * 0.017453292519943295d), -0.9999d), 0.9999d);
            double longitudeE6 = (double) geoPoint.getLongitudeE6();
            x = (double) halfWorldSize;
            x += (longitudeE6 / 1000000.0d) * pixelsPerDegree;
            y = halfWorldSize + (Math.log((sinLatitude + 1.0d) / (1.0d - sinLatitude)) * pixelsPerRadian * 0.5d);
        } else {
            x = 0.0d;
        }
        return new ScreenPoint(x, y);
    }

    @Override
    public double groundResolution(double latitude) {
        return 4.0076E7d / (Math.pow(2.0d,
                (float) (((double) this.mapState.getScaleLevel()) + (Math.log((double) this.mapState.getScale())
                        / Math.log(2.0d)))) * 256.0d) * Math.cos((latitude * 3.141592653589793d)
                / 180.0d);
    }

    @Override
    public double metersPerPixel(Point a, Point b) {
        GeoPoint from = screenToGeo(new ScreenPoint(a.x, a.y));
        GeoPoint to = screenToGeo(new ScreenPoint(b.x, b.y));
        float[] results = new float[1];
        double latitudeE6 = (double) from.getLatitudeE6();
        double longitudeE6 = (double) from.getLongitudeE6();
        double latitudeE62 = (double) to.getLatitudeE6();
        double longitudeE62 = (double) to.getLongitudeE6();
        Location.distanceBetween(latitudeE6 / 1000000.0d, longitudeE6 / 1000000.0d, latitudeE62 / 1000000.0d, longitudeE62 / 1000000.0d, results);
        // The pixel distance is truncated to an int before dividing, e.g. points (0,0) and (3,4)
        // are 5 px apart, so 100 m between their geo positions gives 20 m per pixel.
        return (double) (results[0] / ((float) ((int) Math.sqrt(Math.pow((double) (a.x - b.x), 2.0d) + Math.pow((double) (a.y - b.y), 2.0d)))));
    }

    public static MercatorPoint toMercator(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return null;
        }
        double latitude = (double) geoPoint.getLatitudeE6() / 1000000.0d;
        double longitude = (double) geoPoint.getLongitudeE6() / 1000000.0d;
        // Longitude 180 maps to x = 2.003750834E7, and latitude 0 maps to y = 0 since tan(pi/4) is
        // 1.
        double y = Math.log(Math.tan(((latitude + 90.0d) * 3.141592653589793d) / 360.0d)) / 0.017453292519943295d
                * 2.003750834E7d / 180.0d;
        return new MercatorPoint(longitude * 2.003750834E7d / 180.0d, y);
    }
}
