/*
 * Binds each comment record to one list row: the account with a prefix, the formatted creation
 * time, the comment text and the star rating. convert casts every item to CommentList, so the list
 * must hold only CommentList objects, or binding throws.
 */
package com.community.games.pulgins.user.ui.userorder.adapter

import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.CommentList
import pw.calretec.utils_lib.util.DateUtils2

/**
 * 类名称：UserOrderCommentListAdapter
 */
class UserOrderCommentListAdapter(mList:List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_order_comment_list_item,mList) {
    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindComment(helper,item as CommentList)
    }

    protected fun bindComment(holder:BaseViewHolder?,list:CommentList?){
        holder?.setText(R.id.user_order_commnet_list_item_name,"用户：${list?.account}")
        // createTime here and star below are forced non-null, so a comment missing either throws
        // while its row is bound.
        holder?.setText(R.id.user_order_commnet_list_item_time, DateUtils2.formatWrappedTime(list?.createTime!!))
        holder?.setText(R.id.user_order_commnet_list_item_message,list?.commentText)
        holder?.getView<RatingBar>(R.id.user_order_commnet_list_item_ratingBar)?.setRating(list?.star!!)
    }
}
