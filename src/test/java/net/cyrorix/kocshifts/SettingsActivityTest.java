/*
 * Drives SettingsActivity through its buttons and dialogs and checks that choices stay pending
 * until the tick. The tick stores them, reports each change as one line of the "Messages" result
 * extra and sets result flags, while the cross stores nothing. tick waits for the background save
 * and then reads the result intent. pick fills a ListView's rows so an item click reaches its
 * listener. Several tests build a second SettingsActivity to check the reverse change, starting
 * from the preferences the first tick stored.
 */
package net.cyrorix.kocshifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends FeedTest {
    /**
     * Replaced when a test rebuilds the screen; tick and flag always read the current instance.
     */
    SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        new GetHolidays(app, false);
        // setup creates, starts, resumes and makes the activity visible, so its views are attached
        // and can be laid out.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    String text(int id) {
        return MainScreen.label(settings, id);
    }

    /** Taps the tick and waits for the saving thread to finish the screen; returns the messages. */
    List<String> tick() throws InterruptedException {
        settings.findViewById(R.id.settings_tick).performClick();
        // Polls up to 1000 times at 10 ms, about 10 s, until the saving thread finishes the
        // screen.
        for (int wait = 0; wait < 1000 && !settings.isFinishing(); wait++) {
            Thread.sleep(10);
        }
        // Runs what the saving thread posted to the main looper, such as alarm and widget work.
        shadowOf(Looper.getMainLooper()).idle();
        // A timeout fails here rather than later on a missing result intent.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        String messages = shadowOf(settings).getResultIntent().getStringExtra("Messages");
        // An empty extra means nothing changed; "".split("\n") would give one empty string, so an
        // empty list is returned instead.
        return messages.isEmpty() ? new ArrayList<>() : Arrays.asList(messages.split("\n"));
    }

    boolean flag(String name) {
        // A missing flag reads as false.
        return shadowOf(settings).getResultIntent().getBooleanExtra(name, false);
    }

    static void pick(ListView list, int position) {
        // Builds the rows from the adapter, so the click finds a view at the position and
        // getChildAt can read it afterwards.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void languageRelabelsTheScreenAndTheTickStoresIt() throws Exception {
        assertEquals("Settings", text(R.id.settings_settings_text));
        View morning = settings.findViewById(R.id.settings_color_morning), morningText = settings.findViewById(R.id.settings_color_morning_text);
        // Idling lets layout run, so getLeft reflects the current text direction.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(morning.getLeft() > morningText.getLeft());
        settings.findViewById(R.id.settings_language_arabic).performClick();
        assertEquals("الإعدادات", text(R.id.settings_settings_text));
        // The rows are mirrored: each button on the left, its label to the right.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(morning.getLeft() < morningText.getLeft());
        assertTrue(settings.findViewById(R.id.settings_remainder).getLeft() < settings.findViewById(R.id.settings_remainder_text).getLeft());
        assertEquals("عام", text(R.id.settings_pattern));
        // The chosen language's button text turns white.
        assertEquals(Color.WHITE, ((Button) settings.findViewById(R.id.settings_language_arabic)).getCurrentTextColor());
        assertEquals("English", preference.getString("Language", "English"));

        // The change message already uses the new language.
        assertEquals(Arrays.asList("تم تغير اللغة إلى العربيه"), tick());
        assertEquals("Arabic", preference.getString("Language", ""));
        assertTrue(flag("Language"));
        assertFalse(flag("Calendar"));
    }

    @Test
    public void patternIsChosenInTheListAndStoredByTheTick() throws Exception {
        View afternoon = settings.findViewById(R.id.settings_color_afternoon);
        // The afternoon colour is hidden under the default pattern and shown for the three-duty
        // Ahmadi pattern.
        assertEquals(View.GONE, afternoon.getVisibility());
        settings.findViewById(R.id.settings_pattern).performClick();
        assertTrue(settings.PatternsDialog.isShowing());
        ListView list = settings.PatternsDialog.findViewById(R.id.dialog_patterns_list);
        // Six patterns; position 2 is Ahmadi Security Team.
        assertEquals(6, list.getAdapter().getCount());
        pick(list, 2);
        assertEquals("Ahmadi Security Team", ((TextView) list.getChildAt(2)).getText().toString());
        settings.PatternsDialog.findViewById(R.id.dialog_patterns_ok).performClick();

        assertEquals("Ahmadi Security Team", text(R.id.settings_pattern));
        assertEquals(View.VISIBLE, afternoon.getVisibility());
        // PatternItem stays 0 until the tick, even though the label already changed.
        assertEquals(0, preference.getInt("PatternItem", 0));

        assertEquals(Arrays.asList("Shift Pattern has been changed"), tick());
        assertEquals(2, preference.getInt("PatternItem", 0));
        assertEquals("SecurityAhmadi", preference.getString("Pattern", ""));
        assertEquals("SecurityAhmadi", preference.getString("ShiftPattern", ""));
        // A pattern change sets the Calendar flag.
        assertTrue(flag("Calendar"));
    }

    @Test
    public void contactAsksForANewPatternByMail() {
        settings.findViewById(R.id.settings_pattern).performClick();
        settings.PatternsDialog.findViewById(R.id.dialog_patterns_contact).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Contact opens a chooser wrapping a mail intent of type message/rfc822.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("K.O.C. Shifts Add Shift Pattern", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aPickedColourRepaintsItsButtonAndOnlyThatDutyIsStored() throws Exception {
        Button morning = settings.findViewById(R.id.settings_color_morning);
        morning.performClick();
        assertTrue(settings.ColorsDialog.isShowing());
        // The swatches carry Integer tags; swatch 5 is #007BF4, stored with a text colour of
        // #000000.
        settings.ColorsDialog.getWindow().getDecorView().findViewWithTag(5).performClick();

        assertFalse(settings.ColorsDialog.isShowing());
        assertEquals(Color.parseColor("#007BF4"), ((GradientDrawable) morning.getBackground()).getColor().getDefaultColor());
        assertEquals(Arrays.asList("Morning Shift Color was changed"), tick());
        assertEquals("#007BF4", preference.getString("MorningColor", ""));
        assertEquals("#000000", preference.getString("MorningColorT", ""));
        // Only the morning colour is written; NightColor stays absent.
        assertNull(preference.getString("NightColor", null));
        assertTrue(flag("Calendar"));
    }

    @Test
    public void holidaysSwitchIsStoredAndTurningItOnFetchesTheFeed() throws Exception {
        ((Switch) settings.findViewById(R.id.settings_holidays)).setChecked(false);
        // setChecked fires the switch's listener as a tap would.
        assertEquals(Arrays.asList("Holidays has been disabled"), tick());
        assertFalse(preference.getBoolean("Holidays", true));
        assertTrue(flag("Holidays"));

        // Feed requests are counted first, so only the fetch caused by enabling is measured.
        int requests = feed.queries.size();
        // The fresh screen starts from the stored false, so switching on counts as a change.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.settings_holidays)).setChecked(true);
        assertEquals(Arrays.asList("Holidays has been enabled"), tick());
        assertTrue(preference.getBoolean("Holidays", false));
        // Enabling holidays makes exactly one feed request.
        assertEquals(requests + 1, feed.queries.size());
    }

    @Test
    public void reminderShiftTimeAndSoundAreStoredAndTheAlarmsSet() throws Exception {
        // Every media source reports 300 ms duration and no preparation delay, so the sound
        // preview can play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The time button is disabled until reminders are switched on.
        assertFalse(settings.findViewById(R.id.settings_remainder_before).isEnabled());
        ((Switch) settings.findViewById(R.id.settings_remainder)).setChecked(true);
        assertTrue(settings.findViewById(R.id.settings_remainder_before).isEnabled());
        settings.findViewById(R.id.settings_remainder_c_shift).performClick();

        settings.findViewById(R.id.settings_remainder_before).performClick();
        ListView times = settings.RemainderDialog.findViewById(R.id.dialog_remainder_list);
        // One row per quarter hour, 96 in all.
        assertEquals(new Utilities().IntToTimeMax(), times.getAdapter().getCount());
        // Position 5 is 75 minutes, shown as "Hour, 15 Minutes".
        pick(times, 5);
        settings.RemainderDialog.findViewById(R.id.dialog_remainder_ok).performClick();
        assertEquals("Hour, 15 Minutes", text(R.id.settings_remainder_before));

        settings.findViewById(R.id.settings_remainder_sound).performClick();
        // Position 3 is the Code 3 Alarm sound, stored as R.raw.codealarm; picking a row starts
        // its preview.
        pick((ListView) settings.RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_list), 3);
        assertTrue(settings.mediaPlayer.isPlaying());
        settings.RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK stops the preview and clears the player field.
        assertNull(settings.mediaPlayer);
        assertEquals("Code 3 Alarm", text(R.id.settings_remainder_sound));

        List<String> messages = tick();
        // The messages come in a fixed order: enable, shift, time, sound.
        assertEquals(Arrays.asList("Duty remainder has been enabled", "Remainder Shift Was Changed", "Remainder Time Was Changed",
                "Remainder Sound Was Changed"), messages);
        assertTrue(preference.getBoolean("RemainderEnable", false));
        assertEquals("C", preference.getString("RemainderShift", ""));
        assertEquals(5, preference.getInt("RemainderTime", 0));
        assertEquals(R.raw.codealarm, preference.getInt("RemainderSound", 0));
        // Shift C in the four-day pattern gets two alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The fresh screen starts with reminders on, so switching off counts as a change.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Switch) settings.findViewById(R.id.settings_remainder)).setChecked(false);
        assertEquals(Arrays.asList("Duty remainder has been disabled"), tick());
        assertFalse(preference.getBoolean("RemainderEnable", true));
        // Turning reminders off cancels every scheduled alarm.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** Sets the 8-day pattern's six reminders and opens the settings on them. */
    AlarmManager eightDayReminders() {
        // PatternItem 2 matches SecurityAhmadi; shift B with a reminder of 3 quarter hours, 45
        // minutes.
        preference.edit().putInt("PatternItem", 2).putString("Pattern", "SecurityAhmadi").putString("ShiftPattern", "SecurityAhmadi")
                .putBoolean("RemainderEnable", true).putString("RemainderShift", "B").putInt("RemainderTime", 3).commit();
        // Boot schedules the six eight-day alarms before the screen opens.
        app.sendBroadcast(new Intent(app, BootReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(6, shadowOf(alarms).getScheduledAlarms().size());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return alarms;
    }

    @Test
    public void remindersOffOrAFourDayPatternLeaveNoEightDayAlarm() throws Exception {
        // First half: switching reminders off must remove all six alarms.
        AlarmManager alarms = eightDayReminders();
        ((Switch) settings.findViewById(R.id.settings_remainder)).setChecked(false);
        assertEquals(Arrays.asList("Duty remainder has been disabled"), tick());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // The preferences and alarms are set up again for the second half.
        eightDayReminders();
        settings.findViewById(R.id.settings_pattern).performClick();
        // Position 0 is a four-day pattern with two duties per cycle.
        pick((ListView) settings.PatternsDialog.findViewById(R.id.dialog_patterns_list), 0);
        settings.PatternsDialog.findViewById(R.id.dialog_patterns_ok).performClick();
        assertEquals(Arrays.asList("Shift Pattern has been changed"), tick());
        // The six old alarms are replaced by two that repeat every 4 days.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertEquals(4 * 24 * 60 * 60 * 1000L, alarm.interval);
        }
    }

    @Test
    public void widgetShiftIsStoredAndEveryTickUpdatesTheWidgets() throws Exception {
        settings.findViewById(R.id.settings_widget_b_shift).performClick();
        assertEquals(Arrays.asList("Widgets Shift Was Changed"), tick());
        assertEquals("B", preference.getString("WidgetsShift", ""));

        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A tick with no changes returns no messages.
        assertEquals(new ArrayList<String>(), tick());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int updates = 0;
        for (Intent intent : sent) {
            if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())
                    && WidgetProvider.class.getName().equals(intent.getComponent().getClassName())) {
                updates++;
            }
        }
        // getBroadcastIntents keeps every broadcast sent during the test, so two updates means one
        // per tick, including the tick with no changes.
        assertEquals(2, updates);
        // No flag is set when nothing changed.
        assertFalse(flag("Language") || flag("Calendar") || flag("Remainder") || flag("Holidays"));
    }

    @Test
    public void crossStoresNothing() throws Exception {
        settings.findViewById(R.id.settings_language_arabic).performClick();
        settings.findViewById(R.id.settings_widget_d_shift).performClick();
        settings.findViewById(R.id.settings_cross).performClick();

        // The cross finishes at once, with no saving thread to wait for.
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        // Neither the Arabic choice nor widget shift D was stored.
        assertNull(preference.getString("Language", null));
        assertNull(preference.getString("WidgetsShift", null));
    }
}
