/*
 * Builds a JSON event message and sends it over a NettyClient connection, using formatNow from
 * RequestSigner for the DateTime field.
 */
package com.community.games.app.http

import com.community.games.app.event.SType
import org.json.JSONObject
import pw.calretec.netty.NettyClient

object NettySender : RequestSigner() {
    fun sendEvent(netty: NettyClient, UserID: String, type: SType, userType: Int, androidVersionCode: Int) {
        try {
            val newInfo = JSONObject()
            // The user type is prefixed to the id, so type 2 and id abc give 2-abc.
            newInfo.put("UserID", userType.toString()+"-"+UserID)
            newInfo.put("UserType", userType)
            newInfo.put("AndroidVersionCode", androidVersionCode)
            newInfo.put("IosVersionCode", 0)
            val root = JSONObject()
            root.put("DateTime", formatNow())
            root.put("Method", type.toString())
            root.put("Param", newInfo)
            netty.send(root.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
