/*
 * Stores a successful type 9 game list in GameListType9Cache; on any other status the previous
 * cached list is kept.
 */
package com.community.games.app.service

import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.http.ApiListener
import com.community.games.app.model.GameModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class GameListCacheCallback : ApiListener<GameModel> {
    override fun onSuccess(what: Int, response: SimpleResponse<GameModel, String>?, data: GameModel) {
        if (data.status == ApiConfig.successStatus) {
            // The !! throws if a success response carries a null message.
            AppCacheKeys.GameListType9Cache.setGameListType9(data.message!!)
        }
    }
}
