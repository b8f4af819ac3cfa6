/*
 * Hosts the app's three-tab main screen: the home, mall and user fragments are added once into the
 * frame layout, and the bottom TextViews switch between them through onClick, which also swaps
 * their icons and colours. On start it may fetch nearby prizes to find the location record for
 * AppState.adminId and cache it. After the first draw it checks for an app update and scans the
 * clipboard for a signed share code. A valid code leads, after a confirm dialog and a logged-in
 * user, through reportShare, queryCoupon and listPrizes to GameManageActivity, while lastCode and
 * drawFinished keep the clipboard check from repeating.
 */
package com.community.games.app.activity

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.entity.Game
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.challenge.ClassNameHolder
import com.community.games.pulgins.home.HomeFragment
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallFragment
import com.community.games.pulgins.mall.adapter.CouponInfo
import com.community.games.pulgins.mall.model.QueryCoupModel
import com.community.games.pulgins.prizes.PrizeApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.ChallengeJGModel
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.setting.GameDownloadDialog
import com.community.games.pulgins.setting.GameManageActivity
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.UserFragment
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.app.BaseApplication
import pw.calretec.utils_lib.util.FragmentHelper
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils
import pw.calretec.utils_lib.util.PreferenceCache

class MainActivity : BaseActivity(R.layout.activity_main), View.OnClickListener {

    companion object {
        private var instance: MainActivity? = null
    }

    /**
     * Order matters: index 0 is cast to HomeFragment and index 2 to UserFragment, and onClick maps
     * the three tabs to indexes 0, 1 and 2, so reordering this list breaks those casts and the tab
     * mapping.
     */
    val fragments: ArrayList<Fragment> = arrayListOf(HomeFragment(), MallFragment(), UserFragment())

    /**
     * Stays false until onDrawFinish has run, so onResume only rechecks the clipboard after the
     * first check done there.
     */
    private var drawFinished = false

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private var lastBackPressTime = 0L
    /**
     * Full clipboard text of the last share code that was declined or claimed; empty means no code
     * has been handled yet.
     */
    private var lastCode = ""

    override fun onInitViewsAndData() {
        instance = this
        supportActionBar?.hide()
        findViewById<TextView>(R.id.view_home).setOnClickListener(this)
        findViewById<TextView>(R.id.view_mall).setOnClickListener(this)
        findViewById<TextView>(R.id.view_user).setOnClickListener(this)
        // The prize list is fetched when no admin is chosen yet (null) or a nonzero one is set; 0
        // marks an admin that an earlier fetch did not find.
        val adminId = AppState.adminId
        if (adminId == null || adminId != 0) {
            loadPrizeList()
        }
        // The fragments are added before the performClick below, because onClick switches among
        // them.
        FragmentHelper.addFragments(supportFragmentManager, fragments, R.id.frame_layout_main, 0)
        // A non-empty value under this key opens the mall tab first; otherwise the home tab is
        // shown.
        val cached = PreferenceCache.get(
            ClassNameHolder.className + "-1"
        )
        if (!cached.isNullOrEmpty()) {
            findViewById<TextView>(R.id.view_mall).performClick()
        } else {
            findViewById<TextView>(R.id.view_home).performClick()
        }
    }

    private fun loadPrizeList() {
        // Fetches page 1 with up to 999 nearby prizes and, on success, takes the first entry whose
        // adminID equals AppState.adminId.
        MallApi.listNearbyPrizes(1, 999, "", "", "", "", object : ApiListener<PrizeSJZQListModel> {
            override fun onSuccess(i: Int, response: SimpleResponse<PrizeSJZQListModel, String>?, data: PrizeSJZQListModel) {
                if (data.status == ApiConfig.successStatus) {
                    val sjzq = data.message?.firstOrNull {
                        it.adminID == AppState.adminId
                    }
                    if (sjzq != null) {
                        // The match is appended to the cached location list only when no entry
                        // with that adminID is there yet, so repeated launches don't duplicate it;
                        // the list is written back either way.
                        val cacheList = AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()?.toMutableList()
                            ?: mutableListOf<PrizesSJZQ>()
                        val findCache = cacheList.lastOrNull {
                            it.adminID == AppState.adminId
                        }
                        if (findCache == null) {
                            cacheList.add(sjzq)
                        }
                        AppCacheKeys.LocationPrizesListCache.setLocationPrizesList(cacheList)
                        AppCacheKeys.LocationCache.setLocation(sjzq)
                        AppCacheKeys.PeizesSjzqListCache.setPeizesSjzqList(data.message)
                    } else {
                        // No match resets adminId to 0, which skips this fetch on the next start.
                        AppState.adminId = 0
                    }
                    // The home fragment is only refreshed once its view exists, since this
                    // callback may arrive before the view is created.
                    if ((fragments[0] as HomeFragment).view != null) (fragments[0] as HomeFragment).getLoadProgressDialog()
                }
            }
        })
    }

