/*
 * Handles a prize-list response by replacing the cached list with every prize whose invented value
 * is not 10; a null message leaves the cache untouched.
 */
package com.community.games.app.activity

import com.community.games.app.AppCacheKeys
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.PrizesModel
import com.yanzhenjie.kalle.simple.SimpleResponse

class PrizesCallback : ApiListener<PrizesModel> {

    override fun onSuccess(i: Int, response: SimpleResponse<PrizesModel, String>?, data: PrizesModel) {
        if (data.message != null) {
            val prizesNoTower = ArrayList<Prizes>()
            data.message!!.forEach {
                // Example: prizes with invented 10, 3 and 0 cache only the last two.
                if (it.invented != 10) {
                    prizesNoTower.add(it)
                }
            }
            AppCacheKeys.PrizesNoTowerCache.setPrizesNoTower(prizesNoTower)
        }
    }
}
