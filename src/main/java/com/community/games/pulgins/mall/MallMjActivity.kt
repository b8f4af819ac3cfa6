/*
 * Lists the promotion entries that match the codes handed in by the caller and returns the one
 * tapped. launch passes basteID and the code list, as JSON, and starts this screen for result
 * 10011. loadMjData fetches entries for basteId, keeps those whose uSJPromotionID matches a code
 * and fills the adapter. A tap returns that entry as JSON with result code 10011.
 */
package com.community.games.pulgins.mall

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.adapter.MallMjAdapter
import com.community.games.pulgins.mall.entity.MJEntity
import com.community.games.pulgins.mall.model.MJModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class MallMjActivity : BaseActivity(R.layout.mall_mj_activity) {

    companion object {
        val keyBasteId="KEY_BASTE_ID"
        val keyCodeList="KEY_CODE_LIST"

        fun launch(activity: BaseActivity, basteID:String,hyqCodeList:List<String>) {
            val intent = Intent(activity, MallMjActivity::class.java)
            intent.putExtra(keyBasteId,basteID)
            intent.putExtra(keyCodeList,JSON.toJSONString(hyqCodeList))
            activity.startActivityForResult(intent, 10011)
        }
    }

    private var basteId=""
    var codeList:List<String>?=null

    override fun onInitViewsAndData() {

        basteId=intent.getStringExtra(keyBasteId)
        // codeList stays null if getIntentEntityList returns null, and loadMjData then shows no
        // rows.
        codeList=getIntentEntityList<String>(keyCodeList,String::class.java)
        //View
        findViewById<RecyclerView>(R.id.mall_mj_recycler).apply {
            layoutManager = LinearLayoutManager(this@MallMjActivity)
        }.also {

            val list = mutableListOf<MJEntity>()
            it.adapter = MallMjAdapter(list)

        }.also {

            //mj点击回传效果
            (it.adapter as MallMjAdapter).setOnItemClickListener { adapter, _, position ->

                val mjEntity=adapter.getItem(position) as MJEntity
                val intent=Intent().apply {
                    // The result key is the literal KEY_MJ_INFO, not one of the companion keys, so
                    // the caller must read the result under that name.
                    putExtra("KEY_MJ_INFO",JSON.toJSONString(mjEntity))
                }
                setResult(10011,intent)
                finish()
            }

        }

        loadMjData()


    }

    private fun loadMjData() {
        MallApi.getMJ(basteId,object : ApiListener<MJModel> {
            // onStart and onFinish bracket the request with the loading dialog.
            override fun onStart(task: Int) {
                loadDialogShow()
            }

            override fun onSuccess(task: Int, response: SimpleResponse<MJModel, String>?, data: MJModel) {
                if(data.status==ApiConfig.successStatus){
                    val listMJ= mutableListOf<MJEntity>()
                    // Rows follow the order of codeList, not of the response. For codes ["7","3"]
                    // and entries with ids 3 and 7, the rows are 7 then 3. A code with no match,
                    // or a null message, is skipped by return@forEach, and a code listed twice
                    // adds the same entry twice.
                    codeList?.forEach {
                        listMJ.add(data.message?.find { mj->
                            it==mj.uSJPromotionID.toString()
                        }?:return@forEach)
                    }
                    //更新
                    findViewById<RecyclerView>(R.id.mall_mj_recycler).let {
                        (it.adapter as MallMjAdapter).setNewData(listMJ)
                    }
                }

            }

            override fun onFinish(task: Int) {
                loadDialogDismiss()
            }

        })
    }
}
