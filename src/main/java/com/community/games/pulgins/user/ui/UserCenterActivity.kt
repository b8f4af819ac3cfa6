/*
 * Shows the signed-in user's profile from the cached user record, and lets the user change the
 * password, bind a phone or WeChat, replace the avatar and log out. onInitViewsAndData reads the
 * cache once, fills in the avatar, name, masked phone and WeChat state, and wires up the click
 * handlers. The avatar flow goes from pickAvatar through the image picker to a square crop tagged
 * 1100, then back into onActivityResult, which uploads the file and stores the new image path in
 * the cache. The WeChat bind and the upload both write to the same cached user and wrap their
 * requests in the shared loading dialog.
 */
package com.community.games.pulgins.user.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.event.SEvent
import com.community.games.app.event.SType
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.UserModel
import com.yanzhenjie.album.Album
import com.yanzhenjie.durban.Durban
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.user_center_activity.*
import me.shaohui.shareutil.LoginUtil
import me.shaohui.shareutil.login.LoginListener
import me.shaohui.shareutil.login.LoginResult
import pw.calretec.utils_lib.util.Logger
import java.io.File

class UserCenterActivity : BaseActivity(R.layout.user_center_activity) {

    override fun onInitViewsAndData() {
        // Needs a cached user, since the !! throws if there is none. Every listener below captures
        // this one snapshot, so later cache writes are not seen through it.
        val user = AppCacheKeys.UserCache.getUser()!!
        if (user.simg.isNullOrEmpty()) {
            image_user_photo.setImageResource(R.mipmap.ic_launcher)
        } else {
            // A stored value that already holds an http or https URL is loaded as it is. Any other
            // value is treated as a path under ApiConfig.adminBaseUrl.
            if (user.simg!!.contains("http://") || user.simg!!.contains("https://")) {
                Glide.with(this)
                    .load(user.simg)
                    .into(image_user_photo)
            } else {
                Glide.with(this)
                    .load(ApiConfig.adminBaseUrl + user.simg)
                    .into(image_user_photo)
            }
        }

        // Falls back to the account name when no nickname is set.
        if (user.nikeName.isNullOrEmpty()) {
            text_username.text = user.account
        } else {
            text_username.text = user.nikeName
        }
        if (user.mobilePhone.isNullOrEmpty()) {
            user_item_mobile.tv_item_desc!!.text = "您尚未绑定手机号码"
        } else {
            // Replaces characters 3 to 6 with stars, so 13812345678 becomes 138****5678.
            user_item_mobile.tv_item_desc!!.text = user.mobilePhone?.replaceRange(3, 7, "****")
        }
        if (user.unionID.isNullOrEmpty()) {
        } else {
            // Only the bound case sets this text. An unbound row keeps the text from the layout.
            user_item_weixin.tv_item_desc!!.text = "已绑定"
        }

        user_item_xiugaimima.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // A password change needs a bound phone, and the number is passed to
                // RegisterActivity. The reused LoginActivity.requestCode is not handled by this
                // class's onActivityResult, so it goes to the superclass.
                if (user.mobilePhone.isNullOrEmpty()) {
                    Logger.showInfoToast("您尚未绑定手机!")
                } else {
                    startActivityForResult(
                        Intent(context, RegisterActivity::class.java).apply {
                            putExtra(RegisterActivity.actionTitleKey, "修改密码")
                            putExtra(RegisterActivity.userMobileKey, user.mobilePhone)
                        }, LoginActivity.requestCode
                    )
                }

            }
        })

        user_item_mobile.setOnClickListener {
            // Only an account without a phone opens the bind flow. Taps on this row do nothing
            // once a phone is bound.
            if (user.mobilePhone.isNullOrEmpty()) {
                startActivityForResult(
                    Intent(context, RegisterActivity::class.java).apply {
                        putExtra(RegisterActivity.actionTitleKey, "绑定手机")
                        putExtra(RegisterActivity.userMobileKey, user.mobilePhone)
                    }, LoginActivity.requestCode
                )
            }

        }

        user_item_weixin.setOnClickListener {
            bindWechat()
        }

        image_user_photo.setOnClickListener {
            pickAvatar()
        }

        text_login_out.setOnClickListener {
            // The logout event carries the user id from the snapshot. After that, the user and
            // address caches are emptied and the screen closes.
            SEvent.post(SType.Logout, user.userID)
            AppCacheKeys.UserCache.clearUser()
            AppCacheKeys.AddressListCache.clearAddressList()
            finish()

        }

    }

    private fun bindWechat() {
        // Reads the cache again instead of using the startup snapshot, so a bind made earlier on
        // this screen is seen. An account that is already bound skips the login.
        val user = AppCacheKeys.UserCache.getUser()!!

        if (user.unionID.isNullOrEmpty()) {
            LoginUtil.login(
                this,
                3, // WeChat
                object : LoginListener {

                    override fun loginFailure(e: Exception) {
                        Logger.showErrorToast("登陆失败," + e)
                        loadDialogDismiss()
                    }

                    override fun loginCancel() {
                        Logger.showErrorToast("您已取消登陆")
                        loadDialogDismiss()
                    }

                    override fun loginSuccess(result: LoginResult?) {
                        Logger.logInfo(JSONObject.toJSONString(result?.userInfo), "微信登陆")
                        loadDialogDismiss()

                        // Gets the union id by turning userInfo into JSON and reading its unionid
                        // key, so the value is null when that key is missing.
                        val unionId = JSONObject.parseObject(JSONObject.toJSONString(result?.userInfo)).getString("unionid")

                        // Sends the union id, avatar URL, nickname and the cached user id. onStart
                        // shows the dialog and onFinish hides it, whatever the result.
                        UserApi.bindUnion(
                            unionId, result!!.userInfo.headImageUrl,
                            result.userInfo.nickname,
                            AppCacheKeys.UserCache.getUser()!!.userID.toString(),
                            object : ApiListener<UserModel> {
                                override fun onStart(requestCode: Int) {
                                    loadDialogShow("绑定中...")
                                }

                                override fun onSuccess(
                                    requestCode: Int,
                                    response: SimpleResponse<UserModel, String>?,
                                    data: UserModel
                                ) {
                                    // On success, both the row text and the cached user's unionID
                                    // change, so a later tap on the row skips the login. Statuses
                                    // 177 and 178 each get their own message, and any other status
                                    // is shown by number.
                                    if (data.status == ApiConfig.successStatus) {
                                        Logger.showWarningToast("绑定成功！")
                                        user_item_weixin.tv_item_desc!!.text =
                                            "已绑定"
                                        val cachedUser = AppCacheKeys.UserCache.getUser()!!
                                        cachedUser.unionID = unionId
                                        AppCacheKeys.UserCache.setUser(cachedUser)
                                    } else if (data.status == 177) {
                                        Logger.showInfoToast("绑定失败，微信帐号已被绑定！")
                                    } else if (data.status == 178) {
                                        Logger.showInfoToast("绑定失败，账号已经绑定了微信号！")
                                    } else {
                                        Logger.showInfoToast("绑定失败！" + data.status)
                                    }

                                }

                                override fun onFinish(requestCode: Int) {
                                    loadDialogDismiss()
                                }

                            })

                    }


                },
                true
            )
        }

    }

    //相册
    private fun pickAvatar() {
        // Takes one image from the gallery or the camera and hands its path to Durban for a 1:1
        // crop. The crop result comes back through onActivityResult with code 1100.
        Album.album(this)
            .singleChoice()
            .camera(true)
            .onResult {

                Durban.with(context)
                    .title("裁剪头像")
                    .inputImagePaths(
                        it[0].path
                    )
                    .aspectRatio(1f, 1f)
                    .requestCode(1100)
                    .start()
            }
            .start()

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        // Only 1100 is handled here, and every other code goes to the superclass. A cancelled crop
        // leaves the avatar unchanged.
        when (requestCode) {
            1100 -> if (resultCode == Activity.RESULT_OK) {
                // Uses the first cropped path from the result intent.
                val path =
                    Durban.parseResult(
                        intent!!
                    )[0]

                val user = AppCacheKeys.UserCache.getUser()!!

                // Uploads the cropped file under the cached user's id.
                UserApi.uploadFile(
                    user.userID.toString(),
                    File(path),
                    object : ApiListener<BaseModel<JSONObject>> {
                        override fun onStart(requestCode: Int) {
                            super.onStart(requestCode)
                            loadDialogShow("图像上传中...")
                        }

                        override fun onSuccess(
                            requestCode: Int,
                            response: SimpleResponse<BaseModel<JSONObject>, String>?,
                            data: BaseModel<JSONObject>
                        ) {
                            // On success, the imgpath from the response's message object becomes
                            // simg on the captured user, and that user is saved back to the cache.
                            // The image is then loaded with the adminBaseUrl prefix, like the
                            // relative case in onInitViewsAndData.
                            if (data.status == ApiConfig.successStatus) {
                                Logger.showWarningToast("头像上传成功！")
                                user.simg = data.message?.getString("imgpath")
                                AppCacheKeys.UserCache.setUser(user)

                                Glide.with(context!!)
                                    .load(ApiConfig.adminBaseUrl + user.simg)
                                    .into(image_user_photo)
                            } else {
                                Logger.showErrorToast("头像上传失败！" + data.status)
                            }

                        }

                        // Hides the upload dialog after the request ends, whether it succeeded or
                        // not.
                        override fun onFinish(requestCode: Int) {
                            super.onFinish(requestCode)
                            loadDialogDismiss()
                        }

                    })
            }

            else -> super.onActivityResult(
                requestCode,
                resultCode,
                intent
            )
        }
    }
}
