/*
 * A goods search screen: start packs a goods type id and a store id into the Intent, and
 * onInitViewsAndData reads them back and wires up the close button, the search button, the text
 * field and the clear-history button. A search hides the history panel, saves the keyword as a
 * LitePal MallSeareHistory row, rebuilds the history list and sends the keyword through
 * MallApi.listShopGoods. The results fill a three-column grid, and tapping one opens
 * MallPrizesInfoActivity. Tapping the text field swaps the grid back for the history panel, and
 * tapping a history entry runs that keyword again.
 */
package com.community.games.pulgins.mall

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.adapter.MallShopPrizesAdapter
import com.community.games.pulgins.mall.entity.GlistInfo
import com.community.games.pulgins.mall.entity.MallSeareHistory
import com.community.games.pulgins.mall.model.ShopGoodsModel
import com.community.games.pulgins.prizes.adapter.SearchPrizesAdapter
import com.yanzhenjie.kalle.simple.SimpleResponse
import org.litepal.LitePal
import pw.calretec.utils_lib.util.Logger

/**
 * 搜索商品Activity
 */
class MallSearchActivity : BaseActivity(R.layout.mall_search),BaseQuickAdapter.OnItemClickListener {

    /**
     * These keys are shared by start and onInitViewsAndData, so both sides must use the same
     * strings.
     */
    companion object {
        private var goodTypeIdKey = "KEY_SJ_GOOD_TYPE_ID"
        private var phoneStoreIdKey = "KEY_PHONE_STORE_ID"

        fun start(
            activity: BaseActivity,
            goodTypeId: Int,
            phoneStoreID: String
        ) {
            val intent = Intent(activity, MallSearchActivity::class.java)
            intent.putExtra(goodTypeIdKey, goodTypeId)
            intent.putExtra(phoneStoreIdKey, phoneStoreID)
            activity.startActivity(intent)
        }

    }

    private var goodTypeId: Int = 0
    /**
     * "-1" is the sentinel that search turns into "0" before the request.
     */
    private var phoneStoreId: String = "-1"
    override fun onInitViewsAndData() {
        supportActionBar?.hide()
        goodTypeId = intent.getIntExtra(goodTypeIdKey, 0)
        phoneStoreId = intent.getStringExtra(phoneStoreIdKey)

        //返回
        findViewById<ImageView>(R.id.mall_search_close).setOnClickListener {
            finish()
        }

        //点击搜索
        findViewById<TextView>(R.id.mall_search_bt).setOnClickListener {
            // Focus is dropped here and only comes back when the field itself is clicked (the
            // listener below), so the field stays uneditable until then.
            findViewById<EditText>(R.id.mall_search_et).setFocusable(false)
            findViewById<EditText>(R.id.mall_search_et).setFocusableInTouchMode(false)
            findViewById<EditText>(R.id.mall_search_et).clearFocus()
            val s=findViewById<EditText>(R.id.mall_search_et).text.toString()
            // An empty field only shows a toast, with no request and no history row; a field
            // holding only spaces has length above zero and is searched.
            if (s.length==0) Logger.showLongToast("请输入搜索关键子")  else search(s)
        }

        //点击显示历史
        findViewById<EditText>(R.id.mall_search_et).setOnClickListener {
            // The history panel and the result grid are shown one at a time; search reverses this
            // swap.
            findViewById<LinearLayout>(R.id.mall_search_history).visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.mall_search_rivew).visibility=View.GONE
            //设置可以编辑
            findViewById<EditText>(R.id.mall_search_et).setFocusable(true)
            findViewById<EditText>(R.id.mall_search_et).setFocusableInTouchMode(true)
            //匹配焦点
            findViewById<EditText>(R.id.mall_search_et).requestFocus()
            findViewById<EditText>(R.id.mall_search_et).findFocus()
        }

