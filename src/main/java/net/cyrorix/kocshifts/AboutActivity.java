/*
 * Shows the about screen: it fills the labels and buttons from the layout, wires four click
 * handlers, and then picks English or Arabic texts. The Language and AppVersion preferences drive
 * both the labels and the content built inside the handlers. The handlers read those preferences
 * again when clicked, not at creation. Tweet, Follow and Mail each hand off to another app through
 * an intent, with a fallback or a chooser when the preferred app is missing.
 */
package net.cyrorix.kocshifts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class AboutActivity extends Activity {

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView Info_AppName = (TextView) findViewById(R.id.info_appname);
		TextView Info_Gifted = (TextView) findViewById(R.id.info_gifted);
		TextView Info_Name = (TextView) findViewById(R.id.info_name);
		TextView Info_Message = (TextView) findViewById(R.id.info_message);
		Button Info_Tweet = (Button) findViewById(R.id.info_tweet);
		Button Info_Follow = (Button) findViewById(R.id.info_follow);
		Button Info_Mail = (Button) findViewById(R.id.info_mail);

		// Default shared preferences hold Language, AppVersion and InfoStartArabic, which are read
		// below when filling the texts.
		SharedPreferences Preference = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Return button pressed, finish this activity
		findViewById(R.id.info_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Tweet me
		Info_Tweet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A plain-text ACTION_SEND is preloaded with the handle and a trailing space, so
				// the user can finish the text in the chosen app.
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				tweetIntent.putExtra(Intent.EXTRA_TEXT, "@example_dev ");
				tweetIntent.setType("text/plain");

				PackageManager packManager = getPackageManager();
				// MATCH_DEFAULT_ONLY keeps only activities that accept implicit intents. The loop
				// stops at the first package whose name starts with com.twitter.android.
				List<ResolveInfo> resolvedInfoList = packManager
						.queryIntentActivities(tweetIntent,
								PackageManager.MATCH_DEFAULT_ONLY);

				boolean resolved = false;
				for (ResolveInfo resolveInfo : resolvedInfoList) {
					if (resolveInfo.activityInfo.packageName
							.startsWith("com.twitter.android")) {
						// Pinning the package and class makes startActivity open that one activity
						// directly instead of showing the system chooser.
						tweetIntent.setClassName(
								resolveInfo.activityInfo.packageName,
								resolveInfo.activityInfo.name);
						resolved = true;
						break;
					}
				}
				if (resolved) {
					startActivity(tweetIntent);
				} else {
					// Language is re-read on each click, so the dialog follows the current
					// setting; InfoStartArabic plays no part here, unlike the label choice below.
					String Language = PreferenceManager.getDefaultSharedPreferences(
							getApplicationContext()).getString("Language", "English");
					
					if (Language.equals("Arabic")) {
						Utilities Utility = new Utilities();
						Utility.DialogBox(
								AboutActivity.this,
								"مناوبات شركة نفط الكويت",
								"موافق",
								"لم يتم العثور علي تطبيق تويتر");
					} else {
						Utilities Utility = new Utilities();
						Utility.DialogBox(
								AboutActivity.this,
								"K.O.C. Shifts",
								"Ok",
								"Twitter app not found");
					}					
				}
			}
		});

		// Follow me
		Info_Follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// get the Twitter app if possible
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("twitter://user?screen_name=example_dev")));
				} catch (Exception e) {
					// no Twitter app, revert to browser
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://twitter.com/#!/example_dev"));
					startActivity(intent);
				}
			}
		});

		// Send Mail
		Info_Mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder
						.from(AboutActivity.this);

				// The message/rfc822 type narrows the chooser to apps that handle e-mail messages.
				intentBuilder.setType("message/rfc822");

				intentBuilder.addEmailTo("developer@mail.example");

				intentBuilder.setSubject("K.O.C. Shifts");

				String MailBody = String.format(
						"\n-------------------------------------------\n"
								+ "Device Brand/Model %s\n" 
								+ "Device Version %s\n" 
								+ "Application Version v%s\n"
								+
								"-------------------------------------------\n",
						Build.BRAND + "/"
								+ Build.MODEL,
						Build.VERSION.RELEASE,
						PreferenceManager.getDefaultSharedPreferences(
								getApplicationContext()).getString("AppVersion",
								"1.0.0.0"));

				intentBuilder.setText(MailBody);

				intentBuilder.setChooserTitle("Send Mail...");

				intentBuilder.startChooser();
			}
		});

		// Info
		Info_AppName.setText("K.O.C. Shifts v"
				+ Preference.getString("AppVersion", "1.0.0.0"));

		Info_Tweet.setText("Send Tweet: @example_dev");
		Info_Mail.setText("E-Mail: developer@mail.example");

		// Respect the language
		if (!Preference.getString("Language", "English").equals("Arabic")
				&& !Preference.getBoolean("InfoStartArabic", false)) {
			// English
			Info_Gifted.setText("Dedicated From");
			Info_Name.setText("Sample Developer");
			Info_Tweet.setText("Send tweet: @example_dev");
			Info_Follow.setText("Follow Me in twitter");
			Info_Mail.setText("E-mail: developer@mail.example");
			Info_Message.setText("Dedicated to all colleagues\n\nWorkers in the Kuwaiti oil sector");
		} else {
			// Arabic
			Preference.edit().putBoolean("InfoStartArabic", false).commit();				
				
			Info_Gifted.setText("إهداء من");
			Info_Name.setText("مطور تجريبي");
			Info_Tweet.setText("@example_dev :إرسال تغريدة");
			Info_Follow.setText("تابعني علي تويتر");
			Info_Mail.setText("developer@mail.example :إرسال بريد");
			Info_Message.setText("إهداء الي جميع الزملاء\n\nالعاملين في قطاع النفطي الكويتي");
		}

		// Set button style
		Utilities Utility = new Utilities();

		// One drawable instance backs all three buttons, so changing its radius or stroke would
		// restyle them together. Radius 40 is in raw pixels, while the 1dp stroke goes through
		// DpToPx.
		GradientDrawable GDrawable = new GradientDrawable();
		GDrawable.setCornerRadius(40);
		GDrawable.setStroke(Utility.DpToPx(1.0), Color.BLACK);
		// setBackground exists only from API 16; older devices take setBackgroundDrawable, and the
		// NewApi suppression on onCreate depends on this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Info_Tweet.setBackground(GDrawable);
			Info_Follow.setBackground(GDrawable);
			Info_Mail.setBackground(GDrawable);
		} else {
			Info_Tweet.setBackgroundDrawable(GDrawable);
			Info_Follow.setBackgroundDrawable(GDrawable);
			Info_Mail.setBackgroundDrawable(GDrawable);
		}
	}
}
