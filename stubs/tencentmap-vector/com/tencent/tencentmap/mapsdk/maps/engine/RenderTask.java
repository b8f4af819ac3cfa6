/*
 * Stand-in for the engine of the Tencent vector map SDK (com.tencent.tencentmap.mapsdk.maps.engine):
 * only the members that the engine classes copied into this app call, written from those calls.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

/**
 * A piece of work queued for the render thread. This one does nothing: execute reports it done at
 * once, and finish and discard have nothing to let go of.
 */
public class RenderTask {
    /** A task with no work, used as a tick and a queue signal. */
    public static final RenderTask EMPTY = new RenderTask();

    /** A persistent task stays queued when the scheduler pauses; the others are discarded. */
    public boolean persistent;

    /** Runs the task; true when it is done and may leave the queue. */
    public boolean execute(RenderScheduler.FrameListener frameListener) {
        return true;
    }

    /** Called once a task is done. */
    public void finish() {
    }

    /** Called when the task is dropped without running. */
    public void discard() {
    }
}
