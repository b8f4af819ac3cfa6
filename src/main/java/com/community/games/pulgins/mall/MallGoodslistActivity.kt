/*
 * Shows a three-column grid of goods fetched for an id string passed in by the caller. launch
 * stores the string under keyIds. onInitViewsAndData attaches an empty MallGoodslistAdapter before
 * requesting data. The success callback replaces the adapter's data only when the status equals
 * ApiConfig.successStatus.
 */
package com.community.games.pulgins.mall

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.adapter.MallGoodslistAdapter
import com.community.games.pulgins.mall.entity.GoodslistByidEntity
import com.community.games.pulgins.mall.model.GoodslistByidArrayModel
import com.yanzhenjie.kalle.simple.SimpleResponse

/**
 * 商品列表
 */
class MallGoodslistActivity : BaseActivity(R.layout.mall_goods_list_activity) {

    companion object {
        var keyIds = "KEY_GOODS_IDS"

        fun launch(activity: Activity, ids: String) {
            val intent = Intent(activity, MallGoodslistActivity::class.java)
            intent.putExtra(keyIds, ids)
            activity.startActivity(intent)
        }
    }


    override fun onInitViewsAndData() {
        val ids = intent.getStringExtra(keyIds)

        //View
        findViewById<RecyclerView>(R.id.mall_goods_list_recycler).apply {
            layoutManager = GridLayoutManager(this@MallGoodslistActivity, 3)
        }.let {

            val list = mutableListOf<GoodslistByidEntity>()
            it.adapter = MallGoodslistAdapter(list)

        }

        //加载数据
        loadGoods(ids, "1", "999")
    }

    /**
     * Page values are sent as strings. The caller asks for page 1 with 999 items per page, so one
     * request is meant to cover the whole list and no further pages are loaded.
     */
    private fun loadGoods(uSJShopID: String, pageIndex: String, pageSize: String) {
        MallApi.listGoodsByIds(uSJShopID, pageIndex, pageSize, object : ApiListener<GoodslistByidArrayModel> {

            override fun onSuccess(task: Int, response: SimpleResponse<GoodslistByidArrayModel, String>?, data: GoodslistByidArrayModel) {
                // For any other status the grid keeps the empty list it was created with.
                if (data.status == ApiConfig.successStatus) {
                    // The adapter is fetched through the view again because it is not kept in a
                    // field.
                    findViewById<RecyclerView>(R.id.mall_goods_list_recycler).let {
                        (it.adapter as MallGoodslistAdapter).setNewData(data.message)
                    }
                }
            }

        })
    }
}
