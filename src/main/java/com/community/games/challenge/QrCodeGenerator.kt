/*
 * Encodes a string as a 500 by 500 QR code bitmap: the encoder yields a bit matrix with UTF-8
 * content, which is copied pixel by pixel into an ARGB bitmap, black for set modules and white for
 * the rest.
 */
package com.community.games.challenge

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QrCodeGenerator {
    fun createQrCode(url: String): Bitmap {

        val hintMap = Hashtable<EncodeHintType, String>()
        hintMap[EncodeHintType.CHARACTER_SET] = "utf-8";

        val bitMatrix = QRCodeWriter().encode(
            url,
            BarcodeFormat.QR_CODE,
            500,
            500,
            hintMap
        )


        val height = 500
        val width = 500
        val pixels = IntArray(width * height)
        //二维转一维
        for (y in 0 until height) {
            for (x in 0 until width) {
                if (bitMatrix.get(x, y)) {
                    // Pixels are stored row by row, so (x, y) lands at y * width + x; (3, 2) is
                    // index 1003.
                    pixels[y * width + x] = Color.BLACK
                } else {
                    pixels[y * width + x] = Color.WHITE
                }
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
