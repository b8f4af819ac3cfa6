/*
 * Binds the single-object envelope to ServerConfig, which CacheDataService stores when the config
 * loads.
 */
package com.community.games.app.model

import com.community.games.app.entity.ServerConfig

class ServerConfigModel : BaseModel<ServerConfig>()
