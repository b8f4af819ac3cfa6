/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it through toHex as 32 lowercase
 * hex characters.
 */
package pw.calretec.utils_lib.util

import java.security.MessageDigest

class Md5Utils {
    companion object {

        private val hexDigits = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        )

        /**
         * MD5加密字符串
         *
         * @param text 待加密的字符串
         * @return MD5加密后的字符串
         */
        fun md5(text: String?): String {
            // A null input gives an empty string; digest failures are rethrown as
            // RuntimeException.
            if (text == null)
                return ""
            try {
                // 创建MD5消息摘要
                val md = MessageDigest.getInstance("MD5")
                // 更新消息摘要
                md.update(text.toByteArray())
                // 计算消息摘要
                val md5 = md.digest()
                // 转换为十六进制字符数组
                val chars = toHex(md5)
                // 返回MD5加密后的字符串
                return String(chars)
            } catch (e: Exception) {
                // 处理异常
                throw RuntimeException(e)
            }
        }

        /**
         * 将字节数组转换为十六进制字符数组
         *
         * @param data 字节数组
         * @return 十六进制字符数组
         */
        fun toHex(data: ByteArray): CharArray {
            val l = data.size
            val out = CharArray(l shl 1)
            var i = 0
            var j = 0
            while (i < l) {
                // Masking with 0xF0 before the unsigned shift drops the sign bits: byte -1 becomes
                // int -1, masks to 0xF0 and shifts to 15, giving f. The next line takes the low
                // nibble, so each byte fills two chars of an array twice the input length.
                out[j++] = hexDigits[(0xF0 and data[i].toInt()) ushr 4]
                out[j++] = hexDigits[0x0F and data[i].toInt()]
                i++
            }
            return out
        }
    }
}
