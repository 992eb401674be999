/*
 * Robolectric tests of the overtime calculator: they type into its fields, use its month dialog
 * and its yearly-increment button, then compare the labels it writes and the preferences it
 * stores. It extends FeedTest because a month's result depends on the holidays feed, served from
 * the local server named in ServerURL. Amounts are KWD to three decimals; the Arabic run also
 * checks right-to-left placement and Arabic-Indic digits.
 */
package net.cyrorix.kocshifts;

import static net.cyrorix.kocshifts.MainScreen.dialogText;
import static net.cyrorix.kocshifts.MainScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest extends FeedTest {
    /**
     * Rebuilt before every test, after FeedTest's setup has already pointed ServerURL at the local
     * feed.
     */
    CalculatorActivity calculator;

    @Before
    public void setUp() {
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
    }

    /**
     * Reads any view's text through MainScreen.label, so edit fields and labels compare as plain
     * strings.
     */
    String text(int id) {
        return MainScreen.label(calculator, id);
    }

    /**
     * setText fires the field's change listeners, so the labels update with no button press.
     */
    void type(int id, String value) {
        ((EditText) calculator.findViewById(id)).setText(value);
    }

    /**
     * The hourly charge followed by the three overtime labels, in English screen order.
     */
    List<String> overtime() {
        return Arrays.asList(text(R.id.calculator_normal_hour_charge), text(R.id.calculator_ll_normal_text),
                text(R.id.calculator_ll_special_text), text(R.id.calculator_ll_holidays_text));
    }

    @Test
    public void salaryAndHoursGiveTheOvertimeChargesAndAreKept() {
        // A salary begun with its decimal point counts as 0 until a digit follows.
        type(R.id.calculator_salary_edit, ".");
        // Zero is still written to three decimals, as every amount is.
        assertEquals("Normal Hour Charge: 0.000 KWD", text(R.id.calculator_normal_hour_charge));
        type(R.id.calculator_salary_edit, "1040");
        type(R.id.calculator_ll_normal_edit, "10");
        type(R.id.calculator_ll_special_edit, "4");
        type(R.id.calculator_ll_holidays_edit, "3");

        // From 1040 the hourly charge is 6.000; the expected totals give 75/10 = 7.5, 36/4 = 9 and
        // 36/3 = 12 per hour, that is 1.25, 1.5 and 2 times the hourly charge.
        assertEquals(Arrays.asList("Normal Hour Charge: 6.000 KWD", "Normal\nOvertime\n75.000 KWD", "Special\nOvertime\n36.000 KWD",
                "Holidays\nOvertime\n36.000 KWD"), overtime());
        // Every field is saved as it changes: the salary as a float, the hour counts as ints.
        assertEquals(1040f, preference.getFloat("Salary", 0), 0f);
        assertEquals(3, preference.getInt("HolidaysOvertime", 0));

        preference.edit().putString("Language", "Arabic").commit();
        calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // The salary comes back through the stored float, hence "1040.0" rather than the typed
        // "1040".
        assertEquals("1040.0", text(R.id.calculator_salary_edit));
        assertEquals("10", text(R.id.calculator_ll_normal_edit));
        // The Arabic screen reads right to left: normal hours on the right, holiday hours on the left.
        shadowOf(Looper.getMainLooper()).idle();
        // Positions are valid only after a layout pass, which idling the main looper above lets
        // run.
        int special = calculator.findViewById(R.id.calculator_ll_special).getLeft();
        assertTrue(calculator.findViewById(R.id.calculator_ll_normal).getLeft() > special);
        assertTrue(calculator.findViewById(R.id.calculator_ll_holidays).getLeft() < special);
        assertTrue(calculator.findViewById(R.id.calculator_valuation_text).getLeft() > calculator.findViewById(R.id.calculator_valuation).getLeft());
        // The same four amounts in Arabic wording, with Arabic-Indic digits.
        assertEquals(Arrays.asList("الساعة الإضافية ٦.٠٠٠ د.ك", "الإضافي\nالعادي\n٧٥.٠٠٠ د.ك", "الإضافي\nالخاص\n٣٦.٠٠٠ د.ك",
                "إضافي\nالعطل\n٣٦.٠٠٠ د.ك"), overtime());
    }

    /** Picks a shift and a month (from 0) in the month dialog and taps Done. */
    void calculateMonth(int shiftButton, int year, int month) {
        calculator.findViewById(R.id.calculator_month_button).performClick();
        assertTrue(calculator.DatePickerDialog.isShowing());
        // Shift buttons and the picker are found by the numeric ids 2002 to 2004 and 2010 that the
        // dialog's views carry; the header asserted below shows 2003 selects shift B.
        calculator.DatePickerDialog.findViewById(shiftButton).performClick();
        ((DatePicker) calculator.DatePickerDialog.findViewById(2010)).updateDate(year, month, 1);
        // tap finds the dialog button by its label; Done both calculates and closes the dialog.
        tap(calculator.DatePickerDialog, "Done");
        assertFalse(calculator.DatePickerDialog.isShowing());
    }

    /**
     * Every month label in screen order, ending with the total.
     */
    List<String> month() {
        return Arrays.asList(text(R.id.calculator_month_normal), text(R.id.calculator_month_special), text(R.id.calculator_month_morning),
                text(R.id.calculator_month_night), text(R.id.calculator_month_holidays), text(R.id.calculator_month_restday),
                text(R.id.calculator_month_total));
    }

    @Test
    public void aMonthsHolidayOvertimeFollowsTheShiftsDuties() {
        type(R.id.calculator_salary_edit, "1040");
        // Month 1 counts from 0, so this is February, worked for shift B.
        calculateMonth(2003, 2026, 1);

        // The header covers the whole month whatever day the picker held; below, 45 + 81 + 144 +
        // 34.667 = 304.667, and 34.667 equals 1040 / 30 rounded to three places.
        assertEquals("B Shift Overtime Calculated\nFrom : February 1, 2026\nTo : February 28, 2026", text(R.id.calculator_month_dates));
        // Ramadan from 18 February, National and Liberation Days on the 25th and 26th, B's rest day on the 26th.
        assertEquals(Arrays.asList("Normal Overtime 0.000 KWD", "Special Overtime 0.000 KWD", "Ramadan Morning Shift 45.000 KWD",
                "Ramadan Night Shift 81.000 KWD", "Holiday Overtime 144.000 KWD", "Second Day Off 34.667 KWD", "Total Overtime 304.667 KWD"), month());
    }

    @Test
    public void theEightDayPatternCountsItsShorterDuties() {
        // Both keys are set, as DateShiftStartTest's use does, to switch to the eight-day pattern.
        preference.edit().putString("Pattern", "SecurityAhmadi").putString("ShiftPattern", "SecurityAhmadi").commit();
        type(R.id.calculator_salary_edit, "1040");

        // The Prophet's Birthday (paid at the normal and special rates) on 25 August 2026.
        calculateMonth(2002, 2026, 7);
        // 72.000 is twelve times the 6.000 hourly charge.
        assertEquals("Special Overtime 72.000 KWD", text(R.id.calculator_month_special));
        assertEquals("Total Overtime 72.000 KWD", text(R.id.calculator_month_total));
        // Another team on the same month gets the normal line instead: 60.000 is ten times the
        // hourly charge.
        calculateMonth(2004, 2026, 7);
        assertEquals("Normal Overtime 60.000 KWD", text(R.id.calculator_month_normal));
        // February differs from the four-day pattern: 45 + 72 + 192 = 309, and no second day off
        // is paid.
        calculateMonth(2003, 2026, 1);
        assertEquals(Arrays.asList("Normal Overtime 0.000 KWD", "Special Overtime 0.000 KWD", "Ramadan Morning Shift 45.000 KWD",
                "Ramadan Night Shift 72.000 KWD", "Holiday Overtime 192.000 KWD", "Second Day Off 0.000 KWD", "Total Overtime 309.000 KWD"), month());
    }

    @Test
    public void aMonthWithoutASalaryAsksForIt() {
        // With no salary typed, the month stops at a prompt and the total shows no data rather
        // than zero.
        calculateMonth(2002, 2026, 1);
        assertEquals("Please Enter Your Salary", dialogText(R.id.dialog_box_message));
        assertEquals("Total Overtime (No Data)", text(R.id.calculator_month_total));
    }

    @Test
    public void yearlyIncrementGivesTheMissingThirdValue() {
        // The button solves for whichever of old salary, new salary and increment is left empty.
        type(R.id.calculator_old_basic_salary, "1000");
        type(R.id.calculator_new_basic_salary, "1050");
        calculator.findViewById(R.id.calculator_yearly_increment_button).performClick();
        // 1050 − 1000 = 50, written without decimals, while the salaries below are written to
        // three places.
        assertEquals("50", text(R.id.calculator_valuation));

        type(R.id.calculator_new_basic_salary, "");
        calculator.findViewById(R.id.calculator_yearly_increment_button).performClick();
        // The increment field still holds 50, so the new salary is 1000 + 50.
        assertEquals("1050.000", text(R.id.calculator_new_basic_salary));

        type(R.id.calculator_old_basic_salary, "");
        calculator.findViewById(R.id.calculator_yearly_increment_button).performClick();
        // Likewise the old salary is 1050.000 − 50, the increment kept between presses.
        assertEquals("1000.000", text(R.id.calculator_old_basic_salary));

        type(R.id.calculator_old_basic_salary, "");
        type(R.id.calculator_new_basic_salary, "");
        // Two empty fields leave one value, too few to solve, so the box asks for two.
        calculator.findViewById(R.id.calculator_yearly_increment_button).performClick();
        assertEquals("Please enter two values of the three values to calculate it", dialogText(R.id.dialog_box_message));
    }
}
