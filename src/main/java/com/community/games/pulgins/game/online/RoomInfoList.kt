/*
 * Array response model whose items are RoomInfo rooms.
 */
package com.community.games.pulgins.game.online

import com.community.games.app.model.BaseArrayModel

class RoomInfoList : BaseArrayModel<RoomInfo>()
