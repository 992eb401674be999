/*
 * Tests DateShiftStart on stored preferences: which pattern day each team A to D is on for a date,
 * when the morning shift starts, and each pattern day's name and colour pair. The Pattern and
 * ShiftPattern keys together choose the pattern; the object keeps the SharedPreferences it was
 * given, so keys changed through use take effect on its next call.
 */
package net.cyrorix.kocshifts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateShiftStartTest {
    SharedPreferences preference;
    DateShiftStart pattern;

    @Before
    public void setUp() {
        preference = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        pattern = new DateShiftStart(preference);
    }

    void use(String patternName, String shiftPattern) {
        preference.edit().putString("Pattern", patternName).putString("ShiftPattern", shiftPattern).commit();
    }

    /**
     * Arguments are day, month from 1, then year; results are pattern days counted from 1.
     */
    int[] shiftsOn(int day, int month, int year) {
        return new int[] {pattern.GetShiftWorkAtDate("A", day, month, year), pattern.GetShiftWorkAtDate("B", day, month, year),
                pattern.GetShiftWorkAtDate("C", day, month, year), pattern.GetShiftWorkAtDate("D", day, month, year)};
    }

    @Test
    public void eachPatternFamilyStartsItsShiftsOnTheirOwnDays() {
        // With no keys stored the default four-day pattern applies; the values fit one step per
        // date: from 1 January 2014, where A is on day 3, this date is 4451 days on, 4451 mod 4 =
        // 3, and day 3 moved three days wraps to day 2.
        assertArrayEquals(new int[] {2, 1, 3, 4}, shiftsOn(10, 3, 2026));
        assertArrayEquals(new int[] {3, 2, 4, 1}, shiftsOn(1, 1, 2014));
        use("12/24/12/48", "COCC");
        assertArrayEquals(new int[] {3, 2, 1, 4}, shiftsOn(10, 3, 2026));
        use("12/24/12/48", "MarineOperations");
        assertArrayEquals(new int[] {3, 2, 1, 4}, shiftsOn(10, 3, 2026));
        use("12/24/12/48", "AmbulanceServices");
        assertArrayEquals(new int[] {2, 1, 4, 3}, shiftsOn(10, 3, 2026));
        use("12/24/12/48", "AmbulanceServicesAhmadi");
        assertArrayEquals(new int[] {2, 1, 4, 3}, shiftsOn(10, 3, 2026));
        use("SecurityAhmadi", "SecurityAhmadi");
        // The same count for eight days: 4453 days from 30 December 2013, 4453 mod 8 = 5, takes A
        // from day 1 to 6 and C from 5 to 10, wrapped to 2.
        assertArrayEquals(new int[] {6, 8, 2, 4}, shiftsOn(10, 3, 2026));
        assertEquals(8, pattern.GetTotalPatterns());
    }

    @Test
    public void datesBeforeThe2014BaseCountBackwards() {
        // Counting backwards wraps the same way: A goes 1, 2, 3 over these two dates and 1 January
        // 2014, while D goes 3, 4, 1.
        assertArrayEquals(new int[] {1, 4, 2, 3}, shiftsOn(30, 12, 2013));
        assertArrayEquals(new int[] {2, 1, 3, 4}, shiftsOn(31, 12, 2013));
        use("SecurityAhmadi", "SecurityAhmadi");
        assertArrayEquals(new int[] {1, 3, 5, 7}, shiftsOn(30, 12, 2013));
    }

    @Test
    public void morningStartsAtSixForTheEarlyTeams() {
        // No keys stored gives the seven o'clock start.
        assertEquals(7, pattern.GetMorningShiftStart());
        use("12/24/12/48", "AmbulanceServices");
        assertEquals(7, pattern.GetMorningShiftStart());
        for (String early : new String[] {"COCC", "AmbulanceServicesAhmadi", "MarineOperations"}) {
            use("12/24/12/48", early);
            assertEquals(early, 6, pattern.GetMorningShiftStart());
        }
        // Here the Pattern key alone decides: SecurityAhmadi starts at six although ShiftPattern
        // is General.
        use("SecurityAhmadi", "General");
        assertEquals(6, pattern.GetMorningShiftStart());
    }

    @Test
    public void patternDaysNameAndColourTheirDuty() {
        preference.edit().putString("NightColor", "#434343").putString("NightColorT", "#FFFFFF").commit();
        assertEquals("Night Shift", pattern.GetPatternNameEnglish(2));
        // Each pair is background then text colour: the dark stored night colour gets white text,
        // the white background black text.
        assertArrayEquals(new int[] {Color.parseColor("#434343"), Color.WHITE}, pattern.GetPatternColor(2));
        assertArrayEquals(new int[] {Color.parseColor("#FFFFFF"), Color.BLACK}, pattern.GetPatternColor(4));
        use("SecurityAhmadi", "SecurityAhmadi");
        assertEquals("Second Afternoon Shift", pattern.GetPatternNameEnglish(4));
        assertEquals("اول مناوبة مسائية", pattern.GetPatternNameArabic(5));
        // In the eight-day pattern day 6 takes the same pair as the four-day night day 2.
        assertArrayEquals(new int[] {Color.parseColor("#F4F07C"), Color.BLACK}, pattern.GetPatternColor(3));
        assertArrayEquals(new int[] {Color.parseColor("#434343"), Color.WHITE}, pattern.GetPatternColor(6));
    }
}
