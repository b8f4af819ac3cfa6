/*
 * Renders the big types as text rows and highlights the row whose name matches the stored
 * selection with its own text colour and background. Every other row gets the default text colour
 * and a flat background. The activity sets the selection by name and then refreshes the list,
 * because the highlight is only applied when rows are bound.
 */
package com.community.games.pulgins.mall.shoptype

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.mall.entity.AllType

class MallShopTypeAdapter(list: MutableList<AllType>) : BaseQuickAdapter<AllType, BaseViewHolder>(R.layout.mall_shop_type_item, list) {

    /**
     * Holds the selected type's name. Rows are matched against it by name, not by id or position.
     */
    private var selectedTypeName: String = ""

    override fun convert(helper: BaseViewHolder?, item: AllType?) {
        bindTypeItem(helper, item)
    }

    protected fun bindTypeItem(helper: BaseViewHolder?, type: AllType?) {
        helper?.setText(R.id.mall_shop_type_item_text, type?.typeName)
        // Makes the text view a child-click target, which is how taps reach the activity's
        // onItemChildClick.
        helper?.addOnClickListener(R.id.mall_shop_type_item_text)

        if (selectedTypeName == type?.typeName) {
            helper?.getView<TextView>(R.id.mall_shop_type_item_text)?.setTextColor(mContext.resources.getColor(R.color.mall_shop_type_text_xuan))
            helper?.getView<TextView>(R.id.mall_shop_type_item_text)?.setBackgroundResource(R.drawable.background_mall_shop_type_item_text_xuan)
        } else {
            helper?.getView<TextView>(R.id.mall_shop_type_item_text)?.setTextColor(mContext.resources.getColor(R.color.mall_shop_type_text))
            helper?.getView<TextView>(R.id.mall_shop_type_item_text)?.setBackgroundColor(mContext.resources.getColor(R.color.color_f7f7f7))
        }
    }

    /**
     * Only stores the name, so the caller must notify the adapter before any row restyles.
     */
    fun setSelectedType(typeName: String) {
        selectedTypeName = typeName
    }
}
