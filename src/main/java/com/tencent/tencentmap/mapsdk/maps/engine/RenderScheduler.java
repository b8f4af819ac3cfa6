/*
 * Runs a background ticker thread that calls the frame listener once per frame interval and
 * reports idle after map state changes stop. It also holds a queue of render tasks that
 * runNextTask runs one at a time. The queue is guarded by its own list lock, while the redraw flag
 * and timestamp are guarded by the scheduler's monitor, so the ticker, the state listener and task
 * callers can run on different threads. Ticking begins only after startRendering, and
 * pauseRendering also drops queued non-persistent tasks.
 */
package com.tencent.tencentmap.mapsdk.maps.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class RenderScheduler implements MapStateListener, Lifecycle {
    private FrameListener frameListener;
    private LinkedList<Object> signalQueue;
    private ArrayList<RenderTask> pendingTasks = new ArrayList();
    private ArrayList<RenderTask> spareTasks = new ArrayList();
    private ArrayList<RenderTask> deferredTasks = new ArrayList();
    private int frameRate = 60;
    private boolean redrawPending;
    private long lastUpdateTime;
    private IdleListener idleListener;
    private RenderThread renderThread;

    /**
     * Ticks until destroy clears running and interrupts it; while paused it still waits each
     * interval but skips the frame call and the idle check.
     */
    private class RenderThread extends Thread {
        private boolean paused;
        private boolean running;

        private RenderThread() {
        }

        @Override
        public synchronized void start() {
            this.running = true;
            super.start();
        }

        public synchronized void pause() {
            this.paused = true;
        }

        public synchronized void unpause() {
            this.paused = false;
        }

        public synchronized void destroy() {
            this.running = false;
            interrupt();
        }

        @Override
        public void run() {
            while (this.running) {
                if (!this.paused) {
                    if (RenderScheduler.this.frameListener != null) {
                        RenderScheduler.this.frameListener.onFrame(RenderTask.EMPTY);
                    }
                    // Report idle once the map state has been quiet for half a second.
                    boolean idle = false;
                    synchronized (RenderScheduler.this) {
                        if (RenderScheduler.this.redrawPending) {
                            if (System.currentTimeMillis() - RenderScheduler.this.lastUpdateTime > 500) {
                                RenderScheduler.this.redrawPending = false;
                                idle = true;
                            }
                        }
                    }
                    if (idle && RenderScheduler.this.idleListener != null) {
                        RenderScheduler.this.idleListener.onIdle();
                    }
                }
                try {
                    synchronized (this) {
                        // The interval is read on every tick, so setFrameRate takes effect at the
                        // next wait.
                        wait(RenderScheduler.this.frameIntervalMs());
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public interface FrameListener {
        void onFrame(RenderTask renderTask);
    }

    public RenderScheduler(FrameListener renderListener) {
        this.frameListener = renderListener;
        this.signalQueue = new LinkedList();
        // Timing receives the interval for the default rate once, 1000 / 60 = 16 ms; setFrameRate
        // does not pass later changes on to it.
        Timing.setFrameInterval(frameIntervalMs());
    }

    /**
     * Any earlier thread is destroyed first, so only one ticker runs.
     */
    public void startRendering() {
        if (this.renderThread != null) {
            this.renderThread.destroy();
        }
        this.renderThread = new RenderThread();
        this.renderThread.start();
    }

    public void stopRendering() {
        if (this.renderThread != null) {
            this.renderThread.destroy();
        }
    }

    public void pauseRendering() {
        if (this.renderThread != null) {
            this.renderThread.pause();
        }
        processTasks();
    }

    public void resumeRendering() {
        if (this.renderThread != null) {
            this.renderThread.unpause();
        }
    }

    public void setFrameRate(int frameRate) {
        // Zero and negative rates are ignored, which keeps frameIntervalMs from dividing by zero.
        if (frameRate > 0) {
            this.frameRate = frameRate;
        }
    }

    public void resetFrameRate() {
        this.frameRate = 60;
    }

    public int getFrameRate() {
        return this.frameRate;
    }

    public void flushPending() {
        if (this.renderThread != null) {
        }
    }

    public long frameIntervalMs() {
        // Integer division: 60 gives 16 ms, 30 gives 33 ms, and any rate above 1000 gives 0, which
        // is raised to 1 ms.
        long j = 1000 / ((long) this.frameRate);
        return j == 0 ? 1 : j;
    }

    public void setIdleListener(IdleListener idleListener) {
        this.idleListener = idleListener;
    }

    public void enqueue(RenderTask task) {
        synchronized (this.pendingTasks) {
            // Past 200 entries the whole queue is dropped before the add, so it then holds only
            // the new task.
            if (this.pendingTasks.size() > 200) {
                this.pendingTasks.clear();
            }
            this.pendingTasks.add(task);
        }
        notifyQueueChanged();
    }

    public void notifyQueueChanged() {
        synchronized (this.signalQueue) {
            // The signal queue holds at most one marker, so repeated notifications collapse into
            // one.
            if (this.signalQueue.isEmpty()) {
                this.signalQueue.add(RenderTask.EMPTY);
            }
        }
    }

    // Keeps the persistent tasks queued and discards all others.
    public void processTasks() {
        boolean moved = false;
        synchronized (this.pendingTasks) {
            this.deferredTasks.clear();
            this.spareTasks.clear();
            Iterator it = this.pendingTasks.iterator();
            while (it.hasNext()) {
                RenderTask next = (RenderTask) it.next();
                if (next.persistent) {
                    moved = true;
                    this.spareTasks.add(next);
                } else {
                    this.deferredTasks.add(next);
                }
            }
            this.pendingTasks.clear();
            if (moved) {
                // The persistent tasks are copied back, so the pending queue stays the same list
                // that other threads lock on.
                this.pendingTasks.addAll(this.spareTasks);
                this.spareTasks.clear();
            }
            if (this.deferredTasks.size() > 0) {
                it = this.deferredTasks.iterator();
                while (it.hasNext()) {
                    ((RenderTask) it.next()).discard();
                }
            }
        }
    }

    public boolean runNextTask() {
        RenderTask task;
        synchronized (this.pendingTasks) {
            if (this.pendingTasks.isEmpty()) {
                return false;
            }
            // The head task is read under the lock but executed outside it, so enqueue is not
            // blocked. It is removed only when execute returns true; otherwise it stays at the
            // head and is retried next call. The return value tells whether tasks remain.
            task = (RenderTask) this.pendingTasks.get(0);
        }
        if (task != null && task.execute(this.frameListener)) {
            task.finish();
            synchronized (this.pendingTasks) {
                this.pendingTasks.remove(task);
            }
        }
        synchronized (this.pendingTasks) {
            return !this.pendingTasks.isEmpty();
        }
    }

    @Override
    public void onMapStateChanged(MapState newState) {
        // Each change restarts the 500 ms quiet window the render thread checks; idle is reported
        // once per burst of changes because the thread clears the flag.
        synchronized (this) {
            this.redrawPending = true;
            this.lastUpdateTime = System.currentTimeMillis();
        }
    }
}
