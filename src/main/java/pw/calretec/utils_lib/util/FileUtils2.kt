/*
 * Reads a whole asset file into a string.
 */
package pw.calretec.utils_lib.util

import android.content.Context
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object FileUtils2 {

    /**
     * 读取Assets目录下的文件
     * @param fileName  文件的路径
     * @param context  安卓上下文
     */
    fun readAssetFile(fileName: String, context: Context): String? {
        val sb = StringBuilder("")
        try {
            val inputReader = InputStreamReader(context.resources.assets.open(fileName))
            val bufReader = BufferedReader(inputReader)
            // use closes the reader even on failure; any IOException, such as a missing asset, is
            // printed and gives null.
            bufReader.use { sb.append(it.readText()) }
            return sb.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

}
