/*
 * Forwards each click to onConfirm with the IntRef's value as read at click time, not at
 * construction.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import kotlin.jvm.internal.Ref

class ConfirmClickListener(
    private val onConfirm: (Int) -> Unit,
    private val selected: Ref.IntRef
) : View.OnClickListener {

    override fun onClick(v: View) {
        onConfirm(selected.element)
    }
}
