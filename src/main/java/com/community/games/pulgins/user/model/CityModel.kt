package com.community.games.pulgins.user.model

/**
 * Region items are plain AddressRegionModel, so the tree ends here with no further children.
 */
class CityModel:AddressRegionModel(){
    var Region:List<AddressRegionModel>?=null
}
