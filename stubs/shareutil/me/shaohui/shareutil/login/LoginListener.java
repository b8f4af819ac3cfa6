// Stand-in for the ShareUtil share and login library (me.shaohui.shareutil): the sign-in
// listener. The app implements it as an interface. Only the members this app calls.
package me.shaohui.shareutil.login;

public interface LoginListener {
    void loginSuccess(LoginResult result);

    void loginFailure(Exception e);

    void loginCancel();
}
