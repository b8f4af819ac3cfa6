/*
 * Binds a row showing a place's image, nickname, address and points, plus a distance formatted
 * from the app's stored scaleX/scaleY and the item's coordinates. sjtype decides whether the
 * distance or the points block is visible.
 */
package com.community.games.pulgins.user.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppState
import com.community.games.challenge.DistanceFormatter
import com.community.games.pulgins.prizes.entity.PrizesSJZQ

class UserPointsAdater(mlist : MutableList<PrizesSJZQ>) : BaseQuickAdapter<PrizesSJZQ,BaseViewHolder>(R.layout.user_points_item,mlist){

    override fun convert(holder: BaseViewHolder?, item: PrizesSJZQ?) {
        renderPointsItem(holder,item)
    }
    protected fun renderPointsItem(holder: BaseViewHolder?, sjzq: PrizesSJZQ?) {
        // img is appended to adminBaseUrl; the image view must exist, since !! throws otherwise.
        Glide.with(mContext).load(ApiConfig.adminBaseUrl+sjzq?.img).into(holder?.getView<ImageView>(R.id.user_points_item_img)!!)
        holder?.setText(R.id.user_points_item_name, sjzq?.nickName)
        holder?.setText(R.id.user_points_item_address, sjzq?.address)
        holder?.setText(R.id.user_points_item_point, "${sjzq?.points}")
        // coordinateX and coordinateY must be non-null; the distance text is always set, even when
        // its view ends up hidden.
        holder?.setText(R.id.user_points_item_km, "${ DistanceFormatter.formatDistance(AppState.scaleX, AppState.scaleY, sjzq?.coordinateX!!, sjzq?.coordinateY!!)}" + "")


        // Both views are set explicitly on each bind because recycled rows keep the previous
        // item's visibility; sjtype 0 shows the distance, and any other value, null included,
        // shows the points.
        if(sjzq?.sjtype == 0){
            holder?.getView<LinearLayout>(R.id.user_points_item_point_layout)?.setVisibility(View.GONE)
            holder?.getView<TextView>(R.id.user_points_item_km)?.setVisibility(View.VISIBLE)
        }else {
            holder?.getView<TextView>(R.id.user_points_item_km)?.setVisibility(View.GONE)
            holder?.getView<LinearLayout>(R.id.user_points_item_point_layout)?.setVisibility(View.VISIBLE)
        }

    }

}
