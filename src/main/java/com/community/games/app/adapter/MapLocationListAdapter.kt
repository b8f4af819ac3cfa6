/*
 * Binds each PrizesSJZQ shop to a list row with its logo, name, address, an enter button and an
 * optional distance label. setDataWithDistance replaces the list and sets whether distances are
 * shown. setSelectedNickName marks which shop gets the expanded bottom panel. bindShopItem reads
 * both settings each time a row binds, so changes affect only rows bound afterwards.
 */
package com.community.games.app.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppState
import com.community.games.challenge.DistanceFormatter
import com.community.games.pulgins.prizes.entity.PrizesSJZQ

/*
 * 適配器
 *
 * */
class MapLocationListAdapter(list: List<PrizesSJZQ>) :
        BaseQuickAdapter<PrizesSJZQ, BaseViewHolder>(R.layout.location_activity_item, list) {

    /**
     * Read for each row; it starts true, so distances show until setDataWithDistance says
     * otherwise.
     */
    private var showDistance = true;

    override fun convert(helper: BaseViewHolder?, item: PrizesSJZQ?) {
        bindShopItem(helper, item)
    }

    //绑定商家信息
    protected fun bindShopItem(holder: BaseViewHolder?, shop: PrizesSJZQ?) {
        // The shop must be non-null. An empty img falls back to the placeholder logo; otherwise
        // Glide loads adminBaseUrl + img.
        if ("" != shop!!.img) {
            //logo
            Glide.with(mContext).load(ApiConfig.adminBaseUrl + shop.img).into(holder?.getView<ImageView>(R.id.item_new_shop_list_img)!!)
        } else {
            holder?.setImageResource(R.id.item_new_shop_list_img, R.drawable.home_location_shangjia_logo)
        }

        holder?.setText(R.id.item_new_shop_list_text_name, shop.nickName)

        // 点击 进入按钮 即可切换到 XXXX
        holder?.setText(R.id.text_namex, "点击 进入按钮 即可切换到 " + shop.nickName + " ")

        holder?.setText(R.id.item_new_shop_list_text_dizhi, " " + shop.address);
        //location
        holder?.setText(R.id.item_new_shop_list_text_juli,
                DistanceFormatter.formatDistance(AppState.scaleY, AppState.scaleX, shop.coordinateY, shop.coordinateX))

        // 进入按钮
        holder?.addOnClickListener(R.id.button_go)

        // The distance text is always filled from DistanceFormatter, which gets the AppState
        // values and the shop's coordinates, Y before X. Only the label's visibility follows
        // showDistance. Taps on button_go go to the adapter's item-child click listener.
        holder?.getView<View>(R.id.item_new_shop_list_text_juli)?.visibility = if (showDistance) View.VISIBLE else View.GONE

       // Rows match by nickName, so every shop with the selected name shows the bottom panel and
       // hides the divider view. Until a name is set the value is null, and only a shop whose
       // nickName is also null matches.
       if (selectedNickName == shop.nickName){

           holder?.getView<RelativeLayout>(R.id.layout_bottom)?.visibility = View.VISIBLE
           holder?.getView<View>(R.id.view_bottom)?.visibility = View.GONE

       }else {

           holder?.getView<RelativeLayout>(R.id.layout_bottom)?.visibility = View.GONE
           holder?.getView<View>(R.id.view_bottom)?.visibility = View.VISIBLE

       }

    }

    /**
     * 更新数据以及是否展示距离
     */
    fun setDataWithDistance(data: List<PrizesSJZQ>?, faceToFace: Boolean) {
        // The flag is set before setNewData, so the rebind that setNewData triggers already uses
        // the new value.
        showDistance = faceToFace
        super.setNewData(data)
    }

    // 被选中的店铺昵称
    private var selectedNickName: String? = null

    /**
     * This only stores the name; rows already on screen change only when they are bound again.
     */
    fun setSelectedNickName(str: String) {
        selectedNickName = str
    }
}
