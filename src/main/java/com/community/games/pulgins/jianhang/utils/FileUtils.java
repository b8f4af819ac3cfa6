/*
 * Image helpers: shrink JPEG bytes toward a size limit, write bytes to a uniquely named cache
 * file, and delete a file by path.
 */
package com.community.games.pulgins.jianhang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件工具
 */
public class FileUtils {

    /**
     * 把图片压缩到 maxKb 以内（JPEG）；不是图片时原样返回
     */
    public static byte[] compressBitmap(byte[] bytes, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Bytes that do not decode as an image come back untouched, with no size limit applied.
        if (bitmap == null) {
            return bytes;
        }
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by ten from 100 and stops at 10, so the result can still exceed the limit;
        // maxKb 200 means 204800 bytes.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /**
     * 把图片写入缓存目录，返回文件路径；同名的每次写入各得一个文件
     */
    public static String writeImage2Cache(Context context, byte[] bytes, String name) {
        // The nanoTime suffix keeps repeated names from overwriting earlier files.
        File file = new File(context.getCacheDir(), name + "_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty path is what callers get when the write fails.
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
