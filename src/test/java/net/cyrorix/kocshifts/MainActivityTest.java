/*
 * Robolectric tests of the main screen: the year calendar of the selected team, the previous,
 * current and next duty labels, holiday marks, and how it acts on the feed, stored push messages,
 * settings results and reminders. Cases start the activity through MainScreen.start and read views
 * through MainScreen's helpers, with the feed from FeedTest's local server. Expected cells are
 * rebuilt from DateShiftStart with the same preferences, so checks follow whichever pattern is
 * stored. dutyAt fills the activity's clock fields and forces a redraw through onActivityResult,
 * letting a case pick any hour.
 */
package net.cyrorix.kocshifts;

import static net.cyrorix.kocshifts.MainScreen.day;
import static net.cyrorix.kocshifts.MainScreen.days;
import static net.cyrorix.kocshifts.MainScreen.dialogText;
import static net.cyrorix.kocshifts.MainScreen.headers;
import static net.cyrorix.kocshifts.MainScreen.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends FeedTest {
    /**
     * A US-locale calendar gives the Gregorian year whatever the default locale; the screen opens
     * on this year.
     */
    final int thisYear = Calendar.getInstance(Locale.US).get(Calendar.YEAR);

    @Before
    public void setUp() throws Exception {
        // The feed's own version is 1.9, below this, so no update box opens unless a case raises
        // it.
        preference.edit().putString("AppVersion", "2.0").commit();
    }

    /**
     * Day cells draw a GradientDrawable; the default colour of its colour list is the fill.
     */
    static int background(TextView day) {
        return ((GradientDrawable) day.getBackground()).getColor().getDefaultColor();
    }

    static int icon(RelativeLayout cell) {
        // A cell holds its date text at child 0 and its duty icon at child 1; no drawable gives 0,
        // matching the 0 entries of the icon tables below.
        ImageView image = (ImageView) cell.getChildAt(1);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Every day of the shown year has its pattern day's colours and icon, counted from 1 January. */
    void assertCalendarFollows(MainActivity main, String shift, int year) {
        // Built on the same preferences, so it follows the pattern the screen uses.
        DateShiftStart pattern = new DateShiftStart(preference);
        List<RelativeLayout> days = days(main);
        int counted = 0;
        for (RelativeLayout cell : days) {
            TextView text = (TextView) cell.getChildAt(0);
            // Blank cells pad the weeks around each month and carry no date.
            if (text.getText().length() == 0) {
                continue;
            }
            // Tags read year-month-day without zero padding, as in "2026-2-25".
            String[] date = text.getTag().toString().split("-");
            assertEquals(String.valueOf(year), date[0]);
            int patternDay = pattern.GetShiftWorkAtDate(shift, Integer.parseInt(date[2]), Integer.parseInt(date[1]), year);
            assertEquals(text.getTag().toString(), pattern.GetPatternColor(patternDay)[0], background(text));
            // Icons by pattern day, index 0 unused as days count from 1: eight-day days 1–2 sun,
            // 3–4 afternoon, 5–6 moon, 7–8 none; four-day day 1 sun, 2 moon, 3–4 none.
            int expectedIcon = pattern.GetTotalPatterns() == 8
                    ? new int[] {0, R.drawable.sun, R.drawable.sun, R.drawable.afternoon, R.drawable.afternoon, R.drawable.moon, R.drawable.moon, 0, 0}[patternDay]
                    : new int[] {0, R.drawable.sun, R.drawable.moon, 0, 0}[patternDay];
            assertEquals(text.getTag().toString(), expectedIcon, icon(cell));
            counted++;
        }
        Calendar end = Calendar.getInstance(Locale.US);
        end.set(year, Calendar.DECEMBER, 31);
        // The day of year of 31 December, 365 or 366, must equal the number of dated cells.
        assertEquals(end.get(Calendar.DAY_OF_YEAR), counted);
    }

    @Test
    public void calendarShowsTheYearOfTheSelectedShiftWithTodayRinged() throws Exception {
        MainActivity main = MainScreen.start();

        List<String> headers = headers(main);
        assertEquals(12, headers.size());
        assertEquals("January " + thisYear, headers.get(0));
        assertEquals("December " + thisYear, headers.get(11));
        assertCalendarFollows(main, "A", thisYear);

        Calendar now = Calendar.getInstance(Locale.US);
        TextView today = day(main, thisYear + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH));
        // A 90 radius rounds today's square into a ring, while other days keep square corners.
        assertEquals(90f, ((GradientDrawable) today.getBackground()).getCornerRadius(), 0f);
        // The other day is the 1st, or the 2nd when today is the 1st.
        TextView other = day(main, thisYear + "-" + (now.get(Calendar.MONTH) + 1) + "-" + (now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1));
        assertEquals(0f, ((GradientDrawable) other.getBackground()).getCornerRadius(), 0f);
        // The screen is scrolled to this month's title.
        assertEquals(headers.get(now.get(Calendar.MONTH)), ((TextView) main.findViewById(R.id.today_textview)).getText().toString());
    }

    @Test
    public void aFirstStartWithoutTheFeedShowsTheCalendarAfterOneRequest() throws Exception {
        // A 500 status on the first start, with nothing cached, still leaves a full calendar, and
        // the single query shows no retry during the start.
        feed.status = 500;
        MainActivity main = MainScreen.start();

        assertEquals(12, headers(main).size());
        assertEquals(1, feed.queries.size());
    }

    @Test
    public void leavingTheScreenStopsItsTimerAndComingBackStartsOne() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The timer is a public field, so the first instance is held before stopping.
        Timer first = controller.get().UpdateValuesTimer;
        controller.pause().stop();
        // java.util.Timer throws IllegalStateException when scheduled after cancel, so this proves
        // stopping cancelled it.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));

        controller.restart().resume();
        // Coming back builds a new timer, since a cancelled one cannot be scheduled again.
        assertNotSame(first, controller.get().UpdateValuesTimer);
        // Cancelled here as nothing else in this test stops it.
        controller.get().UpdateValuesTimer.cancel();
    }

    @Test
    public void shiftButtonsStoreTheShiftAndRedrawOnlyOnAChange() throws Exception {
        MainActivity main = MainScreen.start();
        GridLayout calendar = main.findViewById(R.id.calendar_data);

        main.findViewById(R.id.c_shift).performClick();
        assertEquals("C", preference.getString("SelectedShift", ""));
        assertCalendarFollows(main, "C", thisYear);
        // The selected button's text turns white and the others gray.
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.c_shift)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) main.findViewById(R.id.a_shift)).getCurrentTextColor());

        Object first = calendar.getChildAt(0);
        main.findViewById(R.id.c_shift).performClick();
        // The same first child shows the grid was not rebuilt when the selected shift was clicked
        // again.
        assertSame(first, calendar.getChildAt(0));

        // The next start opens on the stored shift.
        assertEquals("C", MainScreen.start().SelectedShift);
    }

    @Test
    public void nextAndPreviousBrowseTheYears() throws Exception {
        MainActivity main = MainScreen.start();

        // next shows the following year; two presses of previous then step back past the current
        // year.
        main.findViewById(R.id.next).performClick();
        assertEquals("January " + (thisYear + 1), headers(main).get(0));
        assertCalendarFollows(main, "A", thisYear + 1);
        main.findViewById(R.id.previous).performClick();
        main.findViewById(R.id.previous).performClick();
        assertEquals(12, headers(main).size());
        assertEquals("December " + (thisYear - 1), headers(main).get(11));
        // Today's title marker exists only while the current year is shown.
        assertNull(main.findViewById(R.id.today_textview));
    }

    /** Sets the clock fields the timer fills, then redraws through the settings result. */
    static void dutyAt(MainActivity main, int year, int month, int day, int hour) {
        main.CurrentYear = year;
        main.CurrentMonth = month;
        main.CurrentDay = day;
        main.CurrentHour = hour;
        // An OK result carrying the Language extra redraws the labels from the clock fields just
        // set.
        main.onActivityResult(main.SETTINGS_RESULT, Activity.RESULT_OK, new Intent().putExtra("Language", true));
    }

    static List<String> duty(MainActivity main) {
        // Read by view id, so on the Arabic screen the previous_shift view holds the next team.
        return Arrays.asList(label(main, R.id.previous_shift), label(main, R.id.current_shift), label(main, R.id.next_shift));
    }

    @Test
    public void dutyLabelsFollowTheHourAndThePattern() throws Exception {
        MainActivity main = MainScreen.start();

        // 10 March 2026: A is on pattern day 2, B on 1, C on 3, D on 4.
        dutyAt(main, 2026, 3, 10, 8);
        // At 08:00 B's day 1 is the morning; C, on day 3 today and so on day 2, the night,
        // yesterday, is previous; A, whose day 2 is tonight's night, is next.
        assertEquals(Arrays.asList("Previous Shift\nC", "Current Shift\nB", "Next Shift\nA"), duty(main));
        dutyAt(main, 2026, 3, 10, 20);
        // At 20:00 A's night is on; D, on day 4, starts day 1 tomorrow morning and is next.
        assertEquals(Arrays.asList("Previous Shift\nB", "Current Shift\nA", "Next Shift\nD"), duty(main));
        // Before the 07:00 start the night of 9 March is still on duty.
        dutyAt(main, 2026, 3, 10, 3);
        // At 03:00 C, on day 2 yesterday, is still on its night; A, yesterday's morning team, is
        // previous, and B's morning comes next.
        assertEquals(Arrays.asList("Previous Shift\nA", "Current Shift\nC", "Next Shift\nB"), duty(main));

        // The Arabic screen mirrors the row: the next shift on the left, the previous on the right.
        preference.edit().putString("Language", "Arabic").commit();
        dutyAt(main, 2026, 3, 10, 8);
        // The same three teams as at 08:00 above, placed in reverse view order.
        assertEquals(Arrays.asList("الزام التالي\nA", "الزام المناوب\nB", "الزام السابق\nC"), duty(main));

        // SecurityAhmadi: three 8-hour windows from 06:00; on 10 March C is on day 2, D on 4, A on 6, B on 8.
        preference.edit().putString("Language", "English").putString("Pattern", "SecurityAhmadi").putString("ShiftPattern", "SecurityAhmadi").commit();
        dutyAt(main, 2026, 3, 10, 8);
        // 08:00 falls in the first window: C is on its second morning day.
        assertEquals(Arrays.asList("Previous Shift\nB", "Current Shift\nC", "Next Shift\nD"), duty(main));
        dutyAt(main, 2026, 3, 10, 15);
        // 15:00: D, on its second afternoon day.
        assertEquals(Arrays.asList("Previous Shift\nC", "Current Shift\nD", "Next Shift\nA"), duty(main));
        dutyAt(main, 2026, 3, 10, 23);
        // 23:00: A, on its second night day; B, on day 8 today, starts day 1 tomorrow and is next.
        assertEquals(Arrays.asList("Previous Shift\nD", "Current Shift\nA", "Next Shift\nB"), duty(main));
    }

    @Test
    public void holidaysAreMarkedAndALongPressTellsThem() throws Exception {
        MainActivity main = MainScreen.start();
        // Setting the year to 2025 and pressing next shows 2026, whose dates the served feed
        // lists.
        main.CalendarYear = 2025;
        main.findViewById(R.id.next).performClick();

        // Holidays are red, Ramadan-only days blue, and other days neither.
        assertEquals(Color.RED, day(main, "2026-2-26").getCurrentTextColor());
        assertEquals(Color.BLUE, day(main, "2026-3-1").getCurrentTextColor());
        assertNotEquals(Color.RED, day(main, "2026-4-2").getCurrentTextColor());
        assertNotEquals(Color.BLUE, day(main, "2026-4-2").getCurrentTextColor());

        // 25 February is both a holiday and a Ramadan day: red, and both texts in the box.
        TextView nationalDay = day(main, "2026-2-25");
        assertEquals(Color.RED, nationalDay.getCurrentTextColor());
        nationalDay.performLongClick();
        // The long press joins the holiday and Ramadan names with a newline.
        assertEquals("National Day\nRamadan", dialogText(0));

        preference.edit().putBoolean("Holidays", false).commit();
        // The Holidays extra makes the result redraw with the stored setting, now off: no red and
        // no long press.
        main.onActivityResult(main.SETTINGS_RESULT, Activity.RESULT_OK, new Intent().putExtra("Holidays", true));
        assertNotEquals(Color.RED, day(main, "2026-2-26").getCurrentTextColor());
        assertFalse(day(main, "2026-2-26").isLongClickable());
    }

    @Test
    public void feedOffersAnUpdateAtOrAboveTheInstalledVersion() throws Exception {
        // The served JSON is edited before start; a feed version equal to the installed one still
        // triggers the offer.
        feed.feed.put("AndroidAppVersion", "2.0");
        MainActivity main = MainScreen.start();

        assertEquals("New update is available\r\nPlease update thru the Play Store", dialogText(R.id.dialog_ask_message));
        // OK opens the store page and closes the box.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ask_ok).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The calendar is still there.
        assertEquals(12, headers(main).size());
    }

    @Test
    public void feedClosesThisVersionWithItsMessageOrTheBuiltInOne() throws Exception {
        // A closed version matching the installed one replaces the content with a message layout.
        feed.feed.put("AndroidAppClosedVersion", "2.0").put("AppClosedMessageEn", "Closed for maintenance");
        MainActivity main = MainScreen.start();
        ViewGroup content = main.findViewById(android.R.id.content);
        RelativeLayout closed = (RelativeLayout) content.getChildAt(0);
        assertEquals("Closed for maintenance", ((TextView) closed.getChildAt(0)).getText().toString());
        // Neither the calendar nor the timer is created.
        assertNull(main.findViewById(R.id.calendar_data));
        assertNull(main.UpdateValuesTimer);

        feed.feed.put("AppClosedMessageEn", "");
        // Zero forces a fresh fetch; the feed is otherwise kept for a day and the emptied message
        // would not be read.
        preference.edit().putInt("JSONDataLastUpdate", 0).commit();
        main = MainScreen.start();
        closed = (RelativeLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // An empty feed message falls back to the built-in text.
        assertEquals("This application version closed\r\nPlease update thru the Play Store", ((TextView) closed.getChildAt(0)).getText().toString());
    }

    @Test
    public void aNewVersionRefreshesTheFeedAndOpensAboutOnce() throws Exception {
        MainScreen.start();
        int requests = feed.queries.size();
        // An older stored version makes the next start count as a new-version start.
        preference.edit().putString("AppVersion", "1.5").commit();

        MainActivity main = MainScreen.start();

        // One extra query: the new version refetches although the feed is still fresh.
        assertEquals(requests + 1, feed.queries.size());
        // The stored version is raised to the installed one, so only one start counts as new.
        assertEquals("2.0", preference.getString("AppVersion", ""));
        // The about screen, started next, reads this flag and shows Arabic once.
        assertTrue(preference.getBoolean("InfoStartArabic", false));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main = MainScreen.start();
        // The second start neither fetches nor opens About.
        assertEquals(requests + 1, feed.queries.size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aStoredPushMessageShowsOnceThenIsCleared() throws Exception {
        // An empty URL gives a plain message box, with GCMButton as its close button.
        preference.edit().putString("GCMTitle", "Notice").putString("GCMMessage", "Roster changed").putString("GCMURL", "")
                .putString("GCMButton", "Close").putString("GCMvButton", "View Link").commit();
        MainScreen.start();

        assertEquals("Notice", dialogText(R.id.dialog_box_title));
        assertEquals("Roster changed", dialogText(R.id.dialog_box_message));
        assertEquals("Close", dialogText(R.id.dialog_box_cancel));
        // The keys are removed, not emptied, so the message shows on one start only.
        assertNull(preference.getString("GCMMessage", null));
        assertNull(preference.getString("GCMTitle", null));

        ShadowDialog.reset();
        MainScreen.start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPushMessageWithALinkOffersIt() throws Exception {
        preference.edit().putString("GCMTitle", "Notice").putString("GCMMessage", "New roster").putString("GCMURL", "https://roster.example/2027")
                .putString("GCMButton", "Later").putString("GCMvButton", "Open").commit();
        MainActivity main = MainScreen.start();

        // With a URL the box offers it on GCMvButton's label, with GCMButton as cancel.
        assertEquals("New roster", dialogText(R.id.dialog_ask_message));
        assertEquals("Open", dialogText(R.id.dialog_ask_ok));
        assertEquals("Later", dialogText(R.id.dialog_ask_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ask_ok).performClick();
        assertEquals("https://roster.example/2027", shadowOf(main).getNextStartedActivity().getDataString());
        // Opening the link clears the URL key as well.
        assertNull(preference.getString("GCMURL", null));
    }

    @Test
    public void backFromSettingsShowsTheMessagesAndRedrawsThePattern() throws Exception {
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.settings).performClick();
        // Started for a result, so the reply comes back through onActivityResult with the settings
        // request code.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        preference.edit().putString("Pattern", "SecurityAhmadi").putString("ShiftPattern", "SecurityAhmadi").commit();
        // Messages shows its text in a box and Calendar makes the grid redraw with the new
        // pattern.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK,
                new Intent().putExtra("Messages", "Shift Pattern has been changed").putExtra("Calendar", true));

        assertEquals("Shift Pattern has been changed", dialogText(R.id.dialog_box_message));
        assertCalendarFollows(main, "A", thisYear);

        // A cancelled settings screen changes nothing.
        ShadowDialog.reset();
        Object first = ((GridLayout) main.findViewById(R.id.calendar_data)).getChildAt(0);
        // A cancelled result is ignored: no box and the same grid.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
        assertSame(first, ((GridLayout) main.findViewById(R.id.calendar_data)).getChildAt(0));
    }

    @Test
    public void missingRemindersAreSetAgainThroughBootReceiver() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        MainScreen.start();
        // With reminders off, starting schedules no alarms.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        preference.edit().putBoolean("RemainderEnable", true).commit();
        MainScreen.start();
        // Idling the main looper delivers the broadcast so BootReceiver can set the alarms.
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(BootReceiver.class.getName(), sent.getComponent().getClassName());
        // Two alarms come from BootReceiver, sent when reminders are on but none are scheduled.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void arabicCalendarReversesEachWeek() throws Exception {
        preference.edit().putString("Language", "Arabic").commit();
        MainActivity main = MainScreen.start();
        main.CalendarYear = 2025;
        // The same way to reach 2026 as in the holiday test.
        main.findViewById(R.id.next).performClick();

        assertEquals("يناير ٢٠٢٦", headers(main).get(0));
        GridLayout calendar = main.findViewById(R.id.calendar_data);
        assertEquals("السبت", ((TextView) calendar.getChildAt(1)).getText().toString());
        // 1 January 2026 is a Thursday: the first week reads Saturday 3, Friday 2, Thursday 1, then four blanks.
        List<RelativeLayout> days = days(main);
        String[] week = new String[7];
        // The first seven day cells make up the first calendar row.
        for (int i = 0; i < 7; i++) {
            week[i] = ((TextView) days.get(i).getChildAt(0)).getText().toString();
        }
        assertEquals(Arrays.asList("٣", "٢", "١", "", "", "", ""), Arrays.asList(week));
        // The tag keeps Western digits and the real date, whatever position and digits the cell
        // shows.
        assertEquals("2026-1-1", ((TextView) days.get(2).getChildAt(0)).getTag());
        // The last day of the year is still present after each week is reversed.
        assertNotNull(day(main, "2026-12-31"));
    }
}
