/*
 * Shopping-cart screen that loads the user's cart for the chosen delivery type, lets the user tick
 * items, change quantities, delete items or check out, and keeps a running price label. Server
 * data is flattened into one list of ThisInfoEntity rows: a store header with a non-null
 * phoneName, followed by that store's items with phoneName null. Selection lives in each row's
 * boolean flag and in the totals and ID lists, all kept in step by updateItemSelection. Every
 * reload goes through the refresh layout into loadCartData. Checkout sets payMode and reloads, so
 * orders are built from fresh server data and passed to UserOrderPayActivity.
 */
package com.community.games.pulgins.mall

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.adapter.MallShopCarAdapter
import com.community.games.pulgins.mall.entity.ShopCartList
import com.community.games.pulgins.mall.entity.ThisInfoEntity
import com.community.games.pulgins.mall.model.AddCartResultModel
import com.community.games.pulgins.mall.model.ShopCartListModel
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.model.UserOrderListItem
import com.community.games.pulgins.user.ui.userorder.UserOrderPayActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger
import java.text.DecimalFormat

/**
 * 购物车
 */
class MallShopCarActivity : BaseActivity(R.layout.mall_shop_car_activity),
    View.OnClickListener,
    RadioGroup.OnCheckedChangeListener,
    BaseQuickAdapter.OnItemChildClickListener,
    ListRefreshController.RefreshCallback {

    /** 结算模式 0=刷新列表，1=去结算 */
    private var payMode = 0
    /** 选中商品原价总计 */
    private var totalPrice = 0.0
    /** 选中商品快递总计 */
    private var totalKdPrice = 0.0
    /** 是否全选 */
    private var allSelected = false
    /** 自提方式 1=物流，2=到店自提 */
    private var deliveryType = 1
    /** 选中商品的店铺ID */
    private var selectedStoreIds = arrayListOf<String>()
    /** 选中的basketID集合 */
    private var selectedBasketIds = arrayListOf<String>()

    /**
     * Prints at most two decimals and drops trailing zeros, so 12.5 shows as "12.5" and 7.0 as
     * "7".
     */
    private val priceFormat = DecimalFormat("#.##")

    /**
     * Both pull-to-refresh and load-more land here, and each reloads the whole cart; totalPage and
     * currentPage are ignored because listCart takes no page argument.
     */
    override fun onPageChanged(view: RefreshLayout, totalPage: Int, currentPage: Int) {
        loadCartData()
    }

    /**
     * Builds the list with an empty adapter and hands the refresh layout to ListRefreshController,
     * with this activity as its callback.
     */
    override fun onInitViewsAndData() {
        val rg = findViewById<RadioGroup>(R.id.mall_shop_car_rg)
        rg.setOnCheckedChangeListener(this)
        val recycler = findViewById<RecyclerView>(R.id.mall_shop_car_recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter = MallShopCarAdapter(arrayListOf())
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.mall_shop_car_RefreshLayout)
        val listOp = ListRefreshController(refreshLayout, this)
        listOp.showEmptyView(findViewById<RecyclerView>(R.id.mall_shop_car_recycler), "暂无相关数据")
        (findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as MallShopCarAdapter).setOnItemChildClickListener(this)
        findViewById<LinearLayout>(R.id.mall_shop_car_allxuan).setOnClickListener(this)
        findViewById<TextView>(R.id.mall_shop_car_jiesuan).setOnClickListener(this)
        findViewById<TextView>(R.id.mall_shop_car_bianji).setOnClickListener(this)
        // Until the first load replaces it, the label shows the raw Double text "0.0" with no
        // currency sign.
        findViewById<TextView>(R.id.mall_shop_car_price).text = totalKdPrice.toString()
    }

    /**
     * Reloads on every return to this screen, such as coming back from the pay page; the reload
     * resets all selections.
     */
    override fun onResume() {
        super.onResume()
        findViewById<SmartRefreshLayout>(R.id.mall_shop_car_RefreshLayout).autoRefresh()
    }

    /** 切换自提方式 */
    override fun onCheckedChanged(rg: RadioGroup, checkedId: Int) {
        // listCart is filtered by delivery type, so a change reloads the cart, and the rebuilt
        // rows discard the current selection.
        when (checkedId) {
            R.id.mall_shop_car_rbt_daodian -> deliveryType = 2
            R.id.mall_shop_car_rbt_wuliu -> deliveryType = 1
        }
        findViewById<SmartRefreshLayout>(R.id.mall_shop_car_RefreshLayout).autoRefresh()
    }

    /** 加载购物车列表 */
    private fun loadCartData() {
        MallApi.listCart(AppCacheKeys.UserCache.getUser()?.userID.toString(), deliveryType.toString(),
            object : ApiListener<ShopCartListModel> {
                override fun onSuccess(requestCode: Int, response: SimpleResponse<ShopCartListModel, String>?, data: ShopCartListModel) {
                    // Either gesture may have started the load, so both indicators are stopped,
                    // each after a 500 ms delay.
                    findViewById<SmartRefreshLayout>(R.id.mall_shop_car_RefreshLayout)?.finishRefresh(500)
                    findViewById<SmartRefreshLayout>(R.id.mall_shop_car_RefreshLayout)?.finishLoadMore(500)
                    // payMode serves this one answer; every later reload shows the cart again.
                    val forOrder = payMode == 1
                    payMode = 0
                    // Success means status equals ApiConfig.successStatus. A null message also
                    // passes, since null is not equal to 0, and bindCartList then shows an empty
                    // list.
                    if (data.status == ApiConfig.successStatus && data.message?.size != 0) {
                        if (!forOrder) {
                            bindCartList(data.message)
                        } else {
                            // Checkout path: the list on screen is not rebound, so the user's
                            // ticks and the selected ID lists from before the reload are what
                            // buildOrderAndPay reads.
                            buildOrderAndPay(data.message)
                        }
                        return
                    }
                    (findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as MallShopCarAdapter).setNewData(arrayListOf())
                    Logger.showLongToast("暂无商品")
                    findViewById<TextView>(R.id.mall_shop_car_price).text = "￥0.00"
                }
            })
    }

    /** 绑定购物车数据到列表 */
    private fun bindCartList(message: List<ShopCartList>?) {
        // Rows are rebuilt unticked below, so every total, the select-all flag and its icon, and
        // both ID lists are reset to match.
        totalPrice = 0.0
        allSelected = false
        findViewById<ImageView>(R.id.mall_shop_car_allimg).setBackgroundResource(R.drawable.mall_shop_car_weixuanz)
        totalKdPrice = 0.0
        selectedStoreIds.clear()
        selectedBasketIds.clear()
        val dataList = arrayListOf<ThisInfoEntity>()
        // Each store adds one header row, built from its name and store ID, and then one row per
        // item with a null name; the rest of the class tells headers from items by that null.
        message?.forEach { store ->
            dataList.add(ThisInfoEntity(store.phoneStoreName.toString(), store.phoneStoreID, false))
            store.list?.forEach { item ->
                dataList.add(ThisInfoEntity(null, item.phoneStoreID, false,
                    item.SJ_Goods_Icon, item.SJ_GoodsName, item.SJ_Goods_StyleName,
                    item.SJ_GMoney_Now, item.num, item.stockNum, item.basketID,
                    item.KDPrice?.toDouble(), item.KDType))
            }
        }
        (findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as MallShopCarAdapter).setNewData(dataList)
        // totalPrice is 0 here, so the label reads "￥0".
        findViewById<TextView>(R.id.mall_shop_car_price).text = "￥${priceFormat.format(totalPrice)}"
    }

    /** 修改购物车商品数量 */
    private fun updateCartQuantity(num: Int, basketId: String) {
        // The row's count has already been changed by the caller before this request. On a
        // non-success status only a dialog appears, and the list keeps the new count.
        MallApi.updateCartNum(basketId, num.toString(), object : ApiListener<AddCartResultModel> {
            override fun onSuccess(requestCode: Int, response: SimpleResponse<AddCartResultModel, String>?, data: AddCartResultModel) {
                if (data.status != ApiConfig.successStatus) {
                    showMessageDialog("温馨提示", "暂时不能修改", "确定", {})
                }
            }
        })
    }

    /** 更新选中项和总价 */
    private fun updateItemSelection(isChecked: Boolean, item: ThisInfoEntity?) {
        // Only item rows change the totals; a header or a null entity just redraws the label.
        // Example: ticking an item priced 12.5 with num 2 adds 25 to totalPrice, and its kdPrice
        // is added once whatever the quantity.
        if (item != null && item.phoneName == null) {
            if (isChecked) {
                totalPrice += item.price!! * item.num!!
                totalKdPrice += item.kdPrice!!
                // One store ID is added per ticked item, so a store with two ticked items appears
                // twice; remove drops one occurrence, and distinctList collapses the repeats at
                // checkout.
                selectedStoreIds.add(item.phoneID.toString())
                selectedBasketIds.add(item.basketID.toString())
            } else {
                // Subtraction uses the current num, so the plus and minus buttons must move
                // totalPrice by one unit per click while the item is ticked.
                totalPrice -= item.price!! * item.num!!
                totalKdPrice -= item.kdPrice!!
                selectedStoreIds.remove(item.phoneID.toString())
                selectedBasketIds.remove(item.basketID.toString())
            }
        }
        findViewById<TextView>(R.id.mall_shop_car_price).text = "￥${priceFormat.format(totalPrice)}"
    }

    /** 列表项子View点击事件处理 */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, pos: Int) {
        // Headers and items share the ThisInfoEntity type, so any row can be cast here.
        val item = adapter?.getItem(pos) as ThisInfoEntity
        val num = item.num
        when (view?.id) {
            // Store header tap: every row of that store, header included, is set to the opposite
            // of the header's old state. Only rows that actually flip go through
            // updateItemSelection, so nothing is counted twice. Example: header unticked, item A
            // ticked and item B unticked means only B is added.
            R.id.mall_shop_car_item_xuan_all_layout -> {
                val checked = item.boolean
                val list = adapter as MallShopCarAdapter
                list.data.forEachIndexed { index, entity ->
                    if (entity.phoneID == item.phoneID) {
                        if (entity.boolean == checked) {
                            updateItemSelection(!checked!!, entity)
                        }
                        entity.boolean = !checked!!
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            R.id.mall_shop_car_list_item_jian -> {
                // A count of 1 is never lowered, so quantity stays at least 1.
                if (num!! >= 2) {
                    (adapter.getItem(pos) as ThisInfoEntity).num = num - 1
                    updateCartQuantity(num - 1, item.basketID.toString())
                    if (item.boolean == true) {
                        // A ticked item loses one unit price, keeping totalPrice equal to price
                        // times the new count.
                        totalPrice -= item.price!!
                        totalKdPrice -= item.kdPrice!!
                    }
                    adapter.notifyItemChanged(pos)
                }
            }
            R.id.mall_shop_car_list_item_jia -> {
                // kucun is the stock limit: the count may rise only while below it, and at the
                // limit a toast shows the stock.
                if (num!! < item.kucun!!) {
                    (adapter.getItem(pos) as ThisInfoEntity).num = num + 1
                    updateCartQuantity(num + 1, item.basketID.toString())
                    if (item.boolean == true) {
                        totalPrice += item.price!!
                        totalKdPrice += item.kdPrice!!
                    }
                    adapter.notifyItemChanged(pos)
                } else {
                    Logger.showLongToast("当前库存为：${item.kucun}")
                }
            }
            // Item tap: the row flips and the totals follow. The store header is then ticked only
            // when no item row of that store is left with false. Example: with the first of two
            // items already ticked, ticking the second ticks the header.
            R.id.mall_shop_car_item_neironglayout -> {
                val checked = item.boolean
                (adapter.getItem(pos) as ThisInfoEntity).boolean = !checked!!
                adapter.notifyItemChanged(pos)
                updateItemSelection(!checked, item)
                val list = adapter as MallShopCarAdapter
                // 店铺下商品是否全部选中
                var allStoreItemsSelected = true
                list.data.forEach {
                    if (it.phoneID == item.phoneID && it.phoneName == null && it.boolean == false) {
                        allStoreItemsSelected = false
                    }
                }
                list.data.forEachIndexed { index, entity ->
                    if (entity.phoneID == item.phoneID && entity.phoneName != null) {
                        entity.boolean = allStoreItemsSelected
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
        // Redrawn after every branch, because each one may have changed totalPrice.
        findViewById<TextView>(R.id.mall_shop_car_price).text = "￥${priceFormat.format(totalPrice)}"
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mall_shop_car_bianji -> {
                // The checkout button's text doubles as the mode flag: onClick reads "结算" to mean
                // checkout and anything else to mean delete.
                findViewById<TextView>(R.id.mall_shop_car_jiesuan).text = if (findViewById<TextView>(R.id.mall_shop_car_jiesuan).text == "结算") "删除" else "结算"
                findViewById<TextView>(R.id.mall_shop_car_bianji).text = if (findViewById<TextView>(R.id.mall_shop_car_bianji).text == "编辑") "完成" else "编辑"
            }
            R.id.mall_shop_car_jiesuan -> {
                if (findViewById<TextView>(R.id.mall_shop_car_jiesuan).text == "结算") {
                    // Checkout does not use the rows on screen; it reloads so loadCartData passes
                    // current stock and quantities to buildOrderAndPay.
                    payMode = 1
                    loadCartData()
                } else {
                    // Deleting needs at least one selected basket ID.
                    if (selectedBasketIds.size == 0) {
                        Logger.showShortToast("请选择商品")
                        return
                    }
                    payMode = 0
                    deleteSelectedItems()
                }
            }
            R.id.mall_shop_car_allxuan -> {
                // Totals and ID lists are cleared first, so ticking everything re-adds each item
                // exactly once.
                allSelected = !allSelected
                totalPrice = 0.0
                totalKdPrice = 0.0
                selectedStoreIds.clear()
                selectedBasketIds.clear()
                if (allSelected) {
                    val list = (findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as MallShopCarAdapter).data
                    // Headers are ticked too, but updateItemSelection skips them because their
                    // name is non-null.
                    list.forEach { entity ->
                        entity.boolean = allSelected
                        updateItemSelection(allSelected, entity)
                    }
                    findViewById<ImageView>(R.id.mall_shop_car_allimg).setBackgroundResource(R.drawable.mall_shop_car_xuan)
                } else {
                    val list = (findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as MallShopCarAdapter).data
                    list.forEach { entity ->
                        entity.boolean = allSelected
                    }
                    // Called with null only to redraw the label, which now shows zero.
                    updateItemSelection(allSelected, null)
                    findViewById<ImageView>(R.id.mall_shop_car_allimg).setBackgroundResource(R.drawable.mall_shop_car_weixuanz)
                }
                (findViewById<RecyclerView>(R.id.mall_shop_car_recycler).adapter as MallShopCarAdapter).notifyDataSetChanged()
            }
        }
    }

    /** 对列表去重 */
    private fun distinctList(list: MutableList<String>): List<String> {
        // Works on the given list in place and returns that same object, so the cast back to
        // ArrayList at checkout holds. The order afterwards follows HashSet iteration, not the
        // order of selection; ["s1","s2","s1"] becomes two entries.
        val set = HashSet(list)
        list.clear()
        list.addAll(set)
        return list
    }

    /** 删除选中的购物车商品 */
    private fun deleteSelectedItems() {
        val sb = StringBuffer()
        // Joins the IDs with commas and then drops the last comma: ["b1","b2"] becomes "b1,b2".
        selectedBasketIds.forEach { sb.append("$it,") }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        loadDialogShow("正在删除商品")
        MallApi.deleteCartItem(sb.toString(), object : ApiListener<AddCartResultModel> {
            override fun onSuccess(requestCode: Int, response: SimpleResponse<AddCartResultModel, String>?, data: AddCartResultModel) {
                loadDialogDismiss()
                // Only on success are the selected IDs cleared; the refresh then rebuilds the rows
                // and resets the remaining selection state through bindCartList.
                if (data.status == ApiConfig.successStatus) {
                    selectedBasketIds.clear()
                    Logger.showShortToast("删除成功")
                    totalPrice = 0.0
                    findViewById<SmartRefreshLayout>(R.id.mall_shop_car_RefreshLayout).autoRefresh()
                }
            }
        })
    }

    /** 构建订单数据并跳转支付页 */
    private fun buildOrderAndPay(message: List<ShopCartList>?) {
        // Builds one order per selected store, in the order the server returns the stores.
        selectedStoreIds = distinctList(selectedStoreIds) as ArrayList<String>
        val postList = arrayListOf<UserOrderList>()
        message?.forEach { store ->
            selectedStoreIds.forEachIndexed { _, storeId ->
                if (store.phoneStoreID == storeId) {
                    // An order is built only for stores whose ID is among the selected store IDs,
                    // and only items whose basket ID was selected are copied into it.
                    val order = UserOrderList()
                    val orderItems = arrayListOf<UserOrderListItem>()
                    var storeTotal = 0.0
                    order.phoneStoreName = store.phoneStoreName
                    store.list?.forEach { item ->
                        selectedBasketIds.forEach { basketId ->
                            if (item.basketID == basketId) {
                                // forEach is inline, so this return leaves buildOrderAndPay
                                // entirely: one selected item whose count exceeds its stock
                                // cancels the whole checkout, and no pay page opens.
                                if (item.stockNum!! < item.num!!) {
                                    Logger.showLongToast("${item.SJ_GoodsName}${item.SJ_Goods_StyleName}库存不足")
                                    postList.clear()
                                    return
                                }
                                val orderItem = UserOrderListItem()
                                orderItem.SJ_GoodsID = item.SJ_GoodsID
                                orderItem.sJ_Goods_Icon = item.SJ_Goods_Icon
                                orderItem.sJ_GoodsName = item.SJ_GoodsName
                                orderItem.unit_Price = item.SJ_GMoney_Now
                                orderItem.num = item.num
                                orderItem.KDType = item.KDType
                                orderItem.type = item.type
                                orderItem.kDPrice = item.KDPrice?.toDouble()
                                orderItem.basketID = item.basketID
                                orderItem.phoneID = item.phoneStoreID
                                orderItem.sJ_Goods_StyleName = item.SJ_Goods_StyleName
                                orderItems.add(orderItem)
                                // Example: items 12.5 x 2 and 8 x 1 give a storeTotal of 33, which
                                // is formatted as "33".
                                storeTotal += item.SJ_GMoney_Now * item.num
                            }
                        }
                    }
                    order.list = orderItems
                    // The order type is 3 when deliveryType is 1 and 4 otherwise.
                    order.type = if (deliveryType == 1) 3 else 4
                    order.phoneStoreID = storeId
                    // Each store's order carries the total of its own selected items.
                    order.total_Price = priceFormat.format(storeTotal)
                    // A selected store with no matching selected item in the fresh data gets no
                    // order.
                    if (orderItems.size != 0) {
                        postList.add(order)
                    }
                }
            }
        }
        // With no orders built the user is asked to select goods; otherwise the list of store
        // orders goes to the pay page.
        if (postList.size == 0) {
            Logger.showLongToast("请选择商品")
        } else {
            UserOrderPayActivity.start(this, postList, 0)
        }
    }
}
