/*
 * Binds each prize record to a row. The icon is loaded by Glide from the admin server, and the
 * prize name, exchange code, redemption address and deadline are shown as labelled text.
 */
package com.community.games.pulgins.user.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.user.model.Aeard

class UserAeardAdapter(list: MutableList<Aeard>) : BaseQuickAdapter<Aeard, BaseViewHolder>(R.layout.user_aeard_activity_item, list) {

    override fun convert(holder: BaseViewHolder?, item: Aeard?) {
        convertAeard(holder, item)
    }

    protected fun convertAeard(holder: BaseViewHolder?, aeard: Aeard?) {
        // The icon field is used as a path appended to ApiConfig.adminBaseUrl. The !! throws if
        // the holder or the image view is null.
        Glide.with(mContext).load(ApiConfig.adminBaseUrl + aeard?.icon)
                .into(holder?.getView<ImageView>(R.id.image_aeard_photo)!!)
        holder?.setText(R.id.text_aeard_title, aeard?.prizesName)
        // Each label is a fixed prefix placed before the value it describes.
        holder?.setText(R.id.text_aeard_dhm, "兑换码：${aeard?.exchangeCode}")
        holder?.setText(R.id.text_aeard_address, "兑换地址：${aeard?.address}")
        holder?.setText(R.id.text_aeard_time, "兑换截至时间：${aeard?.endTime}")
    }
}
