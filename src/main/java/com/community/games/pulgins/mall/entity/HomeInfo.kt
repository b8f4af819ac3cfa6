/*
 * Groups a zone's id, name and image with a nullable GlistInfo list.
 */
package com.community.games.pulgins.mall.entity

class HomeInfo {

    var SJ_GoodsZQID:Int? = 0

    var SJ_GoodsZQName: String? = null
    var SJ_GoodsZQImg: String? = null
    var glist: List<GlistInfo>? = null


}
