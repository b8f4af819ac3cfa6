/*
 * Stand-in for the CountdownView library (cn.iwgang.countdownview): only the members this app
 * calls, written from its calls.
 */
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as hours:minutes:seconds and counts it down each second; at zero it tells
 * the end listener. No ticks run while the view is off the window; on return the display catches
 * up with the time left.
 */
public class CountdownView extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };
    /** SystemClock.elapsedRealtime() at which the count reaches zero; 0 while not counting. */
    private long endAt;
    private OnCountdownEndListener endListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show(0);
    }

    /** Starts counting down from the given milliseconds (replacing any count running). */
    public void start(long millisecond) {
        handler.removeCallbacks(tick);
        if (millisecond <= 0) {
            endAt = 0;
            show(0);
            return;
        }
        endAt = SystemClock.elapsedRealtime() + millisecond;
        update();
    }

    /** Stops the count where it stands; the end listener is not told. */
    public void stop() {
        handler.removeCallbacks(tick);
        endAt = 0;
    }

    /** Shows zero time left. */
    public void allShowZero() {
        show(0);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.endListener = listener;
    }

    private void update() {
        handler.removeCallbacks(tick);
        if (endAt == 0) {
            return;
        }
        long left = endAt - SystemClock.elapsedRealtime();
        if (left <= 0) {
            endAt = 0;
            show(0);
            if (endListener != null) {
                endListener.onEnd(this);
            }
            return;
        }
        show(left);
        long untilNextSecond = left % 1000;
        handler.postDelayed(tick, untilNextSecond == 0 ? 1000 : untilNextSecond);
    }

    private void show(long millisecond) {
        long seconds = millisecond / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    /** Told when a count reaches zero. */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
