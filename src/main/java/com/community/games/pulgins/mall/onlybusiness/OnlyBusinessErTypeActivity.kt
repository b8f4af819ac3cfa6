/*
 * Shows a store's goods types in one list and, for the chosen type, its entries in a three-column
 * grid. `start` packs three string extras, and `onInitViewsAndData` reads them back, attaches
 * empty adapters with this activity as click listener, then calls `loadAllTypes`. A successful
 * type load fills the type list and simulates a tap on position 0, which marks that type selected
 * and calls `loadShops` with its ID. Tapping a grid entry opens `OnlyBusinessShopInfoActivity` for
 * that entry in the same store.
 */
package com.community.games.pulgins.mall.onlybusiness

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallSearchActivity
import com.community.games.pulgins.mall.entity.AllType
import com.community.games.pulgins.mall.entity.MySHopType
import com.community.games.pulgins.mall.model.AllTypeModel
import com.community.games.pulgins.mall.model.MyShopTypeListModel
import com.community.games.pulgins.mall.shoptype.MallShopTypeAdapter
import com.yanzhenjie.kalle.simple.SimpleResponse

class OnlyBusinessErTypeActivity : BaseActivity(R.layout.only_business_er_type_activity)
    , BaseQuickAdapter.OnItemChildClickListener
    , BaseQuickAdapter.OnItemClickListener {

    companion object {
        /**
         * These three keys are the extra names shared by `start` and `onInitViewsAndData`;
         * changing one on only one side makes the read return null.
         */
        private var keyPhoneStoreId = "KEY_PHONESTORE_ID"
        private var keyBigGoodsTypeId = "KEY_MY_BIG_GOODS_TYPE_ID"
        private var keyName = "KEY_NAME"

        /**
         * Each argument goes under its own key, so the caller's argument order must match the
         * parameter names, not the key order.
         */
        fun start(activity: BaseActivity, mybiggoodstypeID: String, phoneStoreID: String, name: String) {
            val intent = Intent(activity, OnlyBusinessErTypeActivity::class.java)
            intent.putExtra(keyBigGoodsTypeId, mybiggoodstypeID)
            intent.putExtra(keyPhoneStoreId, phoneStoreID)
            intent.putExtra(keyName, name)
            activity.startActivity(intent)
        }
    }

    // Stays "0" until `onInitViewsAndData` runs; outside code can read it but only this class
    // assigns it.
    var phoneStoreId = "0"
        private set
    private var bigGoodsTypeId: String = "0"

    override fun onInitViewsAndData() {
        bigGoodsTypeId = intent.getStringExtra(keyBigGoodsTypeId)
        // `toString()` on a missing extra yields the text "null" rather than a null value, so a
        // missing extra reaches the search and the requests as "null".
        phoneStoreId = intent.getStringExtra(keyPhoneStoreId).toString()
        supportActionBar?.title = intent.getStringExtra(keyName)
        findViewById<LinearLayout>(R.id.only_business_er_type_find).setOnClickListener {
            // The search screen gets 0 plus the store ID that was current when the tap happened.
            MallSearchActivity.start(this, 0, phoneStoreId)
        }
        val titleRecycler = findViewById<RecyclerView>(R.id.only_business_er_type_title_recycler)
        titleRecycler.layoutManager = LinearLayoutManager(this)
        // Both adapters start empty and are filled later through `setNewData`; later code casts
        // `adapter` back to these exact types.
        titleRecycler.adapter = MallShopTypeAdapter(arrayListOf<AllType>())
                .apply { setOnItemChildClickListener(this@OnlyBusinessErTypeActivity) }
        val shopRecycler = findViewById<RecyclerView>(R.id.only_business_er_type_shop_recycler)
        shopRecycler.layoutManager = GridLayoutManager(this, 3)
        shopRecycler.adapter = OnlyBusinessErAdapter(arrayListOf<MySHopType>())
                .apply {
                    setOnItemClickListener(this@OnlyBusinessErTypeActivity)
                }
        val scrollView = findViewById<ScrollView>(R.id.only_business_er_type_scroll)
        // Puts the page at its top before any data arrives.
        scrollView.scrollTo(0, 0)
        loadAllTypes()
    }

    private fun loadAllTypes() {
        // The type list is requested by store ID only; each success replaces the whole list.
        MallApi.listStoreTypes(phoneStoreId, object : ApiListener<AllTypeModel> {
            override fun onSaveLog(i: Int, response: SimpleResponse<AllTypeModel, String>?, data: AllTypeModel) {
                super.onSaveLog(i, response, data)
            }

            override fun onSuccess(i: Int, response: SimpleResponse<AllTypeModel, String>?, data: AllTypeModel) {
                // The lists are filled only when status equals ApiConfig.successStatus; any other
                // status leaves them as they were.
                if (data.status == ApiConfig.successStatus) {
                    val titleRecycler = findViewById<RecyclerView>(R.id.only_business_er_type_title_recycler)
                    (titleRecycler.adapter as MallShopTypeAdapter)
                            .setNewData(data.message)
                    // Select the first type right after the types are loaded
                    findViewById<RecyclerView>(R.id.only_business_er_type_title_recycler)
                            .also {
                                // The size check keeps the simulated tap from running on an empty
                                // list; the null view is fine because `onItemChildClick` never
                                // reads it.
                                if ((it.adapter as MallShopTypeAdapter).data.isNotEmpty()) onItemChildClick(it.adapter as MallShopTypeAdapter, null, 0)
                            }
                }
            }
        })
    }

    // Fetches the grid entries for one type within one store and replaces the grid contents on a
    // success status.
    private fun loadShops(goodsTypeId: String, phoneStoreId: String) {
        MallApi.listMyShopTypes(goodsTypeId, phoneStoreId, object : ApiListener<MyShopTypeListModel> {
            override fun onSaveLog(i: Int, response: SimpleResponse<MyShopTypeListModel, String>?, data: MyShopTypeListModel) {
                super.onSaveLog(i, response, data)
            }

            override fun onSuccess(i: Int, response: SimpleResponse<MyShopTypeListModel, String>?, data: MyShopTypeListModel) {
                // On any other status the grid keeps the previous type's entries.
                if (data.status == ApiConfig.successStatus) {
                    val shopRecycler = findViewById<RecyclerView>(R.id.only_business_er_type_shop_recycler)
                    (shopRecycler.adapter as OnlyBusinessErAdapter).setNewData(data.message)
                }
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // `position` indexes the type adapter's data, so it must be in range for that list.
        val bean = adapter?.getItem(position) as AllType
        val titleRecycler = findViewById<RecyclerView>(R.id.only_business_er_type_title_recycler)
        (titleRecycler.adapter as MallShopTypeAdapter).setSelectedType(bean.typeName.toString())
        findViewById<RecyclerView>(R.id.only_business_er_type_title_recycler).also { v->
            (v.adapter as MallShopTypeAdapter).notifyDataSetChanged()
        }
        // Each tap sends a new request, and the grid shows whichever successful response is
        // handled last.
        loadShops(bean.mybiggoodstypeID.toString(), phoneStoreId)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val bean = adapter?.getItem(position) as MySHopType
        // The store ID, the entry's ID and name, and the fixed "1" are passed through to the
        // detail screen.
        OnlyBusinessShopInfoActivity.start(this, phoneStoreId, bean.mySJ_GoodsTypeID.toString(), bean.mySJ_GoodsTypeName.toString(), "1")
    }


}
