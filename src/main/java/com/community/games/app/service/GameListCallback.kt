/*
 * Clears the cached game list on every response, then stores the new list only when the status
 * equals the success status.
 */
package com.community.games.app.service

import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.http.ApiListener
import com.community.games.app.model.GameModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class GameListCallback : ApiListener<GameModel> {
    override fun onSuccess(what: Int, response: SimpleResponse<GameModel, String>?, data: GameModel) {
        // Clearing before the status check means a failed response leaves the cache empty rather
        // than holding the old list.
        AppCacheKeys.GameListCache.clearGameList()
        if (data.status == ApiConfig.successStatus) {
            // Throws if status is 100 but message is null.
            AppCacheKeys.GameListCache.setGameList(data.message!!)
        }
    }
}
