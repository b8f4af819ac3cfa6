/*
 * Binds each Prizes entry to a list row, showing its icon and name.
 */
package com.community.games.app.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.prizes.entity.Prizes

/*
 * 適配器
 *
 * */
class HomeFragmentListAdapter(list: List<Prizes>) :
        BaseQuickAdapter<Prizes, BaseViewHolder>(R.layout.home_fragment_activity_item, list) {

    override fun convert(helper: BaseViewHolder?, item: Prizes?) {
        bindPrize(helper, item)
    }

    protected fun bindPrize(holder: BaseViewHolder?, prizes: Prizes?) {
        // The item must be non-null or !! throws. An empty icon shows the bundled placeholder.
        // Anything else is loaded by Glide from ApiConfig.adminBaseUrl plus the icon path, so icon
        // "a.png" loads adminBaseUrl + "a.png".
        if ("" != prizes!!.icon) {
            //logo
            Glide.with(mContext).load(ApiConfig.adminBaseUrl + prizes.icon).into(holder?.getView<ImageView>(R.id.item_home_fragment_img)!!)
        } else {
            holder?.setImageResource(R.id.item_home_fragment_img, R.drawable.home_location_shangjia_logo)
        }

        holder?.setText(R.id.item_home_fragment_text, prizes.prizesName)

    }
}
