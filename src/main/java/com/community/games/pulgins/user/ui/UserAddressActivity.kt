/*
 * Shows the logged-in user's saved addresses in a list and lets them add, edit or delete one. When
 * the screen is started with type 1010, tapping a row picks that address and returns it to the
 * caller. onInitViewsAndData attaches an empty adapter to the RecyclerView and calls
 * loadAddressList. That method fetches the list from UserApi, stores it in AddressListCache and
 * fills the adapter from that cache. A successful delete reloads the list, and onActivityResult
 * reloads it whenever a result comes back.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.AddressCache
import com.community.games.app.AppCacheKeys.AddressListCache
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.adapter.UserAddressAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.Address
import com.community.games.pulgins.user.model.AddressModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.user_address_activity.*
import pw.calretec.utils_lib.util.Logger

class UserAddressActivity : BaseActivity(R.layout.user_address_activity), BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener {

    companion object {
        private var activityTypeKey: String = "KEY_ACTIVITY_TYPE"

        /**
         * Launches with request code 1010. The extra decides whether tapping a row selects an
         * address (1010) or does nothing.
         */
        fun start(activity: BaseActivity, activityType: Int) {
            val intent = Intent(activity, UserAddressActivity::class.java)
            intent.putExtra(activityTypeKey, activityType)
            activity.startActivityForResult(intent, 1010)
        }
    }

    /**
     * Defaults to 0 when no extra was passed, so only a 1010 launch enables selection.
     */
    private var activityType: Int = 0

    override fun onInitViewsAndData() {

        activityType = intent.getIntExtra(activityTypeKey, 0)

        // The list starts empty, and rows appear only after loadAddressList's success callback
        // replaces the adapter data.
        val addressList = mutableListOf<Address>()
        val adapter = UserAddressAdapter(addressList)
        adapter.onItemChildClickListener = this
        adapter.onItemClickListener = this

        recycler_address.layoutManager = LinearLayoutManager(context)
        recycler_address.adapter = adapter

        button_add.setOnClickListener {
            UserAddressEditActivity.start(this)
        }

        loadAddressList()
    }

    /**
     * The adapter is read back from recycler_address, so this must run after onInitViewsAndData
     * has set it.
     */
    fun loadAddressList() {
        // Throws if UserCache.getUser() is null, so this screen needs a logged-in user.
        UserApi.loadAddress(UserCache.getUser()!!.userID.toString(), object : ApiListener<AddressModel> {

            override fun onStart(what: Int) {
                loadDialogShow("数据获取中...")
            }

            override fun onSuccess(what: Int, response: SimpleResponse<AddressModel, String>?, data: AddressModel) {
                // When message is null the cache keeps its previous list, so the adapter shows the
                // last cached addresses rather than clearing.
                if (data.message != null) {
                    AddressListCache.setAddressList(data.message)
                }
                val adapter = recycler_address.adapter as UserAddressAdapter
                adapter.setNewData(AddressListCache.getAddressList())
            }

            override fun onFinish(what: Int) {
                loadDialogDismiss()
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Opened for picking an address: remember the choice and hand it back to the caller
        if (activityType == 1010) {
            var address = adapter?.getItem(position)
            // The chosen address travels through AddressCache, not the intent. The intent only
            // carries "1010" under KEY_DATA as a marker.
            AddressCache.setAddress(address as Address)
            val intent = Intent()
            intent.putExtra("KEY_DATA", "1010")
            setResult(1010, intent)
            finish()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Child views are dispatched by id, and taps on any other child id are ignored.
        when(view?.id) {
            R.id.text_edit_address -> {
                // Passes the tapped Address to the edit screen, cast as nullable.
                UserAddressEditActivity.start(
                        this,
                        (adapter as UserAddressAdapter).getItem(position) as Address?
                )
            }
            R.id.text_del_address -> {
                // The delete request is sent only after the user confirms in the dialog, and
                // cancelling does nothing. The request uses the row's sj_UserAddressID, which must
                // not be null.
                showMessageDialog("提示", "是否要删除此收货地址？", "确定", {
                    // 删除
                    UserApi.loadAddressDetail(
                            (adapter?.getItem(position) as Address).sj_UserAddressID!!,
                            object : ApiListener<BaseModel<JSONObject>> {

                                override fun onStart(what: Int) {
                                    loadDialogShow("请稍后...")
                                    super.onStart(what)
                                }

                                override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<JSONObject>, String>?,
                                        data: BaseModel<JSONObject>) {
                                    // Only a status equal to ApiConfig.successStatus counts as
                                    // deleted and triggers a reload. Any other status leaves the
                                    // list unchanged and shows an error toast.
                                    if (data.status == ApiConfig.successStatus) {
                                        Logger.showSuccessToast("地址删除成功!")
                                        loadAddressList()
                                    } else {
                                        Logger.showErrorToast("地址删除失败!")
                                    }
                                }

                                override fun onFinish(what: Int) {
                                    loadDialogDismiss()
                                    super.onFinish(what)
                                }
                            }
                    )
                }, "取消")
            }
        }
    }

    /**
     * Reloads on every return whatever the requestCode or resultCode, so a cancelled child screen
     * also triggers a refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        loadAddressList()
    }
}
