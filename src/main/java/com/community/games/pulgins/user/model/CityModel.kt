package com.community.games.pulgins.user.model

/**
 * region items are plain AddressRegionModel, so the tree ends here with no further children.
 */
class CityModel:AddressRegionModel(){
    var region:List<AddressRegionModel>?=null
}
