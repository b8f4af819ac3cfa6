// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): sign-in with a
// platform (3 = WeChat). No sign-in service can be had here: it answers with the identity a run
// or test has set in LoginUtil.identity, or, when none is set, as the platform does when it
// fails (loginFailure). Only the members this app calls, written from its calls.
package me.shaohui.shareutil;

import android.app.Activity;

import me.shaohui.shareutil.login.LoginListener;
import me.shaohui.shareutil.login.LoginResult;

public class LoginUtil {
    /** The identity sign-in answers with; null makes sign-in fail. */
    public static LoginResult identity;

    public static void login(Activity activity, int platform, LoginListener listener, boolean fetchUserInfo) {
        if (identity != null) {
            listener.loginSuccess(identity);
        } else {
            listener.loginFailure(new Exception("sign-in with platform " + platform + " is not available"));
        }
    }
}
