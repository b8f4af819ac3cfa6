/*
 * Binds each saved address to a list row and marks one row as the default with a checked icon. The
 * default is read from AddressCache when the adapter is built and again in setNewData, so every
 * bind compares against that snapshot and not the live cache. Taps on the default, edit and delete
 * views are registered as child clicks for the owning screen to handle.
 */
package com.community.games.pulgins.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.AppCacheKeys.AddressCache
import com.community.games.pulgins.user.model.Address

class UserAddressAdapter(list: MutableList<Address>) : BaseQuickAdapter<Address, BaseViewHolder>(R.layout.user_address_activity_item, list) {

    private var defaultAddress = AddressCache.getAddress()

    override fun convert(holder: BaseViewHolder?, item: Address?) {
        convertAddress(holder, item)
    }

    override fun setNewData(list: List<Address>?) {
        // Refresh the snapshot before super rebinds the rows, so a default changed elsewhere shows
        // up on the new list.
        defaultAddress = AddressCache.getAddress()
        super.setNewData(list)
    }


    protected fun convertAddress(holder: BaseViewHolder?, address: Address?) {
        // Rows are matched by sj_UserAddressID and not by object identity.
        if (defaultAddress != null && address?.sj_UserAddressID == defaultAddress?.sj_UserAddressID)
            holder?.setImageResource(R.id.image_default_address, R.drawable.icon_ckeck)
        else {
            // With no cached default, the row at adapter position 0 is shown checked instead.
            if (holder?.adapterPosition == 0 && defaultAddress == null) {
                holder?.setImageResource(R.id.image_default_address, R.drawable.icon_ckeck)
            } else
                holder?.setImageResource(R.id.image_default_address, R.drawable.icon_ckeck_no)
        }
        holder?.setText(R.id.text_name, address?.realName)
        holder?.setText(R.id.text_mobile, address?.phone)
        // Province, city, area and street are joined with no separator.
        holder?.setText(R.id.text_address, "${address?.province}${address?.city}${address?.area}${address?.address}")

        holder?.addOnClickListener(R.id.layout_dufault_address)
        holder?.addOnClickListener(R.id.text_edit_address)
        holder?.addOnClickListener(R.id.text_del_address)
    }
}
