/*
 * Holds a fixed debug switch and log tag that Logger reads.
 */
package pw.calretec.utils_lib.app

/**
 * 应用程序配置类
 */
object AppConfig {
    private var debug = true
    private var tag = "hais"

    fun isDebug(): Boolean = debug

    fun getTag(): String = tag
}
