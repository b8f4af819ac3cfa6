package com.community.games.pulgins.user.model

/**
 * Middle level: City holds its CityModel items and stays null when never set.
 */
class AreaModel:AddressRegionModel(){
    var City:List<CityModel>? =null
}
