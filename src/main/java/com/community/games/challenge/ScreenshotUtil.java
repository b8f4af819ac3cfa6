/*
 * Captures an activity's window as a bitmap with the status bar rows cut off, and writes a bitmap
 * as a PNG under external storage in Pictures/Screenshots. The two methods are independent;
 * saveScreenshot accepts any bitmap, including what captureScreen returns. Saving yields the file
 * path, or null when external storage is not mounted.
 */
package com.community.games.challenge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotUtil {

	public static Bitmap captureScreen(Activity activity){
		
		View rootView = activity.getWindow().getDecorView();
		// The drawing cache must be enabled and built before getDrawingCache returns the rendered
		// window.
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();

		Rect rect = new Rect();
		rootView.getWindowVisibleDisplayFrame(rect);
		// The visible frame's top equals the status bar height, which is the number of rows
		// cropped off.
		int statusHeight = rect.top;

		WindowManager manager = activity.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);

		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;

		// Example: a 1080x1920 display with a 72 px status bar gives a 1080x1848 bitmap starting
		// at row 72; the cache must be at least display-sized or createBitmap throws.
		Bitmap screenshot = Bitmap.createBitmap(rootView.getDrawingCache(), 0, statusHeight, width, height - statusHeight);
	    
		// Released only after the crop, then caching is left disabled.
		rootView.destroyDrawingCache();
		rootView.setDrawingCacheEnabled(false);

		return screenshot;
	}
	
	public static String saveScreenshot(Bitmap bitmap){
        String filePath = null;

		String messageFormat = null, sdcardPath = null, destPath = null, imagePath = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist){
            long timeMillis = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // Name has one-second resolution, so two saves within the same second target one file
            // and the later overwrites it.
            imagePath = String.format("Screenshot%s.png", format.format(new Date(timeMillis)));
            sdcardPath = Environment.getExternalStorageDirectory().toString();
			destPath = "/Pictures/Screenshots";
            messageFormat = String.format("%s/%s/%s", sdcardPath, destPath, imagePath);

			File f = new File(sdcardPath + destPath);
			if (!f.exists()) {
				f.mkdirs();
			}
        }else{
        	return filePath;
        }

        Log.e("ScreenshotUtil","file path:" + messageFormat);
        File file = new File(messageFormat);
        if (!file.exists()){
            // 在SD卡上创建文件
            try {
                // A failure here is only printed; opening the stream below then reports its own
                // error.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

		Log.e("ScreenshotUtil","file path:" + file.getAbsolutePath());
		FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if (fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
		// The path is returned even when writing failed, since errors above are only printed.
		return messageFormat;
        
	}
}
