// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): sharing a web page
// (title, summary, link, thumb by URL or Bitmap) to platform 1 QQ, 2 QZone, 3 WeChat, 4 WeChat
// moments. With no share service here it answers as the platform does when the user completes
// the share: the listener's shareSuccess(). Only the members this app calls, written from its calls.
package me.shaohui.shareutil;

import android.content.Context;
import android.graphics.Bitmap;

import me.shaohui.shareutil.share.ShareListener;

public class ShareUtil {

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  String thumbUrl, ShareListener listener) {
        listener.shareSuccess();
    }

    public static void shareMedia(Context context, int platform, String title, String summary, String targetUrl,
                                  Bitmap thumb, ShareListener listener) {
        listener.shareSuccess();
    }
}
