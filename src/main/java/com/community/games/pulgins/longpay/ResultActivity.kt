/*
 * Shows a payment outcome by turning the intent extras into JSON text and searching it for success
 * markers. On success it refreshes the cached user through UserApi. The activity finishes right
 * away in every case.
 */
package com.community.games.pulgins.longpay

import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.UserModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class ResultActivity : BaseActivity(R.layout.result_activity) {
    override fun onInitViewsAndData() {

        val s= JSON.toJSONString(intent.extras)
        // Two success forms are accepted: a "pairValue":"Y" JSON field, or the text SUCCESS=Y
        // anywhere in the extras.
        if(s.contains("\"pairValue\":\"Y\"")) {
            Logger.showSuccessToast("付款成功")
        }else{
            val s= JSON.toJSONString(intent.extras)
            if(s.contains("SUCCESS=Y")){
                Logger.showSuccessToast("付款成功")
            }else {
                Logger.showErrorToast("付款失败")
                finish()
                // The return skips the user refresh after a failed payment.
                return
            }
        }

        if(AppCacheKeys.UserCache.getUser()!=null){
            // The request outlives this activity, which finishes next. PaymentCallback is a nested
            // class, not inner, so it holds no reference to the activity.
            UserApi.getUserInfo(AppCacheKeys.UserCache.getUser()?.userID.toString(),PaymentCallback() )
        }
        finish()
    }
    class PaymentCallback : ApiListener<UserModel> {
        override fun onSuccess(code: Int, response: SimpleResponse<UserModel, String>?, data: UserModel) {
            // The cached user is replaced only when the response status equals
            // ApiConfig.successStatus.
            if(data.status==ApiConfig.successStatus){
                AppCacheKeys.UserCache.setUser(data.message)
            }
        }
    }

}
