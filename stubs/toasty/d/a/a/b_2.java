// Stand-in for the Toasty library (this class under the obfuscated name d.a.a.b_2 the app calls): only
// the members this app calls, written from its calls. Each returns a plain android.widget.Toast, which
// the caller shows; the kind (success, warning, info, error) and the icon flag don't change its look.
package d.a.a;

import android.content.Context;
import android.widget.Toast;

public class b_2 {
    /** Success. */
    public static Toast d(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Warning. */
    public static Toast c(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Info. */
    public static Toast b(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Error. */
    public static Toast a(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /** Normal. */
    public static Toast a(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
