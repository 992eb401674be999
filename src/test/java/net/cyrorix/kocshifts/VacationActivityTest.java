/*
 * Drives VacationActivity through its date dialogs, length stepper and shift buttons, and checks
 * the leave it works out: the days taken, the Fridays and holidays added, the rest days around the
 * leave, the total and the return date. setUp opens a fresh activity. pick() clicks a date button,
 * sets the dialog's picker and taps its confirm button, and text() reads a label. The preference
 * and feed fields come from FeedTest; tests check what the activity stored there and reopen it to
 * see that read back.
 */
package net.cyrorix.kocshifts;

import static net.cyrorix.kocshifts.MainScreen.dialogText;
import static net.cyrorix.kocshifts.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VacationActivityTest extends FeedTest {
    /**
     * Rebuilt inside a test wherever a preference or the feed must change before the screen is
     * created, or to see what survives reopening.
     */
    VacationActivity vacation;

    @Before
    public void setUp() throws Exception {
        // setup() runs create, start and resume, so the screen has already read the stored
        // preferences and the feed before any test step.
        vacation = Robolectric.buildActivity(VacationActivity.class).setup().get();
    }

    String text(int id) {
        return MainScreen.label(vacation, id);
    }

    /** Picks a date (month from 0) in the date dialog of the start or end button. */
    void pick(int button, int year, int month, int day) {
        vacation.findViewById(button).performClick();
        // With 2026, 1, 22 this sets February 22, 2026, as the first test's start label shows.
        vacation.VacationDatePicker.updateDate(year, month, day);
        tap(vacation.DatePickerDialog, "Done");
    }

    /**
     * The order is the six result labels as the tests list them: total days, Fridays, holidays,
     * rest before, rest after, and vacation_total_vacatoin.
     */
    List<String> results() {
        return Arrays.asList(text(R.id.vacation_total_days), text(R.id.vacation_fridays), text(R.id.vacation_holidays),
                text(R.id.vacation_before_rest), text(R.id.vacation_after_rest), text(R.id.vacation_total_vacatoin));
    }

    @Test
    public void pickedDatesGiveTheLeaveItsRestDaysAndTheReturnDate() {
        pick(R.id.vacation_start_date, 2026, 1, 22);
        pick(R.id.vacation_end_date, 2026, 1, 28);

        assertEquals("Vacation Start Date\nSun February 22, 2026\nNight Shift", text(R.id.vacation_start_date));
        assertEquals("Vacation End Date\nSat February 28, 2026\nSecond Rest Day", text(R.id.vacation_end_date));
        // One Friday and two holidays (25 and 26 February) are added after the end.
        assertEquals(Arrays.asList("Total Days 7", "1 Days of Fridays", "2 Days of Holidays", "Before Vacation 0 Days rest",
                "After Vacation 1 Days rest", "Your Vacation 11 Days"), results());
        // The total of 11 is 7 + 1 + 2 + 0 + 1; the four days added after Saturday the 28th run to
        // March 4, so the return is March 5.
        assertEquals("Return Date\nThu March 5, 2026\nMorning Shift", text(R.id.vacation_return_date));

        // Clicking B stores VacationShift and recounts: 7 + 1 + 2 + 2 + 2 = 14. The five days
        // after the end reach March 5, so the return is March 6; the two rest days before the
        // start don't move it.
        vacation.findViewById(R.id.vacation_b_shift).performClick();
        assertEquals("B", preference.getString("VacationShift", ""));
        assertEquals(Arrays.asList("Total Days 7", "1 Days of Fridays", "2 Days of Holidays", "Before Vacation 2 Days rest",
                "After Vacation 2 Days rest", "Your Vacation 14 Days"), results());
        assertEquals("Return Date\nFri March 6, 2026\nMorning Shift", text(R.id.vacation_return_date));

        // The next opening shows the same leave.
        vacation = Robolectric.buildActivity(VacationActivity.class).setup().get();
        // The end day's shift name went from Second Rest Day to First Rest Day, so the reopened
        // screen restored shift B as well as the dates.
        assertEquals("Vacation End Date\nSat February 28, 2026\nFirst Rest Day", text(R.id.vacation_end_date));
        assertEquals("Your Vacation 14 Days", text(R.id.vacation_total_vacatoin));
    }

    @Test
    public void aFixedLengthSetsTheEndAndOneGoesBackToAPickedEnd() {
        pick(R.id.vacation_start_date, 2026, 3, 5);
        assertEquals("Chosen leave end manually", text(R.id.vacation_days_text));
        // From manual, four clicks reach 5 days, so manual stands where a length of 1 would; the
        // end becomes start + 4, April 9.
        for (int i = 0; i < 4; i++) {
            vacation.findViewById(R.id.vacation_days_positive).performClick();
        }
        assertEquals("Chosen leave end 5 days", text(R.id.vacation_days_text));
        assertEquals("Vacation End Date\nThu April 9, 2026\nSecond Rest Day", text(R.id.vacation_end_date));
        assertEquals("Total Days 5", text(R.id.vacation_total_days));

        // A new start moves the end with it.
        pick(R.id.vacation_start_date, 2026, 3, 6);
        assertEquals("Vacation End Date\nFri April 10, 2026\nMorning Shift", text(R.id.vacation_end_date));

        // Five clicks take the length from 5 back down to manual.
        for (int i = 0; i < 5; i++) {
            vacation.findViewById(R.id.vacation_days_negative).performClick();
        }
        assertEquals("Chosen leave end manually", text(R.id.vacation_days_text));
        pick(R.id.vacation_end_date, 2026, 3, 16);
        assertEquals("Total Days 11", text(R.id.vacation_total_days));
        // VacationTotalDays holds the stepper's length, not the counted days: it is 1 here while
        // the label shows 11 days for April 6 to 16.
        assertEquals(1, preference.getInt("VacationTotalDays", 0));
    }

    @Test
    public void mistakesInTheDatesAreShown() {
        pick(R.id.vacation_start_date, 2026, 3, 5);
        pick(R.id.vacation_end_date, 2026, 3, 8);
        // The first end, April 8, is accepted and stored; picking April 5, the start itself, is
        // refused with a dialog.
        pick(R.id.vacation_end_date, 2026, 3, 5);
        assertEquals("Dates are the same", dialogText(R.id.dialog_box_message));

        pick(R.id.vacation_end_date, 2026, 3, 1);
        assertEquals("Vacation end date is less than vacation start date", dialogText(R.id.dialog_box_message));
        // Neither is kept: the last good end stays stored.
        assertEquals(8, preference.getInt("VacationEndDay", 0));

        // April 5 to 6 is accepted and counted as 2 days, but as a leave under three days it also
        // brings up this dialog.
        pick(R.id.vacation_end_date, 2026, 3, 6);
        assertEquals("It was taken into account the company's decision not to compensate for the holidays vacations of less than three days",
                dialogText(R.id.dialog_box_message));
        assertEquals("Total Days 2", text(R.id.vacation_total_days));
    }

    @Test
    public void aStaleFeedIsToldOnce() throws Exception {
        // A stored JSONDataLastUpdate of 1000 together with a feed answering 500 makes the rebuilt
        // screen warn that the holidays data is not updated.
        preference.edit().putInt("JSONDataLastUpdate", 1000).commit();
        feed.status = 500;
        vacation = Robolectric.buildActivity(VacationActivity.class).setup().get();
        assertEquals("Holidays Database is not updated\nVacation leave will be inaccurate", dialogText(R.id.dialog_box_message));

        // reset() forgets the dialogs shown so far, so getLatestDialog stays null unless the shift
        // click opens a new one.
        ShadowDialog.reset();
        vacation.findViewById(R.id.vacation_c_shift).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void extraDaysThatAreHolidaysOrFridaysExtendTheLeave() {
        // 8 to 19 March holds one Friday; the day added after it is Eid (a Friday too), then two more Eid days.
        pick(R.id.vacation_start_date, 2026, 2, 8);
        pick(R.id.vacation_end_date, 2026, 2, 19);
        // 12 + 1 + 3 + 1 + 1 = 18.
        assertEquals(Arrays.asList("Total Days 12", "1 Days of Fridays", "3 Days of Holidays", "Before Vacation 1 Days rest",
                "After Vacation 1 Days rest", "Your Vacation 18 Days"), results());
        // The five days added after the 19th run to March 24, so the return is March 25.
        assertEquals("Return Date\nWed March 25, 2026\nMorning Shift", text(R.id.vacation_return_date));

        // A leave that starts on a Friday counts it, and a Friday after the end is added too.
        pick(R.id.vacation_start_date, 2026, 1, 20);
        pick(R.id.vacation_end_date, 2026, 1, 26);
        // February 20 is a Friday (the 22nd is a Sunday), so one Friday lies inside the leave and
        // the 27th follows the end on the 26th.
        assertEquals(Arrays.asList("Total Days 7", "2 Days of Fridays", "2 Days of Holidays"), results().subList(0, 3));
    }

    @Test
    public void restDaysAroundTheLeaveFollowEachPattern() {
        pick(R.id.vacation_start_date, 2026, 3, 5);
        pick(R.id.vacation_end_date, 2026, 3, 9);
        // Row i holds the rest days before and after an April 5 to 9 leave for shift A, B, C and D
        // in turn.
        String[][] general = {{"1", "0"}, {"0", "1"}, {"2", "0"}, {"0", "2"}};
        String[][] security = {{"1", "0"}, {"0", "2"}, {"0", "0"}, {"0", "0"}};
        // The first pass runs under the pattern already stored; the end of each pass writes
        // SecurityAhmadi to Pattern and ShiftPattern and clicks A, so the second pass reads counts
        // made under it.
        for (int run = 0; run < 2; run++) {
            String[][] expected = run == 0 ? general : security;
            for (int shift = 0; shift < 4; shift++) {
                vacation.findViewById(new int[] {R.id.vacation_a_shift, R.id.vacation_b_shift, R.id.vacation_c_shift, R.id.vacation_d_shift}[shift]).performClick();
                assertEquals("Before Vacation " + expected[shift][0] + " Days rest", text(R.id.vacation_before_rest));
                assertEquals("After Vacation " + expected[shift][1] + " Days rest", text(R.id.vacation_after_rest));
            }
            preference.edit().putString("Pattern", "SecurityAhmadi").putString("ShiftPattern", "SecurityAhmadi").commit();
            vacation.findViewById(R.id.vacation_a_shift).performClick();
        }
        // SecurityAhmadi: 6 to 10 April starts on A's first morning (two rest days before) and
        // returns on its second night (two after).
        pick(R.id.vacation_start_date, 2026, 3, 6);
        pick(R.id.vacation_end_date, 2026, 3, 10);
        vacation.findViewById(R.id.vacation_a_shift).performClick();
        assertEquals("Before Vacation 2 Days rest", text(R.id.vacation_before_rest));
        assertEquals("After Vacation 2 Days rest", text(R.id.vacation_after_rest));
    }

    @Test
    public void theArabicScreenMirrorsTheDaysRowAndCountsInArabic() {
        preference.edit().putString("Language", "Arabic").commit();
        vacation = Robolectric.buildActivity(VacationActivity.class).setup().get();
        vacation.findViewById(R.id.vacation_start_date).performClick();
        vacation.VacationDatePicker.updateDate(2026, 1, 22);
        // The Arabic screen labels the dialog's confirm button in Arabic, so tap() must be given
        // that text instead of "Done".
        tap(vacation.DatePickerDialog, "موافق");
        vacation.findViewById(R.id.vacation_end_date).performClick();
        vacation.VacationDatePicker.updateDate(2026, 1, 28);
        tap(vacation.DatePickerDialog, "موافق");

        // The same leave as the first test (22 to 28 February, 11 days in all, return on Thursday
        // 5 March), shown in Arabic with Arabic-Indic digits.
        assertEquals("الإجازه المختاره ٧ أيام", text(R.id.vacation_total_days));
        assertEquals("إجمالي الإجازه ١١ يوم", text(R.id.vacation_total_vacatoin));
        assertEquals("تاريخ العودة من الإجازه\nالخميس ٥ مارس ٢٠٢٦\nمناوبة صباحية", text(R.id.vacation_return_date));
        // View positions are set only once the main looper runs its pending layout, so getLeft is
        // read after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(vacation.findViewById(R.id.vacation_days_row).getLeft() < vacation.findViewById(R.id.vacation_days_text).getLeft());
    }
}
