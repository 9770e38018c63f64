/*
 * Turns each fired alarm into one status-bar notification. onReceive uses the channel-aware
 * builder on API 26 and up, which needs a channel, and the plain builder below that. It keys the
 * notification by the hash of its text, so an alarm with the same text replaces the notification
 * already shown instead of adding a second one.
 */
package com.zalnodor.warawara;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarm that GameActivity.Notification sets and shows a notification whose text is the
 * "MSG" extra and which opens the game.
 */
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * The same id names the channel and is passed to the builder; on API 26 and up a notification
	 * posted to a channel that does not exist is not shown.
	 */
	private static final String CHANNEL_ID = "game";

	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra("MSG");
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists does not add a second channel, so this
			// can run on every alarm.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Every notification uses request code 0, so they all share one PendingIntent, which
		// FLAG_UPDATE_CURRENT updates in place.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, GameActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentText(msg).setContentIntent(open).setAutoCancel(true);
		// String.valueOf turns a missing extra into "null" before hashCode is called, so hashCode
		// is never called on null; equal texts give equal ids and replace each other.
		manager.notify(String.valueOf(msg).hashCode(), builder.build());
	}
}
