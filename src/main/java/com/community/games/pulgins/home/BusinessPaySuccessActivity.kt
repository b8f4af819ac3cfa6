/*
 * Shows the payment-success screen with the payee name and amount taken from intent extras, then
 * decides whether to show the points/prize row based on the cached server config's buyprizetype.
 * Type 1 queries the buy order and shows the ticket code joined with the award id. Type 2 either
 * fetches the first page of points history, with this activity as the listener so the reply lands
 * in onSuccess, or goes straight to loadPoints. Any other type hides the row. Extras are written
 * by launch under the companion keys and read back in onInitViewsAndData and onNewIntent.
 */
package com.community.games.pulgins.home

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.model.JuanModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.PointsHistoryListModel
import com.community.games.pulgins.user.ui.UserConsumptionHistoryActivity
import com.community.games.pulgins.user.ui.userpoitns.UserPointActivity
import com.yanzhenjie.kalle.simple.SimpleResponse

class BusinessPaySuccessActivity : BaseActivity(R.layout.business_pay_success_activity), ApiListener<PointsHistoryListModel> {

    private var payeeName = ""
    private var money = ""
    private var orderNum = ""
    /**
     * Read from the extras with a default of 0; only the value 2 leads to loadPoints in
     * onNewIntent and loadPrizeInfo.
     */
    private var payType = 0

    companion object {
        private var nameExtraKey = "KEY_NAME"
        private var moneyExtraKey = "KEY_MONEY"
        private var orderNumExtraKey = "KEY_ORDER_NUM"
        private var typeExtraKey = "KEY_TYPE"

        /**
         * 启动本页面的方法
         */
        fun launch(activity: BaseActivity, money: String, name: String, buyOrderID: String, type: Int) {
            // The companion keys used here are the same ones onInitViewsAndData and onNewIntent
            // read, so a type left out by a caller reads back as 0.
            val intent = Intent(activity, BusinessPaySuccessActivity::class.java)
            intent.putExtra(nameExtraKey, name)
            intent.putExtra(moneyExtraKey, money)
            intent.putExtra(orderNumExtraKey, buyOrderID)
            intent.putExtra(typeExtraKey, type)

            activity.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        payeeName = intent.getStringExtra(nameExtraKey)
        money = intent.getStringExtra(moneyExtraKey)
        orderNum = intent.getStringExtra(orderNumExtraKey)
        payType = intent.getIntExtra(typeExtraKey, 0)

        // Starts the prize or points lookup with the order number just read; the row it toggles is
        // looked up by id when each branch or reply runs.
        loadPrizeInfo(orderNum)

        val tvName = findViewById<TextView>(R.id.buinss_pay_success_text_name)
        tvName.text = "" + payeeName

        val tvMoney = findViewById<TextView>(R.id.buinss_pay_success_text_money)
        tvMoney.text = "" + money

        // The layout opens the consumption history on top of this screen, while the button below
        // only closes this screen.
        findViewById<RelativeLayout>(R.id.buinss_pay_success_layout_chakan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                this@BusinessPaySuccessActivity.startActivity(Intent(this@BusinessPaySuccessActivity.context,
                        UserConsumptionHistoryActivity::class.java))
            }
        })
        findViewById<Button>(R.id.buinss_pay_success_bt_chakan).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        finish()
                    }
                })

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            orderNum = intent.getStringExtra(orderNumExtraKey)
            payType = intent.getIntExtra(typeExtraKey, 0)
        }
        // With type 2 the stored order number is passed to loadPoints as its string, so the row
        // hides only if that string is exactly "0"; any other type hides the row.
        if (payType == 2) {
            loadPoints(orderNum)
        } else {
            val layoutNum = findViewById<LinearLayout>(R.id.buinss_pay_success_layout_num)
            layoutNum.visibility = View.GONE
        }
    }

    private fun loadPrizeInfo(orderNum: String) {
        // A null config matches neither comparison, so it falls through to the final branch and
        // hides the row.
        if (AppCacheKeys.ServerConfigCache.getServerConfig()?.buyprizetype == 1) {
            loadDialogShow("正在获取数据...")
            UserApi.queryBuyOrder(orderNum, object : ApiListener<JuanModel> {
                override fun onSuccess(requestId: Int, response: SimpleResponse<JuanModel, String>?, data: JuanModel) {
                    loadDialogDismiss()
                    // The row text is ticketCode followed directly by buyPrizesAwardID, e.g. "T"
                    // and 5 give "T5"; a failed status or null message hides the row instead.
                    if (data.status == ApiConfig.successStatus && data.message != null) {
                        findViewById<TextView>(R.id.buinss_pay_success_text_num).text = data.message?.ticketCode + data.message?.buyPrizesAwardID + ""
                    } else {
                        val layoutNum = findViewById<LinearLayout>(R.id.buinss_pay_success_layout_num)
                        layoutNum.visibility = View.GONE
                    }
                }
            })
        } else if (AppCacheKeys.ServerConfigCache.getServerConfig()?.buyprizetype == 2) {
            // A non-positive sjType asks for page 1 with 10 entries for the cached user, answered
            // in onSuccess; a positive sjType with type 2 uses the order number directly, and a
            // positive sjType with another type leaves the row unchanged.
            if (AppState.sjType <= 0) {
                UserApi.getPointsHistory(1, 10, AppCacheKeys.UserCache.getUser()!!.userID.toString(), this)
            } else if (AppState.sjType != 0 && payType == 2) {
                loadPoints(orderNum)
            }
        } else {
            val layoutNum = findViewById<LinearLayout>(R.id.buinss_pay_success_layout_num)
            layoutNum.visibility = View.GONE
        }
    }

    override fun onSuccess(requestId: Int, response: SimpleResponse<PointsHistoryListModel, String>?, data: PointsHistoryListModel) {
        // A failed status or an empty list hides the row and stops here; otherwise only the first
        // entry's points are used.
        if (data.status != ApiConfig.successStatus || data.message?.size == 0) {
            val layoutNum = findViewById<LinearLayout>(R.id.buinss_pay_success_layout_num)
            layoutNum.visibility = View.GONE
            return
        }

        // For example, points of 0 become "0" and hide the row, while 15 becomes "15" and shows
        // it.
        loadPoints(data.message?.get(0)?.points.toString())
    }

    private fun loadPoints(points: String) {
        // Only the exact string "0" hides the row; any other text, including "", makes it visible.
        if (points == "0") {
            val layoutNum = findViewById<LinearLayout>(R.id.buinss_pay_success_layout_num)
            layoutNum.visibility = View.GONE
        } else {
            val layoutNum = findViewById<LinearLayout>(R.id.buinss_pay_success_layout_num)
            layoutNum.visibility = View.VISIBLE

        }
        // The click handler is set whether the row ended up shown or hidden, and it opens the user
        // points screen.
        findViewById<LinearLayout>(R.id.buinss_pay_success_layout_num).setOnClickListener {
            startActivity(Intent(this, UserPointActivity::class.java))
        }
    }
}
