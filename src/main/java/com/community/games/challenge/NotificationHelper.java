/*
 * Posts a chat notification whose tap opens ChatDetailsActivity with the chat passed as JSON. On
 * Android O and later it registers a high-importance channel with red light and vibration, then
 * builds a platform Notification. Older versions build through NotificationCompat and add default
 * sound, vibration and lights only when a shared 5-second throttle allows. The NotificationManager
 * is fetched lazily per instance, while the random source and throttle timestamps are static and
 * shared by all instances.
 */
package com.community.games.challenge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.community.games.R;
import com.community.games.pulgins.chat.ChatDetailsActivity;
import com.community.games.pulgins.chat.entity.Chat;

import java.util.Random;

public class NotificationHelper extends ContextWrapper {

	private static final Random random = new Random();
	
	/**
	 * Millisecond times of the last allowed alert per mode; starting at 0 lets the first call in
	 * each mode pass.
	 */
	private static long lastNotifyTime = 0;
	private static long lastQuietNotifyTime = 0;

	/**
	 * Filled on first use by getNotificationManager; read it through that method.
	 */
	private NotificationManager notificationManager;

	public NotificationHelper(Context context) {
		super(context);
	}

	private NotificationManager getNotificationManager() {
		if (notificationManager == null)
			notificationManager = (NotificationManager) 
					getSystemService(Context.NOTIFICATION_SERVICE);
		return this.notificationManager;
	}

	public void showNotification(String title, String content, int notifyId, Chat chat) {
		int notificationId = notifyId;
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
			//设置NotificationChannel
			NotificationChannel channel = new NotificationChannel(
					"channel_1", "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
			channel.setLightColor(Color.RED); //设置指示灯
			channel.setVibrationPattern(new long[] {100,200,300,400,500,400,300,200,400}); //震动的模式
			channel.setShowBadge(true);
			channel.enableLights(true);
			channel.enableVibration(true);
			getNotificationManager().createNotificationChannel(channel);
			// A fresh random request code usually keeps this PendingIntent apart from earlier
			// ones, so FLAG_UPDATE_CURRENT does not replace another notification's chat extras.
			Notification notification = new Notification.Builder(getApplicationContext(), "channel_1")
					.setContentTitle(title)
					.setContentText(content)
					.setSmallIcon(R.mipmap.ic_launcher_small)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
					.setContentIntent(PendingIntent.getActivity(this,nextRequestCode(),buildChatIntent(chat),PendingIntent.FLAG_UPDATE_CURRENT))
					.setAutoCancel(true)//打开程序后图标消失
					.build();
			// Posting with an id already on screen replaces that notification instead of adding
			// one.
			getNotificationManager().notify(notificationId, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "channel_1");
			builder.setContentTitle(title);
			builder.setContentText(content);
			builder.setSmallIcon(R.mipmap.ic_launcher_small);
			builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
			builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			builder.setLights(Color.RED, 1000, 1000);
			builder.setContentIntent(PendingIntent.getActivity(this, nextRequestCode(), buildChatIntent(chat), PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setAutoCancel(true);
			// Only this pre-O path throttles: a burst of messages still posts every notification,
			// but default sound, vibration and lights fire at most once per 5 s.
			if (shouldNotify(true))
				builder.setDefaults(Notification.DEFAULT_ALL);

			getNotificationManager().notify(notificationId,builder.build());
		}
	}

	private Intent buildChatIntent(Chat chat) {
		Intent intent = new Intent(this, ChatDetailsActivity.class);
		// The chat is stored as a fastjson string; the second extra is set to an empty string.
		intent.putExtra(ChatDetailsActivity.Companion.getChatInfoKey(),JSONObject.toJSONString(chat));
		intent.putExtra(ChatDetailsActivity.Companion.getChatFromKey(),"");
		return  intent;
	}

	public static int nextRequestCode() {
		// Result lies in 0 to Integer.MAX_VALUE - 1.
		return random.nextInt(Integer.MAX_VALUE);
	}
	
	// Throttles to at most once every 5 seconds, tracked separately per mode
	private static boolean shouldNotify(boolean quiet) {
		// Example: last quiet alert at 10000 ms and a call at 14000 gives 4000 < 5000, so false; a
		// call at 15000 passes and stores the new time.
		if (quiet) {
			if (System.currentTimeMillis() - lastQuietNotifyTime >= 5000) {
				lastQuietNotifyTime = System.currentTimeMillis();
				return true;
			} else
				return false;
		} else {
			if (System.currentTimeMillis() - lastNotifyTime >= 5000) {
				lastNotifyTime = System.currentTimeMillis();
				return true;
			} else
				return false;
		}
	}
}
