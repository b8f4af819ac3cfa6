/*
 * Shows a list of address regions in a spinner through a BaseAdapter. getCount, getItem and
 * getRegion read the current list, and getView puts each region's name into a
 * user_address_edit_spinner_item row. Each row keeps a ViewHolder as its tag, so its TextView is
 * looked up only once.
 */
package com.community.games.pulgins.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.community.games.R
import com.community.games.pulgins.user.model.AddressRegionModel

class AddressRegionSpinnerAdapter(regions: List<AddressRegionModel>) : BaseAdapter() {
    /**
     * Read by every lookup and replaced whole by setRegions, so positions always index the list
     * given last.
     */
    private var regions: List<AddressRegionModel>

    init {
        this.regions = regions
    }

    fun setRegions(regions: List<AddressRegionModel>) {
        this.regions = regions
    }

    override fun getItem(position: Int): Any? {
        return getRegion(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val viewHolder: ViewHolder
        // A new row is inflated and tagged with its holder here. A recycled row already carries
        // that tag, so the cast below depends on every row having come through this branch.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(parent?.getContext()).inflate(
                    R.layout.user_address_edit_spinner_item, null
                )
            viewHolder = ViewHolder(convertView)
            convertView!!.setTag(viewHolder)
        } else {
            viewHolder = convertView.getTag() as ViewHolder
        }
        viewHolder.nameView.setText(regions.get(position).name)
        return convertView
    }

    fun getRegion(position: Int): AddressRegionModel {
        return regions.get(position)
    }

    override fun getCount(): Int {
        return regions.size
    }

    class ViewHolder(viewItem: View) {
        val nameView: TextView

        init {
            nameView = viewItem.findViewById(R.id.text_title) as TextView
        }
    }
}
