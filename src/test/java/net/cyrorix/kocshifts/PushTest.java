/*
 * Exercises push registration and push messages by building RegistrationIntentService and
 * MyGcmListenerService by hand. The effects are checked through shared preferences, the feed's
 * recorded queries, posted notifications and the main screen's dialog. The token test takes the
 * service intent MainActivity asked for and replays it twice, showing that the second run sends
 * nothing. The message test runs the listener first and only then starts the main screen, which
 * must show the stored message and clear it.
 */
package net.cyrorix.kocshifts;

import static net.cyrorix.kocshifts.MainScreen.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Under Robolectric the host starts no services: these tests start them as Android would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends FeedTest {

    @Before
    public void setUp() throws Exception {
        preference.edit().putString("AppVersion", "2.0").commit();
    }

    @Test
    public void aNewTokenIsKeptAndSentWithTheNextFeedRequest() throws Exception {
        MainScreen.start();
        // Robolectric records the service start requested by MainActivity instead of running it,
        // so the intent can be replayed below.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // Queries made before the service runs are counted, so later checks see only the ones the
        // service adds.
        int requests = feed.queries.size();

        // handleIntent runs the service's work on the test thread, so its results are in place
        // when it returns.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        // Idling runs anything the service posted to the main looper, such as the feed request.
        shadowOf(Looper.getMainLooper()).idle();

        String token = preference.getString("DeviceToken", "");
        assertFalse(token.isEmpty());
        // Exactly one new request, carrying the stored token; SendDeviceToken then records that
        // this token was sent.
        assertEquals(requests + 1, feed.queries.size());
        assertTrue(feed.queries.get(requests).contains("DeviceToken=" + token));
        assertEquals(token, preference.getString("SendDeviceToken", ""));

        // The same token again: nothing new to send.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(token, preference.getString("DeviceToken", ""));
        // The count stays at requests + 1, so an unchanged token causes no second request.
        assertEquals(requests + 1, feed.queries.size());
    }

    @Test
    public void aPushMessageIsStoredReportedNotifiedAndShownOnce() throws Exception {
        // Title and vbutton are empty and no URL or button is given; the checks below show the
        // stored defaults "Remote Notification", "View Link", "Cancel" and an empty URL.
        Intent push = new Intent(app, MyGcmListenerService.class).putExtra("from", "1234").putExtra("title", "")
                .putExtra("alert", "Holidays list updated").putExtra("vbutton", "");
        // Start flags 0 and start id 1 deliver the push as a normal service start.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);

        assertEquals("Remote Notification", preference.getString("GCMTitle", null));
        assertEquals("Holidays list updated", preference.getString("GCMMessage", null));
        assertEquals("", preference.getString("GCMURL", null));
        assertEquals("Cancel", preference.getString("GCMButton", null));
        assertEquals("View Link", preference.getString("GCMvButton", null));
        // The last feed query reports receipt of the push with Action=PushResponse.
        assertTrue(feed.queries.get(feed.queries.size() - 1).endsWith("&Action=PushResponse"));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Holidays list updated", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification's tap intent opens MainActivity.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // The activity starts after the message is stored, so it finds the message on launch.
        MainScreen.start();
        assertEquals("Remote Notification", dialogText(R.id.dialog_box_title));
        assertEquals("Holidays list updated", dialogText(R.id.dialog_box_message));
        // GCMMessage is removed once shown, so a later launch does not show it again.
        assertNull(preference.getString("GCMMessage", null));
    }
}
