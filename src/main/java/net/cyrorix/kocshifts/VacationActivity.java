/*
 * Computes a leave plan for a chosen shift team: from a start and end date it counts Fridays and
 * public holidays inside the range, extends past the end date by that many days, adds rest days
 * looked up from the shift pattern, and shows a return date and totals. onCreate builds a
 * date-picker dialog in code, restores the saved dates, day count and shift from default shared
 * preferences, and its final ShiftChanged call runs the first calculation. Every date, day-count
 * or shift change funnels into CalculateVacation, which saves the dates back to preferences only
 * when the range is valid.
 */
package net.cyrorix.kocshifts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class VacationActivity extends Activity {
	
	/**
	 * Dates are kept as Calendar-style fields with zero-based months, as DatePicker and
	 * Calendar.set both use; helpers that need a one-based month add 1 themselves.
	 */
	int VacationStartDay;
	int VacationStartMonth;
	int VacationStartYear;
	int VacationEndDay;
	int VacationEndMonth;
	int VacationEndYear;
	/**
	 * Which date the shared picker dialog edits: 1 for the start date, 2 for the end date; the
	 * Done handler treats any value other than 1 as the end date.
	 */
	int DatePickerTarget = 0;
	/**
	 * Fixed leave length in days; 1, the minimum the minus button allows, means the end date is
	 * picked by hand, while 2 or more makes the end date follow start plus this count minus one.
	 */
	int VacationTotalDays = 1;
	/**
	 * One dialog and picker serve both date buttons; both are built in onCreate and must exist
	 * before either date button is tapped.
	 */
	Dialog DatePickerDialog;
    MyDatePicker VacationDatePicker;
    Utilities Utility = new Utilities();
 
    /**
     * Null until onCreate restores it through ShiftChanged, which is what makes that first call
     * see a change and calculate.
     */
    String SelectedShift;
    GetHolidays HolidaysData; 
	/**
	 * Lets the out-of-date holiday warning appear at most once per activity instance;
	 * CalculateVacation clears it after showing the dialog.
	 */
	boolean ShowNeedForUpdateHolidays = true;
	
	/**
	 * Wires the screen buttons, builds the picker dialog, adjusts the layout for Arabic, then
	 * restores state; the restore comes last because SetVacationTotalDays and ShiftChanged read
	 * the views, HolidaysData and the restored date fields.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacation);
		
	    findViewById(R.id.vacation_home).setOnClickListener(new View.OnClickListener() {	    	
	    	
	    	@Override
	    	public void onClick(View v) {
	    		finish();
	    	}
	    });
		
	    findViewById(R.id.vacation_a_shift).setOnClickListener(new View.OnClickListener() {	    	
	    	
	    	@Override
	    	public void onClick(View v) {
	    		ShiftChanged("A");
	    	}
	    });
	    
	    findViewById(R.id.vacation_b_shift).setOnClickListener(new View.OnClickListener() {	    	
	    	
	    	@Override
	    	public void onClick(View v) {
	    	    ShiftChanged("B");
	    	}
	    });
	    
	    findViewById(R.id.vacation_c_shift).setOnClickListener(new View.OnClickListener() {	    	
	    	
	    	@Override
	    	public void onClick(View v) {
	    	    ShiftChanged("C");
	    	}
	    });
	    
	    findViewById(R.id.vacation_d_shift).setOnClickListener(new View.OnClickListener() {	    	
	    	
	    	@Override
	    	public void onClick(View v) {
	    	    ShiftChanged("D");
	    	}
	    });
	    
	    findViewById(R.id.vacation_start_date).setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		
	    		// Preloads the picker with the current start date and records the target before
	    		// showing, so the Done handler knows which fields to overwrite.
	    		VacationDatePicker.updateDate(VacationStartYear, VacationStartMonth, VacationStartDay); 
	    		DatePickerTarget = 1;
	    		DatePickerDialog.show();
	    	}
	    });
	    
	    findViewById(R.id.vacation_end_date).setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		
	    		VacationDatePicker.updateDate(VacationEndYear, VacationEndMonth, VacationEndDay); 
	    		DatePickerTarget = 2;
	    		DatePickerDialog.show();
	    	}
	    });
	    
	    findViewById(R.id.vacation_days_positive).setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		
	    	    // No upper bound; each step moves the end date and recalculates through
	    	    // SetVacationTotalDays.
	    	    VacationTotalDays++;
	    	    SetVacationTotalDays(false);
	    	}
	    });
	    
	    findViewById(R.id.vacation_days_negative).setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
	    	public void onClick(View v) {
	    		
	    		// Stops at 1; going from 2 to 1 only switches the label to manual mode and leaves
	    		// the end date where it was, because SetVacationTotalDays skips the recompute
	    		// below 2.
	    		if (VacationTotalDays >= 2) {
	    			VacationTotalDays--;
	    		    SetVacationTotalDays(false);
	    		}
	    	}
	    });
		
	    final SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    
	    // Dialog content is a one-column grid: the picker in row 0 and the button bar in row 1, on
	    // a light gray rounded panel with a dark border.
	    GridLayout MainDatePicker = new GridLayout(this);
	    GradientDrawable MainDatePickerDrawable = new GradientDrawable();
        MainDatePickerDrawable.setColor(Color.LTGRAY);
        MainDatePickerDrawable.setStroke(Utility.DpToPx(3.0), Color.DKGRAY);
        MainDatePickerDrawable.setCornerRadius(20.0f);
        MainDatePicker.setBackground(MainDatePickerDrawable);   
	    MainDatePicker.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
	    MainDatePicker.setColumnCount(1);
	    MainDatePicker.setRowCount(2);
	    
	    VacationDatePicker = new MyDatePicker(this,null);
	    GridLayout.LayoutParams VacationDatePickerParams = new GridLayout.LayoutParams();
	    VacationDatePickerParams.setGravity(Gravity.CENTER);
	    VacationDatePickerParams.columnSpec = GridLayout.spec(0);
		VacationDatePickerParams.rowSpec = GridLayout.spec(0);
		VacationDatePickerParams.width = LayoutParams.MATCH_PARENT;
		VacationDatePickerParams.height = LayoutParams.WRAP_CONTENT;
		VacationDatePickerParams.setMargins(Utility.DpToPx(10.0), Utility.DpToPx(10.0), Utility.DpToPx(10.0), 0);
		
	    VacationDatePicker.setLayoutParams(VacationDatePickerParams);	 
	    // Keeps the picker's inner child views from taking focus.
	    VacationDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
	    MainDatePicker.addView(VacationDatePicker);  
	    
	    LinearLayout LinearLayoutButtons = new LinearLayout(this);
	    LinearLayoutButtons.setGravity(Gravity.CENTER);
	    LinearLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
	    GridLayout.LayoutParams LinearLayoutParams = new GridLayout.LayoutParams();
	    LinearLayoutParams.setGravity(Gravity.CENTER);
	    LinearLayoutParams.columnSpec = GridLayout.spec(0);
	    LinearLayoutParams.rowSpec = GridLayout.spec(1);
	    LinearLayoutParams.width = LayoutParams.MATCH_PARENT;
	    LinearLayoutParams.height = LayoutParams.WRAP_CONTENT;
	    LinearLayoutParams.setMargins(0, Utility.DpToPx(5.0), 0, 0);
	    LinearLayoutButtons.setLayoutParams(LinearLayoutParams);

	    LinearLayout.LayoutParams OKButtonParams;
	    Button OKButton = new Button(this);
	    OKButtonParams = new LinearLayout.LayoutParams(Utility.DpToPx(90.0),LayoutParams.WRAP_CONTENT);
	    OKButtonParams.gravity = Gravity.CENTER;
	    OKButtonParams.setMargins(Utility.DpToPx(15.0), 0, Utility.DpToPx(15.0), 0);
	    OKButton.setLayoutParams(OKButtonParams);
	    OKButton.setTextSize(18);
	    OKButton.setBackgroundColor(Color.TRANSPARENT);
	    OKButton.setGravity(Gravity.CENTER);
	    OKButton.setOnClickListener(new View.OnClickListener() {              	
            
    		@Override
            public void onClick(View v) {    
            	
            	// A new start date with a fixed day count moves the end date too, via
            	// SetVacationTotalDays, which then calculates; in manual mode the end date stays
            	// and the calculation runs directly.
            	if (DatePickerTarget == 1) {
            		
            		VacationStartYear = VacationDatePicker.getYear();
            		VacationStartMonth = VacationDatePicker.getMonth();
            		VacationStartDay = VacationDatePicker.getDayOfMonth();
            		
            		if (VacationTotalDays > 1) {
            			SetVacationTotalDays(false);
            		} else {
            			CalculateVacation();
            		}
            		
            	} else {
            		
            		// Picking an end date by hand leaves VacationTotalDays unchanged.
            		VacationEndYear = VacationDatePicker.getYear();
            		VacationEndMonth = VacationDatePicker.getMonth();
            		VacationEndDay = VacationDatePicker.getDayOfMonth();
            		CalculateVacation();
            	}
            	       
            	DatePickerDialog.dismiss();            	
            } 
        });	
        
        LinearLayout.LayoutParams DismissButtonParams;
        Button DismissButton = new Button(this);
        DismissButtonParams = new LinearLayout.LayoutParams(Utility.DpToPx(90.0),LayoutParams.WRAP_CONTENT);
        DismissButtonParams.gravity = Gravity.CENTER;
        DismissButtonParams.setMargins(Utility.DpToPx(15.0), 0, Utility.DpToPx(15.0), 0);
        DismissButton.setLayoutParams(DismissButtonParams);
	    DismissButton.setTextSize(18);
	    DismissButton.setBackgroundColor(Color.TRANSPARENT);
	    DismissButton.setOnClickListener(new View.OnClickListener() {	    	
	    	
	    	@Override
	    	public void onClick(View v) {
	    		DatePickerDialog.dismiss();
	    	}
	    });
	    
	    // In Arabic Cancel is added first, so the two buttons appear in the reverse order of the
	    // English layout.
	    if (Preference.getString("Language","English").equals("Arabic")) {
	    	
		    OKButton.setText("موافق");
		    DismissButton.setText("إلغاء");
	      	
		    LinearLayoutButtons.addView(DismissButton);
		    LinearLayoutButtons.addView(OKButton);	
	    	
        } else {
	    
	    	OKButton.setText("Done");
	        DismissButton.setText("Cancel");
	        
	        LinearLayoutButtons.addView(OKButton);
	        LinearLayoutButtons.addView(DismissButton);
        }
                        
        MainDatePicker.addView(LinearLayoutButtons);
	    
	    // Translucent, no-title theme with a wrap-content window so only the rounded panel shows;
	    // touching outside closes it the same way Cancel does.
	    DatePickerDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        DatePickerDialog.setContentView(MainDatePicker);
        DatePickerDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        DatePickerDialog.setCanceledOnTouchOutside(true);
		
	    Button Days_Positive  = (Button) findViewById(R.id.vacation_days_positive);
	    GradientDrawable Days_Positive_Drawable = new GradientDrawable();
        Days_Positive_Drawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);  
        // Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
        // plus gets rounded right corners and minus rounded left corners, together forming one
        // pill-shaped control.
        Days_Positive_Drawable.setCornerRadii(new float[] {0,0,15,15,15,15,0,0});
        Days_Positive_Drawable.setColor(Color.WHITE);
		// setBackground exists from API 16; older devices fall back to the deprecated
		// setBackgroundDrawable, which is why the method suppresses deprecation and NewApi
		// warnings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {				
	    	Days_Positive.setBackground(Days_Positive_Drawable);
		} else {
		    Days_Positive.setBackgroundDrawable(Days_Positive_Drawable);
		}
        Days_Positive.setTextColor(Color.GRAY);  
	    
	    Button Days_Negative  = (Button) findViewById(R.id.vacation_days_negative);
	    GradientDrawable Days_Negative_Drawable = new GradientDrawable();
        Days_Negative_Drawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);  
        Days_Negative_Drawable.setCornerRadii(new float[] {15,15,0,0,0,0,15,15});
        Days_Negative_Drawable.setColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {				
	    	Days_Negative.setBackground(Days_Negative_Drawable);
		} else {
		    Days_Negative.setBackgroundDrawable(Days_Negative_Drawable);
		}
        Days_Negative.setTextColor(Color.GRAY);
 
       // For Arabic the day-count row is pinned to the left below the start-date button and its
       // label is placed to the row's right, mirroring the default layout.
       if (Preference.getString("Language","English").equals("Arabic")) { 
    	     
    	    RelativeLayout.LayoutParams DT = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    	DT.addRule(RelativeLayout.BELOW, R.id.vacation_start_date);
	    	DT.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    	DT.setMargins(Utility.DpToPx(10.0), Utility.DpToPx(5.0), Utility.DpToPx(10.0), 0);
	    	
	    	TableRow Days_Row  = (TableRow) findViewById(R.id.vacation_days_row);
	    	Days_Row.setLayoutParams(DT);	    	
	    	
	    	RelativeLayout.LayoutParams DText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    	DText.addRule(RelativeLayout.ALIGN_TOP, R.id.vacation_days_row);
	    	DText.addRule(RelativeLayout.RIGHT_OF, R.id.vacation_days_row);
	    	DText.setMargins(Utility.DpToPx(10.0), Utility.DpToPx(5.0), Utility.DpToPx(10.0), 0);
	    	
	    	TextView Days_Text  = (TextView) findViewById(R.id.vacation_days_text);
	    	Days_Text.setLayoutParams(DText);
        }        
	    
	    HolidaysData = new GetHolidays(this,true);
	    // Defaults when nothing is saved: start is today, end is six days later (a seven-day
	    // inclusive range) because the calendar is moved only after the start fields are read, and
	    // the day count is 1, meaning manual end date.
	    Calendar MyCalendar = Calendar.getInstance(Locale.US);
	    VacationStartYear = Preference.getInt("VacationStartYear", MyCalendar.get(Calendar.YEAR));
	    VacationStartMonth = Preference.getInt("VacationStartMonth", MyCalendar.get(Calendar.MONTH));
	    VacationStartDay = Preference.getInt("VacationStartDay", MyCalendar.get(Calendar.DAY_OF_MONTH));
	    
	    MyCalendar.add(Calendar.DAY_OF_MONTH, 6);
	    VacationTotalDays = Preference.getInt("VacationTotalDays", 1);
	    VacationEndYear = Preference.getInt("VacationEndYear", MyCalendar.get(Calendar.YEAR));
	    VacationEndMonth = Preference.getInt("VacationEndMonth", MyCalendar.get(Calendar.MONTH));
	    VacationEndDay = Preference.getInt("VacationEndDay", MyCalendar.get(Calendar.DAY_OF_MONTH));
        // Passing true refreshes only the label; the calculation is left to ShiftChanged below, so
        // it runs once.
        SetVacationTotalDays(true);
        
	    // SelectedShift is still null here, so this call always sees a change, stores the shift,
	    // paints the shift buttons and runs the first CalculateVacation.
	    ShiftChanged(Preference.getString("VacationShift", "A"));
	}
	
	/**
	 * Refreshes the start and end buttons first, so they show the chosen dates even when the range
	 * is rejected; a same-day or reversed range only raises a dialog and leaves the return date,
	 * counts and saved preferences from the last valid run. A valid range is counted, extended for
	 * holidays and Fridays, given rest days from the shift pattern, shown, and saved.
	 */
	public void CalculateVacation() {
		
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (Preference.getString("Language","English").equals("Arabic")) {
			
			((TextView)findViewById(R.id.vacation_warning)).setText("الرجاء التأكد من الإجازة\nفي نظام الشركة");
			UpdateButtonValue(((Button)findViewById(R.id.vacation_start_date)), "تاريخ بداية الإجازه\n", VacationStartYear, VacationStartMonth, VacationStartDay);	
			UpdateButtonValue(((Button)findViewById(R.id.vacation_end_date)), "تاريخ نهاية الإجازه\n", VacationEndYear, VacationEndMonth, VacationEndDay);	
		} else {
			
			((TextView)findViewById(R.id.vacation_warning)).setText("Please confirm vacation leave in the Company's system");
			UpdateButtonValue(((Button)findViewById(R.id.vacation_start_date)), "Vacation Start Date\n", VacationStartYear, VacationStartMonth, VacationStartDay);	
			UpdateButtonValue(((Button)findViewById(R.id.vacation_end_date)), "Vacation End Date\n", VacationEndYear, VacationEndMonth, VacationEndDay);	
		}
		
		// Checked on every call but shown once, because the flag is cleared here.
		if (HolidaysData.NeedUpdate() && ShowNeedForUpdateHolidays) {	
			ShowNeedForUpdateHolidays = false;
			
			if (Preference.getString("Language","English").equals("Arabic")) {
				
				Utility.DialogBox(this,"مناوبات شركة نفط الكويت","موافق", "قاعدة بيانات العطلات الرسمية غير محدثة\nسوف تكون الإجازه غير دقيقة");
			} else {
				
				Utility.DialogBox(this,"K.O.C. Shifts","Ok", "Holidays Database is not updated\nVacation leave will be inaccurate");
			}
		}
				
		// set changes only year, month and day, so each calendar keeps the time of day at which
		// getInstance created it.
		Calendar VacationStartCalendar = Calendar.getInstance(Locale.US);
		VacationStartCalendar.set(VacationStartYear, VacationStartMonth, VacationStartDay);
		
		Calendar VacationEndCalendar = Calendar.getInstance(Locale.US);
		VacationEndCalendar.set(VacationEndYear, VacationEndMonth, VacationEndDay);
		
		// The dates are compared by their fields: both calendars keep the time they were made at.
		if (VacationStartYear == VacationEndYear && VacationStartMonth == VacationEndMonth && VacationStartDay == VacationEndDay) {
			
			if (Preference.getString("Language","English").equals("Arabic")) {
				
				Utility.DialogBox(this,"مناوبات شركة نفط الكويت","موافق", "التواريخ متشابها");
			} else {
				
				Utility.DialogBox(this,"K.O.C. Shifts","Ok",  "Dates are the same");
			}
			
		} else if (VacationStartCalendar.after(VacationEndCalendar)) {
			
			if (Preference.getString("Language","English").equals("Arabic")) {
				
				Utility.DialogBox(this,"مناوبات شركة نفط الكويت","موافق", "تاريخ نهاية الإجازه اقل من تاريخ بداية الإجازه");
			} else {
				
				Utility.DialogBox(this,"K.O.C. Shifts","Ok",  "Vacation end date is less than vacation start date");
			}
			
		} else {
			
			int Fridays = 0;
			int Holidays = 0;
			int ExtraHolidays = 0;
			int ExtraFridays = 0;
			// Whole-day difference, made inclusive on the next line: 1 Jan to 5 Jan gives 4, then
			// 5 days. The end calendar was created no earlier than the start one, so its leftover
			// milliseconds do not drop a day in the integer division.
			int VacationDays = (int) ((VacationEndCalendar.getTimeInMillis() - VacationStartCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			// The dates already differ and end is after start here, so a quotient of 0 means the
			// span fell just short of 24 hours; it is counted as 2, the same as a one-day gap.
			VacationDays += (VacationDays == 0) ? 2 : 1;
			
			// Only leaves of three days or more earn compensation; for one or two days every count
			// stays 0 and the notice in the else branch is shown instead.
			if (VacationDays > 2) {
			
				// Walks every day from start through end; a Friday that is also a holiday counts
				// once, as a holiday, because the holiday test runs first. isHoliday takes a
				// one-based month.
				for (int Days = 0; Days < VacationDays; Days++) {
					
					// Each day starts from a fresh copy of the start date, so adding the offset
					// never compounds.
					Calendar NextDate = Calendar.getInstance(Locale.US);
					NextDate.setTime(VacationStartCalendar.getTime());
					NextDate.add(Calendar.DAY_OF_MONTH, Days);
					int WeekDay = NextDate.get(Calendar.DAY_OF_WEEK);
					if (HolidaysData.isHoliday(NextDate.get(Calendar.YEAR), NextDate.get(Calendar.MONTH) + 1, NextDate.get(Calendar.DAY_OF_MONTH), false)) {
						Holidays++;
					} else if (WeekDay == Calendar.FRIDAY) {
						Fridays++;
					}	
				}
				
				// Each holiday or Friday inside the range is owed one day after the end date.
				int ExtraDays = Fridays + Holidays;
				
				// Days added after the end date may themselves be holidays or Fridays, extending the range
				for (int Days = 1; Days <= ExtraDays; Days++) {				

					// ExtraDays grows inside this loop, which lengthens it: a Saturday to Thursday
					// leave with one Tuesday holiday and no others owes 1 day; day 1 after
					// Thursday is a Friday, so the owed count becomes 2, and day 2, Saturday, ends
					// the loop with 1 holiday and 1 extra Friday.
					Calendar NextDate = Calendar.getInstance(Locale.US);
					NextDate.setTime(VacationEndCalendar.getTime());
					NextDate.add(Calendar.DAY_OF_MONTH, Days);	
					int WeekDay = NextDate.get(Calendar.DAY_OF_WEEK);
					if (HolidaysData.isHoliday(NextDate.get(Calendar.YEAR), NextDate.get(Calendar.MONTH) + 1, NextDate.get(Calendar.DAY_OF_MONTH), false)) {
						ExtraHolidays++;
						ExtraDays++;
					} else if (WeekDay == Calendar.FRIDAY) {
						ExtraFridays++;
						ExtraDays++;
					}	
				}
			} else {
				
				if (Preference.getString("Language","English").equals("Arabic")) {
					
					Utility.DialogBox(this,"مناوبات شركة نفط الكويت","موافق", "تم اخذ بعين الاعتبار قرار الشركة بعدم تعويض ايام العطل للاجازات التي تقل عن ثلاث ايام");
				} else {
					
					Utility.DialogBox(this,"K.O.C. Shifts","Ok",  "It was taken into account the company's decision not to compensate for the holidays vacations of less than three days");
				}
			}
			
			// Compensation moves the end date forward by every holiday and Friday found inside and
			// after the range; in the example above, Thursday plus 2 gives Saturday.
			Calendar VacationReturnCalendar = Calendar.getInstance(Locale.US);
			VacationReturnCalendar.setTime(VacationEndCalendar.getTime());	
			VacationReturnCalendar.add(Calendar.DAY_OF_MONTH, Holidays + Fridays + ExtraHolidays + ExtraFridays);
			
			DateShiftStart ShiftStartClass = new DateShiftStart(Preference);
        	// The return lookup is made on that moved end date, before the final one-day step
        	// below, so it reads the pattern on the last day of leave.
        	int VacationStart_ShiftStart = ShiftStartClass.GetShiftWorkAtDateByDate(SelectedShift, VacationStartCalendar);
        	int VacationReturn_ShiftStart = ShiftStartClass.GetShiftWorkAtDateByDate(SelectedShift, VacationReturnCalendar);
        	int VacationStartRestDays = 0;
        	int VacationReturnRestDays = 0;
        	
        	// The pattern codes that earn rest days depend on the pattern name: for SecurityAhmadi
        	// a start code of 1 gives 2 days and 8 gives 1, and return codes 6 and 7 give 2 and 1;
        	// other patterns use 1 and 4 at the start and 2 and 3 at the return. Any other code
        	// gives 0.
        	if (ShiftStartClass.GetPattern().equals("SecurityAhmadi")) {
	        	
	        	if (VacationStart_ShiftStart == 1) {
	        		
	        		VacationStartRestDays = 2;
	        	} else if (VacationStart_ShiftStart == 8) {    
	        		
	        		VacationStartRestDays = 1;
	        	} 
	        	
	        	if (VacationReturn_ShiftStart == 6) {
	        		
	        		VacationReturnRestDays = 2; 
	        	} else if (VacationReturn_ShiftStart == 7) {
	        		
	        		VacationReturnRestDays = 1;
	        	} 
        	} else {
        		
	          	if (VacationStart_ShiftStart == 1) {
	        		
	        		VacationStartRestDays = 2;
	        	} else if (VacationStart_ShiftStart == 4) {    
	        		
	        		VacationStartRestDays = 1;
	        	} 
	          	
	          	if (VacationReturn_ShiftStart == 2) {
	          		
	        		VacationReturnRestDays = 2; 
	        	} else if (VacationReturn_ShiftStart == 3) {
	        		
	        		VacationReturnRestDays = 1;
	        	}
        	}
			
        	// Only rest after the leave moves the return date; the +1 steps from the last day off
        	// to the first day back, so a last day on Saturday with 2 rest days gives Tuesday.
        	// Rest before the leave is shown and counted in the total but moves no date.
        	VacationReturnCalendar.add(Calendar.DAY_OF_MONTH, VacationReturnRestDays + 1);
			if (Preference.getString("Language","English").equals("Arabic")) {
							
				UpdateButtonValue(((Button)findViewById(R.id.vacation_return_date)), "تاريخ العودة من الإجازه\n", VacationReturnCalendar.get(Calendar.YEAR), VacationReturnCalendar.get(Calendar.MONTH), VacationReturnCalendar.get(Calendar.DAY_OF_MONTH));				
			
			    ((TextView)findViewById(R.id.vacation_before_rest)).setText(Utility.GetArabicDayString(VacationStartRestDays) + " راحه قبل الإجازه");
			    ((TextView)findViewById(R.id.vacation_total_days)).setText("الإجازه المختاره " + Utility.GetArabicDayString(VacationDays));
			    ((TextView)findViewById(R.id.vacation_fridays)).setText(Utility.GetArabicDayString(Fridays + ExtraFridays) + " جمعة");	
			    ((TextView)findViewById(R.id.vacation_holidays)).setText(Utility.GetArabicDayString(Holidays + ExtraHolidays) + " عطله رسمية");
			    ((TextView)findViewById(R.id.vacation_after_rest)).setText(Utility.GetArabicDayString(VacationReturnRestDays) + " راحه بعد الإجازه");
			    ((TextView)findViewById(R.id.vacation_total_vacatoin)).setText("إجمالي الإجازه " + Utility.GetArabicDayString(VacationDays + Fridays + Holidays + ExtraHolidays + ExtraFridays + VacationStartRestDays + VacationReturnRestDays));
			    
			} else {
				
			    UpdateButtonValue(((Button)findViewById(R.id.vacation_return_date)), "Return Date\n", VacationReturnCalendar.get(Calendar.YEAR), VacationReturnCalendar.get(Calendar.MONTH), VacationReturnCalendar.get(Calendar.DAY_OF_MONTH));
			
			    ((TextView)findViewById(R.id.vacation_before_rest)).setText("Before Vacation " + VacationStartRestDays + " Days rest");
			    ((TextView)findViewById(R.id.vacation_total_days)).setText("Total Days " + VacationDays);
			    ((TextView)findViewById(R.id.vacation_fridays)).setText(Fridays + ExtraFridays + " Days of Fridays");	
			    ((TextView)findViewById(R.id.vacation_holidays)).setText(Holidays + ExtraHolidays + " Days of Holidays");	
			    ((TextView)findViewById(R.id.vacation_after_rest)).setText("After Vacation " + VacationReturnRestDays + " Days rest");	 
			    ((TextView)findViewById(R.id.vacation_total_vacatoin)).setText("Your Vacation " + (VacationDays + Fridays + Holidays + ExtraHolidays + ExtraFridays + VacationStartRestDays + VacationReturnRestDays) + " Days");
			}		
			
			// Saved only on this valid-range path, so a rejected range is not restored on the next
			// launch; the shift is stored separately by ShiftChanged, and commit writes
			// synchronously.
			SharedPreferences.Editor MyEditor = Preference.edit();
			MyEditor.putInt("VacationStartYear", VacationStartYear);
			MyEditor.putInt("VacationStartMonth", VacationStartMonth);
			MyEditor.putInt("VacationStartDay", VacationStartDay);
			MyEditor.putInt("VacationTotalDays", VacationTotalDays);
			
			MyEditor.putInt("VacationEndYear", VacationEndYear);
			MyEditor.putInt("VacationEndMonth", VacationEndMonth);
			MyEditor.putInt("VacationEndDay", VacationEndDay);
			MyEditor.commit();
		}	
	}
	
	/**
	 * Updates the day-count label, and when the count is 2 or more and OnlyUpdateTextValue is
	 * false, sets the end date from the start date and recalculates; below 2 the end date is never
	 * touched.
	 */
	public void SetVacationTotalDays(boolean OnlyUpdateTextValue) {
		
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		if (Preference.getString("Language","English").equals("Arabic")) {
		
			if (VacationTotalDays < 2) {
				
				((TextView)findViewById(R.id.vacation_days_text)).setText("إختيار نهاية الإجازه يدوياً");
			} else {	
				
				((TextView)findViewById(R.id.vacation_days_text)).setText("إختيار نهاية الإجازه لمدة " + Utility.GetArabicDayString(VacationTotalDays));
			} 
			
		} else {
		
			if (VacationTotalDays < 2) {
				
				((TextView)findViewById(R.id.vacation_days_text)).setText("Chosen leave end manually");
			} else {	
				
				((TextView)findViewById(R.id.vacation_days_text)).setText("Chosen leave end " + VacationTotalDays + " days");
			} 
		}
		
		if (VacationTotalDays >= 2 && !OnlyUpdateTextValue) {
			
			// End is start plus count minus one, counted inclusively, and Calendar rolls over
			// months: a start of 30 March with 5 days adds 4 and gives 3 April.
			Calendar MyCalendar = Calendar.getInstance(Locale.US);
			MyCalendar.set(VacationStartYear, VacationStartMonth, VacationStartDay);
			MyCalendar.add(Calendar.DAY_OF_MONTH, VacationTotalDays - 1);
		
			VacationEndYear = MyCalendar.get(Calendar.YEAR);
			VacationEndMonth = MyCalendar.get(Calendar.MONTH);
			VacationEndDay = MyCalendar.get(Calendar.DAY_OF_MONTH);	
			
			CalculateVacation();
		}
	}
	
	/**
	 * Writes a label, the formatted date and the name of the selected shift's pattern entry on
	 * that date, then colours the button from GetPatternColor, index 1 for text and index 0 for
	 * background. Month arrives zero-based; the shift lookup receives it one-based.
	 */
	public void UpdateButtonValue(Button buttonview, String StartString, int Year, int Month, int Day) {		
		
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Calendar MyCalendar = Calendar.getInstance(Locale.US);
		MyCalendar.set(Year, Month, Day);	
		
        DateShiftStart ShiftStartClass = new DateShiftStart(Preference);
        int ShiftStart = ShiftStartClass.GetShiftWorkAtDate(SelectedShift, Day, (Month + 1), Year);				
		
		String DateString;		
		
		// The calendar here only supplies the weekday: DAY_OF_WEEK runs from 1 (Sunday) to 7, so
		// the English index is 0 to 6 and the Arabic index 6 minus that reverses it, Sunday giving
		// 0 in English and 6 in Arabic.
		if (Preference.getString("Language","English").equals("Arabic")) {
				
			DateString = 
					Utility.GetArabicWeekName(6 - ((MyCalendar.get(Calendar.DAY_OF_WEEK) - 1))) + " " + 
		    		Utility.ArabicNumbers("" + Day) + " " +
		    		Utility.GetArabicMonths()[Month] + " " +
		    		Utility.ArabicNumbers("" + Year) 
		    		+ "\n" + ShiftStartClass.GetPatternNameArabic(ShiftStart);
			
		} else {
				
			DateString = 
					Utility.GetEnglishWeekName((MyCalendar.get(Calendar.DAY_OF_WEEK) - 1)) + " " + 
		    		Utility.GetEnglishMonths()[Month] + " " +
		    		Day + ", " + Year  
		    		+ "\n" + ShiftStartClass.GetPatternNameEnglish(ShiftStart);
		}	
		
		buttonview.setText(StartString + DateString);
		buttonview.setTextColor(ShiftStartClass.GetPatternColor(ShiftStart)[1]);
		buttonview.setBackgroundColor(ShiftStartClass.GetPatternColor(ShiftStart)[0]);
	}
	
	/**
	 * Does nothing when the shift is already selected, so tapping the active button neither
	 * recalculates nor rewrites preferences. SelectedShift is set before CalculateVacation because
	 * the calculation and the button labels read it.
	 */
	@SuppressWarnings({ "static-access", "deprecation" })
	@SuppressLint("NewApi")
	public void ShiftChanged(String Shift) {
		
		if (!Shift.equals(SelectedShift)) {
		
			SelectedShift = Shift;	
			CalculateVacation();
		
			SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			Preference.edit().putString("VacationShift", SelectedShift).commit();
		
		    // The selected button gets a gray fill and white text, the others a white fill and
		    // gray text; only A and D round their outer corners, left for A and right for D, so
		    // the four buttons read as one segmented bar.
		    Button A_Shift = (Button) findViewById(R.id.vacation_a_shift);
		    GradientDrawable A_GradientDrawable = new GradientDrawable();
	        A_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);  
	        A_GradientDrawable.setCornerRadii(new float[] {15,15,0,0,0,0,15,15});
		    if (SelectedShift.equals("A")) {
		        A_Shift.setTextColor(Color.WHITE);  
		        A_GradientDrawable.setColor(Color.GRAY);
		    } else {
		        A_Shift.setTextColor(Color.GRAY);  
		        A_GradientDrawable.setColor(Color.WHITE);
		    }
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {				
				A_Shift.setBackground(A_GradientDrawable);
			} else {
				A_Shift.setBackgroundDrawable(A_GradientDrawable);
			}  
		
			Button B_Shift = (Button) findViewById(R.id.vacation_b_shift);
		    GradientDrawable B_GradientDrawable = new GradientDrawable();
		    B_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);  
		    if (SelectedShift.equals("B")) {
		        B_Shift.setTextColor(Color.WHITE);  
		        B_GradientDrawable.setColor(Color.GRAY);
		    } else {
		        B_Shift.setTextColor(Color.GRAY);  
		        B_GradientDrawable.setColor(Color.WHITE);
		    }
					
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {				
				B_Shift.setBackground(B_GradientDrawable);
			} else {
				B_Shift.setBackgroundDrawable(B_GradientDrawable);
			}  		    
		
			Button C_Shift = (Button) findViewById(R.id.vacation_c_shift);
		    GradientDrawable C_GradientDrawable = new GradientDrawable();
		    C_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);  
		    if (SelectedShift.equals("C")) {
		        C_Shift.setTextColor(Color.WHITE);  
		        C_GradientDrawable.setColor(Color.GRAY);
		    } else {
		        C_Shift.setTextColor(Color.GRAY);  
		        C_GradientDrawable.setColor(Color.WHITE);
		    }
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {				
				C_Shift.setBackground(C_GradientDrawable);
			} else {
				C_Shift.setBackgroundDrawable(C_GradientDrawable);
			}  		    
		
			Button D_Shift = (Button) findViewById(R.id.vacation_d_shift);
		    GradientDrawable D_GradientDrawable = new GradientDrawable();
		    D_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);  
		    D_GradientDrawable.setCornerRadii(new float[] {0,0,15,15,15,15,0,0});
		    if (SelectedShift.equals("D")) {
		        D_Shift.setTextColor(Color.WHITE);  
		        D_GradientDrawable.setColor(Color.GRAY);	        
		    } else {
		        D_Shift.setTextColor(Color.GRAY);  
		        D_GradientDrawable.setColor(Color.WHITE);
		    }
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {				
				D_Shift.setBackground(D_GradientDrawable);
			} else {
				D_Shift.setBackgroundDrawable(D_GradientDrawable);
			}  		    
		}	
	}
}
