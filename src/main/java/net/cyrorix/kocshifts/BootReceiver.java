/*
 * Registers repeating reminder alarms for the user's shift, each firing AlarmReciever with a
 * localized title and message. When reminders are enabled, it builds one intent per shift kind. It
 * then walks day by day from today, asking DateShiftStart which shift day each date is. For each
 * matching slot it sets an RTC_WAKEUP alarm at the shift start minus the reminder lead, once at
 * the slot's first future time, repeating every cycle: 8 days for SecurityAhmadi and 4 for any
 * other pattern.
 */
package net.cyrorix.kocshifts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Locale;

public class BootReceiver extends BroadcastReceiver {

	/**
	 * Shared helper for converting RemainderTime to seconds and to display text.
	 */
	Utilities Utility = new Utilities();
	
	public void onReceive(Context context, Intent intent) {
		
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Remainder Enabled?
		if(!Preference.getBoolean("RemainderEnable", false)) {
			// With reminders disabled the receiver returns at once, scheduling and cancelling
			// nothing.
			return;
		}

		// Get System Current Date
		long CurrentTimeInMillis = Calendar.getInstance(Locale.US).getTimeInMillis();    		    	
		
		// Get User Settings (Remainder Setting)
		int RemainderTime =  Preference.getInt("RemainderTime", 0);
		// IntToTimeSeconds turns the stored setting into seconds and the product is milliseconds;
		// for example 1800 seconds gives 1,800,000 ms, so the alarm fires half an hour before the
		// shift.
		long RemainderTimeInMillis = Utility.IntToTimeSeconds(RemainderTime) * 1000; 
		// Selects which shift's roster is looked up, "A" when unset.
		String RemainderShift = Preference.getString("RemainderShift", "A");

		// Get User Settings
		DateShiftStart ShiftStartClass = new DateShiftStart(Preference);
	
		// For every shift
		Intent IntentAlarmMorning  = new Intent(context, AlarmReciever.class); 
		// Each shift kind gets its own intent so it carries its own message; the two slots of one
		// kind share an intent and differ only by request code.
		Intent IntentAlarmAfternoon  = new Intent(context, AlarmReciever.class); 
		Intent IntentAlarmNight  = new Intent(context, AlarmReciever.class); 
		
		if(Preference.getString("Language", "English").equals("Arabic")) {
			// Arabic
			IntentAlarmMorning.putExtra("Title", "مناوبات شركة نفط الكويت");
			IntentAlarmAfternoon.putExtra("Title", "مناوبات شركة نفط الكويت");
			IntentAlarmNight.putExtra("Title", "مناوبات شركة نفط الكويت");
			
			// A positive lead selects the "starts after" wording with the lead formatted as text;
			// zero means the alarm fires at the shift start, so the "started now" wording is used.
			if(RemainderTime > 0) {
				IntentAlarmMorning.putExtra("Message", 
						String.format("موعد مناوبتك الصباحيه سوف تبدأ بعد %s", 
								Utility.IntToTimeString(RemainderTime, "Arabic")));
				
				IntentAlarmAfternoon.putExtra("Message", 
						String.format("موعد مناوبة العصر سوف تبدأ بعد %s", 
								Utility.IntToTimeString(RemainderTime, "Arabic")));
				
				IntentAlarmNight.putExtra("Message", 
						String.format("موعد مناوبتك المسائيه سوف تبدأ بعد %s", 
								Utility.IntToTimeString(RemainderTime, "Arabic")));
			} else {
				IntentAlarmMorning.putExtra("Message", "موعد مناوبتك الصباحيه بدأت الآن");
				IntentAlarmAfternoon.putExtra("Message", "موعد مناوبة العصر بدأت الآن");
				IntentAlarmNight.putExtra("Message", "موعد مناوبتك المسائيه بدأت الآن");
			}
		} else {
			// English
			IntentAlarmMorning.putExtra("Title", "K.O.C. Shifts");
			IntentAlarmAfternoon.putExtra("Title", "K.O.C. Shifts");
			IntentAlarmNight.putExtra("Title", "K.O.C. Shifts");
			
			if(RemainderTime > 0) {
				IntentAlarmMorning.putExtra("Message", 
						String.format("Your morning shift after %s", Utility.IntToTimeString(RemainderTime, "English")));
				IntentAlarmAfternoon.putExtra("Message", 
						String.format("Your afternoon shift after %s", Utility.IntToTimeString(RemainderTime, "English")));
				IntentAlarmNight.putExtra("Message", 
						String.format("Your night shift after %s", Utility.IntToTimeString(RemainderTime, "English")));
			} else {
				IntentAlarmMorning.putExtra("Message", "Your morning shift started just now");
				IntentAlarmAfternoon.putExtra("Message", "Your afternoon shift started just now");
				IntentAlarmNight.putExtra("Message", "Your night shift started just now");				
			}
		}
		
		// The same AlarmManager serves every slot below.
		AlarmManager AlarmMngr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// Zero marks a slot as not yet scheduled; once set, that slot is skipped for the rest of
		// the loop, so each slot is scheduled at most once per call.
		long MorningTime = 0;
		long AfternoonTime = 0;
		long NightTime = 0;

		long MorningTime2 = 0;
		long AfternoonTime2 = 0;
		long NightTime2 = 0;

		// Looking for the closest shift
		for(int Cnt = 0; Cnt < 15; Cnt++) {
			
			// Date
			Calendar MyCalendar = Calendar.getInstance(Locale.US); 
    		MyCalendar.set(Calendar.MINUTE, 0);
    		MyCalendar.set(Calendar.SECOND, 0);
    		MyCalendar.set(Calendar.MILLISECOND, 0);
    		MyCalendar.add(Calendar.DATE, Cnt);
    		
    		// Get Shift Work at that date
    		int ShiftDay = ShiftStartClass.GetShiftWorkAtDateByDate(RemainderShift, MyCalendar);
    		
    		// The day number from GetShiftWorkAtDateByDate picks the slot; other values schedule
    		// nothing. SecurityAhmadi is an 8-day cycle: days 1-2 morning, 3-4 afternoon (morning
    		// start + 8), 5-6 night (+16), with request codes 1-6. For example, a morning start
    		// of 7 gives 7:00, 15:00 and 23:00.
    		if(ShiftStartClass.GetPattern().equals("SecurityAhmadi")) {
    			
    			// Afternoon 1
    			if(ShiftDay == 3 && AfternoonTime == 0) {
    				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart() + 8);
    				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// A start already past leaves the slot at zero, so the same slot on a later
    				// day of the loop can still fill it.
    				if(TimeInMillis > CurrentTimeInMillis) {
    					AfternoonTime = TimeInMillis;
    					// FLAG_UPDATE_CURRENT with a fixed request code makes a repeat run update
    					// this PendingIntent, and AlarmManager replaces the alarm tied to it
    					// instead of adding a duplicate.
    					PendingIntent PendingAlarmAfternoon = PendingIntent.getBroadcast(context,1,IntentAlarmAfternoon,PendingIntent.FLAG_UPDATE_CURRENT);
    					// 8*24*60*60*1000 is 691,200,000 ms, which still fits in an int.
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,AfternoonTime ,8*24*60*60*1000, PendingAlarmAfternoon);
    				}
    			}
    			
    			// Afternoon 2
    			if(ShiftDay == 4 && AfternoonTime2 == 0) {
    				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart() + 8);
    				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// Start
    				if(TimeInMillis > CurrentTimeInMillis) {
    					AfternoonTime2 = TimeInMillis;
    					// Uses the same intent as the first afternoon slot, but request code 2
    					// keeps it a separate PendingIntent, so both alarms coexist.
    					PendingIntent PendingAlarmAfternoon = PendingIntent.getBroadcast(context,2,IntentAlarmAfternoon,PendingIntent.FLAG_UPDATE_CURRENT);
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,AfternoonTime2,8*24*60*60*1000, PendingAlarmAfternoon);
    				}
    			}

    			// Morning 1
       			if(ShiftDay == 1 && MorningTime == 0) {
       				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart());
       				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// Start
    				if(TimeInMillis > CurrentTimeInMillis) {
    					MorningTime = TimeInMillis;
    					PendingIntent PendingAlarmMorning = PendingIntent.getBroadcast(context,3,IntentAlarmMorning,PendingIntent.FLAG_UPDATE_CURRENT);
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,MorningTime,8*24*60*60*1000, PendingAlarmMorning);
    				}
    			}

    			// Morning 2
       			if(ShiftDay == 2 && MorningTime2 == 0) {
       				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart());
       				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// Start
    				if(TimeInMillis > CurrentTimeInMillis) {
    					MorningTime2 = TimeInMillis;
    					PendingIntent PendingAlarmMorning = PendingIntent.getBroadcast(context,4,IntentAlarmMorning,PendingIntent.FLAG_UPDATE_CURRENT);
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,MorningTime2,8*24*60*60*1000, PendingAlarmMorning);
    				}
    			}
       			
       			// Night 1
       			if(ShiftDay == 5 && NightTime == 0) {
       				// Calendar is lenient by default, so an hour past 23 rolls into the next day;
       				// a morning start of 9 gives 25, which becomes 01:00 the following day.
       				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart() + 16);
    				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// Start
    				if(TimeInMillis > CurrentTimeInMillis) {
    					NightTime = TimeInMillis;
    					PendingIntent PendingAlarmNight = PendingIntent.getBroadcast(context,5,IntentAlarmNight,PendingIntent.FLAG_UPDATE_CURRENT);
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,NightTime,8*24*60*60*1000, PendingAlarmNight);
    				}
    			}

       			// Night 2
       			if(ShiftDay == 6 && NightTime2 == 0) {
       				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart() + 16);
    				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// Start
    				if(TimeInMillis > CurrentTimeInMillis) {
    					NightTime2 = TimeInMillis;
    					PendingIntent PendingAlarmNight = PendingIntent.getBroadcast(context,6,IntentAlarmNight,PendingIntent.FLAG_UPDATE_CURRENT);
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,NightTime2,8*24*60*60*1000, PendingAlarmNight);
    				}
    			}
       			
       			// The loop stops early only when all six slots have times; otherwise it runs all
       			// 15 days.
       			if(MorningTime > 0 && AfternoonTime > 0 && NightTime > 0 &&
       			   MorningTime2 > 0 && AfternoonTime2 > 0 && NightTime2 > 0) {
       				break;
       			}
    		} else {
    			// Morning
       			if(ShiftDay == 1 && MorningTime == 0) {
       				// Non-SecurityAhmadi patterns use day 1 for the morning slot and day 2 for the
       				// night slot, repeating every 4 days.
       				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart());
       				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// Start
    				if(TimeInMillis > CurrentTimeInMillis) {
    					MorningTime = TimeInMillis;
    					PendingIntent PendingAlarmMorning = PendingIntent.getBroadcast(context,1,IntentAlarmMorning,PendingIntent.FLAG_UPDATE_CURRENT);
    					// 4*24*60*60*1000 is 345,600,000 ms.
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,MorningTime,4*24*60*60*1000, PendingAlarmMorning);
    				} 
    			}
       			
       			// Night
       			if(ShiftDay == 2 && NightTime == 0) {
       				// Night starts 12 hours after the morning start; a morning start of 7 gives
       				// 19:00.
       				MyCalendar.set(Calendar.HOUR_OF_DAY, ShiftStartClass.GetMorningShiftStart() + 12);
    				
    				long TimeInMillis = MyCalendar.getTimeInMillis() - RemainderTimeInMillis;
    				// Start
    				if(TimeInMillis > CurrentTimeInMillis) {
    					NightTime = TimeInMillis;
    					PendingIntent PendingAlarmNight = PendingIntent.getBroadcast(context,2,IntentAlarmNight,PendingIntent.FLAG_UPDATE_CURRENT);
    					AlarmMngr.setRepeating(AlarmManager.RTC_WAKEUP,NightTime,4*24*60*60*1000, PendingAlarmNight);
    				}
    			}

       			// Only two slots exist in this pattern, so the scan ends once both are set.
       			if(MorningTime > 0 && NightTime > 0) {
       				break;
       			}
    		}
		}		
	}
}
