/*
 * Shows one shop item's detail screen. It has two tabs, one for the item and one for its
 * evaluations, plus buttons to contact the store, add to cart and buy. The screen opens through
 * start with a goods id and fetches the detail over the network. Only after a good reply does it
 * attach both fragments and select the first tab. The fetched detail is kept in goodDetail and
 * passed to whichever fragment a tab switch shows; a failed reply shows a toast and closes the
 * screen.
 */
package com.community.games.pulgins.mall

import android.content.Intent
import android.util.TypedValue
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.chat.ShopKFDialog
import com.community.games.pulgins.mall.entity.GoodDetail
import com.community.games.pulgins.mall.model.GoodDetailModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.FragmentHelper
import pw.calretec.utils_lib.util.Logger

class MallPrizesInfoActivity : BaseActivity(R.layout.mall_prizes_info_activity), RadioGroup.OnCheckedChangeListener {


    companion object {
        private val extraKey = "KEY_PRZIES"

        /**
         * Puts the goods id under extraKey, which onInitViewsAndData reads back with the same key.
         */
        fun start(activity: BaseActivity, sjGoodsID: String) {
            val intent = Intent(activity, MallPrizesInfoActivity::class.java)
            intent.putExtra(extraKey, sjGoodsID)
            activity.startActivity(intent)
        }
    }

    /**
     * The order is fixed: the casts below expect MallPrizesFragment at index 0 and
     * MallEvaluateFragment at index 1.
     */
    val fragments = arrayListOf<Fragment>(MallPrizesFragment(), MallEvaluateFragment())
    private val shopKFListWindows by lazy {
        ShopKFDialog(this)
    }

    private var goodsId: String = ""
    /**
     * Holds an empty GoodDetail until the load succeeds, so the first request sends this default's
     * phoneStoreID.
     */
    private var goodDetail: GoodDetail = GoodDetail()

    override fun onInitViewsAndData() {
        supportActionBar?.hide()
        goodsId = intent.getStringExtra(extraKey)
        loadGoodDetail()
        findViewById<ImageView>(R.id.mall_prizes_info_img).setOnClickListener {
            finish()
        }
        findViewById<RadioGroup>(R.id.mall_prizes_info_rg)
                .setOnCheckedChangeListener(this)

        findViewById<LinearLayout>(R.id.mall_prizes_info_lianxi).setOnClickListener {
            // The goods id is wrapped in [gid] tags and passed, with the whole detail, to the
            // customer-service dialog, which is built lazily on the first tap.
            shopKFListWindows.showCustomerService(goodDetail.phoneStoreID!!, "[gid]${goodDetail.sJ_GoodsID}[/gid]", goodDetail)
        }

        // Both this button and the next one call the first fragment's addToCart; only the argument
        // differs, 1 here and 2 there.
        findViewById<TextView>(R.id.mall_prizes_info_jiaruche).setOnClickListener {
            (fragments[0] as MallPrizesFragment).addToCart(1)
        }
        findViewById<TextView>(R.id.mall_prizes_info_liji).setOnClickListener {
            (fragments[0] as MallPrizesFragment).addToCart(2)
        }
    }

    /**
     * Resets both tab labels to 36pt, then enlarges the checked one to 48pt and shows its
     * fragment. loadGoodDetail also calls this with a null group, so setting isChecked makes the
     * group show the chosen tab.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        findViewById<RadioButton>(R.id.mall_prizes_info_rbt_yi).setTextSize(TypedValue.COMPLEX_UNIT_PT, 36f)
        findViewById<RadioButton>(R.id.mall_prizes_info_rbt_er).setTextSize(TypedValue.COMPLEX_UNIT_PT, 36f)
        findViewById<RadioButton>(checkedId).isChecked = true
        findViewById<RadioButton>(checkedId).setTextSize(TypedValue.COMPLEX_UNIT_PT, 48f)
        when (checkedId) {
            R.id.mall_prizes_info_rbt_yi -> {
                FragmentHelper.switchTo(fragments[0], fragments)
                (fragments[0] as MallPrizesFragment).setGoodDetail(goodDetail)

            }
            R.id.mall_prizes_info_rbt_er -> {
                // The evaluation list is set up again from sJ_GoodsID each time this tab is
                // chosen.
                FragmentHelper.switchTo(fragments[1], fragments)
                (fragments[1] as MallEvaluateFragment).setupList(goodDetail.sJ_GoodsID!!)

            }
        }
    }


    private fun loadGoodDetail() {
        loadDialogShow("正在获取数据...")
        // guests (user id 0) are sent without a user id
        val s = AppCacheKeys.UserCache.getUser()?.userID?.takeIf { it != 0 }?.toString() ?: ""
        MallApi.getGoodDetail(goodsId, "", s, goodDetail.phoneStoreID, object : ApiListener<GoodDetailModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<GoodDetailModel, String>?, data: GoodDetailModel) {
                loadDialogDismiss()
                // Only a status equal to ApiConfig.successStatus with a non-null message counts as
                // success; any other reply shows a toast and closes the screen.
                if (data.status == ApiConfig.successStatus && data.message != null) {

                    // The first fragment gets the detail before the fragments are attached to the
                    // frame layout.
                    goodDetail = data.message!! as GoodDetail
                    (fragments[0] as MallPrizesFragment).setGoodDetail(goodDetail)
                    FragmentHelper.addFragments(supportFragmentManager, fragments, R.id.mall_prizes_info_framelayout, 0)
                    // Selects the first tab by code, since no user tap has happened yet.
                    onCheckedChanged(null, R.id.mall_prizes_info_rbt_yi)
                } else {
                    Logger.showLongToast("出现未知错误！")
                    finish()
                }


            }
        })
    }


}
