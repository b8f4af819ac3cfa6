/*
 * Shows a list of plain strings, one per search_przies_activity_item row: convert passes each
 * string to bindKeyword, which puts it in the search_prizes_item_text_name view and writes nothing
 * when the holder is null.
 */
package com.community.games.pulgins.prizes.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R

class SearchPrizesAdapter(mList: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_przies_activity_item, mList) {
    override fun convert(holder: BaseViewHolder?, item: String?) {
        bindKeyword(holder, item)
    }

    protected fun bindKeyword(holder: BaseViewHolder?, s: String?) {
        holder?.setText(R.id.search_prizes_item_text_name,s)
    }
}
