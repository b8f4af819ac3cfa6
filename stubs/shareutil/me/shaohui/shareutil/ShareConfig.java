// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): its share config
// builder. Only the members this app calls, written from its calls.
package me.shaohui.shareutil;

public class ShareConfig {
    String wxId;
    String wxSecret;
    String qqId;

    public static ShareConfig instance() {
        return new ShareConfig();
    }

    public ShareConfig wxId(String wxId) {
        this.wxId = wxId;
        return this;
    }

    public ShareConfig wxSecret(String wxSecret) {
        this.wxSecret = wxSecret;
        return this;
    }

    public ShareConfig qqId(String qqId) {
        this.qqId = qqId;
        return this;
    }
}
