/*
 * Login screen that offers three ways to sign in: a phone number with an SMS code, a username with
 * a password, and a WeiXin account through LoginUtil. Each path waits for the agreement dialog to
 * be accepted. It then ends in a UserApi call that reports back to this activity as its
 * ApiListener<UserModel>. Those callbacks show and hide the loading dialog and, on a good status,
 * cache the user and close the screen. Closing sets the shared request code as the result and,
 * while a cached user exists, posts SType.Login from finish().
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.os.CountDownTimer
import android.text.method.PasswordTransformationMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.event.SEvent
import com.community.games.app.event.SType
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.User
import com.community.games.pulgins.user.model.UserModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import me.shaohui.shareutil.LoginUtil
import me.shaohui.shareutil.login.LoginListener
import me.shaohui.shareutil.login.LoginResult
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils

/**
 * The activity is itself the listener for every login request, so the SMS, password and WeiXin
 * flows all end in the same onStart, onFinish and onSuccess handlers.
 */
class LoginActivity : BaseActivity(R.layout.user_login_activity), ApiListener<UserModel> {

    companion object {
        // Used both as request code for child screens and as result code of this screen
        private var loginRequestCode = 10010;
        /**
         * Read-only view of the private counter; it is passed to startActivityForResult for both
         * child screens and matched again in onActivityResult.
         */
        val requestCode: Int
            get() = loginRequestCode;
    }


    /**
     * Created on first use and kept for the life of the activity; each successful WeiXin callback
     * overwrites all four fields before they are sent.
     */
    private val weiXinLoginInfo : User by lazy { User() };

    /**
     * While non-null, a 60 second countdown is running and the send-code handler ignores clicks;
     * onFinish sets it back to null.
     */
    private var codeCountdown: CountDownTimer? = null;

    /**
     * Every entry point opens the agreement dialog first, so the chosen panel or login only starts
     * after the confirm button is pressed.
     */
    override fun onInitViewsAndData() {

        findViewById<TextView>(R.id.text_login_mobile).setOnClickListener({
            showAgreementDialog({showMobileLoginPanel()});
        });

        findViewById<TextView>(R.id.text_login_username).setOnClickListener({
            showAgreementDialog({showUsernameLoginPanel()});
        });

        findViewById<LinearLayout>(R.id.layout_login_weixin).setOnClickListener({
            showAgreementDialog({startWeiXinLogin()});
        });

        // Password recovery reuses RegisterActivity with a different title extra; the registration
        // menu item starts it without that extra.
        findViewById<TextView>(R.id.text_get_password).setOnClickListener({
            val intent = Intent(context, RegisterActivity::class.java);
            intent.putExtra(RegisterActivity.actionTitleKey, "找回密码")
            startActivityForResult(intent, requestCode);
        });
    }

    override fun onDrawFinish() {
        super.onDrawFinish()

    }

    /**
     * The action is run only from the dialog's confirm callback, so nothing happens if the user
     * picks the second button.
     */
    fun showAgreementDialog(onClick: () -> Unit) {
        showMessageDialog(
            "服务协议和隐私政策",
            "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款。包括但不限于：为了向了提供商城购物、广告推荐、内容分享等服务。<br>" +
                    "我们需要采集你的手机号码、微信openid、设备信息、操作日志等个人信息。你可以在“我的-设置”中查看。<br>" +
                    "你需要阅读<a href='http://portal.example/showsjweb.aspx?id=12'>《服务协议》</a>和<a href='http://portal.example/showsjweb.aspx?id=13'>《隐私政策》</a>的详细信息。如你同意，请点击“同意”开始接受我们的服务。", "同意", {
                onClick();
            }, "暂不使用"
        );
    }

