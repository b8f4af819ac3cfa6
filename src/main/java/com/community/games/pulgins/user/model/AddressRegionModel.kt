package com.community.games.pulgins.user.model

/**
 * Kept open because the country, area and city levels extend it for name and code.
 */
open class AddressRegionModel{
    var name:String?=null
    var code:String?=null
}
