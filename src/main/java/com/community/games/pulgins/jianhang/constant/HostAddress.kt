package com.community.games.pulgins.jianhang.constant

/**
 * 建行接口地址配置
 */
object HostAddress {

    /** 建行接口基础地址 */
    private val bankBaseUrl: String get() = System.getProperty("community.bank") ?: "http://bank.example/"

    /** 网关安全请求地址 */
    val host: String get() = "${bankBaseUrl}bank/security"

    /** 图片上传地址（后接 ACTION） */
    val pichost: String get() = "${bankBaseUrl}bank/picture/"

    /** 网关安全01交易码 */
    const val TXCODE = "ZX01"

    /** 网关安全02交易码 */
    const val TXCODE_ZX02 = "ZX02"
}
