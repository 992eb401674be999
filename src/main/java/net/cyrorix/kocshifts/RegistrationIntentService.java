/*
 * Runs on the IntentService worker thread to fetch a GCM instance-ID token and store it under
 * "DeviceToken". When that token differs from the one kept under "SendDeviceToken", it sends a
 * local "NEW_DEVICE_TOKEN" broadcast. Any exception is logged and dropped.
 */
package net.cyrorix.kocshifts;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService  extends IntentService {
	private static final String TAG = "RegIntentService";
							
	public RegistrationIntentService() {super(TAG);}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			InstanceID instanceID = InstanceID.getInstance(this);
			// getToken blocks on network I/O, which is allowed here because onHandleIntent runs
			// off the main thread.
			String token = instanceID.getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			Log.i(TAG, "GCM Registration Token received");
			
			SharedPreferences.Editor PreferenceEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
			PreferenceEditor.putString("DeviceToken", token);
			PreferenceEditor.commit();
			
			// This reads a different key from the one just written, and a missing key reads as "".
			String LastDeviceToken = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("SendDeviceToken", "");
			
			if (!LastDeviceToken.equals(token)) { //Check if this is a new token
				// The broadcast carries no extras, so receivers must read the token from
				// preferences.
				Intent MessageReceived = new Intent("NEW_DEVICE_TOKEN");
				LocalBroadcastManager.getInstance(this).sendBroadcast(MessageReceived);
			}
			
		} catch (Exception e) {Log.d(TAG, "Failed to complete token refresh", e);}
	}
}
