/*
 * Feeds a fixed list of fragments to a ViewPager; titles are matched by index and the page count
 * follows fragments.
 */
package com.community.games.pulgins.user.ui.userorder.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A null fm throws here; titles shorter than fragments makes getPageTitle throw for later pages.
 */
class OrderPagerAdapter(fm: FragmentManager?, private val titles: List<String>,
                        private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm!!) {

    override fun getCount() = fragments.size

    override fun getItem(position: Int) = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        // Pages are never destroyed, so the base implementation is skipped.
    }
}
