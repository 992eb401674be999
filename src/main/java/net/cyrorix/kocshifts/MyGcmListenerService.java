/*
 * Handles each incoming push message: it reads the title, alert, URL and two button labels from
 * the message bundle, filling in defaults, and saves them to the default shared preferences under
 * "GCM..." keys. It then calls UpdateServerData with "&Action=PushResponse" on a new GetHolidays,
 * and finally posts a system notification that opens MainActivity when tapped.
 */
package net.cyrorix.kocshifts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {
	
	@Override
	public void onMessageReceived(String from, Bundle data) {
		
		// Title and both button labels fall back to a default when the key is missing or empty,
		// while alert and URL fall back to "" only when missing. For example, with no "button" key
		// the label becomes "Cancel".
		String GCMTitle = ((data.getString("title") == null || data.getString("title").equals("")) ? "Remote Notification" : data.getString("title"));
		String GCMMessage = ((data.getString("alert") == null) ? "" : data.getString("alert"));
		String GCMURL = ((data.getString("URL") == null) ? "" : data.getString("URL"));
		String GCMButton = ((data.getString("button") == null || data.getString("button").equals("")) ? "Cancel" : data.getString("button"));
		String GCMvButton = ((data.getString("vbutton") == null || data.getString("vbutton").equals("")) ? "View Link" : data.getString("vbutton"));

		SharedPreferences.Editor Preference = 
		PreferenceManager.getDefaultSharedPreferences (MyGcmListenerService.this).edit();
		
	Preference.putString("GCMTitle", GCMTitle);
	Preference.putString("GCMMessage", GCMMessage);
	Preference.putString("GCMURL", GCMURL);
	Preference.putString("GCMButton", GCMButton);
	Preference.putString("GCMvButton", GCMvButton);
	// commit() writes synchronously, so the stored values are on disk before the server call and
	// the notification run.
	Preference.commit();
		
        GetHolidays checkData =  new GetHolidays(this, false);
        checkData.UpdateServerData("&Action=PushResponse");
		
		sendNotification(GCMTitle, GCMMessage);
	}

	private void sendNotification(String title, String message) {
		Intent intent = new Intent(this, MainActivity.class);//Send to home page
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
		// FLAG_ONE_SHOT lets the pending intent fire only once, and request code 0 is reused for
		// every message.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);
	
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder =
		new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(title)
		.setContentText(message)
		.setAutoCancel(true)
		.setSound(defaultSoundUri)
		.setContentIntent(pendingIntent);
	
		NotificationManager notificationManager =
		(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed ID 0 makes each new message replace the previous notification instead of
		// adding another.
		notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
	}
}
