/*
 * Runs a two-pane mall category screen with a vertical list of big types and a three-column grid
 * of shop types for the selected one. On start it fetches all big types, selects the first one,
 * and then fetches that type's shop types. Tapping a type's text repeats this selection, and
 * tapping a grid cell opens the price screen for that shop type. The activity listens to both
 * adapters: child clicks come from the type list and item clicks come from the grid. A response is
 * applied only when its status equals the configured success status.
 */
package com.community.games.pulgins.mall.shoptype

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
import com.community.games.pulgins.mall.MallTypePriceActivity
import com.community.games.pulgins.mall.entity.AllType
import com.community.games.pulgins.mall.entity.ShopType
import com.community.games.pulgins.mall.model.AllTypeModel
import com.community.games.pulgins.mall.model.ShopTypeListModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class MallShopTypeActivity : BaseActivity(R.layout.mall_shop_type_activity), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    companion object {
        private val bigTypeKey = "KEY_GOOD_SBIG_TYPE_DI"
    }

    override fun onInitViewsAndData() {
        findViewById<LinearLayout>(R.id.mall_shop_type_find).setOnClickListener { MallSearchActivity.start(this, 0, "-1") }
        findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).adapter = MallShopTypeAdapter(mutableListOf())
        (findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).adapter as MallShopTypeAdapter).setOnItemChildClickListener(this)
        findViewById<RecyclerView>(R.id.mall_shop_type_shop_recycler).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mall_shop_type_shop_recycler).adapter = MallShopInfoAdapter(mutableListOf())
        (findViewById<RecyclerView>(R.id.mall_shop_type_shop_recycler).adapter as MallShopInfoAdapter).setOnItemClickListener(this)
        findViewById<ScrollView>(R.id.mall_shop_type_scroll).scrollTo(0, 0)

        // Loading starts only after both adapters are attached, because the callbacks cast each
        // recycler's adapter to these concrete types.
        loadAllTypes()
    }

    private fun loadAllTypes() {
        MallApi.listAllTypes(object : ApiListener<AllTypeModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<AllTypeModel, String>?, data: AllTypeModel) {
                typesLoaded(what, response, data)
            }
        })
    }

    private fun typesLoaded(what: Int, response: SimpleResponse<AllTypeModel, String>?, data: AllTypeModel) {
        // On a non-success status nothing is changed, so on first load the list stays empty and no
        // shop types are fetched.
        if (data.status == ApiConfig.successStatus) {
            (findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).adapter as MallShopTypeAdapter).setNewData(data.message)
            // Selects the first type straight after its data is set, so the grid fills without a
            // tap, when the message holds at least one type. The view argument is null
            // because onItemChildClick never reads it.
            if ((findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).adapter as MallShopTypeAdapter).data.isNotEmpty()) {
                onItemChildClick((findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).adapter as MallShopTypeAdapter), null, 0)
            }
        }
    }

    private fun loadShopTypes(bigTypeId: String) {
        MallApi.listShopTypes(bigTypeId, object : ApiListener<ShopTypeListModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<ShopTypeListModel, String>?, data: ShopTypeListModel) {
                shopTypesLoaded(what, response, data)
            }
        })
    }

    private fun shopTypesLoaded(what: Int, response: SimpleResponse<ShopTypeListModel, String>?, data: ShopTypeListModel) {
        if (data.status == ApiConfig.successStatus) {
            (findViewById<RecyclerView>(R.id.mall_shop_type_shop_recycler).adapter as MallShopInfoAdapter).setNewData(data.message)
        }
    }

    /**
     * Stores the tapped type's name as the selection and then refreshes the whole list, so the old
     * highlight is cleared and the new one is drawn. It then requests that type's shop types for
     * the grid.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val type = adapter?.getItem(position) as AllType
        (findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).adapter as MallShopTypeAdapter).setSelectedType(type.typeName.toString())
        (findViewById<RecyclerView>(R.id.mall_shop_type_title_recycler).adapter as MallShopTypeAdapter).notifyDataSetChanged()
        loadShopTypes(type.mybiggoodstypeID.toString())
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val type = adapter?.getItem(position) as ShopType
        // Passes the shop type's id, which is asserted non-null, its name, and the fixed argument
        // "1" to the price screen.
        MallTypePriceActivity.start(context as BaseActivity, type.mySJ_GoodsTypeID!!, type.mySJ_GoodsTypeName.toString(), "1")
    }
}
