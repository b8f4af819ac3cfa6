/*
 * Checks out one or more store orders handed over as JSON. The user picks delivery addresses and
 * coupons per store, submits the order, and then pays in a dialog. Launcher.start serializes the
 * list, and onInitViewsAndData parses it back into orderList, builds storeItemMap and chooses the
 * mode from the type extra: 0 shows a submit button, and any other value treats the order as
 * already placed and loads its detail. Row clicks record selectedPosition, which onActivityResult
 * later uses to apply a returned address or coupon to that row. The button's text decides whether
 * a tap submits or pays; a successful submit changes the text and clicks the button again, so
 * payment follows.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.pay.PayDialog
import com.community.games.app.pay.PayKeys
import com.community.games.util.PhoneUtils
import com.community.games.pulgins.mall.MallAddressListActivity
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallMjActivity
import com.community.games.pulgins.mall.entity.GoodDetailDList
import com.community.games.pulgins.mall.entity.MJEntity
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.OrderDetailModel
import com.community.games.pulgins.user.model.OrderIDModel
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.ui.UserAddressActivity
import com.community.games.pulgins.user.ui.userorder.adapter.UserOrderPayAdapter
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

class UserOrderPayActivity : BaseActivity(R.layout.user_order_pay_activity) {

    /**
     * Built on first use, which is either requestPayment or the 1014 result in onActivityResult.
     */
    private val payWindows: PayDialog by lazy {
        return@lazy PayDialog(this@UserOrderPayActivity)
    }

    /**
     * 0 means the orders still have to be submitted; any other value means an existing order is
     * being paid.
     */
    var payType = 0
        private set
    /**
     * Set from the order detail, from the submit reply or by calculateTotal; requestPayment
     * refuses to run while it is 0.00.
     */
    private var totalMoney = 0.00
    private var orderList: ArrayList<UserOrderList>  = arrayListOf()
    /**
     * Store ID to that store's basket IDs, passed to the adapter; a repeated store ID keeps only
     * the last order's baskets.
     */
    private val storeItemMap = mutableMapOf<String, List<String>>()
    /**
     * Stays -1 until a row child is clicked; every branch of onActivityResult indexes the adapter
     * and orderList with it.
     */
    var selectedPosition = -1
    private var payOrderId = ""
    /**
     * The order number sent to the payment dialog; requestPayment does nothing while it is blank.
     */
    private var orderNum = ""
    private var sjOrderId = ""
    /**
     * Replaced in onInitViewsAndData by codeEight for submit mode or codeNine for pay mode.
     */
    private var payMethod = PayKeys.codeNine

    companion object Launcher {
        private var orderDataKey = "KEY_USERORDER_DATA"
        private var typeKey = "KEY_TYPE" // 类型参数键

        /**
         * The list travels as a fastjson string, and i arrives in the new screen as payType.
         */
        fun start(
            activity: BaseActivity,
            mUserOrderItemList: List<UserOrderList>,
            i: Int
        ) {
            val intent = Intent(activity, UserOrderPayActivity::class.java)
            intent.putExtra(orderDataKey, JSON.toJSONString(mUserOrderItemList))
            intent.putExtra(typeKey, i) // 传递类型参数
            activity.startActivity(intent)
        }
    }

    /**
     * Used only in pay mode; it replaces the intent's first-order price with the server's total,
     * shown unformatted (for example ￥12.5 rather than ￥12.50).
     */
    private fun loadOrderDetail(id: String) {
        loadDialogShow("正在获取订单信息....")
        UserApi.getOrderDetail(id, object : ApiListener<OrderDetailModel> {
            override fun onSuccess(id: Int, response: SimpleResponse<OrderDetailModel, String>?, data: OrderDetailModel) {
                loadDialogDismiss()
                // The reply counts as successful only when status equals ApiConfig.successStatus.
                if (data.status == ApiConfig.successStatus) {
                    // The !! calls throw if the reply carries no message, order number or price.
                    orderNum = data.message?.sJ_OrderNum!!
                    totalMoney = data.message?.total_Price!!.toDouble()
                    findViewById<TextView>(R.id.user_order_pay_price).text = "￥$totalMoney"
                } else {
                    Logger.showErrorToast("订单信息获取失败")
                }
            }
        })
    }

    override fun onInitViewsAndData() {
        // 1. 解析传入的订单数据
        val ordersJson = intent.getStringExtra(orderDataKey)
        // fastjson rebuilds the full typed list, so each UserOrderList keeps its nested basket
        // list and address objects.
        orderList = JSONObject.parseObject(ordersJson, object : TypeReference<List<UserOrderList>>() {}.type)
        payType = intent.getIntExtra(typeKey, 0)
        // 2. 初始化 storeItemMap：店铺ID -> List<购物车ID>
        orderList.forEach { order ->
            val storeId = order.phoneStoreID!!
            // Baskets without an ID are dropped; an order with no list maps to an empty list.
            val items = order.list?.mapNotNull { it.basketID } ?: ArrayList()
            storeItemMap[storeId] = items
        }

        if(payType == 0) {
            payMethod=PayKeys.codeEight
            findViewById<TextView>(R.id.user_order_pay_bt).text = "提交订单"
        }else{
            payMethod=PayKeys.codeNine
            findViewById<TextView>(R.id.user_order_pay_bt).text = "确认支付"
            // Only the first order's ID is used to fetch detail, so pay mode expects the list to
            // describe a single placed order.
            sjOrderId=orderList[0].sj_OrderID.toString()
            loadOrderDetail(sjOrderId)
        }

        // 3. 显示总金额
        val priceText = DecimalFormat("0.00").format(orderList[0].total_Price?.toDouble())
        // Shows only the first order's total with two decimals (12.5 becomes 12.50); in pay mode
        // loadOrderDetail overwrites it when its reply arrives.
        findViewById<TextView>(R.id.user_order_pay_price).text = "￥$priceText"

        // 4. 配置 RecyclerView
        findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter =
            UserOrderPayAdapter(this, orderList, storeItemMap)

// 5. 设置子项点击事件
        (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).setOnItemChildClickListener { adapter, view, position ->
            selectedPosition = position
            // selectedPosition is stored before branching so results that come back later land on
            // this row.
            when(view?.id) {
                R.id.layout_ddzt -> {
                    // 收货方式点击
                    val deliverInfo = (adapter as UserOrderPayAdapter).getItem(position)?.sHDDaddressObj ?: ArrayList()
                    // The 1010 branch of onActivityResult reads a chosen pickup point from
                    // MallAddressListActivity.keyData and puts it first in this row's list.
                    MallAddressListActivity.launch(this, deliverInfo)
                }
                R.id.user_order_pay_item_price_yhq -> {
                    // 优惠券点击
                    val cartIds = StringBuffer().apply {
                        // Collects basket IDs from every store, not only the clicked row; stores
                        // with baskets 5, 6 and 9 give "5,6,9" once the trailing comma goes.
                        orderList.forEach { item ->
                            item.list?.forEach { append("${it.basketID},") }
                        }
                        if (isNotEmpty()) deleteCharAt(length - 1)
                    }
                    // Passes the coupons already chosen in the adapter; the 10011 branch of
                    // onActivityResult reads the picked coupon from KEY_MJ_INFO.
                    MallMjActivity.launch(this, cartIds.toString(),
                        (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).selectedCouponIds)
                }
                // Removing a coupon: ID -1 with type 0 and money 0.0 is the "no coupon" state,
                // which submitOrder sends as an empty entry.
                R.id.user_order_pay_item_price_yhq_bt -> {
                    val adapter = findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter
                    val selectedItem = adapter.getItem(selectedPosition)!!
                    selectedItem.usJPromotionMoney = 0.0
                    (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)!!.usJPromotionID = -1
                    (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)!!.usJPromotionType = 0
                    // The same reset is written to orderList, because submitOrder builds its
                    // request from orderList and not from the adapter.
                    orderList[selectedPosition].usJPromotionID = -1
                    orderList[selectedPosition].usJPromotionMoney = 0.0
                    orderList[selectedPosition].usJPromotionType = 0
                    val adapterTmp = findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter
                    adapterTmp.notifyItemChanged(selectedPosition)
                }
                else -> {
                    // Any other child opens address selection with request 1010; a reply with no
                    // keyData falls back to the cached address for the row's logistics address.
                    UserAddressActivity.start(this, 1010)
                }
            }
        }
        // 6. 提交订单按钮
        findViewById<TextView>(R.id.user_order_pay_bt).setOnClickListener {
            // 直接遍历adapter中的list. The pickup contact is read from the order, which the row's
            // edit texts keep up to date (rows off screen have no views to read).
            if(findViewById<TextView>(R.id.user_order_pay_bt).text.toString()=="提交订单") {
                (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).data.forEachIndexed { index, orderItem ->
                    if (orderItem.sHType == "2") {
                        // Only pickup orders (sHType "2") need a valid phone and a contact name;
                        // other delivery types skip both checks.
                        if (!PhoneUtils.isPhoneNumber(
                                orderItem.phone
                                    .toString()
                            )
                        ) {
                            Logger.showErrorToast("电话号码格式错误")
                            // A failed check stops the submit for the whole order.
                            return@setOnClickListener
                        }
                        if (orderItem.realName.isNullOrEmpty()) {
                            Logger.showErrorToast("联系人不能为空")
                            return@setOnClickListener
                        }
                    }
                }
                // Reached only when every pickup order has passed both checks.
                submitOrder()
            }else{
                requestPayment()
            }
        }
    }

    /**
     * Builds parallel comma lists with one entry per store, in orderList order, so store, address,
     * delivery type and remark line up by position.
     */
    private fun submitOrder() {
        val cartIds = StringBuffer()
        val storeIds = StringBuffer()
        val addressIds = StringBuffer()
        val deliverTypes = StringBuffer()
        val remarks = StringBuffer()
        val smoneys = StringBuffer()
        val umoneys = StringBuffer()
        for (item in orderList){
            // 构建购物车ID
            item.list?.forEach { cartIds.append("${it.basketID},") }
            storeIds.append("${item.phoneStoreID},")
            // Type "1" sends the logistics address ID. Any other type sends the first pickup
            // point, which onActivityResult keeps at index 0. A missing address throws at the !!.
            addressIds.append(
                if (item.sHType == "1") {
                    item.sHWLaddressObj!!.sj_UserAddressID
                } else {
                    item.sHDDaddressObj!![0].deliveryAddressID.toString()
                }
            ).append(",")
            deliverTypes.append("${item.sHType},")
            remarks.append("${item.remark},")

            // Each store adds an entry to exactly one list. If store A is type 1 with coupon 7 and
            // store B is type 0 with no coupon, umoneys becomes "7" and smoneys becomes "", since
            // "," loses its comma.
            when(item.usJPromotionType) {
                1 -> {
                    umoneys.append("${if(item.usJPromotionID == -1) "" else item.usJPromotionID.toString()},")
                }
                else -> {
                    smoneys.append("${if(item.usJPromotionID == -1) "" else item.usJPromotionID.toString()},")
                }
            }
        }

        // 移除末尾逗号
        if (cartIds.isNotEmpty()) cartIds.deleteCharAt(cartIds.length - 1)
        if (storeIds.isNotEmpty()) storeIds.deleteCharAt(storeIds.length - 1)
        if (addressIds.isNotEmpty()) addressIds.deleteCharAt(addressIds.length - 1)
        if (deliverTypes.isNotEmpty()) deliverTypes.deleteCharAt(deliverTypes.length - 1)
        if (remarks.isNotEmpty()) remarks.deleteCharAt(remarks.length - 1)
        if (umoneys.isNotEmpty()) umoneys.deleteCharAt(umoneys.length - 1)
        if (smoneys.isNotEmpty()) smoneys.deleteCharAt(smoneys.length - 1)

        // The user ID comes from the cached user at submit time.
        MallApi.submitOrder(
            cartIds.toString(),
            remarks.toString(),
            AppCacheKeys.UserCache.getUser()?.userID.toString(),
            storeIds.toString(),
            addressIds.toString(),
            deliverTypes.toString(),
            umoneys.toString(),
            smoneys.toString(),
            object : ApiListener<OrderIDModel> {
                override fun onSuccess(id: Int, response: SimpleResponse<OrderIDModel, String>?, data: OrderIDModel) {
                    if (data.status == ApiConfig.successStatus) {
                        Logger.showSuccessToast("订单提交成功")
                        // Switching the text makes the next tap pay, and performClick below runs
                        // requestPayment at once with the new order number and total.
                        findViewById<TextView>(R.id.user_order_pay_bt).text = "确认支付"
                        orderNum = data.message?.sj_OrderNum.toString()
                        payOrderId = data.message?.pay_OrderID.toString()
                        // The server total replaces any locally computed amount before payment.
                        totalMoney = data.message!!.total_Price
                        findViewById<TextView>(R.id.user_order_pay_bt).performClick()
                    }
                }

                override fun onStart(id: Int) {
                    // The loading dialog spans the request, because onFinish dismisses it whether
                    // or not the submit succeeds.
                    loadDialogShow("正在提交数据....")
                }

                override fun onFinish(id: Int) {
                    loadDialogDismiss()
                }
            })
    }

    // 按各店铺的优惠类型重新计算应付总额
    fun calculateTotal() {
        // Resets and sums per store: goods plus delivery after the coupon. With outmoney 100 and
        // kDPrice 10, a type 1 coupon of 30 gives 80, a type 3 coupon of 15 gives 100, and type 2
        // gives 100.
        totalMoney = 0.0
        (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).data.forEach { order ->
            val discount = order.usJPromotionMoney
            var deliverCost = order.kDPrice
            var goodsTotal = order.outmoney

            when(order.usJPromotionType) {
                2 -> deliverCost = 0.0
                1 -> goodsTotal = if(goodsTotal > discount) goodsTotal - discount else 0.0
                3 -> deliverCost = if(deliverCost > discount) deliverCost - discount else 0.0
            }

            totalMoney += goodsTotal + deliverCost
        }
        findViewById<TextView>(R.id.user_order_pay_price).text = "￥${DecimalFormat("0.00").format(totalMoney)}"
    }

    private fun requestPayment() {
        var params = HashMap<String, String>()
        // Any missing value makes the tap do nothing, with no message.
        if(orderNum.isBlank()||totalMoney==0.00||payMethod==0){
            return
        }
        params[PayKeys.orderNumKey] = orderNum
        params[PayKeys.moneyKey] = totalMoney.toString()
        params[PayKeys.typeKey] = payMethod.toString()

        // Paid opens the order list with 1, and cancel or close open it with 0; only closing the
        // dialog also finishes this screen.
        payWindows.show(params, object : PayDialog.PayListener {
            override fun onPaid() {
                UserOrderActivity.start(this@UserOrderPayActivity, 1)

            }
            override fun onCancelled() {
                UserOrderActivity.start(this@UserOrderPayActivity, 0)
            }
            override fun onClosed() {
                UserOrderActivity.start(this@UserOrderPayActivity, 0)
                this@UserOrderPayActivity.finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The address result for the row at selectedPosition, whether it came from the
        // pickup-point list or from UserAddressActivity.
        if(requestCode==1010 && data != null){
            // With no pickup point returned, the cached address becomes the row's logistics
            // address, provided one is cached.
            if (data.getStringExtra(MallAddressListActivity.keyData) == null || data.getStringExtra(MallAddressListActivity.keyData)!!.isEmpty()){
                if (AppCacheKeys.AddressCache.getAddress()!=null){
                    (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)?.sHWLaddressObj = AppCacheKeys.AddressCache.getAddress()
                    val adapter = findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter
                    adapter.notifyItemChanged(selectedPosition)
                }
            } else {
                // The chosen pickup point moves to the front, and any earlier copy with the same
                // deliveryAddressID is removed, so submitOrder sends it.
                val temp = JSON.parseObject(data.getStringExtra(MallAddressListActivity.keyData),
                    GoodDetailDList::class.java)
                val currentAddresses = (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)?.sHDDaddressObj ?: ArrayList()
                val newList = currentAddresses.toMutableList().apply {
                    removeAll { it.deliveryAddressID == temp.deliveryAddressID }
                    add(0, temp)
                }
                (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)!!.sHDDaddressObj = newList
                val adapter = findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter
                adapter.notifyItemChanged(selectedPosition)
            }
        }
        // Coupon result: the money, ID and type are written to the adapter row and to orderList so
        // the display and the submit agree.
        if(requestCode==10011 && data != null){
            if (data.getStringExtra("KEY_MJ_INFO") != null && data.getStringExtra("KEY_MJ_INFO")!!.isNotEmpty()){
                val mjEntity = JSON.parseObject(data.getStringExtra("KEY_MJ_INFO"), MJEntity::class.java)
                // A type 2 coupon waives delivery, so its value is this store's kDPrice. Other
                // types use the coupon's own outmoney.
                val money = if (mjEntity.type==2) (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)?.kDPrice else mjEntity.outmoney
                (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)!!.usJPromotionMoney = money!!
                (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)!!.usJPromotionID = mjEntity.uSJPromotionID
                (findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter).getItem(selectedPosition)!!.usJPromotionType = mjEntity.type
                // Mirrors the coupon into orderList, which submitOrder reads.
                orderList[selectedPosition].usJPromotionID = mjEntity.uSJPromotionID
                orderList[selectedPosition].usJPromotionMoney = money
                orderList[selectedPosition].usJPromotionType = mjEntity.type
                val adapter = findViewById<RecyclerView>(R.id.user_order_pay_rviw)?.adapter as UserOrderPayAdapter
                adapter.notifyItemChanged(selectedPosition)
            }
        }
        // Checked by result code alone, for any request; "result" equal to "1" tells the dialog
        // finishPay(1), and anything else tells it finishPay(2).
        if(resultCode==1014 && data != null){
            if(data.getStringExtra("result") == "1"){
                payWindows.finishPay(1)
            }else{
                payWindows.finishPay(2)
            }
        }
    }
}
