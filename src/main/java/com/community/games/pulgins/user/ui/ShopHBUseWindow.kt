/*
 * Popup that shows a payable amount, lets the user pick a balance source and a coupon, and reports
 * the choice back. showCoupons fills the views, shows the window and queries the user's coupons.
 * When coupons match, the coupon row opens UserShopHBActivity. The picked coupon comes back
 * through handleActivityResult, which the host activity must forward, and only the displayed
 * amount text is recomputed. The OK button calls the caller's callback with the selected source
 * index, 0 or 1.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.DistanceCalculator
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.ShopHB
import com.community.games.pulgins.user.model.ShopHBListModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlin.jvm.internal.Ref
import pw.calretec.utils_lib.app.BasePopupWindow

class ShopHBUseWindow(activity: BaseActivity) : BasePopupWindow(activity, R.layout.user_shop_hb_shiyong_windows) {

    private var titleView: TextView? = null
    private var bigInfoView: TextView? = null
    private var type1NameView: TextView? = null
    private var type1ValueView: TextView? = null
    var couponView: TextView? = null
        private set
    private var okView: TextView? = null
    private var youhuiquanGroup: View? = null
    private var youhuiquanLayout: View? = null
    var allCheckView: ImageView? = null
        private set
    var merchantCheckView: ImageView? = null
        private set
    private var allCountView: TextView? = null
    private var merchantCountView: TextView? = null

    var amount: Double = 0.0
        private set
    /**
     * Holds big_title from the last showCoupons, so handleActivityResult can redraw it with the
     * discounted value in place of "{number}".
     */
    private var bigInfoTemplate: String = "{number}"
    /**
     * Replaced by the parsed coupon on each accepted result; showCoupons does not reset it.
     */
    var selectedShopHb: ShopHB = ShopHB()
        private set

    override fun initViews(v: View) {
        v.findViewById<ImageView>(R.id.image_close).setOnClickListener { dismiss() }

        titleView = v.findViewById(R.id.text_title)
        bigInfoView = v.findViewById(R.id.text_big_info)
        type1NameView = v.findViewById(R.id.text_type1_name)
        type1ValueView = v.findViewById(R.id.text_type1_value)
        couponView = v.findViewById(R.id.text_youhuiquan)
        youhuiquanGroup = v.findViewById(R.id.youhuiquan_rg)
        allCheckView = v.findViewById(R.id.youhuiquan_rbt_all)
        merchantCheckView = v.findViewById(R.id.youhuiquan_rbt_sj)
        allCountView = v.findViewById(R.id.youhuiquan_text_all)
        merchantCountView = v.findViewById(R.id.youhuiquan_text_sj)
        youhuiquanLayout = v.findViewById(R.id.text_youhuiquan_layout)
        okView = v.findViewById(R.id.text_ok)
    }

    /**
     * type is matched as a substring: it decides both which panel shows and which coupon types
     * qualify. A null queryValue is sent as "0".
     */
    fun showCoupons(
        type: String,
        title: String,
        big_title: String,
        type1Name: String,
        type1Value: String,
        ok: String,
        money: Double,
        queryValue: String?,
        l: (Int) -> Unit
    ) {
        showAtDecorView()
        bigInfoTemplate = big_title
        amount = DistanceCalculator.roundTo(money, 2)
        titleView?.text = title
        bigInfoView?.text = big_title.replace("{number}", amount.toString())
        type1NameView?.text = type1Name
        type1ValueView?.text = type1Value
        couponView?.text = "暂无 "
        okView?.text = ok
        // yb must be present and is truncated to an Int for display, while sjYB is printed as
        // stored.
        allCountView?.text = "剩余：${AppCacheKeys.UserCache.getUser()?.yb!!.toInt()}"
        merchantCountView?.text = "剩余：${AppCacheKeys.UserCache.getUser()?.sjYB}"

        // A fresh IntRef is made on each call and shared by both check listeners and the OK
        // listener, so the callback sees the option tapped last. It defaults to 0, with the first
        // option drawn as checked.
        val selected = Ref.IntRef()
        selected.element = 0
        allCheckView?.setImageDrawable(activity2.resources.getDrawable(R.drawable.ic_va_fang_yes))
        merchantCheckView?.setImageDrawable(activity2.resources.getDrawable(R.drawable.ic_va_fang_no))

        // Example: type "13" has no '2', so the source choice shows and the coupon row hides; type
        // "2" shows the coupon row instead.
        if (type.indexOf("2") == -1) {
            youhuiquanGroup?.visibility = View.VISIBLE
            youhuiquanLayout?.visibility = View.GONE
        } else {
            youhuiquanLayout?.visibility = View.VISIBLE
            youhuiquanGroup?.visibility = View.GONE
        }

        allCheckView?.setOnClickListener {
            selected.element = 0
            allCheckView?.setImageDrawable(activity2.resources.getDrawable(R.drawable.ic_va_fang_yes))
            merchantCheckView?.setImageDrawable(activity2.resources.getDrawable(R.drawable.ic_va_fang_no))
        }
        merchantCheckView?.setOnClickListener {
            selected.element = 1
            allCheckView?.setImageDrawable(activity2.resources.getDrawable(R.drawable.ic_va_fang_no))
            merchantCheckView?.setImageDrawable(activity2.resources.getDrawable(R.drawable.ic_va_fang_yes))
        }

        okView?.setOnClickListener(ConfirmClickListener(l, selected))
        // Clears the listener left by a previous call, so the row stays inert unless this query
        // finds a usable coupon.
        couponView?.setOnClickListener(null)

        val user = AppCacheKeys.UserCache.getUser()!!
        UserApi.queryHbList(user.userID.toString(), "1", "200", queryValue ?: "0", "0", object : ApiListener<ShopHBListModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<ShopHBListModel, String>?, data: ShopHBListModel) {
                showAvailableCoupons(what, response, data)
            }

            private fun showAvailableCoupons(what: Int, response: SimpleResponse<ShopHBListModel, String>?, result: ShopHBListModel) {
                if (result.message == null || result.message!!.size == 0) {
                    return
                }
                // Keeps a coupon when its type's text occurs in type and amount reaches
                // moneyEnouth. Example: type "12" admits coupon types 1, 2 and 12, and with an
                // amount of 30 a coupon needing 50 is dropped.
                val filtered = result.message?.filter { type.indexOf(it.type.toString()) != -1 && amount >= it.moneyEnouth }
                if (filtered.isNullOrEmpty()) {
                    return
                }
                couponView?.text = "有${filtered?.size}张券可用 "
                val intent = Intent(activity2, UserShopHBActivity::class.java)
                // The filtered list is sent as a JSON string together with the rounded amount, and
                // the picker starts with request code 100.
                couponView?.setOnClickListener {
                    intent.putExtra("ShopHB", amount)
                    intent.putExtra("ShopHBLists", JSON.toJSONString(filtered))
                    activity2.startActivityForResult(intent, 100)
                }
            }

        })

    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only resultCode 100 is handled; requestCode is not checked.
        if (resultCode == 100) {
            try {
                val parsed: ShopHB = JSON.parseObject(intent?.getStringExtra("ShopHB") + "", ShopHB::class.java)
                selectedShopHb = parsed
                // A type 1 coupon has its money zeroed, so it leaves the amount unchanged.
                if (selectedShopHb.type == 1) {
                    selectedShopHb.money = 0.0
                }
                // Types 18 and 22 scale the amount by money / 10, other coupons subtract their money
                var result: Double = if (selectedShopHb.type == 18 || selectedShopHb.type == 22) {
                    // Example: an amount of 50 with money 8 gives 40.
                    amount * selectedShopHb.money / 10
                } else {
                    // Example: 30 minus 50 gives -20, which the clamp below turns into 0.
                    amount - selectedShopHb.money
                }
                result = DistanceCalculator.roundTo(result, 2)
                if (result < 0) {
                    result = 0.0
                }
                // Only the text changes; amount keeps the value set by showCoupons, so a second
                // pick starts from the original value.
                bigInfoView?.text = bigInfoTemplate.replace("{number}", result.toString())
                couponView?.text = selectedShopHb.couponName + " "
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
