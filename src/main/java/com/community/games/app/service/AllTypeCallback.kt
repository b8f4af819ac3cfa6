/*
 * On a successful mall type response, appends two extra categories to the returned list: one with
 * ID 0 and one with ID -1, both using the same image path. It then replaces the cached mall titles
 * with the extended list. Any other status leaves the cache untouched.
 */
package com.community.games.app.service

import com.community.games.app.AppCacheKeys
import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.entity.AllType
import com.community.games.pulgins.mall.model.AllTypeModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class AllTypeCallback : ApiListener<AllTypeModel> {
    override fun onSuccess(what: Int, response: SimpleResponse<AllTypeModel, String>?, data: AllTypeModel) {
        if (data.status == ApiConfig.successStatus) {
            val merchant = AllType().apply {
                goodsBigTypeID = 0
                typeName = "商家"
                typeImg = "/sj.png"
            }
            // If message is null both adds are skipped, and null is what gets cached.
            data.message?.add(merchant)
            // Added after the merchant entry, so it ends up last in the list and the merchant
            // entry second to last.
            val all = AllType().apply {
                goodsBigTypeID = -1
                typeName = "全部分类"
                typeImg = "/sj.png"
            }
            data.message?.add(all)
            AppCacheKeys.MallTitleCache.clearMallTitles()
            AppCacheKeys.MallTitleCache.setMallTitles(data.message)
        }
    }
}
