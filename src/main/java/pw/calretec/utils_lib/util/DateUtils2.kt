/*
 * Formats timestamps counted in seconds, either bare or wrapped in parentheses inside a longer
 * string, into date text. SimpleDateFormat uses the default time zone and locale.
 */
package pw.calretec.utils_lib.util

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

@SuppressLint("WrongConstant")
object DateUtils2 {

    private const val FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss"

    fun formatTimestamp(timestamp: String?, format: String?): String {
        // Null, empty or the literal text null give an empty string; any other non-numeric text
        // makes toLong throw.
        if (timestamp.isNullOrEmpty() || "null" == timestamp) return ""

        val pattern: String = if (format.isNullOrEmpty()) FORMAT_DEFAULT else format
        val simpleDateFormat = SimpleDateFormat(pattern)
        // 秒转换为毫秒
        val milliseconds = "${timestamp}000".toLong()
        val date = Date(milliseconds)
        return simpleDateFormat.format(date)
    }

    fun formatWrappedTime(time: String): String {
        // Keeps the last match of the text between parentheses, e.g. Date(1700000000000) gives
        // 1700000000000. Its first ten digits are read as seconds, and values under ten characters
        // return the input unchanged.
        val pattern = "(?<=\\().*(?=\\))"
        val p = Pattern.compile(pattern)
        val m = p.matcher(time)
        var value = ""
        while (m.find()) {
            value = m.group()
        }
        return if (value.length > 9) {
            formatTimestamp(value.substring(0, 10), FORMAT_DEFAULT)
        } else time
    }

    fun formatChineseDate(time: String): String {
        // Same extraction as formatWrappedTime, with a Chinese year-month-day pattern.
        val pattern = "(?<=\\().*(?=\\))"
        val p = Pattern.compile(pattern)
        val m = p.matcher(time)
        var value = ""
        while (m.find()) {
            value = m.group()
        }
        return if (value.length > 9) {
            formatTimestamp(value.substring(0, 10), "yyyy年MM月dd日 ")
        } else time
    }
}
