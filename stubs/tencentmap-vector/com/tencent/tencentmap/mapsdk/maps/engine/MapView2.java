/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

/** A map on the screen: its area, the offset of its drawing, and its GL thread. */
public interface MapView2 extends MapContext {
    Rect getScreenRect();

    Rect getOffsetRect();

    void runOnGlThread(GlDrawCallback callback);

    /** Work run once on the GL thread, at the next frame. */
    interface GlDrawCallback {
        void onDrawFrame(GL10 gl10);
    }
}
