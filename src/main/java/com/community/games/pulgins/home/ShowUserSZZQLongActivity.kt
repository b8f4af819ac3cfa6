/*
 * Screen for choosing the current shop (admin). With type 2 or 3 it fetches one shop by adminId
 * and shows its image, name and main business beside a select button, and type 3 presses that
 * button at once. Any other type lists the cached shops whose state is 1. Either path selects
 * through saveVisitAndFinish, which updates the cached shop list and the current location, clears
 * the prize caches and closes the screen.
 */
package com.community.games.pulgins.home

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.activity.MapLocationActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeApi
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.view.CircularImageView
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class ShowUserSZZQLongActivity : BaseActivity(R.layout.show_user_szzq_long_activity) {
  override fun onInitViewsAndData() {
    // Missing extras default to 0, so a start without a type takes the list branch.
    val adminId = intent.getIntExtra(adminIdKey, 0)
    val type = intent.getIntExtra(typeKey, 0)
    // Types 2 and 3 hide the action bar and take the single-shop path.
    if (type == 2 || type == 3) {
      supportActionBar?.hide()
      MallApi.getPrizeSjzq(adminId.toString(), object : ApiListener<PrizeSJZQModel> {
        override fun onSuccess(requestId: Int, response: SimpleResponse<PrizeSJZQModel, String>?, data: PrizeSJZQModel) {
          // The response status is compared against ApiConfig.successStatus. Any other value shows a
          // toast and closes the screen.
          if (data.status != ApiConfig.successStatus) {
            Logger.showInfoToast("商家不存在!")
            finish()
            return
          }
          // The same layout serves both modes, so the list is hidden when a single shop is shown.
          findViewById<RecyclerView>(R.id.szzq_log_recycler).visibility = View.GONE
          Glide.with(this@ShowUserSZZQLongActivity)
            .load(ApiConfig.adminBaseUrl + data.message?.img)
            .into(findViewById<CircularImageView>(R.id.show_user_szzq_long_img))
          findViewById<TextView>(R.id.show_user_szzq_long_name).text = data.message?.nickName
          findViewById<TextView>(R.id.show_user_szzq_long_ohter).text = "主营：\n${data.message?.userInfo}"
          findViewById<TextView>(R.id.show_user_szzq_long_bt)
            .setOnClickListener({ saveVisitAndFinish(data.message!!) })
          // Type 3 selects the fetched shop at once through performClick, so the screen closes
          // without user input.
          if (type == 3) {
            findViewById<TextView>(R.id.show_user_szzq_long_bt).performClick()
          }
        }

      })
    } else {
      findViewById<RecyclerView>(R.id.szzq_log_recycler)?.layoutManager = LinearLayoutManager(this)
      findViewById<RecyclerView>(R.id.szzq_log_recycler)?.isNestedScrollingEnabled = false
      findViewById<RecyclerView>(R.id.szzq_log_recycler)?.adapter =
        ShowUserSZZQListAdapter(AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()?.filter { it.state == 1 }
                                  ?: mutableListOf())
      (findViewById<RecyclerView>(R.id.szzq_log_recycler)?.adapter as ShowUserSZZQListAdapter).setOnItemClickListener { adapter, view, position ->
        val shop = (adapter as ShowUserSZZQListAdapter).getItem(position)!!
        val currentShop = AppCacheKeys.LocationCache.getLocation()
        // Tapping the shop that is already the current location only shows a toast and keeps the
        // screen open.
        if (currentShop?.adminID == shop.adminID) {
          Logger.showInfoToast("当前已是此商家")
        } else {
          saveVisitAndFinish(shop)
        }
      }
      AppState.adminId?.toInt()?.let {
      }
    }
  }

  /**
   * Moves shop to index 0 of the cached shop list and drops any earlier entry with the same
   * adminID, so the shop appears once. Example: choosing B from [A, B, C] gives [B, A, C]. A shop
   * not yet in the list also triggers PrizeApi.fetchUserShop with the previous AppState.adminId
   * and UserApi.sendUserAdmin with the new one, but only when a user is cached. The order matters
   * because AppState.adminId is reassigned below.
   */
  private fun saveVisitAndFinish(shop: PrizesSJZQ) {
    val allShops = (AppCacheKeys.LocationPrizesListCache.getLocationPrizesList()?.toMutableList() ?: arrayListOf())
    val existingShop = allShops.firstOrNull { it.adminID == shop.adminID }
    if (existingShop == null) {
      if (AppCacheKeys.UserCache.getUser() != null) {
        PrizeApi.fetchUserShop(AppCacheKeys.UserCache.getUser()?.userID.toString(), AppState.adminId.toString()) { }
        UserApi.sendUserAdmin(AppCacheKeys.UserCache.getUser()?.userID.toString(), shop.adminID.toString())
      }
    } else {
      allShops.remove(existingShop)
    }
    allShops.add(0, shop)
    if (allShops.size > 0) {
      AppCacheKeys.LocationPrizesListCache.setLocationPrizesList(allShops)
    }
    // Switching the current shop clears the three cached prize lists and sets AppState.sjFlag
    // before the screen closes.
    AppState.adminId = shop.adminID
    AppCacheKeys.LocationCache.setLocation(shop)
    AppCacheKeys.PrizesListCache.clearPrizesList()
    AppCacheKeys.PrizesNoTowerCache.clearPrizesNoTower()
    AppCacheKeys.PrizesTowerCache.clearPrizesTower()
    AppState.sjFlag = true
    finish()
  }

  companion object {
    private var adminIdKey = "KEY_ADMIN_ID"
    private var typeKey = "KEY_TYPE"

    fun start(
      activity: BaseActivity,
      adminId: Int,
      type: Int) {
      activity.startActivity(Intent(activity, ShowUserSZZQLongActivity::class.java).apply {
        putExtra(adminIdKey, adminId)
        putExtra(typeKey, type)
      })
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_show_user_szzq, menu)
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> finish()
      // action_all opens MapLocationActivity with request code 1100, and onActivityResult closes
      // this screen whenever that request returns, whatever the result code.
      R.id.action_all -> startActivityForResult(
        Intent(this.context, MapLocationActivity::class.java),
        1100)
    }
    return true
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == 1100) {
      finish()
    }
    super.onActivityResult(requestCode, resultCode, data)
  }
}
