/*
 * Binds each chat message to one of three row layouts: an info card for a referenced product or
 * order, a bubble for the current user's own message, or a bubble for the other side's message.
 * Text holding [gid]…[/gid] or [oid]…[/oid] hides every layout, strips the markers to get an ID
 * and loads goods or order details through MallApi or UserApi. The card is shown only on a success
 * status and only if the row still holds the same chat. Tapping a card opens the goods or order
 * screen from the given activity.
 */
package com.community.games.pulgins.chat

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.chat.entity.Chat
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallPrizesInfoActivity
import com.community.games.pulgins.mall.model.GoodDetailModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.OrderDetailModel
import com.community.games.pulgins.user.model.User
import com.community.games.pulgins.user.ui.userorder.UserOrderPrizesInfoActivity
import com.yanzhenjie.kalle.simple.SimpleResponse

/**
 * activity is used only to start the detail screens from card clicks, and user decides which side
 * a plain message is drawn on.
 */
class ChatDetailsAdapter(val activity:BaseActivity,private val user:User,list: List<Chat>) :BaseQuickAdapter<Chat, BaseViewHolder>(R.layout.chat_details_activity_item,list) {

    override fun convert(helper: BaseViewHolder?, item: Chat?) {
        bindMessage(helper,item!!)
    }

    protected fun bindMessage(helper: BaseViewHolder?, chat:Chat) {
        // The chat is stored on the row as a tag so the asynchronous callbacks below can tell
        // whether this row has since been rebound to another message.
        helper?.itemView?.setTag(R.id.layout_from_info, chat)
        // The pattern may match anywhere in the text, and the goods check runs first, so text
        // holding both markers is treated as goods.
        if(chat.text!!.contains("\\[gid](.*)\\[/gid]".toRegex())){

            // All three layouts are hidden until the reply arrives, so a reused row does not keep
            // showing its previous message meanwhile.
            helper?.getView<View>(R.id.layout_from_info)?.visibility = View.GONE
            helper?.getView<View>(R.id.layout_me)?.visibility = View.GONE
            helper?.getView<View>(R.id.layout_to)?.visibility = View.GONE

            // The ID is the text with both markers removed, e.g. "[gid]42[/gid]" becomes "42"; the
            // other three arguments are passed empty.
            MallApi.getGoodDetail(chat.text!!.replace("[gid]","").replace("[/gid]",""),"","","",object :ApiListener<GoodDetailModel>{

                override fun onSuccess(tag: Int, response: SimpleResponse<GoodDetailModel, String>?, data: GoodDetailModel) {
                    // A reply for a row that was rebound to another chat while the request ran is
                    // dropped, compared by reference identity.
                    if (helper?.itemView?.getTag(R.id.layout_from_info) !== chat) return
                    // On a non-success status nothing is made visible, so the row stays blank.
                    if (data.status == ApiConfig.successStatus){
                        val message=data.message
                        helper?.getView<View>(R.id.layout_from_info)?.visibility = View.VISIBLE

                        helper?.setText(R.id.text_chat_from_info_title,message?.sJ_GoodsName.toString())

                        helper?.setText(R.id.text_chat_from_info_money,message?.sJ_GMoney_Now.toString())

                        val icon=helper?.getView<ImageView>(R.id.image_chat_from_info_icon)
                        Glide.with(this@ChatDetailsAdapter.mContext).load(ApiConfig.sjBaseUrl+message?.sJ_Goods_Icon).into(icon!!)

                        helper?.getView<View>(R.id.layout_from_info)?.setOnClickListener {
                            MallPrizesInfoActivity.start(activity,data.message?.sJ_GoodsID.toString())
                        }
                    }

                }
            })
        }else if(chat.text!!.contains("\\[oid](.*)\\[/oid]".toRegex())){
            helper?.getView<View>(R.id.layout_from_info)?.visibility = View.GONE
            helper?.getView<View>(R.id.layout_me)?.visibility = View.GONE
            helper?.getView<View>(R.id.layout_to)?.visibility = View.GONE

            UserApi.getOrderDetail(chat.text!!.replace("[oid]","").replace("[/oid]",""),object :ApiListener<OrderDetailModel>{

                override fun onSuccess(tag: Int, response: SimpleResponse<OrderDetailModel, String>?, data: OrderDetailModel) {
                    if (helper?.itemView?.getTag(R.id.layout_from_info) !== chat) return
                    if (data.status == ApiConfig.successStatus){
                        helper?.getView<View>(R.id.layout_from_info)?.visibility = View.VISIBLE

                        // The title needs a non-empty order list: the first entry gives the name
                        // and icon, and the size gives the count, e.g. three items show the first
                        // name followed by 等3件商品.
                        helper?.setText(R.id.text_chat_from_info_title,data.message?.list!![0].sJ_GoodsName+" 等"+data.message?.list!!.size+"件商品")

                        helper?.setText(R.id.text_chat_from_info_money,"订单号："+data.message?.sJ_OrderNum)

                        val icon=helper?.getView<ImageView>(R.id.image_chat_from_info_icon)
                        Glide.with(this@ChatDetailsAdapter.mContext).load(ApiConfig.sjBaseUrl+data.message?.list!![0].sJ_Goods_Icon).into(icon!!)

                        helper?.getView<View>(R.id.layout_from_info)?.setOnClickListener {
                            UserOrderPrizesInfoActivity.start(activity,data.message!!,0)
                        }
                    }

                }
            })
        }
        else{
            // Messages sent by the current user carry its ID with a "1-" prefix; those go to
            // layout_me, all others to layout_to.
            if("1-${user.userID}" == chat.userID){

                helper?.getView<View>(R.id.layout_from_info)?.visibility = View.GONE
                helper?.getView<View>(R.id.layout_me)?.visibility = View.VISIBLE
                helper?.getView<View>(R.id.layout_to)?.visibility = View.GONE

                helper?.setText(R.id.text_chat_me_message,chat.text.toString())

                // Avatars come from adminBaseUrl rather than the sjBaseUrl used by the cards, and
                // no load starts when simg is empty.
                if(chat.simg != ""){
                    Glide.with(mContext).load(ApiConfig.adminBaseUrl+chat.simg).into(helper?.getView<ImageView>(R.id.image_chat_me_icon)!!)
                }

            }else{

                helper?.getView<View>(R.id.layout_from_info)?.visibility = View.GONE
                helper?.getView<View>(R.id.layout_to)?.visibility = View.VISIBLE
                helper?.getView<View>(R.id.layout_me)?.visibility = View.GONE

                helper?.setText(R.id.text_chat_to_message,chat.text.toString())

                if(chat.simg != ""){
                    Glide.with(mContext).load(ApiConfig.adminBaseUrl+chat.simg).into(helper?.getView<ImageView>(R.id.image_chat_to_icon)!!)
                }
            }
        }
    }

}