    override fun onDrawFinish() {
        super.onDrawFinish()
        ServerApi.checkForUpdate(object : ApiListener<Game> {
            override fun onSuccess(i: Int, response: SimpleResponse<Game, String>?, data: Game) {
                // The download dialog appears only when the server's versionCode is greater than
                // the installed one, e.g. 12 against 11.
                if (data.versionCode > PackageUtils.getCurrentAppInfo()!!.versionCode!!) {
                    GameDownloadDialog(context as BaseActivity).showGame(data)
                }
            }
        })
        checkClipboard()
        // Set after the first check so onResume cannot run a second clipboard check before this
        // one.
        drawFinished = true
    }

    override fun onClick(view: View?) {
        // Every tab is first reset to its normal icon and colour, then the clicked one is
        // highlighted and its fragment shown; view must be one of the three TextViews, as the cast
        // assumes.
        findViewById<TextView>(R.id.view_home).setCompoundDrawablesWithIntrinsicBounds(
            null, resources.getDrawable(R.drawable.main_activity_home), null, null
        )
        findViewById<TextView>(R.id.view_mall)
            .setCompoundDrawablesWithIntrinsicBounds(
                null, resources.getDrawable(R.drawable.main_activity_shops), null, null
            )
        findViewById<TextView>(R.id.view_user).setCompoundDrawablesWithIntrinsicBounds(
            null, resources.getDrawable(R.drawable.main_activity_user), null, null
        )
        findViewById<TextView>(R.id.view_home).setTextColor(context!!.resources.getColor(R.color.app_home_radio_text))
        findViewById<TextView>(R.id.view_mall).setTextColor(context!!.resources.getColor(R.color.app_home_radio_text))
        findViewById<TextView>(R.id.view_user).setTextColor(context!!.resources.getColor(R.color.app_home_radio_text))
        (view as TextView).setTextColor(context!!.resources.getColor(R.color.app_primary))
        when (view.id) {
            R.id.view_home -> {
                FragmentHelper.switchTo(fragments[0], fragments)
                findViewById<TextView>(R.id.view_home).setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.drawable.main_activity_home_press), null, null
                )
            }

