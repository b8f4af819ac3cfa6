/*
 * Shared base for activities: on creation it shows the action bar's up arrow, removes the bar's
 * elevation on Lollipop and newer, and, when both a cached user and a bar title exist, passes the
 * title text and user ID to ServerApi.bindAdmin. Tapping up finishes the activity. Each activity
 * stays registered on the default HermesEventBus from onResume until onStop, and every LEvent it
 * receives is logged and then handed to onLEventMainThread for subclasses.
 */
package com.community.games.app

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import com.community.games.app.http.ServerApi
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pw.calretec.utils_lib.util.Logger
import xiaofei.library.hermeseventbus.HermesEventBus

abstract class BaseActivity(var layout: Int) : pw.calretec.utils_lib.app.BaseActivity(layout) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar is null when the theme provides none, so this check keeps the !! from throwing.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (supportActionBar != null) supportActionBar!!.elevation = 0f
        }

        val user = AppCacheKeys.UserCache.getUser()
        val member = supportActionBar?.title
        // The title is a CharSequence, so it is converted to a String before the call.
        if (user != null && member != null) {
            ServerApi.bindAdmin(member.toString(), user.userID.toString())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // After finishing on up, super still runs, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // A resume after a pause without a stop would otherwise register the same activity a
        // second time.
        if (!HermesEventBus.getDefault().isRegistered(this)) {
            HermesEventBus.getDefault()
                .register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (HermesEventBus.getDefault().isRegistered(this)) {
            HermesEventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventT: com.community.games.app.event.LEvent) {
        Logger.logInfo(tag.toString() + "收到事件->" + eventT.type)

        onLEventMainThread(eventT)
    }

    /**
     * Does nothing by default; subclasses override it to react to events.
     */
    open fun onLEventMainThread(eventT: com.community.games.app.event.LEvent) {

    }
}
