// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): its share config
// builder, under the obfuscated name the app calls (a() makes one, a/b/c set the WeChat id,
// WeChat secret and QQ id). Only the members this app calls, written from its calls.
package me.shaohui.shareutil;

public class d_2 {
    String wxId;
    String wxSecret;
    String qqId;

    public static d_2 a() {
        return new d_2();
    }

    public d_2 a(String wxId) {
        this.wxId = wxId;
        return this;
    }

    public d_2 b(String wxSecret) {
        this.wxSecret = wxSecret;
        return this;
    }

    public d_2 c(String qqId) {
        this.qqId = qqId;
        return this;
    }
}
