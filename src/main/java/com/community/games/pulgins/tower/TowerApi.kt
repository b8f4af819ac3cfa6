/*
 * Calls the tower game endpoints. Each public method signs its arguments, adds them as named
 * parameters and passes them to perform with a typed callback built with code 100. perform turns
 * the map into Kalle Params and sends the request. Results reach the caller's listener through
 * that callback rather than as return values.
 */
package com.community.games.pulgins.tower

import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.pulgins.prizes.model.ChallengeJGModel
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.tower.entity.TowerFloorModel
import com.community.games.pulgins.tower.entity.TowerListModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import java.io.File
import java.util.LinkedHashMap

object TowerApi : RequestSigner() {

    fun getTowerList(listener: ApiListener<TowerListModel>) {
        // The list request signs an empty map with no extra values and adds no parameters of its
        // own.
        val params = ServerApi.signParams(LinkedHashMap())
        perform(ApiConfig.newTowerListUrl, params, TowerListCallback(listener, 100))
    }

    fun getTowerFloor(TowerLevelID: String, listener: ApiListener<TowerFloorModel>) {
        // The value is signed first and only then put into the map under its own key, so it is
        // both part of the signature and sent as a parameter; LinkedHashMap keeps the insertion
        // order.
        val params = ServerApi.signParams(LinkedHashMap(), TowerLevelID)
        params["TowerLevelID"] = TowerLevelID
        perform(ApiConfig.newTowerInfoUrl, params, TowerFloorCallback(listener, 100))
    }

    fun getPrizes(TowerID: String, AdminID: String, listener: ApiListener<PrizesModel>) {
        // TowerID and AdminID go to signParams in the same order they are then put into the map.
        val params = ServerApi.signParams(LinkedHashMap(), TowerID, AdminID)
        params["TowerID"] = TowerID
        params["AdminID"] = AdminID
        perform(ApiConfig.newTowerPrizesInfoUrl, params, PrizesCallback(listener, 100))
    }

    fun getChallenge(RaffleTicketID: String, ClientResult: String, listener: ApiListener<ChallengeJGModel>) {
        // This request targets the points URL rather than a tower URL, and sends RaffleTicketID
        // and ClientResult under those names after signing them.
        val params = ServerApi.signParams(LinkedHashMap(), RaffleTicketID, ClientResult)
        params["RaffleTicketID"] = RaffleTicketID
        params["ClientResult"] = ClientResult
        perform(ApiConfig.pointsGetPointUrl, params, ChallengeCallback(listener, 100))
    }

    // Builds the request parameters by value type and sends a GET request with the given callback
    private fun <S, F> perform(url: String, params: Map<String, Any>, callback: Callback<S, F>) {
        // The method is fixed to GET, so only the else branch below runs and every request here is
        // a GET with an empty header set.
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Each value is matched on its exact runtime class, and a value whose class matches none
        // of the branches, such as a List, is left out of the request without any error.
        for ((key, value) in params) {
            val valueClass: Class<*> = value.javaClass
            when (valueClass) {
                String::class.java -> builder.add(key, value.toString())
                Int::class.java -> builder.add(key, value.toString().toInt())
                Long::class.java -> builder.add(key, value.toString().toLong())
                Boolean::class.java -> builder.add(key, value.toString().toBoolean())
                Double::class.java -> builder.add(key, value.toString().toDouble())
                Float::class.java -> builder.add(key, value.toString().toFloat())
                Short::class.java -> builder.add(key, value.toString().toShort())
                // File and Binary values are cast and added as upload parts instead of being
                // converted to text.
                File::class.java -> builder.file(key, value as File)
                Binary::class.java -> builder.binary(key, value as Binary)
            }
        }
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
}
