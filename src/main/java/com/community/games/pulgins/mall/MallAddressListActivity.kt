/*
 * Lets the user pick one delivery address from a list supplied by the caller and sends that choice
 * back. launch serializes the GoodDetailDList items to JSON under keyData and starts this screen
 * for result with request code 1010. A row tap returns that single item as JSON under the same key
 * with result code 1010 and closes the screen.
 */
package com.community.games.pulgins.mall

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.pulgins.mall.adapter.MallAddressListAdapter
import com.community.games.pulgins.mall.entity.GoodDetailDList

/**
 * 收货地址选择
 */
class MallAddressListActivity : BaseActivity(R.layout.mall_addresslist_activity) {

    companion object {
        var keyData = "MallAddressListActivity_KEY_DATA"

        fun launch(activity: BaseActivity, list: List<GoodDetailDList>) {
            val intent = Intent(activity, MallAddressListActivity::class.java)
            intent.putExtra(keyData, JSON.toJSONString(list))
            activity.startActivityForResult(intent, 1010)
        }
    }


    override fun onInitViewsAndData() {
        findViewById<RecyclerView>(R.id.mall_shop_address_list).apply {
            layoutManager = LinearLayoutManager(this@MallAddressListActivity.context)
        }.also {
            // If getIntentEntityList returns null, the adapter starts with an empty list and no
            // rows are shown.
            val list: MutableList<GoodDetailDList> = getIntentEntityList(keyData, GoodDetailDList::class.java)?.toMutableList() ?: mutableListOf()
            it.adapter = MallAddressListAdapter(list)
        }.also {
            (it.adapter as MallAddressListAdapter).setOnItemClickListener { adapter, _, position ->
                //字符串
                val str = JSON.toJSONString((adapter  as MallAddressListAdapter).getItem(position))
                val intent = Intent().apply {
                    putExtra(keyData, str)
                }
                // The result code is 1010, the same as the request code, so the caller must match
                // 1010 rather than RESULT_OK.
                setResult(1010, intent)
                finish()
            }
        }


    }
}
