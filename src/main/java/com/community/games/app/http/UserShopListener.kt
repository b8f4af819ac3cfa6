/*
 * Turns UserShopCallback's success event into one onLoad call carrying the shop entity. The
 * logging hook keeps ApiListener's default behaviour.
 */
package com.community.games.app.http

import com.community.games.pulgins.prizes.entity.UserShop
import com.community.games.pulgins.prizes.model.UserShopModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class UserShopListener(private val onLoad: (UserShop?) -> Unit) : ApiListener<UserShopModel> {
    override fun onSaveLog(
        requestCode: Int,
        response: SimpleResponse<UserShopModel, String>?,
        data: UserShopModel
    ) {
        super.onSaveLog(requestCode, response, data)
    }

    /**
     * onLoad receives data.message, so a model without a message gives onLoad null.
     */
    override fun onSuccess(requestCode: Int,
                           response: SimpleResponse<UserShopModel, String>?,
                           data: UserShopModel
    ) = onLoad(data.message)
}
