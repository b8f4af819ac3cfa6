/*
 * Renders one card per store order on the payment screen. It inflates a row for each goods line,
 * sums unit price times quantity into outmoney, shows freight and the amount due, and wires a
 * radio group that switches between logistics delivery and in-store pickup. Logistics fetches
 * freight through MallApi.getKdPrice, and pickup fetches the store's pickup addresses once through
 * getGoodDetail and sets freight to zero. Both paths end in updateCouponView, which queries usable
 * coupons. Results are written back into the UserOrderList items, and
 * UserOrderPayActivity.calculateTotal is called so the activity's total follows.
 */
package com.community.games.pulgins.user.ui.userorder.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.entity.MJEntity
import com.community.games.pulgins.mall.model.GoodDetailModel
import com.community.games.pulgins.mall.model.KDPriceModel
import com.community.games.pulgins.mall.model.MJModel
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.ui.userorder.UserOrderPayActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger
import java.text.DecimalFormat

/**
 * The activity is cast to UserOrderPayActivity in several methods, so any other BaseActivity
 * throws ClassCastException. phoneStoreOrderItemList maps a phoneStoreID to its order item IDs,
 * which are comma-joined for the freight and coupon queries.
 */
class UserOrderPayAdapter(
    val activity: BaseActivity,
    mList: List<UserOrderList>,
    private var phoneStoreOrderItemList: Map<String, List<String>>
) : BaseQuickAdapter<UserOrderList, BaseViewHolder>(R.layout.user_order_pay_item, mList) {
    /**
     * Keeps at most two decimals and drops trailing zeros, so 44.0 prints as "44" and 44.5 as
     * "44.5".
     */
    val decimalFormat = DecimalFormat("#.##") //格式化小数

    /**
     * A snapshot of each order's promotion ID taken at construction, where -1 means none. No shown
     * code reassigns it, so later changes to usJPromotionID on an order are not reflected here.
     */
    var promotionIds = mList.map { it.usJPromotionID }
        private set
    /**
     * Cleared by any row that refreshes with no coupon, then extended by each getMJ response, so
     * it holds the union of the IDs returned since the last clear.
     */
    var selectedCouponIds: MutableList<String> = mutableListOf()
        private set

    override fun convert(holder: BaseViewHolder?, item: UserOrderList?) {
        bindItem(holder, item)
    }

    //绑定对应订单商品列表
    protected fun bindItem(helper: BaseViewHolder?, order: UserOrderList?) {
        //商家
        if (helper != null)
            // Null helper checks here guard only the header, because the helper!! further down
            // throws anyway.
            helper.setText(R.id.user_order_pay_item_name, order?.phoneStoreName)
        if (helper != null) {
            // Recycled holders still carry goods views from their previous order, and without this
            // clear the rows would pile up on every bind.
            val layout: LinearLayout? = helper.getView(R.id.user_order_pay_item_layout)
            layout?.removeAllViews()
        }
        //循环商品
        var priceLong = 0.0
        // Counts goods lines, not quantities, so lines with num 3 and num 1 show "共2件商品".
        var itemNum = 0
        val prizes = order?.list
        if (order != null && prizes != null) {
            for (prizeItem in prizes) {
                val view: View =
                    LayoutInflater.from(mContext).inflate(R.layout.user_order_item_prizes, null)
                Glide.with(mContext).load(ApiConfig.sjBaseUrl + prizeItem.sJ_Goods_Icon)
                    .into(view.findViewById<ImageView>(R.id.user_order_fragment_item_prize_img))
                view.findViewById<TextView>(R.id.user_order_fragment_item_prize_info_name).text =
                    prizeItem.sJ_GoodsName.toString()
                // Shows the order number when the order already has one, and otherwise shows the
                // style name of that goods line.
                if (order.sJ_OrderNum != null) {
                    view.findViewById<TextView>(R.id.user_order_fragment_item_prize_info_ordernum).text =
                        "订单号：${order.sJ_OrderNum}"
                } else {
                    view.findViewById<TextView>(R.id.user_order_fragment_item_prize_info_ordernum).text =
                        "规格：${prizeItem.sJ_Goods_StyleName}"
                }

                view.findViewById<TextView>(R.id.user_order_fragment_item_prize_price_num).text =
                    "x${prizeItem.num}"
                view.findViewById<TextView>(R.id.user_order_fragment_item_prize_price_new).text =
                    "￥${prizeItem.unit_Price}"
                //添加到商品列表
                if (helper != null) {
                    val layout: LinearLayout? = helper.getView(R.id.user_order_pay_item_layout)
                    layout?.addView(view)
                }
                itemNum += 1
                // Lines of 2 × 15.0 and 1 × 9.9 give 39.9. A null unit_Price or num throws at the
                // !!.
                priceLong += (prizeItem.unit_Price!! * prizeItem.num!!)
            }
        }
        // Overwritten on every bind, so outmoney always holds the goods total before any coupon or
        // freight.
        order!!.outmoney = priceLong
        //运费
        helper!!.setText(R.id.user_order_pay_item_price_yf, "￥${order.kDPrice}")
        //小计
        helper.setText(R.id.user_order_pay_item_num, "共" + itemNum + "件商品")
        // This first amount subtracts usJPromotionMoney whatever the coupon type, so outmoney
        // 39.9, kDPrice 10 and coupon 5 show "实付：￥44.9". The delivery paths later replace it with
        // payText.
        helper.setText(
            R.id.user_order_pay_item_price,
            "实付：￥${decimalFormat.format(order.outmoney + order.kDPrice - order.usJPromotionMoney)}"
        )

        //收货方式
        val radioGroup = helper.getView<RadioGroup>(R.id.radiogroup_shfs)
        // Set before the default selection below so that performClick fires it. Setting it
        // replaces the listener left by the holder's previous bind, and it hides layout_bottom_wh
        // until a freight response shows it again.
        radioGroup?.setOnCheckedChangeListener { group, checkedId ->
            activity.findViewById<View>(R.id.layout_bottom_wh).setVisibility(View.GONE)
            // 获取用户选择的值
            when (checkedId) {
                R.id.radio_wlsd -> {
                    // 用户选择了物流送达
                    showLogisticsOption(helper, order)
                }

                else -> {
                    // 用户选择了到店自取
                    showSelfPickupOption(helper, order)
                }
            }
        }

        // 默认选择
        if (order.sHType == "1") {
            // "送货方式为物流送达"
            // 检查当前选择是否已经是物流送达
            if (helper.getView<RadioButton>(R.id.radio_wlsd).isChecked) {
                // A click on a radio button that is already checked fires no checked-change event,
                // so the option is shown directly.
                showLogisticsOption(helper, order)
            } else {
                // Checking the button triggers the listener above, which calls
                // showLogisticsOption.
                helper.getView<View>(R.id.radio_wlsd).performClick()
            }
        } else {
            // "送货方式为到店自提"
            if (helper.getView<RadioButton>(R.id.radio_ddzt).isChecked) {
                showSelfPickupOption(helper, order)
            } else {
                helper.getView<View>(R.id.radio_ddzt).performClick()
            }
        }
        //已购买的，不能再修改地址信息
        if ((activity as UserOrderPayActivity).payType == 2) {
            //不能进行操作
            helper.getView<View>(R.id.radio_wlsd).setEnabled(false)
            // Runs after the default selection above, so in payType 2 the texts set here overwrite
            // those set by the delivery path.
            helper.getView<View>(R.id.radio_ddzt).setEnabled(false)
            // The stored order fields are shown here, not sHWLaddressObj.
            if (order.sHType == "1") {
                //物流送达
                helper.setText(R.id.user_order_pay_name, "收货人：${order.realName}")
                helper.setText(R.id.user_order_pay_mobile, order.phone)
                helper.setText(
                    R.id.user_order_pay_address,
                    "收货地址：${order.province}${order.city}${order.area}${order.address}"
                )
            } else {
                //到店自提
                //留言信息获取用户信息
                val realinfo = order.remark?.split("-")!!
                // Splits remark at every "-" and needs at least two parts, otherwise realinfo[1]
                // throws. A null remark throws at the !!.
                order.realName = realinfo[0]
                order.phone = realinfo[1]
                val addressName = helper.getView<EditText>(R.id.edit_address_name)
                val addressPhoto = helper.getView<EditText>(R.id.edit_address_photo)
                addressName.setText(order.realName)
                addressPhoto.setText(order.phone)
                addressName.setEnabled(false)
                addressPhoto.setEnabled(false)
                // Shows the raw address of the first dlist entry of the first goods line, unlike
                // the three-part store text built in showSelfPickupOption.
                helper.setText(R.id.text_shop_address, order.list!![0].dlist?.get(0)!!.address)
            }

        }
    }

    //填写物流地址
    fun showLogisticsOption(helper: BaseViewHolder, order: UserOrderList?) {
        //查询邮费
        loadKdPrice(helper, order!!)
        // loadKdPrice only starts an asynchronous request, so sHType and the layout are already
        // switched before its callback updates freight.
        order.sHType = "1"
        helper.getView<LinearLayout>(R.id.layout_wlsd).visibility = View.VISIBLE
        helper.getView<LinearLayout>(R.id.layout_ddzt).visibility = View.GONE

        //去支付时可修改物流地址  已支付时不能修改
        if ((activity as UserOrderPayActivity).payType != 2) {
            // Routes clicks on the address block to the adapter's child-click listener, but only
            // when payType is not 2.
            helper.addOnClickListener(R.id.user_order_pay_youaddress)
        }
        // A null sHWLaddressObj shows the no-address prompt instead. That prompt is registered for
        // clicks without the payType check.
        if (order.sHWLaddressObj != null) {
            helper.getView<RelativeLayout>(R.id.user_order_pay_youaddress).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.user_order_pay_noaddress).visibility = View.GONE
            //物流收货地址
            helper.setText(
                R.id.user_order_pay_name,
                "收货人：${order.sHWLaddressObj?.realName}"
            )
            helper.setText(R.id.user_order_pay_mobile, order.sHWLaddressObj?.phone)
            helper.setText(
                R.id.user_order_pay_address,
                "收货地址：${order.sHWLaddressObj?.province}${order.sHWLaddressObj?.city}${order.sHWLaddressObj?.area}${order.sHWLaddressObj?.address}"
            )
        } else {
            helper.getView<RelativeLayout>(R.id.user_order_pay_youaddress).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.user_order_pay_noaddress).visibility = View.VISIBLE
            helper.addOnClickListener(R.id.user_order_pay_noaddress)
        }
        val etItem = helper.getView<EditText>(R.id.user_order_pay_item_et)
        // The remark field then writes its raw text into order.remark. replaceWatcher drops any
        // AddressTextWatcher left on the same EditText by the pickup path.
        replaceWatcher(etItem, RemarkTextWatcher(order, etItem))

    }

    //到店自提
    fun showSelfPickupOption(helper: BaseViewHolder, order: UserOrderList) {
        //切换收货方式后把   到店自提优惠卷清空
        if (order.usJPromotionType != 1) {
            // Types 2 and 3 act on freight, which pickup sets to zero, so only a type 1 coupon
            // survives the switch.
            order?.usJPromotionMoney = 0.0
            order?.usJPromotionID = -1
            order?.usJPromotionType = 0
        }
        // The first pickup with no addresses loads the detail of the first goods line. On success
        // it stores dlist and recurses into the else branch. An empty dlist shows a toast and
        // clicks the logistics radio, which switches back. Only onSuccess is handled.
        if (order.sHDDaddressObj == null) {
            //获取商家到店收货地址
            MallApi
                .getGoodDetail(
                    "${order.list?.get(0)?.SJ_GoodsID}",
                    "", "", order.list?.get(0)?.phoneID,
                    object : ApiListener<GoodDetailModel> {
                        override fun onSuccess(
                            action: Int,
                            response: SimpleResponse<GoodDetailModel, String>?,
                            data: GoodDetailModel
                        ) {
                            if (!data.message?.dlist.isNullOrEmpty()) {
                                order.sHDDaddressObj = data.message!!.dlist?.toMutableList()
                                // The recursion now sees a non-null sHDDaddressObj, so it cannot
                                // loop again.
                                showSelfPickupOption(helper, order)
                            } else {
                                Logger.showInfoToast("抱歉,此商家不支持到店自提!")
                                helper.getView<RadioButton>(R.id.radio_wlsd).performClick()
                            }
                        }
                    })
        } else {
            //快递方式为到店自提
            //订单修改为0运费
            order.sHType = "2"
            // Freight comes back only when a later loadKdPrice response sets it.
            order.kDPrice = 0.0
            helper.setText(R.id.user_order_pay_item_price_yf, "￥0.00")
            helper.getView<LinearLayout>(R.id.layout_wlsd).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.layout_ddzt).visibility = View.VISIBLE
            //商家到店收货地址
            helper.setText(
                R.id.text_shop_address,
                "门店名称：${order.sHDDaddressObj!![0].deliveryAddressName}\n\n门店电话：${order.sHDDaddressObj!![0].phone}\n\n自提地址：${order.sHDDaddressObj!![0].address}"
            )

            // Uses the pickup freight of 0, so with a type 1 coupon of 5 on goods of 39.9 this
            // shows "实付：￥34.9".
            helper.setText(R.id.user_order_pay_item_price, payText(order))

            //已购买的，不能再修改地址信息
            if ((activity as UserOrderPayActivity).payType != 2)
                helper.addOnClickListener(R.id.layout_ddzt)

            //留言信息获取用户信息
            val realinfo = order.remark?.split("-", limit = 3)
            if (realinfo != null && realinfo.size == 3) {
                // A three-part remark is unpacked, and remark then holds only the note until the
                // watcher packs it again.
                order.realName = realinfo[0]
                order.phone = realinfo[1]
                order.remark = realinfo[2]
            } else {
                if (order.realName == null) {
                    // Falls back from the cached address to the user's nickname. The !! throws
                    // when no user is cached.
                    order.realName = AppCacheKeys.AddressCache.getAddress()?.realName
                        ?: AppCacheKeys.UserCache.getUser()!!.nikeName
                }
                if (order.phone == null) {
                    order.phone = AppCacheKeys.AddressCache.getAddress()?.phone
                        ?: AppCacheKeys.UserCache.getUser()!!.mobilePhone
                }
                // The third field keeps any remark already typed, and the branch above reads it
                // back as realinfo[2].
                order.remark = "${order.realName}-${order.phone}-${order.remark ?: ""}"
            }

            val addressName = helper.getView<EditText>(R.id.edit_address_name)
            val addressPhoto = helper.getView<EditText>(R.id.edit_address_photo)
            val addressRemark = helper.getView<EditText>(R.id.user_order_pay_item_et)
            // Detaches old watchers before setText, because a recycled view's watcher may still
            // point at another order and would otherwise rewrite that order's fields.
            listOf(addressName, addressPhoto, addressRemark).forEach { replaceWatcher(it, null) }
            addressName.setText(order.realName)
            addressPhoto.setText(order.phone)
            //创建通用的addTextChangedListener
            val watcher = AddressTextWatcher(order, addressName, addressPhoto, addressRemark)
            // 将同一個 TextWatcher 添加到三个 EditText 上
            listOf(addressName, addressPhoto, addressRemark).forEach { replaceWatcher(it, watcher) }
            (activity as UserOrderPayActivity).calculateTotal()
        }
        //更新优惠券显示
        updateCouponView(helper, order)
    }

    // Type 1 takes the coupon off the goods total, floored at 0 (goods 30, coupon 50 gives 0). Type 2
    // clears freight. Type 3 takes it off freight, also floored at 0. Only what is shown: outmoney and
    // kDPrice stay the goods total and the freight, and calculateTotal takes the coupon off once.
    private fun payText(order: UserOrderList) = "实付：￥${decimalFormat.format(when (order.usJPromotionType) {
        1 -> maxOf(order.outmoney - order.usJPromotionMoney, 0.0) + order.kDPrice
        2 -> order.outmoney
        3 -> order.outmoney + maxOf(order.kDPrice - order.usJPromotionMoney, 0.0)
        else -> order.outmoney + order.kDPrice
    })}"

    /**
     * Uses a view tag, keyed by the R.id.user_order_pay_item_et id, to remember the single watcher
     * on each EditText. It removes the stored watcher, stores the new one and attaches it. Passing
     * null only detaches. Without this, watchers would pile up on recycled views.
     */
    private fun replaceWatcher(edit: EditText, watcher: TextWatcher?) {
        (edit.getTag(R.id.user_order_pay_item_et) as? TextWatcher)?.let { edit.removeTextChangedListener(it) }
        edit.setTag(R.id.user_order_pay_item_et, watcher)
        watcher?.let { edit.addTextChangedListener(it) }
    }

    //查询邮费
    fun loadKdPrice(helper: BaseViewHolder, order: UserOrderList) {
        // IDs ["11", "12"] become "11,12" after the trailing comma is deleted. A store with no
        // entry gives an empty string.
        val strBuffer = StringBuffer()
        val phoneStoreOrderItemIds = phoneStoreOrderItemList[order.phoneStoreID]
        if (phoneStoreOrderItemIds != null) {
            for (item in phoneStoreOrderItemIds) {
                strBuffer.append("${item},")
            }
        }

        if (strBuffer.isNotEmpty()) {
            strBuffer.deleteCharAt(strBuffer.length - 1)
        }
        //已支付时不查询邮费
        if ((activity as UserOrderPayActivity).payType != 2) {
            // With payType 2 no request is made, so kDPrice keeps its loaded value and this path
            // never reaches updateCouponView.
            activity.loadDialogShow("正在获取信息...")
            // The address ID comes from the cached address, not from sHWLaddressObj. When no
            // address is cached, Kotlin's toString on null sends the text "null".
            MallApi.getKdPrice(strBuffer.toString(),
                AppCacheKeys.AddressCache.getAddress()?.sj_UserAddressID.toString(),
                object :
                    ApiListener<KDPriceModel> {
                    override fun onSuccess(
                        action: Int,
                        response: SimpleResponse<KDPriceModel, String>?,
                        data: KDPriceModel
                    ) {
                        // The dialog is dismissed only in onSuccess.
                        activity.loadDialogDismiss()
                        // The response counts as successful only when status equals
                        // ApiConfig.successStatus. Otherwise, the bottom layout_bottom_wh view is
                        // shown.
                        if (data?.status == ApiConfig.successStatus) {
                            if (data.message?.size != 0) {
                                order.kDPrice = data.message?.get(0)?.kdprice!!.toDouble()
                                order.kdmj = data.message?.get(0)?.mj
                                helper.setText(
                                    R.id.user_order_pay_item_price_yf,
                                    "￥${order.kDPrice}"
                                )
                                // The row now shows the new freight under the current coupon type
                                // before the activity total is recalculated.
                                helper.setText(R.id.user_order_pay_item_price, payText(order))
                                (activity as UserOrderPayActivity).calculateTotal()
                                activity.findViewById<View>(R.id.layout_bottom_wh)
                                    .setVisibility(View.GONE)
                            } else {
                                activity.findViewById<View>(R.id.layout_bottom_wh)
                                    .setVisibility(View.VISIBLE)

                            }
                        } else {
                            activity.findViewById<View>(R.id.layout_bottom_wh).setVisibility(View.VISIBLE)
                        }
                        // Runs after every response, because a kDPrice of zero hides freight
                        // coupons in updateCouponView.
                        updateCouponView(helper, order)
                    }
                })
        }
    }

    /**
     * 更新券使用展示框控件
     */
    fun updateCouponView(helper: BaseViewHolder?, order: UserOrderList?) {
        // -1 means no coupon is chosen, so the available ones are queried. Otherwise the chosen
        // coupon is shown.
        if (order?.usJPromotionID == -1) {
            //未使用 判断可用以及不可用
            selectedCouponIds.clear()
            // The chosen-coupon button is hidden while no coupon is applied.
            helper?.getView<TextView>(R.id.user_order_pay_item_price_yhq_bt)?.visibility = View.GONE

            val strBuffer = StringBuffer()
            val phoneStoreOrderItemIds = phoneStoreOrderItemList[order?.phoneStoreID]
            if (phoneStoreOrderItemIds != null) {
                for (item in phoneStoreOrderItemIds) {
                    strBuffer.append("${item},")
                }
            }
            if (strBuffer.isNotEmpty()) {
                strBuffer.deleteCharAt(strBuffer.length - 1)
            }

            // Queries coupons for this row's order items, using the same comma-joined IDs as
            // loadKdPrice.
            MallApi.getMJ(
                strBuffer.toString(),
                object : ApiListener<MJModel> {
                    override fun onSuccess(
                        action: Int,
                        response: SimpleResponse<MJModel, String>?,
                        data: MJModel
                    ) {
                        val ids = mutableListOf<String>()
                        if (data.status == ApiConfig.successStatus) {
                            // Counting starts only when the server offers more promotions than
                            // the orders already hold (-1 holds none). Any promotion ID already
                            // held by an order in promotionIds is then filtered out.
                            if ((data.message?.size ?: 0) > promotionIds.count { it != -1 }) {
                                // 遍历优惠信息
                                var result = data.message
                                // Removes every held ID from the offer, and -1 removes nothing.
                                for (item in promotionIds) {
                                    result = result?.filter {
                                        it.uSJPromotionID != item
                                    } as MutableList<MJEntity>
                                }
                                result?.forEach {
                                    // 如果是包邮券或减邮券且快递费为 0，则不添加到列表
                                    if ((it.type == 2 || it.type == 3) && order?.kDPrice == 0.0) {
                                        Logger.logError("快递费为0的情况包邮券与减邮圈不可用${it.mj}")
                                    } else {
                                        ids.add(it.uSJPromotionID.toString())
                                    }
                                }
                            }
                        }
                        // Each query counts its own row's coupons. One list gathers every row's
                        // since it was last cleared, each once, and the coupon screen offers those.
                        selectedCouponIds.addAll(ids.filterNot { it in selectedCouponIds })
                        // A click listener is registered only when at least one coupon is usable.
                        if (ids.size > 0) {
                            helper?.setText(
                                R.id.user_order_pay_item_price_yhq,
                                "${ids.size}张可用"
                            )
                            helper?.addOnClickListener(R.id.user_order_pay_item_price_yhq)
                            helper?.getView<TextView>(R.id.user_order_pay_item_price_yhq)
                                ?.setTextColor(activity.resources.getColor(R.color.app_red))
                        } else {
                            // With none usable, the text changes but its color stays as the
                            // earlier bind left it.
                            helper?.setText(R.id.user_order_pay_item_price_yhq, "暂无可用")
                        }

                    }
                })
        } else {
            // A chosen coupon shows the button and makes both coupon views clickable.
            helper?.getView<TextView>(R.id.user_order_pay_item_price_yhq_bt)?.visibility = View.VISIBLE
            helper?.addOnClickListener(R.id.user_order_pay_item_price_yhq_bt)
            // Type 2 with 8.0 shows "包邮券(邮费-￥8.0)", because a Double prints unformatted here.
            val text =
                if (order?.usJPromotionType == 2) "包邮券(邮费-￥${order?.usJPromotionMoney})" else if (order?.usJPromotionType == 3) "减邮券(邮费-￥${order?.usJPromotionMoney})" else "-￥${order?.usJPromotionMoney}"
            helper?.setText(
                R.id.user_order_pay_item_price_yhq,
                text
            )
            helper?.addOnClickListener(R.id.user_order_pay_item_price_yhq)
            helper?.getView<TextView>(R.id.user_order_pay_item_price_yhq)
                ?.setTextColor(activity.resources.getColor(R.color.app_red))
            (activity as UserOrderPayActivity).calculateTotal()
        }
    }


    //留言
    class RemarkTextWatcher(private val list: UserOrderList, private val text: EditText) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Reads the EditText rather than s and stores the raw text, unlike the packed form used
         * for pickup.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            list.remark = text?.text.toString()
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }

    //留言 用户信息
    class AddressTextWatcher(
        private val list: UserOrderList,
        private val nameEdit: EditText,
        private val photoEdit: EditText,
        private val remarkEdit: EditText
    ) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Re-reads all three fields on each change, so the whole remark is always rebuilt from
         * their current text.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            list.realName = nameEdit?.text.toString()
            list.phone = photoEdit?.text.toString()
            list.remark = remarkEdit?.text.toString()
            // Name "A", phone "123" and note "x" give "A-123-x", which the limit = 3 split in
            // showSelfPickupOption unpacks again.
            list.remark = "${list.realName}-${list.phone}-${list.remark}"
        }

        override fun afterTextChanged(s: Editable?) {}

    }
}
