/*
 * Binds each ShopKF entry to a row that shows an online or offline icon next to the entry's
 * nickname.
 */
package com.community.games.pulgins.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.chat.entity.ShopKF

class ShopKFListAdapter(list: List<ShopKF>) : BaseQuickAdapter<ShopKF, BaseViewHolder>(R.layout.chat_shopkf_windows_item,list) {

    override fun convert(helper: BaseViewHolder?, item: ShopKF?) {
        bindShopKf(helper,item)
    }

    protected fun bindShopKf(helper: BaseViewHolder?, kf: ShopKF?){
        // Only IsOnline == 1 shows the online icon; any other value, or a null item, shows the
        // offline icon.
        if(kf?.IsOnline==1){
            helper?.setImageResource(R.id.image_kf_icon,R.drawable.chat_message_yes)
        }
        else{
            helper?.setImageResource(R.id.image_kf_icon,R.drawable.chat_message_no)
        }
        // A null item or null nickName is shown as the text "null", since toString on a nullable
        // value yields that string.
        helper?.setText(R.id.text_kf_title,kf?.nickName.toString())
    }

}
