/*
 * Posts one notification for each broadcast it receives, using the intent's Title and Message
 * extras and a sound chosen in preferences; tapping it opens MainActivity and dismisses it.
 */
package net.cyrorix.kocshifts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class AlarmReciever extends BroadcastReceiver {
	
    @Override
	public void onReceive(Context context, Intent intent) {
    	NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
    	nBuilder.setSmallIcon(R.drawable.ic_launcher);
    	nBuilder.setContentTitle(intent.getStringExtra("Title"));
    	nBuilder.setContentText(intent.getStringExtra("Message"));
    	nBuilder.setTicker(intent.getStringExtra("Message"));
    	// The sound URI joins the package name with the raw resource id stored in RemainderSound,
    	// falling back to R.raw.alarm when unset.
    	Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + PreferenceManager.getDefaultSharedPreferences(context).getInt("RemainderSound",R.raw.alarm));
    	nBuilder.setSound(sound);
    	nBuilder.setWhen(System.currentTimeMillis());
    	nBuilder.setAutoCancel(true);
    	nBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0));

    	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	// The current time, cast to int, serves as the id, so each alarm adds its own notification
    	// instead of replacing the previous one.
    	mNotificationManager.notify((int)System.currentTimeMillis(),nBuilder.build());
    }
}
