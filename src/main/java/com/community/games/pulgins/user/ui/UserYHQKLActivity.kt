/*
 * Shows a list of coupon promotions and lets the user claim one, working in one of two modes
 * chosen by whether a coupon list arrived in the launching Intent. Opening the page triggers a
 * refresh, and onPageChanged then calls loadPrizeList. Tapping an item's button sends a claim
 * through requestPrize, which shows a result dialog. After a successful claim the dialog's
 * callback runs handleItemAction to leave the page or open a store, goods list or prize detail
 * page. pmlistinfoList decides both what the list shows and where the user is sent.
 */
package com.community.games.pulgins.user.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallGoodslistActivity
import com.community.games.pulgins.mall.MallPrizesInfoActivity
import com.community.games.pulgins.mall.entity.Pmlistinfo
import com.community.games.pulgins.mall.entity.PmlistinfoArrayModel
import com.community.games.pulgins.mall.onlybusiness.OnlyBusinessActivity
import com.community.games.pulgins.user.adapter.UserYHQKLAdapter
import com.community.games.pulgins.user.model.PmlistinfoModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.user_yhq_kl_activity.*
import pw.calretec.utils_lib.util.Logger


/**
 * 优惠券领取
 */
class UserYHQKLActivity : BaseActivity(R.layout.user_yhq_kl_activity), BaseQuickAdapter.OnItemChildClickListener, ListRefreshController.RefreshCallback{

    /**
     * Non-null only when the caller passed a list through start; then that list is displayed
     * instead of server data and claim results are written back into its items.
     */
    var pmlistinfoList: List<Pmlistinfo>? = null
    private var sjGoodId: String? = null

