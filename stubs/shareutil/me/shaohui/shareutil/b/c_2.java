// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): its share listener,
// under the obfuscated names the app uses (b() success, a(e) failure, a() cancel).
// Only the members this app calls, written from its calls.
package me.shaohui.shareutil.b;

public abstract class c_2 {
    public abstract void b();

    public abstract void a(Exception e);

    public abstract void a();
}
