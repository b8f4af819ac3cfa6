/*
 * Shows a coupon toast after the share reward query, but only when the returned message list is
 * non-null and non-empty; any other result is ignored without logging.
 */
package com.community.games.pulgins.user.ui

import com.community.games.app.http.ApiListener
import com.community.games.pulgins.user.model.ShopHBListModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class ShareRewardCallback : ApiListener<ShopHBListModel> {

    override fun onSuccess(what: Int, response: SimpleResponse<ShopHBListModel, String>?, data: ShopHBListModel) {
        showRewardToast(what, response, data)
    }

    private fun showRewardToast(what: Int, response: SimpleResponse<ShopHBListModel, String>?, result: ShopHBListModel) {
        if (result.message != null && result.message?.size != 0) {
            Logger.showInfoToast("您获得了一张优惠劵！")
        }
    }

}
