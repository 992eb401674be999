/*
 * Works out which step of a repeating shift rotation a crew letter is on for a given date, and
 * supplies the label and colours for that step. The rotation type and colours come from the
 * SharedPreferences handed to the constructor and are read again on every call, so a settings
 * change takes effect at once. GetShiftWorkAtDate returns a step index from 1 to
 * GetTotalPatterns(), and that index is what GetPatternNameArabic, GetPatternNameEnglish and
 * GetPatternColor take.
 */
package net.cyrorix.kocshifts;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

public class DateShiftStart
{
	/**
	 * Read on every call and never cached; this is the only state the class keeps.
	 */
	SharedPreferences Preference;

	public DateShiftStart(SharedPreferences preferences)
	{
		this.Preference = preferences;
	}

	public int GetShiftWorkAtDateByDate(String Shift, Calendar MyCalendar)
	{
		// Calendar months run from 0, hence the +1 to give the 1-based month that
		// GetShiftWorkAtDate takes.
		return GetShiftWorkAtDate(Shift, MyCalendar.get(Calendar.DAY_OF_MONTH), MyCalendar.get(Calendar.MONTH) + 1, MyCalendar.get(Calendar.YEAR));
	}

	public int GetShiftWorkAtDate(String Shift, int TargetDay, int TargetMonth, int TargetYear)
	{
		// This is the Start.
		Calendar BaseDate = Calendar.getInstance(Locale.US);
		// Day zero of every rotation: the crew offsets below give each crew's step on this date.
		BaseDate.set(Calendar.YEAR, 2014);
		BaseDate.set(Calendar.MONTH, 0);// The first month is 0
		BaseDate.set(Calendar.DAY_OF_MONTH, 1);
		BaseDate.set(Calendar.HOUR, 0);
		BaseDate.set(Calendar.MINUTE, 1);
		BaseDate.set(Calendar.SECOND, 0);
		// This is the Target Date.
		Calendar TargetDate = Calendar.getInstance(Locale.US);
		TargetDate.set(Calendar.YEAR, TargetYear);
		TargetDate.set(Calendar.MONTH, TargetMonth-1);// The first month is 0
		TargetDate.set(Calendar.DAY_OF_MONTH, TargetDay);
		// The time fields copy the base's, so only the date fields separate the two calendars.
		TargetDate.set(Calendar.HOUR, 0);
		TargetDate.set(Calendar.MINUTE, 1);
		TargetDate.set(Calendar.SECOND, 0);
		int ShiftStart = 0;

		// Each block maps a crew letter to its step on the base date, and any letter other than D,
		// C or B takes the last branch. The first block tests Pattern, while the others test
		// ShiftPattern.
		if (GetPattern().equals("SecurityAhmadi"))
		{
			if (Shift.equals("D"))
				ShiftStart = 1;
			else if (Shift.equals("C"))
				ShiftStart = 7;
			else if (Shift.equals("B"))
				ShiftStart = 5;
			else
				ShiftStart = 3;
		}
		else if (GetShiftPattern().equals("AmbulanceServices") || GetShiftPattern().equals("AmbulanceServicesAhmadi"))
		{
			if (Shift.equals("D"))
				ShiftStart = 4;
			else if (Shift.equals("C"))
				ShiftStart = 1;
			else if (Shift.equals("B"))
				ShiftStart = 2;
			else
				ShiftStart = 3;
		}
		else if (GetShiftPattern().equals("COCC") || GetShiftPattern().equals("MarineOperations"))
		{
			if (Shift.equals("D"))
				ShiftStart = 1;
			else if (Shift.equals("C"))
				ShiftStart = 2;
			else if (Shift.equals("B"))
				ShiftStart = 3;
			else
				ShiftStart = 4;
		}
		else
		{
			if (Shift.equals("D"))
				ShiftStart = 1;
			else if (Shift.equals("C"))
				ShiftStart = 4;
			else if (Shift.equals("B"))
				ShiftStart = 2;
			else
				ShiftStart = 3;
		}

		long diff = TargetDate.getTimeInMillis() - BaseDate.getTimeInMillis();
        // Rounded to whole days: a daylight-saving hour, or a millisecond between the two
        // calendars, leaves the difference just off a whole day.
        float DaysCount = (float) Math.round(diff / 86400000.0);
      
        // Logs the inputs whenever the truncated whole-day quotient differs from the rounded
        // count, meaning the gap was not an exact number of days.
        if (diff / 86400000 - DaysCount != 0)
        {
            Log.w("GetShiftStart", "TargetYear = " + TargetYear + "\nTargetMonth = " + TargetMonth + "\nTargetDay = " + TargetDay + "\nDays = " + DaysCount + "\nDiff = " + diff / 86400000);
        }

        // DecimalPart is the fractional part of DaysCount / total. Dividing it by PatternDecimal
        // (1 / total) turns it back into DaysCount modulo total, which is never negative because
        // floor is used.
        float PatternDecimal = 1f / GetTotalPatterns();
        float DecimalPart = DaysCount / GetTotalPatterns() - (float) Math.floor(DaysCount / GetTotalPatterns());
        if (DaysCount > 0)
        {
            // Adds the day offset to the base step, counting a remainder of 0 as a full cycle,
            // then wraps once into 1..total. Example with 4 steps, crew C (base step 4) on 6
            // January 2014: that is 5 days, and 5/4 leaves remainder 1, so 4 + 1 = 5, which wraps
            // to 1.
            ShiftStart = (int) (ShiftStart + (DecimalPart == 0 ? GetTotalPatterns() : DecimalPart / PatternDecimal));
            if (ShiftStart > GetTotalPatterns())
                ShiftStart = ShiftStart - GetTotalPatterns();
        }
        else
        {
            // For dates on or before the base, a remainder of 0 subtracts a full cycle and the
            // checks below wrap the sum into 1..total. Example with 4 steps, crew D (step 1) on 31
            // December 2013: that is -1 day, and floor(-0.25) = -1 leaves 0.75, i.e. 3, so 1 + 3 =
            // 4. On the base date itself, 1 - 4 = -3 is lifted back to 1.
            ShiftStart = (int) (ShiftStart + (DecimalPart / PatternDecimal == 0 ? GetTotalPatterns() * -1 : DecimalPart / PatternDecimal));
            if (ShiftStart > GetTotalPatterns())
                ShiftStart = ShiftStart - GetTotalPatterns();
            if (ShiftStart <= 0)
                ShiftStart = ShiftStart + GetTotalPatterns();
        }
        return ShiftStart;
	}

