/*
 * Dialog that lists ShopHB entries in a vertical RecyclerView. initViews installs an empty
 * ShopHbListAdapter, and showShopHb then shows the dialog and hands the list to that adapter.
 * Tapping any row opens UserShopHBActivity and closes the dialog.
 */
package com.community.games.pulgins.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.pulgins.user.model.ShopHB
import com.community.games.pulgins.user.ui.UserShopHBActivity
import pw.calretec.utils_lib.app.BaseDialog

class ShopHbDialog(activity: BaseActivity) : BaseDialog(activity, R.layout.home_shop_hb_windows) {
    private var hbRecycler: RecyclerView? = null

    override fun initViews(v: View) {
      v.findViewById<View>(R.id.image_close).setOnClickListener { dismiss() }
        hbRecycler = v.findViewById(R.id.recyclerView_hb)
        hbRecycler!!.isNestedScrollingEnabled = false
        hbRecycler!!.adapter = ShopHbListAdapter(arrayListOf())
        hbRecycler!!.layoutManager = LinearLayoutManager(activity)
    }

    /**
     * Needs hbRecycler and its ShopHbListAdapter from initViews, since the !! and the cast throw
     * otherwise.
     */
    fun showShopHb(shopHbList: MutableList<ShopHB>) {
        super.show()
        val shopHbListAdapter = hbRecycler!!.adapter as ShopHbListAdapter;
        shopHbListAdapter.setNewData(shopHbList);
        // The listener ignores which row was tapped, so every row leads to the same screen.
        shopHbListAdapter.setOnItemClickListener { adapter, view, position ->
            activity.startActivity(Intent(activity, UserShopHBActivity::class.java))
            dismiss()
        }
    }
}
