package com.community.games.pulgins.user.model

/**
 * Top of the tree: State holds AreaModel items, each holding City, then Region.
 */
class AddressCountryModel:AddressRegionModel(){
    var State:List<AreaModel>?=null
}
