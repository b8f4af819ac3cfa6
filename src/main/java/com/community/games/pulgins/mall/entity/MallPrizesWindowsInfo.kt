package com.community.games.pulgins.mall.entity

/**
 * One format or surface option in the goods popup: its name and its id as text.
 */
class MallPrizesWindowsInfo {
    var name: String? = null
    var id: String? = null
}
