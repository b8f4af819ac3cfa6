/*
 * Runs a three-step phone flow on one screen: send an SMS code, submit it, then set a password.
 * The title extra chosen by the caller picks the mode. With the bind-phone title, the code binds
 * the mobile to the cached user and closes. Any other title logs in by SMS code, caches the
 * returned user and moves to step three. Progress is shown by recolouring the step labels and
 * swapping the step layouts, and each request shows a loading dialog from onStart until onFinish.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.LocationPrizesListCache
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.UserModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class RegisterActivity : BaseActivity(R.layout.user_register_activity) {

    /**
     * Callers use these keys to pass the screen title, which selects the mode, and a mobile number
     * to prefill; the setters are private, so the keys are read-only outside.
     */
    companion object {
        // Intent extra keys
        var actionTitleKey = "ACTION_TITLE"
            private set
        var userMobileKey = "USER_MOBILE"
            private set
    }


    override fun onInitViewsAndData() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            var actionTitle = intent.getStringExtra(actionTitleKey);
            // A missing or empty title falls back to the default register title.
            actionBar.title = if (actionTitle.isNullOrEmpty()) "注册" else actionTitle
        }
        findViewById<Button>(R.id.btn_send_code).setOnClickListener { onSendCodeClick() }
        findViewById<Button>(R.id.button_mobile_register).setOnClickListener { onRegisterClick() }
        findViewById<Button>(R.id.button_mobile_password).setOnClickListener { onPasswordClick() }

        findViewById<EditText>(R.id.edit_mobile).setText(intent.getStringExtra(userMobileKey))
        // With the change-password title, the code is requested as soon as the screen opens, using
        // the prefilled mobile; if that extra was absent, the field is empty and the error toast
        // shows instead.
        if (intent.getStringExtra(actionTitleKey) == "修改密码") {
            findViewById<Button>(R.id.btn_send_code).performClick()
        }
    }

    private fun onSendCodeClick() {
        val mobile = findViewById<EditText>(R.id.edit_mobile).text.toString()
        // Only emptiness is checked here; the number's format is left to the server.
        if (!mobile.isEmpty()) {
            // Passes type 3 in bind-phone mode and 0 otherwise, so the same button serves both
            // flows.
            UserApi.sendSmsCode(mobile, if (intent.getStringExtra(actionTitleKey) == "绑定手机") 3 else 0, object : ApiListener<BaseModel<String>> {
                override fun onSuccess(requestCode: Int, response: SimpleResponse<BaseModel<String>, String>?, data: BaseModel<String>) {
                    Logger.showSuccessToast("验证码已发送!")
                    // On success, label one returns to the normal text colour, label two takes the
                    // primary colour, and layout one is replaced by layout two.
                    findViewById<TextView>(R.id.text_stpe_1).setTextColor(resources.getColor(R.color.app_primary_text))
                    findViewById<TextView>(R.id.text_stpe_2).setTextColor(resources.getColor(R.color.app_primary))
                    findViewById<LinearLayout>(R.id.layout_register_1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_register_2).visibility = View.VISIBLE
                }

                override fun onStart(requestCode: Int) {
                    super.onStart(requestCode)
                    loadDialogShow("验证码发送中...")
                }

                override fun onFinish(requestCode: Int) {
                    super.onFinish(requestCode)
                    loadDialogDismiss()
                }
            })
        } else {
            Logger.showErrorToast("请输入正确的手机号码!")
        }

    }

    private fun onRegisterClick() {
        val code = findViewById<EditText>(R.id.edit_mobile_code).text.toString()
        if (!code.isEmpty()) {
            // Bind mode needs a user already in UserCache; getUser()!! throws if none is cached.
            if (intent.getStringExtra(actionTitleKey) == "绑定手机") {
                UserApi.bindMobile(findViewById<EditText>(R.id.edit_mobile).text.toString(), code, UserCache.getUser()!!.userID.toString(), object : ApiListener<UserModel> {
                    override fun onSuccess(requestCode: Int, response: SimpleResponse<UserModel, String>?, data: UserModel) {
                        // Only the success status updates the cached user's mobilePhone and closes
                        // the screen; status 121 and any other status leave the user on step two
                        // with a toast.
                        if (data.status == ApiConfig.successStatus) {
                            Logger.showWarningToast("手机号码绑定成功!")
                            val user = UserCache.getUser()!!
                            user.mobilePhone = findViewById<EditText>(R.id.edit_mobile).text.toString()
                            UserCache.setUser(user)
                            finish()
                        } else if (data.status == 121) {
                            Logger.showInfoToast("绑定失败,手机号码已存在!")
                        } else {
                            Logger.showInfoToast("绑定出错! ${data.status}")

                        }
                    }

                    override fun onStart(requestCode: Int) {
                        super.onStart(requestCode)
                        loadDialogShow("绑定中......")
                    }

                    override fun onFinish(requestCode: Int) {
                        super.onFinish(requestCode)
                        loadDialogDismiss()
                    }
                })
            } else {
                // The "2" argument is passed through unchanged to loginBySmsCodeForCompany.
                UserApi.loginBySmsCodeForCompany(findViewById<EditText>(R.id.edit_mobile).text.toString(), code, "2", object : ApiListener<UserModel> {
                    override fun onSuccess(requestCode: Int, response: SimpleResponse<UserModel, String>?, data: UserModel) {
                        // Status 121 is accepted alongside the success status here, so both
                        // outcomes advance to the password step and cache the returned user.
                        if (data.status == ApiConfig.successStatus || data.status == 121) {
                            findViewById<TextView>(R.id.text_stpe_2).setTextColor(resources.getColor(R.color.app_primary_text))
                            findViewById<TextView>(R.id.text_stpe_3).setTextColor(resources.getColor(R.color.app_primary))
                            findViewById<LinearLayout>(R.id.layout_register_2).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.layout_register_3).visibility = View.VISIBLE
                            // The user must be cached before step three, because onPasswordClick
                            // reads its userID from UserCache; a null message would throw here.
                            UserCache.setUser(data.message!!)
                            // Sends one sendUserAdmin request per cached location prize, pairing
                            // the new userID with that prize's adminID, with no listener attached;
                            // a null list sends nothing.
                            LocationPrizesListCache.getLocationPrizesList()?.forEach {
                                UserApi.sendUserAdmin(data.message?.userID.toString(), it.adminID.toString())
                            }
                        } else {
                            Logger.showInfoToast("验证码输入有误!")
                        }

                    }

                    override fun onStart(requestCode: Int) {
                        super.onStart(requestCode)
                        loadDialogShow("注册中...")
                    }

                    override fun onFinish(requestCode: Int) {
                        super.onFinish(requestCode)
                        loadDialogDismiss()
                    }
                })
            }
        } else {
            Logger.showErrorToast("请输入验证码!")
        }
    }

    private fun onPasswordClick() {
        val password = findViewById<EditText>(R.id.edit_passowrd).text.toString()
        // Any password of six or more characters passes, for example "abcdef"; "abc12" is rejected
        // with a toast.
        if (password.isNotEmpty() && password.length >= 6) {
            // Relies on the user cached by step two's login, or on an existing session when opened
            // for a password change.
            UserApi.changePassword(password, UserCache.getUser()!!.userID.toString(), object : ApiListener<UserModel> {
                override fun onSuccess(requestCode: Int, response: SimpleResponse<UserModel, String>?, data: UserModel) {
                    // On any non-success status the screen stays on step two so the user can
                    // retry.
                    if (data.status != ApiConfig.successStatus) {
                        Logger.showInfoToast("密码设置失败! ${data.status}")
                        return
                    }
                    findViewById<TextView>(R.id.text_stpe_2).setTextColor(resources.getColor(R.color.app_primary_text))
                    findViewById<TextView>(R.id.text_stpe_3).setTextColor(resources.getColor(R.color.app_primary))
                    findViewById<LinearLayout>(R.id.layout_register_2).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_register_3).visibility = View.VISIBLE
                    Logger.showWarningToast("密码设置成功!")
                    // Returns LoginActivity.requestCode as the result code, which tells the
                    // calling screen that the password was set before this one finishes.
                    setResult(LoginActivity.requestCode)
                    finish()
                }

                override fun onStart(requestCode: Int) {
                    super.onStart(requestCode)
                    loadDialogShow("密码设置中...")
                }

                override fun onFinish(requestCode: Int) {
                    super.onFinish(requestCode)
                    loadDialogDismiss()
                }
            })

        } else {
            Logger.showErrorToast("请输入6-16位密码!")
        }
    }


}
