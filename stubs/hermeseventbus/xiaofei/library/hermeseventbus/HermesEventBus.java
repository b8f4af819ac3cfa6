// Stand-in for HermesEventBus (xiaofei.library.hermeseventbus): only the members this app calls, written
// from its calls. Everything runs in this one process, so it hands on to greenrobot's default EventBus.
package xiaofei.library.hermeseventbus;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

public class HermesEventBus {
    private static final HermesEventBus DEFAULT = new HermesEventBus();

    public static HermesEventBus getDefault() {
        return DEFAULT;
    }

    /** Init; with a single process there is nothing to connect. */
    public void a(Context context) {
    }

    /** Register. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Is registered. */
    public boolean b(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    /** Unregister. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Post. */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}
