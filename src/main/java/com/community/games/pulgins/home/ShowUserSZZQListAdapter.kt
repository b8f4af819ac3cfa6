/*
 * RecyclerView adapter that fills one row per PrizesSJZQ shop. Each row gets an image loaded by
 * Glide from ApiConfig.adminBaseUrl plus the item's img path, the shop's name, its distance from
 * the point held in AppState, its address, two phone fields and its info text.
 */
package com.community.games.pulgins.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppState
import com.community.games.challenge.DistanceFormatter
import com.community.games.pulgins.prizes.entity.PrizesSJZQ

class ShowUserSZZQListAdapter(list: List<PrizesSJZQ>) :
  BaseQuickAdapter<PrizesSJZQ, BaseViewHolder>(
    R.layout.home_fragment_user_szzq_log_windows_item,
    list
  ) {
  /**
   * convert only delegates to bindItem, which does all of the row binding.
   */
  override fun convert(helper: BaseViewHolder?, item: PrizesSJZQ?) {
    bindItem(helper, item)
  }

  protected fun bindItem(adminPrize: BaseViewHolder?, prize: PrizesSJZQ?) {
    Glide.with(mContext).load(ApiConfig.adminBaseUrl + prize?.img)
      .into(adminPrize?.getView<ImageView>(R.id.szzq_log_item_img)!!)
    adminPrize?.setText(R.id.szzq_log_item_name, prize?.nickName)
    // Distance runs from AppState.scaleY/scaleX to the item's coordinateY/coordinateX, and the !!
    // throws if either coordinate is null.
    adminPrize?.setText(
      R.id.szzq_log_item_distance,
      DistanceFormatter.formatDistance(
        AppState.scaleY, AppState.scaleX, prize?.coordinateY!!,
        prize?.coordinateX!!))
    adminPrize?.setText(R.id.szzq_log_item_address, prize?.address)
    adminPrize?.setText(R.id.szzq_log_item_phone_one, prize?.mobilePhone)
    adminPrize?.setText(R.id.szzq_log_item_phone_tow, prize?.contact)
    adminPrize?.setText(R.id.szzq_log_item_info, prize?.userInfo)
  }
}
