// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): its share manager.
// It keeps the config; with no share or sign-in service here nothing else is set up. Only the
// members this app calls.
package me.shaohui.shareutil;

public class ShareManager {
    static ShareConfig config;

    public static void init(ShareConfig config) {
        ShareManager.config = config;
    }
}
