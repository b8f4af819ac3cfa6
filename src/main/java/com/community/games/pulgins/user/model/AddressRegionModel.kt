package com.community.games.pulgins.user.model

/**
 * Kept open because the country, area and city levels extend it for Name and Code.
 */
open class AddressRegionModel{
    var Name:String?=null
    var Code:String?=null
}
