package com.community.games.app.model

/**
 * Response envelope whose Message is a list; Message stays null until set.
 */
open class BaseArrayModel<T> {
    var Status: Int = 0
    var Message: MutableList<T>? = null
}
