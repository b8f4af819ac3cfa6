/*
 * Shows read-only details of one shop. start encodes the shop as JSON in the intent, and
 * onInitViewsAndData decodes it. The screen then loads the image from ApiConfig.adminBaseUrl plus
 * the shop's img path and fills in the name, address, userInfo and contact line.
 */
package com.community.games.pulgins.prizes

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.pulgins.prizes.entity.PrizesSJZQ

class PrizesShopInfoActivity : BaseActivity(R.layout.prizes_shop_info_activity) {

    private var prizeSjzq:PrizesSJZQ?=null

    companion object{
        /**
         * The key is private, so start is the only way to build an intent this screen can read.
         */
        private var intentKey="INTENT_PRIZES_SJZQ_ENTITY"

        fun start(activity: BaseActivity,prizesSJZQ: PrizesSJZQ){
            val intent= Intent(activity, PrizesShopInfoActivity::class.java)
            intent.putExtra(intentKey, JSONObject.toJSONString(prizesSJZQ))
            activity.startActivity(intent)
            // Passing zero for both animations suppresses the usual transition when the screen
            // opens.
            activity.overridePendingTransition(0,0)

        }


    }

    override fun onInitViewsAndData() {
        prizeSjzq= getIntentEntity(intentKey, PrizesSJZQ::class.java)
        Glide.with(this)
            .load(ApiConfig.adminBaseUrl+prizeSjzq?.img)
            .into(findViewById<ImageView>(R.id.prizes_shop_details_imag))
        findViewById<TextView>(R.id.prizes_shop_details_text_name).text=prizeSjzq?.nickName
        findViewById<TextView>(R.id.prizes_shop_details_text_address).text=prizeSjzq?.address
        findViewById<TextView>(R.id.prizes_shop_details_text_yw).text=prizeSjzq?.userInfo
        // Joins contact and mobile phone with "、". If the shop failed to decode, string templates
        // render each missing value as "null".
        findViewById<TextView>(R.id.prizes_shop_details_text_phone).text= "${prizeSjzq?.contact}、${prizeSjzq?.mobilePhone}"
    }




}
