package com.community.games.app.service

import com.community.games.app.AppCacheKeys
import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.model.ShopHomeAdModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class ShopHomeAdCallback : ApiListener<ShopHomeAdModel> {
    override fun onSuccess(what: Int, response: SimpleResponse<ShopHomeAdModel, String>?, data: ShopHomeAdModel) {
        // On any other status the cached ads are left as they were; a null message is stored as
        // is.
        if (data.status == ApiConfig.successStatus) {
            AppCacheKeys.MallAdCache.setMallAds(data.message)
        }
    }
}
