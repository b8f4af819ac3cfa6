/*
 * Holds server settings as mutable properties: two matching credential groups, the second with the
 * sj suffix, then payment keys, and Int switches that default to 0.
 */
package com.community.games.app.entity

class ServerConfig {
    var wxAPPID: String? = null
    var wxMCHID: String? = null
    var wxKEY: String? = null
    var wxAPPSECRET: String? = null

    var wxAPPIDsj: String? = null
    var wxMCHIDsj: String? = null
    var wxKEYsj: String? = null
    var wxAPPSECRETsj: String? = null

    var gglprizes: String? = null

    var partner: String? = null
    var seller_id: String? = null
    var private_key: String? = null

    var yb: Int = 0
    var IosPay: Int = 0

    var VersionUpdate: Int = 0
    var PhoneGameRandom: Int = 0
    var VersionUpdateInfo: String? = null

    var buyprizetype:Int = 0

    var challengemoney: String? = null

    /**
     * Its type is inferred as Int from the 0 default, so it holds a numeric switch, not a Boolean.
     */
    var TgSwitch = 0//推广游戏开关

    var md5key: String? = null
}
