// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): its share manager,
// under the obfuscated name the app calls (a(config) = init). It keeps the config; with no share
// or sign-in service here nothing else is set up. Only the members this app calls.
package me.shaohui.shareutil;

public class f_2 {
    static d_2 config;

    public static void a(d_2 config) {
        f_2.config = config;
    }
}