            R.id.view_mall -> {
                FragmentHelper.switchTo(fragments[1], fragments)
                findViewById<TextView>(R.id.view_mall).setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.drawable.main_activity_shops_press), null, null
                )
            }

            R.id.view_user -> {
                FragmentHelper.switchTo(fragments[2], fragments)
                findViewById<TextView>(R.id.view_user).setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.drawable.main_activity_user_press), null, null
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // These flags ask the home or user fragment to reload on each return to this screen; they
        // are not cleared here.
        if (AppState.adminFlag) {
            (fragments[0] as HomeFragment).getLoadProgressDialog()
        }
        if (AppState.sjFlag) {
            (fragments[2] as UserFragment).refreshUserInfo()
        }
        if (drawFinished)
            checkClipboard()
    }

    override fun onBackPressed() {
        // A second press within 2000 ms of the toast finishes this and every other activity; a
        // later press only shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Logger.showShortToast("再次按返回键退出 ${resources.getString(R.string.app_name)}")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
            BaseApplication.getInstance()?.finishAllActivities()
        }
    }

    private fun checkClipboard() {
        // Reads the first clipboard item on the UI thread and offers the coupon only when the text
        // splits into six parts and its recomputed signature equals the sixth.
        try {
            runOnUiThread {
                val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = cmb.primaryClip
                if (clip != null && clip.itemCount > 0) {
                    val text = clip.getItemAt(0).text
                    val t = text.toString()
                    // Six '$'-separated parts; the last one is the signature of the app key and parts 1 to 4
                    val split: List<String> = t.split("$")
                    // For example, if split[4] ends in 5, the code below is its characters at
                    // index 7 through 11.
                    if (split.size == 6) {
                        // The last digit of part 4 is the length of the code starting at index 7
                        val re = split[4].substring(7, split[4].substring(split[4].length - 1).toInt() + 7)
                        // The signature covers the app key and parts 1 to 4 in that order; part 0
                        // is not signed.
                        val sign = RequestSigner().digest(arrayOf(
                            RequestSigner().getAppKey(),
                            split[1],
                            split[2],
                            split[3],
                            split[4]
                        ))
                        // lastCode stops a dialog from reappearing for clipboard text already
                        // declined or redeemed.
                        if (sign == split[5] && lastCode != t) {
                            // Confirm claims the coupon; cancel stores the text in lastCode so
                            // later checks skip it.
                            showMessageDialog(
                                "提示",
                                "是否使用优惠券?",
                                "确定",
                                { redeemCoupon(split, re) },
                                "取消",
                                { setLastCode(t) })
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setLastCode(code: String) {
        lastCode = code
    }

    /**
     * b is the split clipboard text and c the code cut from part 4. A logged-in user claims it
     * with parts 3, 2 and 1 plus the user ID; otherwise a dialog offers the login screen and
     * lastCode stays unchanged, so the same code is offered again.
     */
    private fun redeemCoupon(b: List<String>, c: String) {
        if (AppCacheKeys.UserCache.getUser() != null) {
            // Recorded before the request, so the same clipboard text is not offered again even if
            // the claim then fails.
            lastCode = b.joinToString("$")
            PrizeApi.reportShare(
                b[3],
                AppCacheKeys.UserCache.getUser()?.userID.toString(),
                b[2],
                b[1],
                object : ApiListener<ChallengeJGModel> {
                    override fun onSuccess(i: Int, response: SimpleResponse<ChallengeJGModel, String>?, data: ChallengeJGModel) {
                        // On success the code and part 0 go on to queryCoupon; a failed status and
                        // a failed request both show the same toast.
                        if (data.status == ApiConfig.successStatus) {
                            //领取成功
                            queryCoupon(c, b[0])
                        } else {
                            Logger.showShortToast("手慢了，该券已被好友抢去了！")
                        }
                    }

                    override fun onFailed(i: Int, exception: Exception?) {
                        super.onFailed(i, exception)
                        Logger.showShortToast("手慢了，该券已被好友抢去了！")
                    }
                })
        } else {
            showMessageDialog(
                "提示",
                "您尚未登录是否前往登录?",
                "确定",
                { startActivity(Intent(this, LoginActivity::class.java)) },
                "取消"
            )
        }
    }

    private fun queryCoupon(c: String, b: String) {
        // Looks up the coupon for code c; on success it refreshes the cached prize list for type b
        // and opens the exchange screen with the returned coupon.
        MallApi.queryCoupon(c, object : ApiListener<QueryCoupModel> {
            override fun onSuccess(i: Int, response: SimpleResponse<QueryCoupModel, String>?, data: QueryCoupModel) {
                if (data.status == ApiConfig.successStatus) {
                    loadPrizesForType(b)
                    exchangePrize(c, data.message)
                } else {
                    Logger.showShortToast("挑战码有误")
                }
            }
        })
    }

    /**
     * Builds a zero-cost Prizes from the coupon with s as its ticket code; a null coupon gives ID
     * 0 and the text "null" in the string fields, since toString on a null value returns that.
     */
    private fun exchangePrize(s: String, c: CouponInfo?) {
        val prizes = Prizes()
        prizes.prizesID = c?.prizesId ?: 0
        prizes.prizesName = c?.name.toString()
        prizes.challengeMoney = 0
        prizes.icon = c?.icon.toString()
        prizes.userYHMoney = 0
        prizes.price = 0.0
        prizes.exchangeAdminID = c?.exchangeAdminId.toString()
        prizes.ticketCode = s
        prizes.address = c?.address.toString()
        GameManageActivity.start(this, prizes)
    }

    private fun loadPrizesForType(code: String) {
        // Requests page 1 with up to 999 prizes of this type; the last argument is 2 for type "6"
        // and 1 for any other.
        MallApi.listPrizes(
            "1",
            "999",
            "",
            code,
            PrizesCallback(),
            if (code == "6") 2 else 1
        )
    }

    override fun finish() {
        super.finish()
        // Clears lastCode once the activity finishes.
        lastCode = ""
    }
}
