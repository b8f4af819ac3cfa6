package com.community.games.app.model

/**
 * Response envelope whose Message is one object; null until set.
 */
open class BaseModel<T> {
    var Status: Int = 0
    var Message: T? = null
}
