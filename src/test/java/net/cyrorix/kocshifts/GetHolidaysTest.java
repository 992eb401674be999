/*
 * Tests GetHolidays against the local feed: fetching and keeping the feed in preferences,
 * answering holiday and Ramadan queries from it, keeping old data when a fetch fails, and deciding
 * when to fetch again. JSONDataLastUpdate, in seconds, and DeviceToken drive that decision.
 */
package net.cyrorix.kocshifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GetHolidaysTest extends FeedTest {
    Activity activity;

    @Before
    public void setUp() {
        // A plain Activity gives GetHolidays a window for its failure box.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fetchKeepsTheFeedAndAnswersFromIt() {
        // The true flag fetches at once, as the single recorded query shows.
        GetHolidays holidays = new GetHolidays(activity, true);

        assertEquals(1, feed.queries.size());
        assertTrue(preference.getString("JSONData", "").contains("National Day"));
        // Months count from 1; the last argument picks the Ramadan list instead of the holidays,
        // so a Ramadan day is no holiday and a holiday is no Ramadan day.
        assertTrue(holidays.isHoliday(2026, 2, 25, false));
        assertTrue(holidays.isHoliday("2026", "3", "1", true));
        assertFalse(holidays.isHoliday(2026, 3, 1, false));
        assertFalse(holidays.isHoliday(2026, 1, 1, true));
        assertEquals("National Day", holidays.GetHolidayMessage("2026", "2", "25", false));
        assertEquals("Ramadan", holidays.GetHolidayMessage("2026", "3", "1", true));
        assertEquals(null, holidays.GetHolidayMessage("2026", "3", "2", false));
        // PaidHoliday answers a code string, empty for a day without one.
        assertEquals("1", holidays.PaidHoliday(2026, 2, 25));
        assertEquals("2", holidays.PaidHoliday(2026, 8, 25));
        assertEquals("", holidays.PaidHoliday(2026, 8, 26));
        // Top-level feed values beside the lists are read by key.
        assertEquals("1.9", holidays.GetString("AndroidAppVersion"));

        // The holiday name follows Language at call time, with no new fetch.
        preference.edit().putString("Language", "Arabic").commit();
        assertEquals("العيد الوطني", holidays.GetHolidayMessage("2026", "2", "25", false));
        // Kept for a day: a second client makes no request.
        new GetHolidays(activity, true);
        assertEquals(1, feed.queries.size());
    }

    @Test
    public void failedFetchKeepsTheOldFeedAndSaysSo() {
        new GetHolidays(activity, true);
        // A stored time far in the past makes the next construction fetch again.
        preference.edit().putInt("JSONDataLastUpdate", 1000).putBoolean("Holidays", true).commit();
        // A body that is not JSON makes the fetch fail despite the 200 status.
        feed.reply = "<html>Service Unavailable</html>";

        GetHolidays holidays = new GetHolidays(activity, true);

        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("Failed to update holidays list", ((TextView) box.findViewById(R.id.dialog_box_message)).getText().toString());
        assertTrue(holidays.isHoliday(2026, 2, 26, false));
        // The timestamp stays old, so a later start tries again.
        assertEquals(1000, preference.getInt("JSONDataLastUpdate", 0));
    }

    @Test
    public void unreachableFeedOrHolidaysOffFailSilently() {
        new GetHolidays(activity, true);
        preference.edit().putInt("JSONDataLastUpdate", 1000).putBoolean("Holidays", true).commit();
        // A server error status fails without any box, unlike the bad body above.
        feed.status = 500;
        assertFalse(new GetHolidays(activity, true).UpdateServerData(null));
        feed.status = 200;
        feed.reply = "{}";
        // With holidays off the update returns false even for a valid 200 reply.
        preference.edit().putBoolean("Holidays", false).commit();
        assertFalse(new GetHolidays(activity, true).UpdateServerData(null));

        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(new GetHolidays(activity, true).isHoliday(2026, 2, 26, false));
    }

    @Test
    public void needUpdateAfterADayOrANewToken() {
        GetHolidays holidays = new GetHolidays(activity, false);
        int now = (int) (System.currentTimeMillis() / 1000);
        assertFalse(holidays.NeedUpdate());

        // One day in seconds plus five puts the last update just past the limit.
        preference.edit().putInt("JSONDataLastUpdate", now - 60 * 60 * 24 - 5).commit();
        assertTrue(holidays.NeedUpdate());

        // A fresh timestamp with a changed token still calls for an update, which carries the new
        // token in its query.
        preference.edit().putInt("JSONDataLastUpdate", now).putString("DeviceToken", "new-token").commit();
        assertTrue(holidays.NeedUpdate());
        holidays.UpdateServerData(null);
        assertTrue(feed.queries.get(feed.queries.size() - 1).contains("DeviceToken=new-token"));
        // The token goes to the feed alone, not to the log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("new-token"));
        }
        // After the update the new token counts as sent, so no further update is due.
        assertFalse(holidays.NeedUpdate());
    }

    @Test
    public void aFetchFromAnotherTaskFinishes() throws Exception {
        // UpdateServerData runs inside another AsyncTask's background work; the timed get fails
        // the test if that nested fetch never completes instead of blocking the run.
        AsyncTask<Void, Void, Boolean> outer = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... none) {
                return new GetHolidays(activity, false).UpdateServerData(null);
            }
        }.execute();
        assertTrue(outer.get(20, TimeUnit.SECONDS));
    }
}