        //清除历史
        findViewById<TextView>(R.id.mall_search_history_clear).setOnClickListener {
            // Every history row is deleted, and loadHistory then rebuilds the list from an empty
            // table.
            LitePal.deleteAll(MallSeareHistory::class.java)
            loadHistory()
        }
        //加载历史数据
        loadHistory()

        //搜索后商品显示
        findViewById<RecyclerView>(R.id.mall_search_rivew).layoutManager=
            GridLayoutManager(this,3)
        findViewById<RecyclerView>(R.id.mall_search_rivew)
            .adapter=MallShopPrizesAdapter(ArrayList())
        (findViewById<RecyclerView>(R.id.mall_search_rivew)
            .adapter as MallShopPrizesAdapter)
            .setOnItemClickListener(this)
    }

    /**
     * 加载历史数据
     */
    private fun loadHistory(){
        // Each call builds a new layout manager and adapter instead of updating the old one. Rows
        // keep the order findAll returns, and a row with null text shows as the string "null"
        // because null.toString() yields that.
        val list = LitePal.findAll(MallSeareHistory::class.java)
        if (list!=null) {
            var slist = arrayListOf<String>()
            list.forEach {
                slist.add(it?.text.toString())
            }
            findViewById<RecyclerView>(R.id.mall_search_history_rivew)
                .layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.mall_search_history_rivew)
                .adapter = SearchPrizesAdapter(slist)
            (findViewById<RecyclerView>(R.id.mall_search_history_rivew)
                .adapter as SearchPrizesAdapter).setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                // The entry runs through search, which saves it again, so repeating a keyword adds
                // duplicate history rows.
                override fun onItemClick(m:BaseQuickAdapter<*,*>,v:View,p:Int){
                    search(m.getItem(p).toString())
                }
            })
        }
    }

    /*搜索*/
    private fun search(search:String){
        findViewById<LinearLayout>(R.id.mall_search_history).visibility=View.GONE
        findViewById<RecyclerView>(R.id.mall_search_rivew).visibility=View.VISIBLE

        // The keyword is saved before the request, so searches that fail or find nothing are still
        // recorded.
        val history= MallSeareHistory()
        history.text=search
        history.save()
        loadHistory()

        //此处加载该数据
        loadDialogShow("正在搜索....")
        // For example, a phoneStoreId of "-1" is sent as "0", and "12" is sent unchanged.
        var sExclsvPhoneStoreID= if(phoneStoreId.equals("-1")) "0" else phoneStoreId
        // Only the keyword and the store id vary; every other argument is a fixed constant.
        MallApi.listShopGoods("0",sExclsvPhoneStoreID
            ,"1","999"
            ,"1","", search
            ,object : ApiListener<ShopGoodsModel> {
                override fun onSuccess(
                    requestId: Int,
                    response: SimpleResponse<ShopGoodsModel, String>?,
                    data: ShopGoodsModel
                ) {
                    // On a non-success status only a toast is shown, and the grid keeps its
                    // earlier results.
                    if (data.status==ApiConfig.successStatus){
                        // On an empty result a toast is shown and the list is emptied.
                        if (data.message?.size==0) Logger.showLongToast("查无1此商品")
                        (findViewById<RecyclerView>(R.id.mall_search_rivew)
                            .adapter as MallShopPrizesAdapter).setNewData(data.message)
                    } else Logger.showLongToast("查无1此商品")
                }

                // The dialog opened just before the request is dismissed here, whatever the
                // outcome.
                override fun onFinish(requestId: Int) {
                    loadDialogDismiss()
                }
            })
    }

    override fun onItemClick(m:BaseQuickAdapter<*,*>?, v:View, p:Int) {
        // The cast holds only while the grid adapter holds GlistInfo items; the goods id is passed
        // on as a string.
        val g=m?.getItem(p) as GlistInfo
        MallPrizesInfoActivity.start(context as BaseActivity,g.SJ_GoodsID.toString())
    }
}
