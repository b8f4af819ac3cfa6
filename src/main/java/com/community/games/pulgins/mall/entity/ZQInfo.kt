/*
 * Holds two nullable lists, HomeInfo and BarInfo entries, both null until assigned.
 */
package com.community.games.pulgins.mall.entity

import java.util.ArrayList

class ZQInfo {
    //创业市场


    var listhome: ArrayList<HomeInfo>? = null

    //方便商城
    var listbar: ArrayList<BarInfo>? = null
}
