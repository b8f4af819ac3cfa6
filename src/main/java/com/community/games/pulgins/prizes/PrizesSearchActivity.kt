/*
 * Search screen for prizes: it prefills the keyword box from the intent, lists previously saved
 * keywords from the LitePal KeyWorld table, and hands the chosen keyword to PrizesListActivity. A
 * search starts either from typing and pressing search, which stores the keyword first, or from
 * tapping a history row. In both cases this screen finishes after starting the list, so it does
 * not stay behind the list.
 */
package com.community.games.pulgins.prizes

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.pulgins.prizes.adapter.SearchPrizesAdapter
import com.community.games.pulgins.prizes.entity.KeyWorld
import com.yanzhenjie.statusview.StatusUtils
import org.litepal.LitePal
import pw.calretec.utils_lib.util.Logger

class PrizesSearchActivity: BaseActivity(R.layout.search_przies_activity),View.OnClickListener {


    override fun onInitViewsAndData() {
        supportActionBar!!.hide()
        StatusUtils.setFullToStatusBar(this)
        StatusUtils.setStatusBarDarkFont(this, true)
        findViewById<LinearLayout>(R.id.search_prizes_image_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.search_prizes_text_search).setOnClickListener(this)
        findViewById<TextView>(R.id.search_prizes_text_clean_log).setOnClickListener(this)
        loadKeywordHistory()
    }

    fun onSearchItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The history adapter holds plain strings, so toString() yields the stored keyword itself;
        // tapping a row does not save it again.
        PrizesListActivity.start(this, adapter.getItem(position).toString())
        finish()
    }

    /**
     * Rebuilds the screen: restores the box from the intent extra and sets a fresh adapter over
     * the stored KeyWorld rows, in the order LitePal returns them. It runs again after clearing,
     * which also resets any typed text back to the extra.
     */
    fun loadKeywordHistory(){
        val intent = intent.getStringExtra(PrizesListActivity.keywordExtraKey)
        if (intent!=null){
            findViewById<EditText>(R.id.search_prizes_edit_search_keyword).setText(intent)
        }
        val all = LitePal.findAll(KeyWorld::class.java)
        if (all != null) {
            val data = ArrayList<String>()
            for (m in all){
                data.add(m?.text.toString())
            }
            findViewById<RecyclerView>(R.id.search_prizes_relview).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.search_prizes_relview).adapter = SearchPrizesAdapter(data)
            val adapter = findViewById<RecyclerView>(R.id.search_prizes_relview).adapter as SearchPrizesAdapter
            adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    @Suppress("UNCHECKED_CAST")
                    onSearchItemClick(adapter as BaseQuickAdapter<Any, BaseViewHolder>, view, position)
                }
            })
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.search_prizes_text_search){
            val realKey = findViewById<EditText>(R.id.search_prizes_edit_search_keyword).text.toString()
            // Empty input only shows a toast; nothing is saved or opened.
            if (realKey.isNotEmpty()) {
                // Nothing checks whether the keyword is already stored, so repeating a search adds
                // another history row.
                saveKeyword(realKey)
            } else {
                Logger.showLongToast("请输入搜索关键子")
            }
        }else if (v?.id == R.id.search_prizes_text_clean_log){
            // Deletes every saved keyword, then reloads so the list reflects the empty table.
            LitePal.deleteAll(KeyWorld::class.java)
            loadKeywordHistory()
        }
    }

    private fun saveKeyword(keyword: String) {
        KeyWorld(keyword).save()
        PrizesListActivity.start(this, keyword)
        finish()
    }

    companion object{
        fun start(activity:BaseActivity,text:String){
            val intent = Intent(activity,PrizesSearchActivity::class.java)
            intent.putExtra(PrizesListActivity.keywordExtraKey,text)
            activity.startActivity(intent)
            // Passing 0 for both animations switches the transition off, so the search screen
            // appears without a sliding animation.
            activity.overridePendingTransition(0, 0)
        }
    }
}