	/**
	 * Pattern and ShiftPattern are separate preference keys, and both feed the branching above.
	 */
	public String GetPattern()
	{
		return Preference.getString("Pattern", "12/24/12/48");
	}

	public String GetShiftPattern()
	{
		return Preference.getString("ShiftPattern", "General");
	}

	/**
	 * The cycle length, and so the largest step index GetShiftWorkAtDate can return.
	 */
	public int GetTotalPatterns()
	{
		if (GetPattern().equals("SecurityAhmadi")) // Total is 8
			return 8;
		else
			return 4; // Total is 4
	}

	/**
	 * Tests both the Pattern and the ShiftPattern keys, so either one can select the lower value.
	 */
	public int GetMorningShiftStart() {

		if (GetPattern().equals("SecurityAhmadi") || GetShiftPattern().equals("COCC") || GetShiftPattern().equals("AmbulanceServicesAhmadi") || GetShiftPattern().equals("MarineOperations"))
			return 6;
		else
			return 7;
	}

	/**
	 * Returns an empty string for an index outside the rotation, including 0.
	 */
	public String GetPatternNameArabic(int Pattern)
	{
		if (GetPattern().equals("SecurityAhmadi"))
		{
			if (Pattern == 1) {
				return "اول مناوبة صباحية";
			} else if (Pattern == 2) {
				return "ثاني مناوبة صباحية";
			} else if (Pattern == 3) {
				return "اول مناوبة عصر";
			} else if (Pattern == 4) {
				return "ثاني مناوبة عصر";
			} else if (Pattern == 5) {
				return "اول مناوبة مسائية";
			} else if (Pattern == 6) {
				return "ثاني مناوبة مسائية";
			} else if (Pattern == 7) {
				return "اول يوم راحه";
			} else if (Pattern == 8) {
				return "ثاني يوم راحه";
			}
		}
		else
		{
			if (Pattern == 1) {
				return "مناوبة صباحية";
			} else if (Pattern == 2) {
				return "مناوبة مسائية";
			} else if (Pattern == 3) {
				return "اول يوم راحه";
			} else if (Pattern == 4) {
				return "ثاني يوم راحه";
			}
		}
		return "";
	}

	public String GetPatternNameEnglish(int Pattern)
	{
		if (GetPattern().equals("SecurityAhmadi"))
		{
			if (Pattern == 1)
				return "First Morning Shift";
			else if (Pattern == 2)
				return "Second Morning Shift";
			else if (Pattern == 3)
				return "First Afternoon Shift";
			else if (Pattern == 4)
				return "Second Afternoon Shift";
			else if (Pattern == 5)
				return "First Night Shift";
			else if (Pattern == 6)
				return "Second Night Shift";
			else if (Pattern == 7)
				return "First Rest Day";
			else if (Pattern == 8)
				return "Second Rest Day";
		}
		else
		{
			if (Pattern == 1)
				return "Morning Shift";
			else if (Pattern == 2)
				return "Night Shift";
			else if (Pattern == 3)
				return "First Rest Day";
			else if (Pattern == 4)
				return "Second Rest Day";
		}
		return "";
	}

	/**
	 * Each array holds {background, text} colours from a pair of preference keys with defaults.
	 * Color.parseColor throws IllegalArgumentException when a stored value is not a colour it can
	 * read, so a bad setting fails here. An unknown index gives {-1, -1}.
	 */
	public int[] GetPatternColor(int Pattern)
	{
		int[] MorningColors = {Color.parseColor(Preference.getString("MorningColor", "#96DDFF")), Color.parseColor(Preference.getString("MorningColorT", "#000000"))};
		int[] NightColors = {Color.parseColor(Preference.getString("NightColor", "#C0C0C0")), Color.parseColor(Preference.getString("NightColorT", "#000000"))};
		int[] RestdayColors = {Color.parseColor(Preference.getString("RestColor", "#FFFFFF")), Color.parseColor(Preference.getString("RestColorT", "#000000"))};

		if (GetPattern().equals("SecurityAhmadi"))
		{
			if (Pattern == 1 || Pattern == 2)
				return MorningColors;
			else if (Pattern == 3 || Pattern == 4)
			{
				// Afternoon steps exist only in the 8-step rotation, so their colours are read
				// only here.
				int[] AfternoonColors = {Color.parseColor(Preference.getString("AfternoonColor", "#F4F07C")), Color.parseColor(Preference.getString("AfternoonColorT", "#000000"))};
				return AfternoonColors;
			}
			else if (Pattern == 5 || Pattern == 6)
				return NightColors;
			else if (Pattern == 7 || Pattern == 8)
				return RestdayColors;
		}
		else
		{
			if (Pattern == 1)
				return MorningColors;
			else if (Pattern == 2)
				return NightColors;
			else if (Pattern == 3 || Pattern == 4)
				return RestdayColors;
		}
		
		return new int[] {-1, -1};
	}
}