    companion object{
        /**
         * The same keys are used by start to write the extras and by onInitViewsAndData to read
         * them back.
         */
        val listExtraKey = "KEY_PMLISTINFO_LIST";
        val goodIdExtraKey = "KEY_SJ_GOOD_ID";

        /**
         * The list is sent as a JSON string rather than as objects, and the calling activity is
         * finished, so pressing back does not return to it.
         */
        fun start(activity : Activity, list: List<Pmlistinfo>?,sjGoodid: String){
            val intent = Intent(activity, UserYHQKLActivity::class.java);
            intent.putExtra(listExtraKey, JSON.toJSONString(list));
            intent.putExtra(goodIdExtraKey, sjGoodid)
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 页面初始化方法
     */
    override fun onInitViewsAndData() {
        sjGoodId = intent.getStringExtra(goodIdExtraKey);
        // Read back from the JSON extra; this value selects the display and navigation mode for
        // the whole page.
        pmlistinfoList = getIntentEntityList(listExtraKey, Pmlistinfo::class.java);
        //设置布局管理器
        user_yhq_kl_recycler.layoutManager = LinearLayoutManager(this)

        // Starts empty; rows only appear once loadPrizeList succeeds.
        user_yhq_kl_recycler.adapter = UserYHQKLAdapter(ArrayList())
        (user_yhq_kl_recycler.adapter as UserYHQKLAdapter)
            .setOnItemChildClickListener(this)

        ListRefreshController(user_yhq_kl_refreshLayout,
            this)
            .showEmptyView(user_yhq_kl_recycler, "");

        // Starts the refresh, and through the controller callback it reaches onPageChanged and so
        // loadPrizeList.
        user_yhq_kl_refreshLayout.autoRefresh();

    }
    private fun loadPrizeList(){
        val user = UserCache.getUser();
        MallApi
            .listPmlistInfos(
                user?.userID.toString(),
                object :
                    ApiListener<PmlistinfoArrayModel> {
                    override fun onSuccess(
                        statusCode: Int,
                        response: SimpleResponse<PmlistinfoArrayModel, String>?,
                        data: PmlistinfoArrayModel
                    ) {
                        // Both loading states are closed on every success, so the refresh header
                        // never stays spinning.
                        user_yhq_kl_refreshLayout.finishLoadMore()
                        user_yhq_kl_refreshLayout.finishRefresh()
                        // The server response is used only when no list was passed; otherwise the
                        // request still runs but its data is replaced by the passed list.
                        if (pmlistinfoList == null) {
                            (user_yhq_kl_recycler.adapter as
                                    UserYHQKLAdapter).setNewData(data.message)
                        }else{
                            Logger.logError("-----------------" + JSON.toJSONString(pmlistinfoList));
                            (user_yhq_kl_recycler.adapter as
                                    UserYHQKLAdapter).setNewData(pmlistinfoList);
                        }


                    }
                })
    }

    private fun requestPrize(pmlistinfo: Pmlistinfo){
        val user = UserCache.getUser();
        MallApi
            .getPmlistInfo(user?.userID.toString(), pmlistinfo.sjPromotionID.toString(),
                object : ApiListener<PmlistinfoModel> {
                    override fun onSuccess(
                        statusCode: Int,
                        response: SimpleResponse<PmlistinfoModel, String>?,
                        data: PmlistinfoModel
                    ){
                        var recivedb = "0";///0没抢到  1抢到
                        when (data.status) {
                            // For status 100 without a passed list, the list is reloaded from the
                            // server; with a passed list, the item is only marked as claimed
                            // locally.
                            100 -> {
                                if (pmlistinfoList == null) {
                                    loadPrizeList()
                                }else{
                                    //不需要去请求服务器 若自行详情页传递过来
                                    recivedb = "1";
                                }
                                // Navigation waits for the dialog callback, which casts the
                                // response message to the claimed coupon.
                                showMessageDialog("", "成功抢到优惠券!", "",
                                    {
                                        handleItemAction(data.message as Pmlistinfo)
                                    },
                                    "")
                            }
                            // Sold out: recivedb stays "0", so with a passed list the item is
                            // marked as not claimed.
                            155 -> {
                                showMessageDialog("", "已经抢光啦!下次努力!", "")
                            }
                            160 -> {
                                recivedb = "1";
                                showMessageDialog("", "您已经领过优惠券啦", "")
                            }
                            // Status 172 shows a dialog with empty text, and any other status
                            // shows no dialog at all.
                            172 -> {
                                showMessageDialog("", "", "")
                            }
                        }

                        // Example: with a passed list, status 160 sets getstate to "1" on every
                        // row whose sjPromotionID matches the tapped coupon, then the whole list
                        // redraws.
                        if (pmlistinfoList!==null) {
                            for (item in (user_yhq_kl_recycler.adapter as UserYHQKLAdapter)
                                .data) {
                                if ((item as Pmlistinfo).sjPromotionID== pmlistinfo.sjPromotionID) {
                                    item.getstate = recivedb;
                                }
                            }
                            (user_yhq_kl_recycler.adapter as UserYHQKLAdapter).notifyDataSetChanged();
                        }
                    }
                })
    }

    //根据优惠券所属店铺和商品决定跳转
    private fun handleItemAction(pmlistinfo: Pmlistinfo?) {

        // Without a passed list, the target depends on the coupon's phoneStoreID and goodsids. A
        // store ID other than "0" combined with non-empty goodsids matches no branch and leaves
        // the user on this page.
        if (pmlistinfoList==null){
            if (pmlistinfo?.phoneStoreID == "0" && pmlistinfo?.goodsids.isNullOrEmpty()) {
                finish()
                return
            }
            if (pmlistinfo?.phoneStoreID != "0" && pmlistinfo?.goodsids.isNullOrEmpty()) {
                OnlyBusinessActivity.start(
                    context as BaseActivity,
                    pmlistinfo?.phoneStoreName.toString(),
                    pmlistinfo?.phoneStoreID.toString())
                return
            }
            if (pmlistinfo?.phoneStoreID == "0" && !pmlistinfo?.goodsids.isNullOrEmpty()) {
                MallGoodslistActivity.launch(this@UserYHQKLActivity, pmlistinfo?.goodsids.toString())
            }
        }else{
            // With a passed list, claiming always leads to the prize detail page for the good id
            // given to start.
            MallPrizesInfoActivity.start(this, sjGoodId.toString())
        }

    }

    /**
     * pageIndex and pageSize are ignored, so every refresh or load-more reloads the full list.
     */
    override fun onPageChanged(view: RefreshLayout, pageIndex: Int, pageSize: Int) {
        loadPrizeList()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val pmlistinfo = adapter?.getItem(position) as Pmlistinfo;
        val bt : TextView? = view?.findViewById<TextView>(R.id.user_hyq_kl_bt);
        // A claim is sent only when the button text equals the empty string; a missing button or
        // any shown text skips the request.
        if (bt?.text=="") {
            requestPrize(pmlistinfo);
        }
    }
}
