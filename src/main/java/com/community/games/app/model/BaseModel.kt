package com.community.games.app.model

/**
 * Response envelope whose message is one object; null until set.
 */
open class BaseModel<T> {
    var status: Int = 0
    var message: T? = null
}
