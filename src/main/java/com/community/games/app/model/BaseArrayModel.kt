package com.community.games.app.model

/**
 * Response envelope whose message is a list; message stays null until set.
 */
open class BaseArrayModel<T> {
    var status: Int = 0
    var message: MutableList<T>? = null
}
