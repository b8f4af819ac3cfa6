// Stand-in for the CCB e-account JavaScript bridge SDK (com.ccb.js): the base class of the
// app's bridge object, made with the context, the eSafe key, the page layout and the WebView.
// The app's subclass adds every method the page calls. Only the members this app calls.
package com.ccb.js;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class CcbAndroidJsInterface {
    private final Context context;
    private final String key;
    private final LinearLayout layout;
    private final WebView webView;

    public CcbAndroidJsInterface(Context context, String key, LinearLayout layout, WebView webView) {
        this.context = context;
        this.key = key;
        this.layout = layout;
        this.webView = webView;
    }
}
