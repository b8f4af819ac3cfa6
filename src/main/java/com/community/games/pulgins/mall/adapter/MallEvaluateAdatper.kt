/*
 * Binds each review row to its goods id, formatted creation time, comment text, account and star
 * rating.
 */
package com.community.games.pulgins.mall.adapter

import android.widget.RatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.CommentList
import pw.calretec.utils_lib.util.DateUtils2

class MallEvaluateAdatper(mList: MutableList<CommentList>) : BaseQuickAdapter<CommentList, BaseViewHolder>(
    R.layout.mall_evaluate_item, mList) {
  override fun convert(helper: BaseViewHolder?, item: CommentList?) {
    bindEvaluate(helper, item)
  }


  protected fun bindEvaluate(vh: BaseViewHolder?, evaluateInfo: CommentList?) {
    vh?.setText(R.id.mall_evaluate_item_other, evaluateInfo?.SJ_GoodSID.toString())
    // createTime is forced non-null, so a review without one throws while binding instead of
    // showing a blank time.
    vh?.setText(R.id.mall_evaluate_item_time, DateUtils2.formatWrappedTime(evaluateInfo?.createTime!!))
    vh?.setText(R.id.mall_evaluate_item_neirong, evaluateInfo?.commentText)
    vh?.setText(R.id.mall_evaluate_item_name, evaluateInfo?.account.toString())
    // star is forced non-null too, and its value is set directly as the RatingBar rating.
    vh?.getView<RatingBar>(R.id.mall_evaluate_item_rating)?.rating = evaluateInfo?.star!!
  }
}
