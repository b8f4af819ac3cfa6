/*
 * Passes 0 where other activities pass a layout id, and initializes nothing.
 */
package com.community.games.pulgins.setting

import com.community.games.app.BaseActivity

class AboutActivity : BaseActivity(0) {

    override fun onInitViewsAndData() {

    }
}
