/*
 * Keeps a holiday list downloaded as JSON from a server, stores it in the default
 * SharedPreferences, and answers per-date questions from it. The constructor loads through
 * SetData, which may download via UpdateServerData. That method runs the GetWebContent task on the
 * thread pool and blocks for its result, so the first construction can wait on the network.
 * Entries are keyed by an unpadded year-month-day string, using '-' or '+' for the Ramadan form,
 * and each entry holds Arabic, English and Paid strings. Every lookup first rereads the stored
 * data when Data has fewer than 9 keys.
 */
package net.cyrorix.kocshifts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHolidays
{
	Context MyContext;
	/**
	 * The parsed holiday feed; it stays null until the first SetData parses successfully.
	 */
	JSONObject Data;
	/**
	 * When true, a failed update shows a dialog, but only if the Holidays preference is also on.
	 */
	boolean ShowErrorMessage;

	public GetHolidays(Context context, boolean ShowMessage)
	{
		this.MyContext = context;
		this.ShowErrorMessage = ShowMessage;
		SetData();
		// The second SetData finds Data non-null, so it only rereads the stored string and never
		// downloads.
		if (Data.length() < 9)
			SetData();
	}

	public void SetData()
	{
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(MyContext);
		// Only the first load fetches; later loads read the stored feed, or none, without a download.
		if (Data == null && NeedUpdate())
			UpdateServerData(null);
		try {
			// A malformed stored string leaves Data unchanged, and an absent one parses as an
			// empty object.
			Data = new JSONObject(Preference.getString("JSONData", "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean isHoliday(int Year, int Month, int Day, boolean Ramadan)
	{
		// No zero padding is used: 2015, 3, 7 becomes the key 2015-3-7, or 2015+3+7 when Ramadan
		// is set.
		String DateString = String.format("%s-%s-%s", Year, Month, Day);
		if (Ramadan)
			DateString = String.format("%s+%s+%s", Year, Month, Day);
		return isHolidayReturn(DateString);
	}

	public boolean isHoliday(String Year, String Month, String Day, boolean Ramadan)
	{
		String DateString = String.format("%s-%s-%s", Year, Month, Day);
		if (Ramadan)
			DateString = String.format("%s+%s+%s", Year, Month, Day);
		return isHolidayReturn(DateString);
	}

	private boolean isHolidayReturn(String DateString)
	{
		boolean found = false;
		if (this.Data.length() < 9)
			SetData();

		try {
			// A missing key makes getJSONObject throw, which is caught and read as not a holiday;
			// an entry that is an empty object also counts as no holiday.
			if (this.Data.getJSONObject(DateString).length() > 0)
				found = true;
		} catch (JSONException e1) {
		}
		return found;
	}

	public String GetHolidayMessage(String Year, String Month, String Day, boolean Ramadan)
	{
		if (this.Data.length() < 9)
			SetData();

		String DateString = String.format("%s-%s-%s", Year, Month, Day);
		if (Ramadan)
			DateString = String.format("%s+%s+%s", Year, Month, Day);

		// Null when the date has no entry, unlike PaidHoliday and GetString, which return an empty
		// string.
		String message = null;
		try {
			String Language = PreferenceManager.getDefaultSharedPreferences(MyContext).getString("Language", "English");
			// Any Language value other than Arabic picks the English text.
			message = Language.equals("Arabic") ? Data.getJSONObject(DateString).getString("Arabic") : Data.getJSONObject(DateString).getString("English");
		} catch (JSONException e) {
		}
		return message;
	}

	public String PaidHoliday(int Year, int Month, int Day)
	{
		if (Data.length() < 9) SetData();
		// Builds only the dash form of the key, so Ramadan entries are never consulted here.
		String DateString = String.format("%s-%s-%s", Year, Month, Day);
		String paid = "";
		try {
			paid = Data.getJSONObject(DateString).getString("Paid");
		} catch (JSONException e) {
		}
		return paid;
	}

	public String GetString(String Key)
	{
		if (Data.length() < 9) SetData();
		String value = "";
		try {
			// Reads a top-level key of the feed rather than a date entry.
			value = Data.getString(Key);
		} catch (JSONException e) {
		}
		return value;
	}

	public boolean NeedUpdate()
	{
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(MyContext);
		// True when more than a day (86400 s) has passed since the last stored update, or when the
		// token last sent differs from the current DeviceToken. The 99999 default is far below
		// current epoch seconds, so a device that has never updated always needs to.
		return (int) (System.currentTimeMillis() / 1000 - Preference.getInt("JSONDataLastUpdate", 99999)) > (60*60*24) || !Preference.getString("SendDeviceToken", "").equals(Preference.getString("DeviceToken", ""));
	}

	public boolean UpdateServerData(String ExtraURL)
	{
		try {
			// ExtraURL is appended straight after the AppVersion value, so it must start with '&'
			// to form its own parameter.
			if (ExtraURL == null)
				ExtraURL = "";
			GetWebContent Content = new GetWebContent();
			// get() blocks the calling thread until the download finishes or fails.
			String WebContentData = Content.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ExtraURL).get();
			if (WebContentData != null && !WebContentData.equals("")) {
				JSONObject json = new JSONObject(WebContentData);
				// A response with 9 keys or fewer is not stored. It falls out of the try, takes
				// the failure path below and returns false.
				if (json.length() > 9)
				{
					SharedPreferences.Editor Editor = PreferenceManager.getDefaultSharedPreferences(this.MyContext).edit();
					Editor.putString("JSONData", WebContentData);
					// Stored in seconds, to match the int that NeedUpdate reads.
					Editor.putInt("JSONDataLastUpdate", (int) (System.currentTimeMillis() / 1000));
					return Editor.commit();
				}
			} else {
				// An empty response fails silently
				return false;
			}
		} catch (InterruptedException e) {
			Log.w("InterruptedException", e.getMessage());
			e.printStackTrace();
		} catch (ExecutionException e) {
			Log.w("ExecutionException", e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			Log.w("JSONException", e.getMessage());
			e.printStackTrace();
		} catch (NullPointerException e) {
			Log.w("NullPointerException", e.getMessage());
			e.printStackTrace();
		}

		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(MyContext);
		// Failures of every kind end here, so the dialog covers network, parse and short-feed
		// cases alike.
		if (this.ShowErrorMessage && Preference.getBoolean("Holidays", false))
		{
			String Language = Preference.getString("Language", "English");
			if (Language.equals("Arabic"))
				new Utilities().DialogBox(MyContext, "مناوبات شركة نفط الكويت", "موافق", "حدث خطاء أثناء تحديث العطلات");
			else
				new Utilities().DialogBox(MyContext, "K.O.C. Shifts", "Ok", "Failed to update holidays list");
		}
		return false;
	}

	private class GetWebContent extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... url)
		{
			// Socket read timeout of 3 s and connection timeout of 7 s.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);
			HttpConnectionParams.setConnectionTimeout(httpParameters, 7000);
			HttpClient Client = new DefaultHttpClient(httpParameters);

			SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(MyContext);
			String DeviceToken = Preference.getString("DeviceToken", "");
			String DeviceID = Settings.Secure.getString(MyContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			String Model = Build.BRAND + "/" + Build.MODEL, DeviceVersion = Build.VERSION.RELEASE;
			String AppVersion = "1.0.0.0";
			try {
				PackageInfo pinfo = MyContext.getPackageManager().getPackageInfo(MyContext.getPackageName(), 0);
				AppVersion = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			// The query carries the device token, Android ID, brand/model, OS release and app
			// version. A stored ServerURL replaces the default base address.
			String URL = Preference.getString("ServerURL", "http://www.holidays-feed.example/Holidays/JSON.php") + "?DeviceToken=" + DeviceToken + "&DeviceID=" + DeviceID + "&Model=" + Model + "&Platform=Android&Appname=KOCShifts&DeviceVersion=" + DeviceVersion + "&AppVersion=" + AppVersion + url[0];
			// Spaces, such as those in model names, are encoded as %20; all other characters pass
			// through as they are.
			HttpGet httpget = new HttpGet(URL.replace(" ", "%20"));
			// Logs only the text before '?', which leaves the query out of the log.
			Log.i("GetWebContent", "URL Data = " + URL.substring(0, URL.indexOf('?')));
			try {
				Log.i("Start", "1");
				HttpResponse getResponse = Client.execute(httpget);
				Log.i("Start", "2");

				int statusCode = getResponse.getStatusLine().getStatusCode();
				// Any status other than 200 yields null, which UpdateServerData treats as a failed
				// update.
				if (statusCode != HttpStatus.SC_OK) {
					Log.wtf("GetWebContent", "Error: " + statusCode);
					return null;
				}

				HttpEntity getResponseEntity = getResponse.getEntity();
				SharedPreferences.Editor PreferenceEditor = Preference.edit();
				// The token is recorded as sent as soon as the server answers 200, before the body
				// is read. NeedUpdate's token check is therefore met even if reading the body then
				// fails.
				PreferenceEditor.putString("SendDeviceToken", DeviceToken).apply();
				PreferenceEditor.commit();

				if (getResponseEntity != null) {
					return EntityUtils.toString(getResponseEntity, "UTF-8");
				}
			} catch (Exception e) {
				Log.w("GetWebContent", "Download Exception: " + e.toString());
			} finally {
				// Runs on every path, since a new client is built for each request.
				Client.getConnectionManager().shutdown();
			}

			return null;
		}
	}
}
