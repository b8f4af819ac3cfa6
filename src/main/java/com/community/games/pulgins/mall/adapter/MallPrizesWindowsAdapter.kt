/*
 * Shows a row of named options in which one name can be marked as selected. setSelectedName stores
 * the name and redraws every row. bindWindow then gives rows whose name matches the selected
 * background and orange text, and gives all other rows the default background and grey text.
 * Matching is by name alone, so duplicate names are highlighted together.
 */
package com.community.games.pulgins.mall.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.mall.entity.MallPrizesWindowsInfo

class MallPrizesWindowsAdapter(mList: MutableList<MallPrizesWindowsInfo>) : BaseQuickAdapter<MallPrizesWindowsInfo, BaseViewHolder>(
        R.layout.mall_prizes_windwos_item, mList) {

    override fun convert(helper: BaseViewHolder?, item: MallPrizesWindowsInfo?) {
        bindWindow(helper, item)
    }

    /**
     * Empty until setSelectedName is called, so at first no row is highlighted unless an item's
     * name is itself empty.
     */
    private var selectedName:String = ""

    protected fun bindWindow(vh: BaseViewHolder?, windows: MallPrizesWindowsInfo?) {
        vh?.setText(R.id.mall_prizes_windwows_item, windows?.name)

        val w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)

        vh?.getView<TextView>(R.id.mall_prizes_windwows_item)?.measure(w, 0)

        vh?.getView<TextView>(R.id.mall_prizes_windwows_item)?.measuredWidth

        // A null item name never equals the selected string, so such rows always get the default
        // style.
        if(selectedName== windows?.name){
            vh?.getView<TextView>(R.id.mall_prizes_windwows_item)?.setBackgroundResource(R.drawable.background_mall_prizes_windows_item_bg_xuan)
            vh?.getView<TextView>(R.id.mall_prizes_windwows_item)?.setTextColor(0xfff4952b.toInt())
        }else{
            vh?.getView<TextView>(R.id.mall_prizes_windwows_item)?.setBackgroundResource(R.drawable.background_home_fragment_activity_item_bg)
            vh?.getView<TextView>(R.id.mall_prizes_windwows_item)?.setTextColor(0xff919191.toInt())
        }


    }

    fun setSelectedName(name:String){
        this.selectedName = name
        // Rebinding every row is what clears the highlight from the row selected before.
        notifyDataSetChanged()
    }


}
