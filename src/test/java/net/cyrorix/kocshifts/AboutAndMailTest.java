/*
 * Robolectric tests of the about screen and the webmail screen: each builds the activity, presses
 * its buttons and reads back labels, dialogs, started intents and WebView calls. Package-manager
 * entries registered through shadows decide which outside apps appear installed, so a case first
 * checks the screen with no matching app and then with one. Labels and dialog texts are read
 * through MainScreen's static helpers.
 */
package net.cyrorix.kocshifts;

import static net.cyrorix.kocshifts.MainScreen.dialogText;
import static net.cyrorix.kocshifts.MainScreen.label;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutAndMailTest {
    /**
     * Default preferences of the application Robolectric builds for each test, so values written
     * here are the ones the activities read.
     */
    SharedPreferences preference;

    @Before
    public void setUp() {
        preference = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The stored version is what the about title shows after its "v" and what the mail body
        // quotes; commit writes it before any activity is built.
        preference.edit().putString("AppVersion", "2.0").commit();
    }

    @Test
    public void aboutShowsTheVersionAndTheDedicationInItsLanguage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("K.O.C. Shifts v2.0", label(about, R.id.info_appname));
        assertEquals("Dedicated From", label(about, R.id.info_gifted));
        assertEquals("Dedicated to all colleagues\n\nWorkers in the Kuwaiti oil sector", label(about, R.id.info_message));
        // The home button finishes the screen instead of starting another one.
        about.findViewById(R.id.info_home).performClick();
        assertTrue(about.isFinishing());

        // Opened after a new version: Arabic once, then English again.
        preference.edit().putBoolean("InfoStartArabic", true).commit();
        // Each freshly built activity runs onCreate again, which reads the flag and clears it, as
        // the next assertion confirms.
        assertEquals("إهداء من", label(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.info_gifted));
        assertFalse(preference.getBoolean("InfoStartArabic", true));
        assertEquals("Dedicated From", label(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.info_gifted));

        // The Language setting works without the flag: with Arabic stored, every about screen is
        // Arabic.
        preference.edit().putString("Language", "Arabic").commit();
        assertEquals("تابعني علي تويتر", label(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.info_follow));
    }

    @Test
    public void tweetGoesToTheTwitterAppOnlyAndSaysWhenItIsMissing() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Nothing is registered yet for a SEND intent of type text/plain, so the screen shows its
        // not-found box and starts no activity.
        about.findViewById(R.id.info_tweet).performClick();
        assertEquals("Twitter app not found", dialogText(R.id.dialog_box_message));
        assertEquals(null, shadowOf(about).getNextStartedActivity());

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.android.ComposerActivity";
        // Registered for exactly the intent the screen queries, action SEND with type text/plain;
        // another type would not match this entry.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        // Clears the box from the first click, so the null check below proves the second click
        // opened none.
        ShadowDialog.reset();
        about.findViewById(R.id.info_tweet).performClick();

        Intent tweet = shadowOf(about).getNextStartedActivity();
        // The intent names the composer explicitly, taken from the registered ResolveInfo.
        assertEquals("com.twitter.android.ComposerActivity", tweet.getComponent().getClassName());
        assertEquals("@example_dev ", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void followAndMailOpenTheirApps() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With activity checking off, Robolectric records any started intent, so the first click
        // is seen to try the Twitter app's profile URI.
        about.findViewById(R.id.info_follow).performClick();
        assertEquals("twitter://user?screen_name=example_dev", shadowOf(about).getNextStartedActivity().getDataString());

        // Without the Twitter app the profile opens in the browser.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/example_dev"));
        ResolveInfo web = new ResolveInfo();
        web.activityInfo = new ActivityInfo();
        web.activityInfo.packageName = "org.example.browser";
        web.activityInfo.name = "org.example.browser.Main";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(browser, web);
        // With checking on, starting an intent that no registered activity resolves fails, and the
        // screen falls back to the browser intent registered just above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.info_follow).performClick();
        assertEquals(browser.getData(), shadowOf(about).getNextStartedActivity().getData());
        // Turned off again so the mail chooser below is recorded whatever would handle it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        about.findViewById(R.id.info_mail).performClick();
        // The mail button wraps its message in a chooser, so the message itself is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body quotes the version stored in setUp.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Application Version v2.0"));
    }

    @Test
    public void webmailLoadsWithItsButtonsAndAProgressBoxWhileALinkLoads() {
        // setup() runs create, start and resume, so the first page has been requested when it
        // returns.
        MailActivity mail = Robolectric.buildActivity(MailActivity.class).setup().get();
        WebView web = mail.findViewById(R.id.mail_web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://mail.oil-company.example/OWA", shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // Pages load at once here, kept in the history as the engine would; each link followed
        // shows the box until its page finishes.
        shadow.performSuccessfulPageLoadClientCallbacks();
        // ShadowWebView keeps no history of its own; each loaded page is pushed so back and
        // forward have entries to move through.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        for (String page : new String[] {"https://mail.oil-company.example/OWA/inbox", "https://mail.oil-company.example/OWA/sent"}) {
            // Returning true tells the WebView the client took the link; the checks after show it
            // loaded the link into the same view and raised the progress box.
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, page));
            assertTrue(mail.MyProgressDialog.isShowing());
            assertEquals(page, shadow.getLastLoadedUrl());
            // Idling the main looper runs what the load posted; afterwards the box is gone, so
            // each link's box closes before the next link opens one.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(mail.MyProgressDialog.isShowing());
            shadow.pushEntryToHistory(page);
        }

        // History now holds the start page, the inbox and the sent page, with the sent page
        // current, so back lands on the inbox and forward returns to the sent page.
        mail.findViewById(R.id.mail_back).performClick();
        assertEquals("https://mail.oil-company.example/OWA/inbox", web.getOriginalUrl());
        mail.findViewById(R.id.mail_forward).performClick();
        assertEquals("https://mail.oil-company.example/OWA/sent", web.getOriginalUrl());
        mail.findViewById(R.id.mail_reload).performClick();
        // Each of back, forward and reload calls its WebView method exactly once per press.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        mail.findViewById(R.id.mail_home).performClick();
        assertTrue(mail.isFinishing());
    }
}
