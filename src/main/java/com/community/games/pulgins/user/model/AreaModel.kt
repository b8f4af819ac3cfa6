package com.community.games.pulgins.user.model

/**
 * Middle level: city holds its CityModel items and stays null when never set.
 */
class AreaModel:AddressRegionModel(){
    var city:List<CityModel>? =null
}
