/*
 * Shows the details of one prize passed in as JSON by the companion's start, and lets the user
 * begin a challenge for it. onInitViewsAndData fills the views from the decoded Prizes and wires
 * two clicks: the address opens map navigation, and the button runs startChallenge. startChallenge
 * asks for login if needed, then opens a coupon window. Its callback prices the challenge after
 * the coupon, checks the chosen balance and opens GameManageActivity. The prizes field is shared
 * state: it is set when the views are set up, and the challenge flow changes and reads it later.
 */
package com.community.games.pulgins.prizes

import android.content.Intent
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.entity.ServerConfig
import com.community.games.challenge.MapNavigator
import com.community.games.challenge.DistanceCalculator
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.setting.GameManageActivity
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.UserDiamondsActivity
import com.community.games.pulgins.user.ui.ShopHBUseWindow
import kotlinx.android.synthetic.main.prizes_details_activity.*

/**
 * 奖品详情
 */

class PrizesDetailsActivity : BaseActivity(R.layout.prizes_details_activity) {

    companion object Launcher {
        /**
         * Intent extra key under which start stores the serialized prize and onInitViewsAndData
         * reads it back through getIntentEntity.
         */
        var INFO_KEY = "KEY_THIS_INFO"
            private set

        fun start(activity: BaseActivity, mPrizesEntiy: Prizes) {
            val intent = Intent(activity, PrizesDetailsActivity::class.java)
            intent.putExtra(
                INFO_KEY,
                JSON.toJSONString(mPrizesEntiy)
            )
            activity.startActivity(intent)
        }
    }

    // Null until onInitViewsAndData decodes it; startChallenge uses !! on it, so it must run only
    // after the views are set up.
    private var prizes:Prizes?=null

    // Built on first use, either by startChallenge or by onActivityResult, which passes results to
    // it.
    private val userShopHBShiYongWindows: ShopHBUseWindow by lazy { ShopHBUseWindow(this) }

    //读取本地缓存的服务器配置
    private val serverConfig: ServerConfig = AppCacheKeys.ServerConfigCache.getServerConfig()!!

    override fun onInitViewsAndData() {
        prizes = getIntentEntity(INFO_KEY, Prizes::class.java)

        val imageLoader = Glide.with(this)
        imageLoader.load(ApiConfig.adminBaseUrl + prizes?.icon).into(prizes_details_imag)

        prizes_details_text_name.text= prizes?.prizesName

        prizes_details_text_jianjie.text= prizes?.info

        // The price is shown after a yuan sign.
        prizes_details_text_money.text="￥"+prizes?.price

        //设置地址的下划线
        val text1:TextView =prizes_details_text_didian
        // The address name and address are wrapped in u tags so Html.fromHtml shows them
        // underlined.
        val aa1:String="<u>"+prizes?.addressname+prizes?.address+"</u>"
        text1.text=Html.fromHtml(aa1)

        prizes_details_text_wanfa.text="玩法介绍：消耗一定钻石后,只需要挑战一个游戏,并在游戏中获得胜利,即可得到所选择的奖品!\n"
        // The label cost is serverConfig.yb times challengeMoney, so values 2 and 5 show 10; with
        // no prize, let yields null and that text is shown.
        prizes_details_bt_kais.text="开始挑战（消耗"+prizes?.let { serverConfig.yb*it.challengeMoney }+"钻石）"

        prizes_details_text_didian.setOnClickListener {
            this.openMap()
        }

        prizes_details_bt_kais.setOnClickListener {
            this.startChallenge()
        }

    }

    // Adds nothing beyond the superclass behaviour.
    override fun onDrawFinish() {
        super.onDrawFinish()
    }

    // A user with no cached login gets a dialog leading to LoginActivity. Otherwise the coupon
    // window opens with the challenge cost and the cached location's admin ID. Its callback
    // receives i, which picks which balance pays.
    private fun startChallenge() {
        if (AppCacheKeys.UserCache.getUser() == null) {
            showMessageDialog("提示", "您尚未登陆，登陆后精彩继续。",
                "登录", {
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                },
                "取消")
        } else {
            userShopHBShiYongWindows.showCoupons(
                "5,6,7,8,9,10,",
                "挑战消耗",
                "{number}钻石",
                "奖品",
                prizes!!.prizesName!!,
                "开始挑战",
                prizes!!.challengeMoney.toDouble(),
                AppCacheKeys.LocationCache.getLocation()?.adminID?.toString(), { i ->

                prizes!!.userCouponID = userShopHBShiYongWindows.selectedShopHb.userCouponID ?: ""
                // The cost is the prize cost minus the chosen coupon, rounded to 2 places and then
                // up to an Int. For example, 10 minus 2.5 gives 7.5, which becomes 8.
                prizes!!.userYHMoney=Math.ceil(DistanceCalculator.roundTo(prizes!!.challengeMoney.toDouble()-userShopHBShiYongWindows.selectedShopHb.money.toDouble(), 2)).toInt()

                // i 为 0 时使用账户钻石，否则使用商家钻石
                val insufficient = if (i==0) {
                    // The balance is compared with the cost after the coupon, not with the raw
                    // challengeMoney.
                    AppCacheKeys.UserCache.getUser()!!.yb < prizes!!.userYHMoney
                }else{
                    AppCacheKeys.UserCache.getUser()!!.sjYB < prizes!!.userYHMoney
                }

                if (insufficient) {
                    // When AppState.adminId is 6, a low balance does not stop the flow, and the
                    // game still starts.
                    if(AppState.adminId!=6) {
                        showMessageDialog("钻石不足",
                            Html.fromHtml(
                                "本次挑战需要  <font color=\"#F5952A\">${prizes!!.userYHMoney}" +
                                        " 钻石</font> <br/>" + "您当前账户剩余钻石为 ${if (i==0) AppCacheKeys.UserCache.getUser()!!.yb.toInt() else AppCacheKeys.UserCache.getUser()!!.sjYB},是否需要进行充值?\n"),
                            "去充值",
                            {
                                //点击充值跳转至钻石充值页
                                val intent = Intent(this, UserDiamondsActivity::class.java)
                                startActivity(intent)
                            }, "取消")
                        // Leaves only the callback, so the coupon window stays open behind the
                        // recharge dialog.
                        return@showCoupons

                    }
                }

                userShopHBShiYongWindows.dismiss()


                // Records which balance was picked, so GameManageActivity receives it inside the
                // prize.
                prizes?.usemoneytype=i
                GameManageActivity.start(this, prizes!!)

            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        userShopHBShiYongWindows.handleActivityResult(requestCode, resultCode, data)
    }

    private fun openMap() {
        // The current AppState.scaleX and scaleY are the start point and the prize's x and y are
        // the end point, all passed as strings.
        MapNavigator(this).navigate(AppState.scaleX.toString(), AppState.scaleY.toString(), "我的位置", "終點", prizes?.x.toString(), prizes?.y.toString())

    }

}
