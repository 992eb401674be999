/*
 * Checks duty reminders from three sides. BootReceiver reads the reminder preferences and
 * schedules repeating RTC_WAKEUP alarms, one per duty slot of the chosen shift, each firing the
 * reminder time before its duty starts. AlarmReciever turns an alarm's broadcast into a
 * notification, and Utilities formats reminder times. bootAndReadAlarms is the shared path: it
 * stores the settings and sends the boot broadcast. It then maps every scheduled alarm back to its
 * pattern day through DateShiftStart, so tests compare days and hours rather than raw times.
 */
package net.cyrorix.kocshifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    Context app;
    SharedPreferences preference;
    AlarmManager alarms;
    final Utilities utility = new Utilities();
    /**
     * Filled by bootAndReadAlarms, keyed by pattern day like the map it returns.
     */
    final Map<Integer, String> messages = new HashMap<>();

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so preferences and alarms from another
        // test do not carry over.
        app = RuntimeEnvironment.getApplication();
        preference = PreferenceManager.getDefaultSharedPreferences(app);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Each alarm's duty start, as "pattern day at hour", checked to be the next one after now; its message into messages. */
    Map<Integer, Integer> bootAndReadAlarms(String shift, int remainderTime, long interval) {
        // RemainderTime counts quarter hours, as the conversion below shows.
        preference.edit().putBoolean("RemainderEnable", true).putString("RemainderShift", shift).putInt("RemainderTime", remainderTime).commit();
        // Read before the broadcast, so every alarm must lie strictly after this moment.
        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent(app, BootReceiver.class));
        // Idling delivers the broadcast to BootReceiver, which schedules the alarms.
        shadowOf(Looper.getMainLooper()).idle();

        // Built from the same preferences, so it uses the pattern the receiver saw.
        DateShiftStart pattern = new DateShiftStart(preference);
        Map<Integer, Integer> hours = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(interval, alarm.interval);
            // Each alarm must be the next occurrence: after now and within one repeat interval of
            // it.
            assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + interval);
            Calendar start = Calendar.getInstance(Locale.US);
            // Adding back the reminder time gives the duty start; with 5 quarter hours an alarm at
            // 05:45 gives 07:00.
            start.setTimeInMillis(alarm.triggerAtTime + remainderTime * 15 * 60 * 1000L);
            assertEquals(0, start.get(Calendar.MINUTE));
            // Keyed by pattern day; two alarms on one day would overwrite each other, which the
            // alarm-count checks in the tests expose.
            hours.put(pattern.GetShiftWorkAtDateByDate(shift, start), start.get(Calendar.HOUR_OF_DAY));
            messages.put(pattern.GetShiftWorkAtDateByDate(shift, start), shadowOf(alarm.operation).getSavedIntent().getStringExtra("Message"));
        }
        return hours;
    }

    @Test
    public void bootSetsTheNextMorningAndNightLessTheReminderTime() {
        // An interval of 4 days is 345,600,000 ms. The duties start at 07:00 on day 1 and 19:00 on
        // day 2, so with 75 minutes taken off the alarms ring at 05:45 and 17:45.
        Map<Integer, Integer> hours = bootAndReadAlarms("B", 5, 4 * 24 * 60 * 60 * 1000L);
        assertEquals(Map.of(1, 7, 2, 19), hours);
        // Exactly two alarms, so none was lost to a duplicate day key.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void bootSetsSixSlotsForTheEightDayPattern() {
        // Both pattern keys are switched to the eight-day pattern before boot.
        preference.edit().putString("Pattern", "SecurityAhmadi").putString("ShiftPattern", "SecurityAhmadi").commit();
        // With reminder time 0 each alarm rings at the duty start itself, once every 8 days.
        Map<Integer, Integer> hours = bootAndReadAlarms("D", 0, 8 * 24 * 60 * 60 * 1000L);
        // Days 1–2 start at 06:00, days 3–4 at 14:00 and days 5–6 at 22:00.
        assertEquals(Map.of(1, 6, 2, 6, 3, 14, 4, 14, 5, 22, 6, 22), hours);
        String morning = "Your morning shift started just now", afternoon = "Your afternoon shift started just now", night = "Your night shift started just now";
        assertEquals(Map.of(1, morning, 2, morning, 3, afternoon, 4, afternoon, 5, night, 6, night), messages);
        assertEquals(6, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void bootWithRemindersOffSetsNone() {
        // RemainderEnable was never stored, so the receiver schedules nothing.
        app.sendBroadcast(new Intent(app, BootReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void anAlarmPostsItsNotificationWithTheChosenSound() {
        // RemainderSound holds a raw resource id, not a file name.
        preference.edit().putInt("RemainderSound", R.raw.firealarm).commit();
        // Title and Message extras pass straight through to the notification text.
        app.sendBroadcast(new Intent(app, AlarmReciever.class).putExtra("Title", "K.O.C. Shifts").putExtra("Message", "Your night shift after Hour"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("K.O.C. Shifts", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your night shift after Hour", notification.extras.getString(Notification.EXTRA_TEXT));
        // The sound URI is built from the package name and the resource id.
        assertEquals("android.resource://net.cyrorix.kocshifts/" + R.raw.firealarm, notification.sound.toString());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderTimesAreQuarterHoursUpToADay() {
        // 96 quarter hours make 24 hours.
        assertEquals(96, utility.IntToTimeMax());
        assertEquals("On Time", utility.IntToTimeString(0, "English"));
        // Each step is 15 minutes: 11 steps are 165 minutes, shown as 2 hours and 45 minutes.
        assertEquals("15 Minutes", utility.IntToTimeString(1, "English"));
        // Exactly one hour is written as "Hour" with no number.
        assertEquals("Hour", utility.IntToTimeString(4, "English"));
        assertEquals("2 Hours, 45 Minutes", utility.IntToTimeString(11, "English"));
        assertEquals("في الوقت المحدد", utility.IntToTimeString(0, "Arabic"));
        // The Arabic forms use Arabic-Indic digits: 14 steps are 3 h 30, and 45 steps are 675
        // minutes, which is 11 h 15. Two hours use a form with no digit.
        assertEquals("ساعتين", utility.IntToTimeString(8, "Arabic"));
        assertEquals("٣ ساعات و ٣٠ دقيقة", utility.IntToTimeString(14, "Arabic"));
        assertEquals("١١ ساعة و ١٥ دقيقة", utility.IntToTimeString(45, "Arabic"));
    }
}
