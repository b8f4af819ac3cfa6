/*
 * Binds the list envelope to Game, so message holds a mutable list of games.
 */
package com.community.games.app.model

import com.community.games.app.entity.Game

class GameModel : BaseArrayModel<Game>()