    fun startWeiXinLogin() {
        loadDialogShow("微信登陆中...");
        // Hide the loading dialog after a while in case the login callback never arrives
        findViewById<LinearLayout>(R.id.layout_login_weixin).postDelayed({
            loadDialogDismiss();
        }, 8000);
        // The shared dialog is hidden on success, failure and cancel, as well as by the delayed
        // fallback above.
        LoginUtil.login(this, 3, object : LoginListener {
            override fun loginSuccess(result: LoginResult?) {
                val logJson = JSONObject.toJSONString(result?.userInfo);
                Logger.logInfo(logJson, "微信登陆");
                loadDialogDismiss();

                // The union ID is read from the serialized userInfo JSON under the key unionid,
                // while the other three fields come from typed properties.
                val jsonStr = JSONObject.toJSONString(result?.userInfo);
                weiXinLoginInfo.unionID = JSONObject.parseObject(jsonStr).getString("unionid");
                weiXinLoginInfo.simg = result?.userInfo?.headImageUrl;
                weiXinLoginInfo.nikeName = result?.userInfo?.nickname;
                weiXinLoginInfo.openId = result?.userInfo?.openId;
                // The response comes back to this activity's onSuccess, the same as the other two
                // login paths.
                UserApi.loginWithWechat(
                    weiXinLoginInfo.unionID!!,
                    weiXinLoginInfo.simg!!,
                    weiXinLoginInfo.nikeName!!,
                    "2",
                    weiXinLoginInfo.openId.toString(), this@LoginActivity)
            }

            override fun loginFailure(e: Exception?) {
                Logger.showErrorToast("登陆失败," + e);
                loadDialogDismiss();
            }

            override fun loginCancel() {
                Logger.showErrorToast("您已取消登陆");
                loadDialogDismiss();
            }
        }, true)
    }

    /**
     * The panel opens on step 1 and hides step 2. The click handlers are set again on each call,
     * which replaces the earlier ones instead of adding more.
     */
    private fun showMobileLoginPanel() {

        findViewById<LinearLayout>(R.id.layout_login_type_select).visibility = View.GONE;
        findViewById<LinearLayout>(R.id.layout_mobile_login).visibility = View.VISIBLE;
        findViewById<LinearLayout>(R.id.layout_mobile_stpe_1).visibility = View.VISIBLE;
        findViewById<LinearLayout>(R.id.layout_mobile_stpe_2).visibility = View.GONE;


        findViewById<Button>(R.id.btn_mobile_next).setOnClickListener() {
            val tel = findViewById<EditText>(R.id.edit_mobile).text.toString();
            // Only the length decides: an input of exactly 11 characters moves on, and 10 or 12
            // characters shows the error toast.
            if (tel.isNotEmpty() && tel.length == 11) {
                findViewById<TextView>(R.id.text_mobile_info).text = "短信已发送至 +86 $tel";
                findViewById<LinearLayout>(R.id.layout_mobile_stpe_1).visibility = View.GONE;
                findViewById<LinearLayout>(R.id.layout_mobile_stpe_2).visibility = View.VISIBLE;

                // The send-code handler is attached during panel setup, so moving to step 2 sends
                // the code right away unless a countdown is still running.
                findViewById<TextView>(R.id.text_mobile_getcode).performClick();

            } else {
                Logger.showErrorToast("请输入正确的手机号码!")
            }
        }

        // The handler reads the number from the same field as step 1, so the code goes to whatever
        // that field holds at the time of the click.
        findViewById<TextView>(R.id.text_mobile_getcode).setOnClickListener {
            if (codeCountdown != null) return@setOnClickListener
            findViewById<TextView>(R.id.text_mobile_getcode).isClickable = false;
            findViewById<TextView>(R.id.text_mobile_getcode).setTextColor(resources.getColor(R.color.app_divider))
            loadDialogShow("验证码发送中...");

            val phone = findViewById<EditText>(R.id.edit_mobile).text.toString();


            // The success toast and the dialog dismissal happen only in this callback; the
            // countdown below starts as soon as the request is issued.
            UserApi.sendSmsCode(phone, 6, object : ApiListener<BaseModel<String>> {
                override fun onSuccess(i: Int, response: SimpleResponse<BaseModel<String>, String>?, data: BaseModel<String>) {
                    Logger.showSuccessToast("验证码已发送!");
                    loadDialogDismiss();
                }
            });

            // Re-enable the button after a 60 second countdown
            codeCountdown = object : CountDownTimer(60 * 1000, 1 * 1000) {
                override fun onFinish() {
                    codeCountdown = null;
                    findViewById<TextView>(R.id.text_mobile_getcode).isClickable = true;
                    findViewById<TextView>(R.id.text_mobile_getcode).text = "发送验证码";
                    findViewById<TextView>(R.id.text_mobile_getcode).setTextColor(resources.getColor(R.color.app_primary))
                }

                override fun onTick(millisUntilFinished: Long) {
                    // The remaining time is shown in whole seconds using Long division, so 59400
                    // ms left shows 59.
                    findViewById<TextView>(R.id.text_mobile_getcode).text = "发送验证码 (" + millisUntilFinished / 1000 + ")";

                }
            }.start();
        }

        // An empty code is rejected locally; any other code is sent with the phone number, and the
        // result arrives in onSuccess.
        findViewById<Button>(R.id.button_mobile_login).setOnClickListener {
            val code = findViewById<EditText>(R.id.edit_mobile_code).text.toString();
            if (code.isEmpty()) {
                Logger.showErrorToast("请输入验证码!")
            } else {
                val phone = findViewById<EditText>(R.id.edit_mobile).text.toString();
                UserApi.loginBySmsCode(phone, code, this@LoginActivity);
            }

        }


    }

