/*
 * Lets the user enter a courier company and a tracking number, and hands both back to the calling
 * activity. start opens this screen for a result with request code 800 and passes a store id. That
 * id is used only to fetch and show the shop's address. The confirm button checks both fields,
 * sets result code 800 with the two values, and finishes.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.model.ShopsListModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserOrderExpressActivity : BaseActivity(R.layout.user_order_express_activity) {
	companion object {
		private const val stringIdKey = "KEY_STRING_ID"
		fun start(act: BaseActivity, phoneStoreId: String) {
			act.startActivityForResult(Intent(act, UserOrderExpressActivity::class.java).apply {
				putExtra(stringIdKey, phoneStoreId)
			}, 800)
		}
	}

	override fun onInitViewsAndData() {
		// The !! means this screen must be opened through start, which always puts the store id
		// extra.
		val phoneStoreId = intent.getStringExtra(stringIdKey)!!
		loadShopAddress(phoneStoreId)
		// Both fields must be filled. The name and the number both use isBlank, so
		// whitespace-only input is rejected.
		findViewById<LinearLayout>(R.id.user_order_express_ok).setOnClickListener {
			if (findViewById<EditText>(R.id.user_order_express_name)
					.text.isBlank() || findViewById<EditText>(R.id.user_order_express_num).text.isBlank()
			) {
				Logger.showLongToast("快递公司或快递号不能为空")
				return@setOnClickListener
			}
			// The result code 800 matches the request code used in start. The caller reads the
			// tracking number under KEY_KD_NUM and the company name under KEY_KD_NAME.
			setResult(800,Intent().apply {
				putExtra("KEY_KD_NUM",findViewById<EditText>(R.id.user_order_express_num).text.toString())
				putExtra("KEY_KD_NAME",findViewById<EditText>(R.id.user_order_express_name).text.toString())
			})
			finish()
		}
	}

	private fun loadShopAddress(phoneStoreId: String) {
		MallApi.listShops(phoneStoreId, object : ApiListener<ShopsListModel> {
			override fun onSuccess(
				what: Int,
				response: SimpleResponse<ShopsListModel, String>?,
				data: ShopsListModel
			) {
				// On a non-success status the address view keeps whatever text it already had.
				if (data.status == ApiConfig.successStatus) {
					findViewById<TextView>(R.id.user_order_express_address).text =
						data.message?.address
				}
			}
		})
	}
}
