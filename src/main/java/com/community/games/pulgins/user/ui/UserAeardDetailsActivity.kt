/*
 * Shows one prize record that arrives as JSON in the launch intent. start serializes the Aeard
 * with fastjson under entityKey, and onInitViewsAndData reads it back with getIntentEntity. It
 * fills the text views, draws a QR code from the exchange code, and makes the address open
 * MapNavigator toward the record's x/y.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.challenge.MapNavigator
import com.community.games.challenge.QrCodeGenerator
import com.community.games.pulgins.user.model.Aeard

class UserAeardDetailsActivity : BaseActivity(R.layout.user_aeard_details_activity) {
    companion object {
        /**
         * The same key is used to write the extra in start and to read it in onInitViewsAndData.
         */
        private const val entityKey = "INTENT_AREARD_ENTITY_KEY"

        fun start(baseActivity: BaseActivity, aeard: Aeard) {
            baseActivity.startActivity(Intent(baseActivity, UserAeardDetailsActivity::class.java).apply {
                putExtra(entityKey, JSON.toJSONString(aeard))
            })
        }
    }

    override fun onInitViewsAndData() {
        val aeard = getIntentEntity(entityKey, Aeard::class.java)
        findViewById<TextView>(R.id.text_aeard_prize_name).text = aeard?.prizesName
        // Each "-" in the address becomes a line break inside underlined HTML, so "A-B" becomes
        // "<u>A<br>B</u>".
        findViewById<TextView>(R.id.text_aeard_prize_address).text = Html.fromHtml("<u>${aeard?.address?.replace("-", "<br>")}</u>")
        if (aeard?.nickName != null) {
            findViewById<TextView>(R.id.text_aeard_prize_shop).text = aeard?.nickName
        } else {
            // Without a nickName, the shop text is the first "-" segment of the address, so "A-B"
            // shows "A"; later segments are ignored.
            for ((index, value) in aeard?.address?.split("-").orEmpty().withIndex()) {
                if (index == 0) {
                    findViewById<TextView>(R.id.text_aeard_prize_shop).text = value
                }
            }
        }

        findViewById<TextView>(R.id.text_aeard_prize_code).text = aeard?.exchangeCode
        findViewById<TextView>(R.id.text_aeard_prize_time).text = aeard?.endTime
        findViewById<TextView>(R.id.text_aeard_prize_message).text = aeard?.info
        // A QR code is drawn only when an exchange code exists.
        if (aeard?.exchangeCode != null) findViewById<ImageView>(R.id.image_aeard_prize_icon).setImageBitmap(QrCodeGenerator.createQrCode(aeard.exchangeCode.toString()))

        findViewById<TextView>(R.id.text_aeard_prize_address).setOnClickListener {
            // The route starts at AppState.scaleX/scaleY, labelled with the literal text. The
            // destination name is whatever the shop view finally shows.
            MapNavigator(this@UserAeardDetailsActivity).navigate(
                AppState.scaleX.toString(), AppState.scaleY.toString(), "我的位置",
                findViewById<TextView>(R.id.text_aeard_prize_shop).text.toString(),
                aeard?.x.toString(), aeard?.y.toString()
            )
        }

    }


}
