package com.community.games.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.community.games.AppTest
import com.community.games.R
import com.community.games.app.AppCacheKeys
import org.junit.Before
import org.robolectric.Robolectric
import pw.calretec.utils_lib.dialog.MessageDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Base of the account area's tests: steps the user takes on the screens. */
abstract class AccountTest : AppTest() {

    /** The app's caches outlive a test (PreferenceCache keeps the first test's application): start logged out. */
    @Before
    fun logOut() {
        AppCacheKeys.UserCache.clearUser()
        AppCacheKeys.AddressListCache.clearAddressList()
    }

    protected inline fun <reified A : Activity> start(intent: Intent? = null): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    /** The app's main screen with the "Me" tab chosen, as the user opens it. */
    protected fun meTab(): org.robolectric.android.controller.ActivityController<com.community.games.app.activity.MainActivity> {
        val main = Robolectric.buildActivity(com.community.games.app.activity.MainActivity::class.java).setup()
        main.get().click(R.id.view_user)
        return main
    }

    /** Starts the activity the given one asked to start last, from its intent. */
    protected inline fun <reified A : Activity> next(from: Activity): A {
        val intent = shadowOf(from).nextStartedActivity
        assert(intent.component?.className == A::class.java.name) { "started ${intent.component}" }
        return start(intent)
    }

    protected fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    protected fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    protected fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** The message dialog showing (the agreement, a notice, a confirmation), if any. */
    protected fun messageDialog(): MessageDialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it is MessageDialog && it.isShowing } as MessageDialog?

    /** The text of the message dialog showing. */
    protected fun dialogText(): String? = messageDialog()?.findViewById<TextView>(R.id.text_message)?.text?.toString()

    /** Taps the OK button of the message dialog showing. */
    protected fun confirmDialog() {
        messageDialog()!!.findViewById<View>(R.id.text_ok).performClick()
        idle()
    }

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
