/*
 * Shows a list of detail images, one per string; each string is a path appended to
 * ApiConfig.sjBaseUrl and loaded with Glide.
 */
package com.community.games.pulgins.mall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig

class MallDetailsAdapter(list: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.mall_details_item, list) {
  override fun convert(helper: BaseViewHolder?, item: String?) {
    bindDetailImage(helper, item)
  }



  protected fun bindDetailImage(vh: BaseViewHolder?, path: String?) {
    // A null path still produces a request URL ending in null, and a missing image view throws
    // through !!.
    Glide.with(mContext).load(ApiConfig.sjBaseUrl + path).into(vh?.getView<ImageView>(R.id.mall_details_item)!!)
  }
}
