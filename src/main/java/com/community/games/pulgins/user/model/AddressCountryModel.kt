package com.community.games.pulgins.user.model

/**
 * Top of the tree: state holds AreaModel items, each holding city, then region.
 */
class AddressCountryModel:AddressRegionModel(){
    var state:List<AreaModel>?=null
}
