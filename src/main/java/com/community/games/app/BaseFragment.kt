/*
 * An abstract fragment base whose onDestroyView only calls its parent.
 */
package com.community.games.app

abstract class BaseFragment(layout: Int) : pw.calretec.utils_lib.app.BaseFragment(layout) {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
