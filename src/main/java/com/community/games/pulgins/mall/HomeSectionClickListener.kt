/*
 * Opens MallTypePriceActivity for one home section when its header is tapped, passing the
 * section's non-null ID, its name and "0".
 */
package com.community.games.pulgins.mall

import android.view.View
import com.community.games.app.BaseActivity
import com.community.games.pulgins.mall.entity.HomeInfo

internal class HomeSectionClickListener(private val info: HomeInfo, private val fragment: MallFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        MallTypePriceActivity.start((fragment.context as BaseActivity), this.info.SJ_GoodsZQID!!, "${info.SJ_GoodsZQName}", "0")
    }
}