    private fun showUsernameLoginPanel() {

        findViewById<LinearLayout>(R.id.layout_login_type_select).visibility = View.GONE;
        findViewById<LinearLayout>(R.id.layout_username_login).visibility = View.VISIBLE;

        // The password field is masked in code each time the panel opens.
        findViewById<EditText>(R.id.edit_password).transformationMethod =
            PasswordTransformationMethod.getInstance();

        // Both fields must be non-empty. The last argument tells the server whether that package
        // is installed on the device.
        findViewById<Button>(R.id.btn_username_login).setOnClickListener() {
            val username = findViewById<EditText>(R.id.edit_username).text.toString();
            val password = findViewById<EditText>(R.id.edit_password).text.toString();
            if (username.isNotEmpty() && password.isNotEmpty()) {
                UserApi
                    .login(username, password, PackageUtils.isAppInstalled("com.tencent.mm"), this);
            } else {
                Logger.showErrorToast("请输入账号密码！")
            }
        }
    }

    /**
     * onStart and onFinish bracket each login request made with this activity as listener, so one
     * loading dialog covers whichever path was used.
     */
    override fun onStart(i: Int) {
        loadDialogShow("登陆中...")
    }

    override fun onFinish(i: Int) {
        loadDialogDismiss();
    }

    override fun onSuccess(i: Int, response: SimpleResponse<UserModel, String>?, data: UserModel) {

        // Both ApiConfig.successStatus and 121 count as a successful login; any other status only
        // shows the error dialog and keeps the screen open.
        if (data.status != ApiConfig.successStatus && data.status != 121) {
            showMessageDialog(
                "提示", "您的账号/密码有误，请重新输入。", "知道了");
        } else {
            // The user is cached before finishing, which is what lets finish() post the login
            // event.
            AppCacheKeys.UserCache.setUser(data.message!!)
            Logger.showWarningToast("登陆成功!")

            // Each cached location prize entry is reported with the new user's ID. The list is
            // then cleared, so these reports are sent once per stored list.
            AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()?.forEach {
                UserApi.sendUserAdmin(
                    data.message?.userID.toString(),
                    it.adminID.toString())
            }
            AppCacheKeys.LocationPrizesListCache.clearLocationPrizesList();
            finishWithResult()
        }
    }

    /**
     * The result code is the same counter value, 10010, that this screen uses as its request code.
     */
    private fun finishWithResult() {
        this@LoginActivity.setResult(loginRequestCode);
        this@LoginActivity.finish();
    }

    /**
     * A back press while a login panel is open returns to the method selection and hides both
     * panels. Only a back press from the selection view closes the activity.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.layout_login_type_select).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.layout_login_type_select).visibility = View.VISIBLE;
            findViewById<LinearLayout>(R.id.layout_mobile_login).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.layout_username_login).visibility = View.GONE;
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returning true marks every item as handled, including IDs not matched above.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
            }
            R.id.action_user_register -> {
                showAgreementDialog({
                    startActivityForResult(Intent(context, RegisterActivity::class.java), requestCode);
                })
            }
        }
        return true;
    }

    /**
     * Any return from a child started with this request code closes the login screen, whatever its
     * result code or data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == loginRequestCode) {
            this@LoginActivity.finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_user_login, menu)
        return true;
    }

    /**
     * Every way of closing, including back, the recovery return and a successful login, passes
     * through here. The event is posted only when a user is cached.
     */
    override fun finish() {
        if (AppCacheKeys.UserCache.getUser() != null) {
            SEvent.post(SType.Login);
        }
        super.finish()
    }
}
