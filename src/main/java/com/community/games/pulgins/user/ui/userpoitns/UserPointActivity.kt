/*
 * Hosts two point-list fragments in one container, and two text tabs switch between them.
 * onInitViewsAndData adds both fragments, connects both tabs to onClick and then clicks the first
 * tab, so the first fragment and its highlight appear from the start. onClick switches to the
 * fragment that matches the tab. highlightTab sets both tabs back to black on white before it
 * marks the chosen one.
 */
package com.community.games.pulgins.user.ui.userpoitns

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.community.games.R
import com.community.games.app.BaseActivity
import pw.calretec.utils_lib.util.FragmentHelper

/**
 * 用户积分
 */
class UserPointActivity : BaseActivity(R.layout.user_point_activity), View.OnClickListener {
    /**
     * The order matters: index 0 belongs to the first tab and index 1 to the second.
     */
    private val fragments = arrayListOf<Fragment>(
            UserPointsFragment(),
            UserPointSjFragment()
    )

    override fun onInitViewsAndData() {
        //init page view
        FragmentHelper.addFragments(supportFragmentManager, fragments, R.id.user_point_fragment, 0)
        findViewById<TextView>(R.id.user_point_history_text_one).setOnClickListener(this)
        findViewById<TextView>(R.id.user_point_history_text_tow).setOnClickListener(this)
        // This click runs onClick, which chooses the first fragment and sets the first tab's
        // colors.
        findViewById<TextView>(R.id.user_point_history_text_one).performClick()

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.user_point_history_text_one -> {
                FragmentHelper.switchTo(fragments[0], fragments)
                val textView1 = findViewById<TextView>(R.id.user_point_history_text_one)
                highlightTab(textView1)
            }
            R.id.user_point_history_text_tow -> {
                FragmentHelper.switchTo(fragments[1], fragments)
                val textView1 = findViewById<TextView>(R.id.user_point_history_text_tow)
                highlightTab(textView1)
            }
        }
    }
    /**
     * Both tabs are reset first, so only the selected tab stays highlighted, whichever tab was
     * marked before.
     */
    private fun highlightTab(selectedTv: TextView) {
        findViewById<TextView>(R.id.user_point_history_text_one).setTextColor(resources.getColor(R.color.app_black))
        findViewById<TextView>(R.id.user_point_history_text_one).setBackgroundColor(resources.getColor(R.color.app_white))
        findViewById<TextView>(R.id.user_point_history_text_tow).setTextColor(resources.getColor(R.color.app_black))
        findViewById<TextView>(R.id.user_point_history_text_tow).setBackgroundColor(resources.getColor(R.color.app_white))

        selectedTv.setTextColor(resources.getColor(R.color.app_primary))
        selectedTv.setBackgroundResource(R.drawable.background_user_exchange_list_rbt_bg_xuan)
    }
}
