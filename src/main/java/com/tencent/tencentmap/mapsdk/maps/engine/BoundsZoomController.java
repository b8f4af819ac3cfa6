/*
 * Finds the zoom level and center that fit a set of route overlays, and optionally extra geo
 * points, inside the view minus caller-given margins. Each request is posted to the GL thread.
 * There it steps the zoom down from 4, writing each trial zoom and center into the shared map
 * state, and projects the combined E6 bounds to screen pixels through this controller's own
 * projection. It stops at the first zoom whose bounds fit, restores the original zoom and center,
 * and reports the result to a ZoomCallback. The render scheduler's frame rate is saved before
 * posting and written back afterwards.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.tencent.map.lib.geo.model.GeoPoint;
import com.tencent.map.lib.geo.model.ScreenPoint;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BoundsZoomController implements Projection {
    /**
     * Shared engine map state: the fit loop writes trial zoom and center into it, and both
     * projection methods read its native state.
     */
    private MapState mapState;
    private MapView2 host;
    private MapProjector projector;

    /**
     * The context must be a MapView2, or the cast throws ClassCastException.
     */
    public BoundsZoomController(MapContext mapContext) {
        this.host = (MapView2) mapContext;
        this.mapState = mapContext.getMapEngine().getMapState();
        this.projector = mapContext.getProjector();
    }

    public void setZoom(float zoom) {
        this.mapState.setZoomLevel(zoom);
    }

    public void setCenter(GeoPoint geoPoint) {
        this.mapState.setCenter(geoPoint);
    }

    public void zoomToFitRoutes(final List<Overlay> overlays, final Rect margins,
            final ZoomCallback callback) {
        if (overlays != null && !overlays.isEmpty()) {
            // The screen rect is copied so shrinking it by the margins leaves the host's rect
            // alone; only its width and height are used, e.g. a 1080 px wide screen with 100 and
            // 40 px side margins leaves 940 px.
            final Rect rect = new Rect(this.host.getScreenRect());
            if (margins != null) {
                rect.left += margins.left;
                rect.right -= margins.right;
                rect.top += margins.top;
                rect.bottom -= margins.bottom;
            }
            final int width = rect.width();
            final int height = rect.height();
            final RenderScheduler scheduler = this.host.getMapEngine().getRenderScheduler();
            // The rate is read before posting so the GL callback can write it back; 60 is the
            // scheduler's default.
            final int currentFrameRate = scheduler.getFrameRate();
            this.host.runOnGlThread(new MapView2.GlDrawCallback() {
                @Override
                public void onDrawFrame(GL10 gl10) {
                    // The trial zoom starts at 4 and is divided by 1.01 each pass (4, 3.960,
                    // 3.921, ...), so reaching a minimum zoom of 1 takes about 140 passes.
                    float zoom = 4.0f;
                    GeoPoint geoPt = null;
                    // Saved so the map state can be put back on both exit paths after the trial
                    // values have been written.
                    GeoPoint mapCenter = BoundsZoomController.this.mapState.getCenter();
                    float initialZoom = BoundsZoomController.this.mapState.getZoomLevel();
                    float minZoom = BoundsZoomController.this.mapState.getMinZoomLevel();
                    // Step the zoom down from 4 until the bounds fit into the visible area.
                    while (zoom >= minZoom) {
                        BoundsZoomController.this.setZoom(zoom);
                        // Bounds are recomputed on every pass, after the trial zoom is set, with
                        // this controller as the projection; their horizontal edges hold longitude
                        // and vertical edges latitude, in E6 units.
                        Rect bounds = BoundsZoomController.this.boundsOfRoutes(overlays,
                                BoundsZoomController.this);
                        // The trial center is the middle of the bounds and is set before the
                        // corners are projected, so the corners are measured around it.
                        geoPt = new GeoPoint(bounds.centerY(), bounds.centerX());
                        BoundsZoomController.this.setCenter(geoPt);
                        GeoPoint topLeft = new GeoPoint(bounds.top, bounds.left);
                        GeoPoint bottomRight = new GeoPoint(bounds.bottom, bounds.right);
                        ScreenPoint topLeftScreen = BoundsZoomController.this.geoToScreen(topLeft);
                        ScreenPoint bottomRightScreen = BoundsZoomController.this.geoToScreen(bottomRight);
                        Rect rect = new Rect();
                        // Min and max give a non-negative pixel width and height whichever way the
                        // two corners project.
                        rect.left = (int) Math.min(topLeftScreen.x, bottomRightScreen.x);
                        rect.right = (int) Math.max(topLeftScreen.x, bottomRightScreen.x);
                        rect.top = (int) Math.min(topLeftScreen.y, bottomRightScreen.y);
                        rect.bottom = (int) Math.max(topLeftScreen.y, bottomRightScreen.y);
                        // The fit is checked against the margin-reduced size, e.g. bounds
                        // projecting 900 px wide fail against 880 px, and the loop tries a smaller
                        // zoom.
                        if (width >= rect.width() && height >= rect.height()) {
                            // With no rotation the center is shifted by half the margin
                            // differences. With a rotation value beyond 0.25 it is pulled back
                            // toward the middle of the screen. A small non-zero rotation leaves
                            // the bounds center unchanged.
                            if (!BoundsZoomController.this.hasRotation()) {
                                geoPt = BoundsZoomController.this.offsetCenter(geoPt, margins);
                            } else if (BoundsZoomController.this.hasLargeRotation()) {
                                MapState.MapRotation rotation = BoundsZoomController.this.mapState.getMapRotation();
                                if (rotation != null) {
                                    geoPt = BoundsZoomController.this.adjustCenterForRotation(geoPt,
                                            rotation);
                                }
                            }
                            // On this path zoom is never below minZoom, so max equals zoom.
                            float max = Math.max(minZoom, zoom);
                            if (currentFrameRate != 60) {
                                scheduler.setFrameRate(currentFrameRate);
                            }
                            // The trial center and zoom are undone before the callback runs, so
                            // the callback sees the map state as it was before the request.
                            BoundsZoomController.this.setCenter(mapCenter);
                            BoundsZoomController.this.setZoom(initialZoom);
                            if (!(callback == null)) {
                                try {
                                    // Exceptions from the callback are caught and printed so they
                                    // do not escape the GL callback; the restore has already
                                    // happened by then.
                                    callback.onFitComplete(max, geoPt, -1.0d);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        zoom /= 1.01f;
                    }
                    // Reached only when no zoom down to minZoom fitted. Zoom is then below
                    // minZoom, so max2 is minZoom, and geoPt is the last trial center, or null if
                    // minZoom was above 4 and the loop never ran.
                    float max2 = Math.max(minZoom, zoom);
                    if (currentFrameRate != 60) {
                        scheduler.setFrameRate(currentFrameRate);
                    }
                    BoundsZoomController.this.setCenter(mapCenter);
                    BoundsZoomController.this.setZoom(initialZoom);
                    if (callback != null) {
                        try {
                            callback.onFitComplete(max2, geoPt, -1.0d);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // On the calling thread, after posting, the rate is set back to 60; the GL callback
            // separately writes the saved rate back when it finishes.
            if (currentFrameRate != 60) {
                scheduler.resetFrameRate();
                scheduler.flushPending();
            }
        }
    }

    /**
     * Runs the same search as zoomToFitRoutes, but the bounds also take in the given points, so it
     * proceeds when either list is non-empty.
     */
    public void zoomToFitRoutesAndPoints(final List<Overlay> overlays, final List<GeoPoint> points,
            final Rect margins, final ZoomCallback callback) {
        if ((overlays != null && !overlays.isEmpty()) || (points != null && !points.isEmpty())) {
            final Rect rect = new Rect(this.host.getScreenRect());
            if (margins != null) {
                rect.left += margins.left;
                rect.right -= margins.right;
                rect.top += margins.top;
                rect.bottom -= margins.bottom;
            }
            final int width = rect.width();
            final int height = rect.height();
            final RenderScheduler scheduler = this.host.getMapEngine().getRenderScheduler();
            final int currentFrameRate = scheduler.getFrameRate();
            this.host.runOnGlThread(new MapView2.GlDrawCallback() {
                @Override
                public void onDrawFrame(GL10 gl10) {
                    float zoom = 4.0f;
                    GeoPoint geoPt = null;
                    GeoPoint mapCenter = BoundsZoomController.this.mapState.getCenter();
                    float initialZoom = BoundsZoomController.this.mapState.getZoomLevel();
                    float minZoom = BoundsZoomController.this.mapState.getMinZoomLevel();
                    // Step the zoom down from 4 until the bounds fit into the visible area.
                    while (zoom >= minZoom) {
                        BoundsZoomController.this.setZoom(zoom);
                        // Either list may be null here; null overlays and null points are skipped
                        // inside the bounds helper.
                        Rect bounds = BoundsZoomController.this.boundsOfRoutesAndPoints(overlays, points,
                                BoundsZoomController.this);
                        geoPt = new GeoPoint(bounds.centerY(), bounds.centerX());
                        BoundsZoomController.this.setCenter(geoPt);
                        GeoPoint topLeft = new GeoPoint(bounds.top, bounds.left);
                        GeoPoint bottomRight = new GeoPoint(bounds.bottom, bounds.right);
                        ScreenPoint topLeftScreen = BoundsZoomController.this.geoToScreen(topLeft);
                        ScreenPoint bottomRightScreen = BoundsZoomController.this.geoToScreen(bottomRight);
                        Rect rect = new Rect();
                        rect.left = (int) Math.min(topLeftScreen.x, bottomRightScreen.x);
                        rect.right = (int) Math.max(topLeftScreen.x, bottomRightScreen.x);
                        rect.top = (int) Math.min(topLeftScreen.y, bottomRightScreen.y);
                        rect.bottom = (int) Math.max(topLeftScreen.y, bottomRightScreen.y);
                        if (width >= rect.width() && height >= rect.height()) {
                            if (!BoundsZoomController.this.hasRotation()) {
                                geoPt = BoundsZoomController.this.offsetCenter(geoPt, margins);
                            } else if (BoundsZoomController.this.hasLargeRotation()) {
                                MapState.MapRotation rotation = BoundsZoomController.this.mapState.getMapRotation();
                                if (rotation != null) {
                                    geoPt = BoundsZoomController.this.adjustCenterForRotation(geoPt,
                                            rotation);
                                }
                            }
                            float max = Math.max(minZoom, zoom);
                            if (currentFrameRate != 60) {
                                scheduler.setFrameRate(currentFrameRate);
                            }
                            BoundsZoomController.this.setCenter(mapCenter);
                            BoundsZoomController.this.setZoom(initialZoom);
                            if (!(callback == null)) {
                                try {
                                    callback.onFitComplete(max, geoPt, -1.0d);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        zoom /= 1.01f;
                    }
                    float max2 = Math.max(minZoom, zoom);
                    if (currentFrameRate != 60) {
                        scheduler.setFrameRate(currentFrameRate);
                    }
                    BoundsZoomController.this.setCenter(mapCenter);
                    BoundsZoomController.this.setZoom(initialZoom);
                    if (callback != null) {
                        try {
                            callback.onFitComplete(max2, geoPt, -1.0d);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            if (currentFrameRate != 60) {
                scheduler.resetFrameRate();
                scheduler.flushPending();
            }
        }
    }

    @Override
    public double metersPerPixel(Point a, Point b) {
        return 0.0d;
    }

    @Override
    public GeoPoint screenToGeo(ScreenPoint screenPoint) {
        // Projects with the engine's native state and, unlike MercatorProjection, applies no host
        // offset.
        return this.projector.fromScreenLocation(this.mapState.getNativeState(), (float) screenPoint.x,
                (float) screenPoint.y);
    }

    @Override
    public ScreenPoint geoToScreen(GeoPoint geoPoint) {
        // E6 coordinates are divided by one million to get degrees, e.g. 39900000 becomes 39.9.
        PointF pointF = this.projector.toScreenLocation(this.mapState.getNativeState(),
                ((double) geoPoint.getLatitudeE6()) / 1000000.0d,
                ((double) geoPoint.getLongitudeE6()) / 1000000.0d);
        return new ScreenPoint(pointF.x, pointF.y);
    }

    @Override
    public double groundResolution(double latitude) {
        // Divides the constant by 256 times 2 to the power (scaleLevel + log2(scale)), then scales
        // by cos(latitude). E.g. scaleLevel 10 and scale 1 give 40076000 / 262144 ≈ 152.88, and at
        // latitude 60 that halves to about 76.44.
        return 4.0076E7d / (Math.pow(2.0d,
                (float) (((double) this.mapState.getScaleLevel()) + (Math.log((double) this.mapState.getScale())
                        / Math.log(2.0d)))) * 256.0d) * Math.cos((latitude * 3.141592653589793d)
                / 180.0d);
    }

    /**
     * Returns null for a null or empty list. The result is the union of the overlay bounds, with
     * top keeping the largest value and bottom the smallest. An edge equal to 0 counts as unset
     * and takes the next bounds' value. Null bounds are skipped, and if all are null the result is
     * Rect(0,0,0,0).
     */
    private Rect boundsOfRoutes(List<Overlay> overlays, Projection projection) {
        if (overlays == null || overlays.isEmpty()) {
            return null;
        }
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Example: bounds (left 10, top 50, right 20, bottom 40) followed by (5, 60, 15, 45) give
        // (5, 60, 20, 40).
        for (Overlay overlay : overlays) {
            Rect routeBounds = overlay.getBounds(projection);
            if (routeBounds != null) {
                if (left == 0) {
                    left = routeBounds.left;
                }
                if (right == 0) {
                    right = routeBounds.right;
                }
                if (top == 0) {
                    top = routeBounds.top;
                }
                if (bottom == 0) {
                    bottom = routeBounds.bottom;
                }
                if (routeBounds.left < left) {
                    left = routeBounds.left;
                }
                if (routeBounds.right > right) {
                    right = routeBounds.right;
                }
                if (routeBounds.top > top) {
                    top = routeBounds.top;
                }
                if (routeBounds.bottom < bottom) {
                    bottom = routeBounds.bottom;
                }
            }
        }
        return new Rect(left, top, right, bottom);
    }

    // Works in E6 geo coordinates: top keeps the largest latitude, bottom the smallest.
    private Rect boundsOfRoutesAndPoints(List<Overlay> overlays, List<GeoPoint> points, Projection projection) {
        // Overlay bounds are merged first and then points, with the same zero-as-unset seeding as
        // boundsOfRoutes; with both lists null or empty the result is Rect(0,0,0,0).
        int top = 0;
        int left = 0;
        int right = 0;
        int bottom = 0;
        if (overlays != null) {
            for (Overlay overlay : overlays) {
                if (!(overlay == null)) {
                    Rect routeBounds = overlay.getBounds(projection);
                    if (routeBounds != null) {
                        if (left == 0) {
                            left = routeBounds.left;
                        }
                        if (right == 0) {
                            right = routeBounds.right;
                        }
                        if (top == 0) {
                            top = routeBounds.top;
                        }
                        if (bottom == 0) {
                            bottom = routeBounds.bottom;
                        }
                        if (routeBounds.left < left) {
                            left = routeBounds.left;
                        }
                        if (routeBounds.right > right) {
                            right = routeBounds.right;
                        }
                        if (routeBounds.top > top) {
                            top = routeBounds.top;
                        }
                        if (routeBounds.bottom < bottom) {
                            bottom = routeBounds.bottom;
                        }
                    }
                }
            }
        }
        if (points != null) {
            // Each point widens the box by its longitude horizontally and its latitude vertically,
            // e.g. after bounds (100000000, 30000000, 110000000, 20000000) a point at latitude
            // 35000000, longitude 95000000 sets left to 95000000 and top to 35000000.
            for (GeoPoint geoPoint : points) {
                if (!(geoPoint == null)) {
                    if (left == 0) {
                        left = geoPoint.getLongitudeE6();
                    }
                    if (right == 0) {
                        right = geoPoint.getLongitudeE6();
                    }
                    if (top == 0) {
                        top = geoPoint.getLatitudeE6();
                    }
                    if (bottom == 0) {
                        bottom = geoPoint.getLatitudeE6();
                    }
                    if (geoPoint.getLongitudeE6() < left) {
                        left = geoPoint.getLongitudeE6();
                    }
                    if (geoPoint.getLongitudeE6() > right) {
                        right = geoPoint.getLongitudeE6();
                    }
                    if (geoPoint.getLatitudeE6() > top) {
                        top = geoPoint.getLatitudeE6();
                    }
                    if (geoPoint.getLatitudeE6() < bottom) {
                        bottom = geoPoint.getLatitudeE6();
                    }
                }
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * True when either rotation value is non-zero; a null rotation counts as none.
     */
    private boolean hasRotation() {
        MapState.MapRotation rotation = this.mapState.getMapRotation();
        boolean result = false;
        if (rotation == null) {
            return false;
        }
        if (!(rotation.getX() == 0.0f && rotation.getY() == 0.0f)) {
            result = true;
        }
        return result;
    }

    /**
     * True when either rotation value exceeds 0.25 in magnitude, e.g. x = -0.3.
     */
    private boolean hasLargeRotation() {
        MapState.MapRotation rotation = this.mapState.getMapRotation();
        boolean result = false;
        if (rotation == null) {
            return false;
        }
        if (Math.abs(rotation.getX()) > 0.25d || Math.abs(rotation.getY()) > 0.25d) {
            result = true;
        }
        return result;
    }

    /**
     * Moves the point on screen by half of (left minus right) and half of (top minus bottom)
     * margin, e.g. left 100 and right 40 move it 30 px left. A null margin rect yields null, which
     * then reaches the callback as the center.
     */
    private GeoPoint offsetCenter(GeoPoint geoPoint, Rect rect) {
        if (geoPoint == null) {
            return null;
        }
        ScreenPoint screenPoint = geoToScreen(geoPoint);
        if (screenPoint == null || rect == null) {
            return null;
        }
        return screenToGeo(new ScreenPoint(screenPoint.x - (((double) (rect.left - rect.right)) * 0.5d),
                screenPoint.y - (((double) (rect.top - rect.bottom)) * 0.5d)));
    }

    // Pulls the center back into the middle half of the screen when the offset leaves it.
    private GeoPoint adjustCenterForRotation(GeoPoint geoPoint, MapState.MapRotation mapRotation) {
        if (geoPoint == null) {
            return null;
        }
        ScreenPoint screenPoint = geoToScreen(geoPoint);
        if (screenPoint == null || mapRotation == null) {
            return null;
        }
        double screenX = screenPoint.x;
        double screenY = screenPoint.y;
        Rect rect = new Rect(this.host.getScreenRect());
        int width = rect.width();
        int height = rect.height();
        // Rotation values are shifted by 0.5 into screen fractions, e.g. x = -0.4 becomes 0.1,
        // which is below 0.25, so the point moves right by 0.15 of the screen width.
        float x = mapRotation.getX() + 0.5f;
        float y = mapRotation.getY() + 0.5f;
        if (((double) x) < 0.25d) {
            screenX += (0.25d - ((double) x)) * (double) width;
        } else if (((double) x) > 0.75d) {
            screenX -= (((double) x) - 0.75d) * ((double) width);
        }
        if (((double) y) < 0.25d) {
            screenY += (0.25d - ((double) y)) * (double) height;
        } else if (((double) y) > 0.75d) {
            screenY -= (((double) y) - 0.75d) * ((double) height);
        }
        return screenToGeo(new ScreenPoint(screenX, screenY));
    }

    /**
     * Receives the chosen zoom and the center, which may be null; every call in this class passes
     * -1 as the third value.
     */
    public interface ZoomCallback {
        void onFitComplete(float zoom, GeoPoint center, double extra);
    }
}
