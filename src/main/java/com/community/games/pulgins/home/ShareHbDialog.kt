/*
 * Dialog built from the layout home_shop_fx_sm_hb_windows whose close image dismisses it, while
 * initViews only looks up the image_ok view and keeps it in okImage.
 */
package com.community.games.pulgins.home

import android.view.View
import android.widget.ImageView
import com.community.games.R
import com.community.games.app.BaseActivity
import pw.calretec.utils_lib.app.BaseDialog

class ShareHbDialog(activity: BaseActivity) :
  BaseDialog(activity, R.layout.home_shop_fx_sm_hb_windows) {
  private var okImage: ImageView? = null

  override fun initViews(v: View) {
    v.findViewById<View>(R.id.image_close).setOnClickListener { dismiss() }
    okImage = v.findViewById(R.id.image_ok)
  }
}
