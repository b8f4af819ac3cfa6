// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): its share listener.
// Only the members this app calls, written from its calls.
package me.shaohui.shareutil.share;

public abstract class ShareListener {
    public abstract void shareSuccess();

    public abstract void shareFailure(Exception e);

    public abstract void shareCancel();
}
