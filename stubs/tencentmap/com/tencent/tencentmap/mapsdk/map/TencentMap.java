/*
 * Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map,
 * com.tencent.mapsdk.raster.model): only the members this app calls, written from its calls. It
 * draws no map; it keeps the markers, circles and camera that the app sets.
 */
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

/** The camera of a map and its listeners. With no touch handling here, no listener is called. */
public class TencentMap {
    private int zoom;
    private LatLng center;
    private OnMapClickListener onMapClickListener;
    private OnMarkerDraggedListener onMarkerDraggedListener;

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /** Moves the camera to the given point; it gets there at once. */
    public void animateTo(LatLng latLng) {
        this.center = latLng;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerDraggedListener(OnMarkerDraggedListener listener) {
        this.onMarkerDraggedListener = listener;
    }

    /** The zoom last set (for runs and tests to read; the app does not). */
    public int getZoomLevel() {
        return zoom;
    }

    /** Where the camera was last moved, or null (for runs and tests to read; the app does not). */
    public LatLng getMapCenter() {
        return center;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDraggedListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }
}
