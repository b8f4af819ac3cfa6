package com.community.games.pulgins.mall.entity

import org.litepal.crud.LitePalSupport

/**
 * One saved mall search (a LitePal table, listed in litepal.xml); the same text may be saved more
 * than once.
 */
class MallSeareHistory : LitePalSupport() {
    var text: String? = null
}
