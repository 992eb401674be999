/*
 * Runs a screen with three salary calculators, and writes their results in English or Arabic
 * according to the stored Language preference. Any edit to the salary or hour fields calls
 * CalculateOvertime through a shared text watcher. That method prices the hours at a rate taken
 * from the monthly salary and saves the inputs to default shared preferences, so onCreate can
 * restore them. The yearly increment button solves for whichever of old salary, new salary and
 * valuation is missing. A dialog built in code lets the user pick a shift and a month, and
 * CalculateMonthOvertime walks that month through the shift rotation and holiday data to total
 * each overtime category.
 */
package net.cyrorix.kocshifts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * Silences lint warnings about calls above the minimum API level. Each such call in this class,
 * setBackground, sits behind a Build.VERSION.SDK_INT check against JELLY_BEAN.
 */
@SuppressLint("NewApi")
public class CalculatorActivity extends Activity
{
	/**
	 * Month picker dialog built in code in onCreate. The month button, the dialog's Done and
	 * Cancel buttons and DatePickerShiftChanged all use it, and DatePickerShiftChanged finds the
	 * shift buttons inside it by their numeric ids.
	 */
	Dialog DatePickerDialog;
	/**
	 * The four monthly overtime inputs. CalculateOvertime and CalculateMonthOvertime read them
	 * directly, so onCreate must assign them before any text watcher or dialog button can fire.
	 */
	EditText EditSalary, EditNormal, EditSpecial, EditHolidays;
	/**
	 * Set only through DatePickerShiftChanged and null until its first call in onCreate. It names
	 * the shift whose rotation the month calculation follows.
	 */
	String SelectedShift;
	/**
	 * Helper used throughout for parsing numbers, converting dp to pixels, producing Arabic digits
	 * and month names, and showing message dialogs.
	 */
	Utilities Utility = new Utilities();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculator);
		
		// Read once for the language choice and for restoring saved fields. Language defaults to
		// "English", so any stored value other than "Arabic" gives English text.
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		findViewById(R.id.calculator_yearly_increment_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				EditText OldBasicSalaryEdit = (EditText) findViewById(R.id.calculator_old_basic_salary);
				EditText NewBasicSalaryEdit = (EditText) findViewById(R.id.calculator_new_basic_salary);
				EditText ValuationEdit = (EditText) findViewById(R.id.calculator_valuation);
				
				// Click Calculate
				float OldBasicSalary = Utility.FloatOf(OldBasicSalaryEdit.getText().toString());
				float NewBasicSalary = Utility.FloatOf(NewBasicSalaryEdit.getText().toString());
				// An empty valuation counts as 0. Any other text goes through Integer.valueOf, so
				// it has to be a whole number.
				int Valuation = ValuationEdit.getText().toString().equals("") ? 0 : Integer.valueOf(ValuationEdit.getText().toString());
				
				// Branches are tried in order, so when both salaries are positive the valuation is
				// recomputed and overwrites whatever was typed. Valuation is the rise in parts per
				// thousand: old 500 and new 520 give (520 - 500) / 500 * 1000 = 40. Old 500 with
				// valuation 40 gives 500 + 0.04 * 500 = 520.000. New 520 with valuation 40 gives
				// 520 / 1.04 = 500.000. Zero or negative entries count as missing, so fewer than
				// two positive values leads to the message dialog.
				if ((OldBasicSalary > 0) && (NewBasicSalary > 0))
				{
					// Calculate Valuation
					ValuationEdit.setText(String.format("%s", Math.round((NewBasicSalary - OldBasicSalary) / OldBasicSalary * 1000)));
				}
				else if ((OldBasicSalary > 0) && (Valuation > 0))
				{
					// Calculate New Basic Salary
					NewBasicSalaryEdit.setText(String.format("%.3f", (float) (1.0 * OldBasicSalary + (Valuation / 1000.0 * OldBasicSalary))));
				}
				else if ((NewBasicSalary > 0) && (Valuation > 0))
				{
					// Calculate Old Basic Salary
					OldBasicSalaryEdit.setText(String.format("%.3f", (float) (NewBasicSalary / (1.0 + (Valuation / 1000.0)))));
				}
				else if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("Language", "English").equals("Arabic"))
					Utility.DialogBox(CalculatorActivity.this, "مناوبات شركة نفط الكويت", "موافق",
						"يرجى إدخال قيمتين من القيم الثلاث لحساب ذلك");
				else Utility.DialogBox(CalculatorActivity.this, "K.O.C. Shifts", "Ok",
					"Please enter two values of the three values to calculate it");
			}
		});
		
		// Home
		findViewById(R.id.calculator_home).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				CalculatorActivity.this.finish();
			}
		});
		
		// Calculate Month Overtime
		findViewById(R.id.calculator_month_button).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// DatePickerDialog is assigned later in this same onCreate, before any click can
				// happen.
				DatePickerDialog.show();
			}
		});
		
		// Month Calculator Dialog
		RelativeLayout MainDatePicker = new RelativeLayout(this);
		// Root of the dialog, a RelativeLayout that stacks three parts top to bottom. First comes
		// the shift button row (id 2001), then the month picker (id 2010, placed BELOW 2001), then
		// the Done/Cancel row (placed BELOW 2010).
		MainDatePicker.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		GradientDrawable MainDatePicker_Drawable = new GradientDrawable();
		// The corner radius is raw pixels, while the stroke width is converted from dp through
		// DpToPx.
		MainDatePicker_Drawable.setCornerRadius(40);
		MainDatePicker_Drawable.setStroke(Utility.DpToPx(3.0), Color.DKGRAY);
		MainDatePicker_Drawable.setColor(Color.WHITE);
		
		// setBackground exists only from API 16 (JELLY_BEAN). Older devices get the same drawable
		// through the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) MainDatePicker.setBackground(MainDatePicker_Drawable);
		else MainDatePicker.setBackgroundDrawable(MainDatePicker_Drawable);
		
		TableRow Shifts_Table = new TableRow(this);
		// Ids 2001 to 2005 and 2010 are plain numbers chosen in code. The relative layout rules
		// and DatePickerShiftChanged look views up by them, so they must stay unique within the
		// dialog and match those lookups.
		Shifts_Table.setId(2001);
		Shifts_Table.setOrientation(TableRow.HORIZONTAL);
		Shifts_Table.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams Shifts_Table_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Shifts_Table_Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		Shifts_Table_Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Shifts_Table_Params.setMargins(0, Utility.DpToPx(10), 0, 0);
		Shifts_Table.setLayoutParams(Shifts_Table_Params);
		
		// The four shift buttons form one segmented row. Their colours and rounded ends are set
		// later by DatePickerShiftChanged, not here.
		Button A_Shift_Button = new Button(this);
		A_Shift_Button.setId(2002);
		TableRow.LayoutParams A_Shift_Button_Params = new TableRow.LayoutParams(Utility.DpToPx(50.0),
			Utility.DpToPx(33.0));
		A_Shift_Button_Params.setMargins(0, 0, 0, 0);
		A_Shift_Button.setLayoutParams(A_Shift_Button_Params);
		A_Shift_Button.setPadding(0, 0, 0, 0);
		A_Shift_Button.setText("A");
		A_Shift_Button.setTextColor(Color.BLACK);
		A_Shift_Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Choosing a shift only records SelectedShift and restyles the buttons. Nothing is
				// recalculated until Done is pressed.
				DatePickerShiftChanged("A");
			}
		});
		Shifts_Table.addView(A_Shift_Button);
		
		Button B_Shift_Button = new Button(this);
		B_Shift_Button.setId(2003);
		TableRow.LayoutParams B_Shift_Button_Params = new TableRow.LayoutParams(Utility.DpToPx(50.0),
			Utility.DpToPx(33.0));
		B_Shift_Button_Params.setMargins(0, 0, 0, 0);
		B_Shift_Button.setLayoutParams(A_Shift_Button_Params);
		B_Shift_Button.setPadding(0, 0, 0, 0);
		B_Shift_Button.setText("B");
		B_Shift_Button.setTextColor(Color.BLACK);
		B_Shift_Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DatePickerShiftChanged("B");
			}
		});
		Shifts_Table.addView(B_Shift_Button);
		
		Button C_Shift_Button = new Button(this);
		C_Shift_Button.setId(2004);
		TableRow.LayoutParams C_Shift_Button_Params = new TableRow.LayoutParams(Utility.DpToPx(50.0),
			Utility.DpToPx(33.0));
		C_Shift_Button_Params.setMargins(0, 0, 0, 0);
		C_Shift_Button.setLayoutParams(C_Shift_Button_Params);
		C_Shift_Button.setPadding(0, 0, 0, 0);
		C_Shift_Button.setText("C");
		C_Shift_Button.setTextColor(Color.BLACK);
		C_Shift_Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DatePickerShiftChanged("C");
			}
		});
		Shifts_Table.addView(C_Shift_Button);
		
		Button D_Shift_Button = new Button(this);
		D_Shift_Button.setId(2005);
		TableRow.LayoutParams D_Shift_Button_Params = new TableRow.LayoutParams(Utility.DpToPx(50.0),
			Utility.DpToPx(33.0));
		D_Shift_Button_Params.setMargins(0, 0, 0, 0);
		D_Shift_Button.setLayoutParams(D_Shift_Button_Params);
		D_Shift_Button.setPadding(0, 0, 0, 0);
		D_Shift_Button.setText("D");
		D_Shift_Button.setTextColor(Color.BLACK);
		D_Shift_Button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DatePickerShiftChanged("D");
			}
		});
		Shifts_Table.addView(D_Shift_Button);
		
		MainDatePicker.addView(Shifts_Table);
		
		MyDatePickerMonth MonthDatePicker = new MyDatePickerMonth(this, null);
		MonthDatePicker.setId(2010);
		// Blocking descendant focus keeps the picker's inner text fields from taking focus.
		MonthDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		RelativeLayout.LayoutParams MonthDatePicker_Params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		MonthDatePicker_Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		MonthDatePicker_Params.addRule(RelativeLayout.BELOW, 2001);
		MonthDatePicker_Params.setMargins(Utility.DpToPx(10), Utility.DpToPx(10), Utility.DpToPx(10), 0);
		MonthDatePicker.setLayoutParams(MonthDatePicker_Params);
		// Opens on the 1st of the current month. CalculateMonthOvertime always starts from day 1
		// whatever day the picker holds, so only the picker's month and year matter.
		MonthDatePicker
			.updateDate(Calendar.getInstance(Locale.US).get(Calendar.YEAR), Calendar.getInstance(Locale.US).get(Calendar.MONTH), 1);
		MainDatePicker.addView(MonthDatePicker);
		
		LinearLayout LinearLayoutButtons = new LinearLayout(this);
		LinearLayoutButtons.setGravity(Gravity.CENTER);
		LinearLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams LinearLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Keeps the button row below the picker through its id 2010.
		LinearLayoutParams.addRule(RelativeLayout.BELOW, 2010);
		LinearLayoutParams.setMargins(0, Utility.DpToPx(5), 0, 0);
		LinearLayoutButtons.setLayoutParams(LinearLayoutParams);
		
		Button OKButton = new Button(this);
		LinearLayout.LayoutParams OKButtonParams = new LinearLayout.LayoutParams(Utility.DpToPx(90.0), LayoutParams.WRAP_CONTENT);
		OKButtonParams.gravity = Gravity.CENTER;
		OKButtonParams.setMargins(Utility.DpToPx(15), 0, Utility.DpToPx(15), 0);
		OKButton.setLayoutParams(OKButtonParams);
		OKButton.setTextSize(18);
		// A transparent background makes the buttons appear as bare text on the dialog's white
		// fill.
		OKButton.setBackgroundColor(Color.TRANSPARENT);
		OKButton.setGravity(Gravity.CENTER);
		OKButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The picker lives in the dialog's view tree, not in the activity's layout, so it
				// is found through the dialog. If it isn't found, the dialog stays open and
				// nothing is calculated.
				MyDatePickerMonth MonthDatePicker = (MyDatePickerMonth) DatePickerDialog.findViewById(2010);
				if (MonthDatePicker != null)
				{
					// Calculates before dismissing. getMonth() is passed on as a 0-based month,
					// the same base updateDate uses when the picker is built.
					CalculateMonthOvertime(MonthDatePicker.getMonth(), MonthDatePicker.getYear());
					DatePickerDialog.dismiss();
				}
			}
		});
		
		Button DismissButton = new Button(this);
		LinearLayout.LayoutParams DismissButtonParams = new LinearLayout.LayoutParams(Utility.DpToPx(90.0),
			LayoutParams.WRAP_CONTENT);
		DismissButtonParams.gravity = Gravity.CENTER;
		DismissButtonParams.setMargins(Utility.DpToPx(15), 0, Utility.DpToPx(15), 0);
		DismissButton.setLayoutParams(DismissButtonParams);
		DismissButton.setTextSize(18);
		DismissButton.setBackgroundColor(Color.TRANSPARENT);
		DismissButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Closes without touching the month labels. SelectedShift keeps the last choice
				// for the next opening.
				DatePickerDialog.dismiss();
			}
		});
		
		// In Arabic, Cancel is added before OK, so the pair reads right to left in the same order
		// as English Done, Cancel.
		if (Preference.getString("Language", "English").equals("Arabic"))
		{
			OKButton.setText("موافق");
			DismissButton.setText("إلغاء");
			LinearLayoutButtons.addView(DismissButton);
			LinearLayoutButtons.addView(OKButton);
		}
		else
		{
			
			OKButton.setText("Done");
			DismissButton.setText("Cancel");
			LinearLayoutButtons.addView(OKButton);
			LinearLayoutButtons.addView(DismissButton);
		}
		
		MainDatePicker.addView(LinearLayoutButtons);
		
		// This theme gives a window with no title and a see-through background, so only the
		// rounded white drawable shows.
		DatePickerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		DatePickerDialog.setContentView(MainDatePicker);
		DisplayMetrics Out = new DisplayMetrics();
		DatePickerDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(Out);
		// The width is 70% of the display width in pixels: 1080 px gives (int) 756.0 = 756. The
		// height wraps the content.
		DatePickerDialog.getWindow().setLayout((int) (Out.widthPixels * 0.7), LayoutParams.WRAP_CONTENT);
		// A touch outside the dialog closes it just as Cancel does.
		DatePickerDialog.setCanceledOnTouchOutside(true);
		
		// Must run after the dialog's setContentView, because it finds the shift buttons through
		// the dialog. SelectedShift is still null here, so the styling always gets applied.
		DatePickerShiftChanged("A");
		
		// Shared by the four overtime fields. Any edit reruns CalculateOvertime, which recomputes
		// all four labels and saves all four values, so every keystroke is persisted at once.
		TextWatcher EditTextChanged = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				CalculateOvertime();
			}
		};
		
		// Handles Search, Done and a hardware Enter press (down event only). Focus moves to the
		// root layout so the field loses it, then the keyboard is hidden. Returning true consumes
		// the action so the default editor behaviour is skipped. Other actions return false and
		// get the default handling.
		OnEditorActionListener ActionNoFocus = new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean Handled = false;
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
					(actionId == EditorInfo.IME_ACTION_DONE) ||
					((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
				{
					((RelativeLayout) findViewById(R.id.calculator_root)).requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					// getCurrentFocus is read after requestFocus, so the window token comes from
					// whichever view holds focus by then.
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					Handled = true;
				}
				return Handled;
			}
		};
		
		// These four are fields because both calculation methods read them. The three increment
		// fields stay local, since only the increment button handler and the styling below use
		// them.
		EditSalary = (EditText) findViewById(R.id.calculator_salary_edit);
		EditNormal = (EditText) findViewById(R.id.calculator_ll_normal_edit);
		EditSpecial = (EditText) findViewById(R.id.calculator_ll_special_edit);
		EditHolidays = (EditText) findViewById(R.id.calculator_ll_holidays_edit);
		
		EditText EditOldBasicSalary = (EditText) findViewById(R.id.calculator_old_basic_salary);
		EditText EditNewBasicSalary = (EditText) findViewById(R.id.calculator_new_basic_salary);
		EditText EditValuation = (EditText) findViewById(R.id.calculator_valuation);

		// The watcher is attached before the saved values are restored, so the setText calls
		// further down also trigger CalculateOvertime.
		EditSalary.addTextChangedListener(EditTextChanged);
		EditNormal.addTextChangedListener(EditTextChanged);
		EditSpecial.addTextChangedListener(EditTextChanged);
		EditHolidays.addTextChangedListener(EditTextChanged);
		
		// All seven fields share the keyboard-dismiss behaviour, but only the four overtime fields
		// have the watcher. The increment fields are computed only when their button is pressed.
		EditSalary.setOnEditorActionListener(ActionNoFocus);
		EditNormal.setOnEditorActionListener(ActionNoFocus);
		EditSpecial.setOnEditorActionListener(ActionNoFocus);
		EditHolidays.setOnEditorActionListener(ActionNoFocus);
		EditOldBasicSalary.setOnEditorActionListener(ActionNoFocus);
		EditNewBasicSalary.setOnEditorActionListener(ActionNoFocus);
		EditValuation.setOnEditorActionListener(ActionNoFocus);

		// In Arabic the layout is mirrored in code by replacing each view's layout params
		// outright. Any rule from the XML layout that isn't repeated here no longer applies to
		// those views.
		if (Preference.getString("Language", "English").equals("Arabic"))
		{
			// Main Totals
			RelativeLayout.LayoutParams RS = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// RS places a box to the right of the special box and LS to its left. Normal gets RS
			// and holidays gets LS, so the two sit on either side of special.
			RS.addRule(RelativeLayout.ALIGN_TOP, R.id.calculator_ll_special);
			RS.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_ll_special);
			RelativeLayout.LayoutParams LS = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LS.addRule(RelativeLayout.ALIGN_TOP, R.id.calculator_ll_special);
			LS.addRule(RelativeLayout.LEFT_OF, R.id.calculator_ll_special);
			
			LinearLayout holidays = (LinearLayout) findViewById(R.id.calculator_ll_holidays);
			holidays.setLayoutParams(LS);
			
			LinearLayout normal = (LinearLayout) findViewById(R.id.calculator_ll_normal);
			normal.setLayoutParams(RS);
			
			RelativeLayout.LayoutParams ST = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The salary caption goes to the right of the salary field, aligned on its text
			// baseline.
			ST.addRule(RelativeLayout.ALIGN_BASELINE, R.id.calculator_salary_edit);
			ST.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_salary_edit);
			ST.setMargins(Utility.DpToPx(14), 0, Utility.DpToPx(14), 0);
			
			TextView STV = (TextView) findViewById(R.id.calculator_salary_text);
			STV.setLayoutParams(ST);
			
			// Yearly Increment
			RelativeLayout.LayoutParams YearlyOC = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Each increment row is rebuilt in the same way. The currency label sits at the
			// parent's left edge, the field to its right, and the caption right of the field. The
			// rows stack through BELOW rules: old below the heading, new below old, valuation
			// below new.
			YearlyOC.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			YearlyOC.addRule(RelativeLayout.ALIGN_BASELINE, R.id.calculator_old_basic_salary);
			YearlyOC.setMargins(Utility.DpToPx(10), 0, Utility.DpToPx(10), 0);
			TextView YearlyOCT = (TextView) findViewById(R.id.calculator_old_basic_salary_currency);
			YearlyOCT.setLayoutParams(YearlyOC);
			
			RelativeLayout.LayoutParams YearlyO = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			YearlyO.addRule(RelativeLayout.BELOW, R.id.calculator_yearly_increment);
			YearlyO.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_old_basic_salary_currency);
			YearlyO.setMargins(0, Utility.DpToPx(5), 0, 0);
			EditText YearlyOE = (EditText) findViewById(R.id.calculator_old_basic_salary);
			YearlyOE.setLayoutParams(YearlyO);
			
			RelativeLayout.LayoutParams YearlyOT = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			YearlyOT.addRule(RelativeLayout.ALIGN_BASELINE, R.id.calculator_old_basic_salary);
			YearlyOT.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_old_basic_salary);
			YearlyOT.setMargins(Utility.DpToPx(10), 0, 0, 0);
			TextView YearlyOTT = (TextView) findViewById(R.id.calculator_old_basic_salary_text);
			YearlyOTT.setLayoutParams(YearlyOT);
			
			RelativeLayout.LayoutParams YearlyNC = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			YearlyNC.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			YearlyNC.addRule(RelativeLayout.ALIGN_BASELINE, R.id.calculator_new_basic_salary);
			YearlyNC.setMargins(Utility.DpToPx(10), 0, Utility.DpToPx(10), 0);
			TextView YearlyNCT = (TextView) findViewById(R.id.calculator_new_basic_salary_currency);
			YearlyNCT.setLayoutParams(YearlyNC);
			
			RelativeLayout.LayoutParams YearlyN = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			YearlyN.addRule(RelativeLayout.BELOW, R.id.calculator_old_basic_salary);
			YearlyN.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_new_basic_salary_currency);
			YearlyN.setMargins(0, Utility.DpToPx(5), 0, 0);
			EditText YearlyNE = (EditText) findViewById(R.id.calculator_new_basic_salary);
			YearlyNE.setLayoutParams(YearlyN);
			
			RelativeLayout.LayoutParams YearlyNT = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			YearlyNT.addRule(RelativeLayout.ALIGN_BASELINE, R.id.calculator_new_basic_salary);
			YearlyNT.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_new_basic_salary);
			YearlyNT.setMargins(Utility.DpToPx(10), 0, 0, 0);
			TextView YearlyNTT = (TextView) findViewById(R.id.calculator_new_basic_salary_text);
			YearlyNTT.setLayoutParams(YearlyNT);
			
			RelativeLayout.LayoutParams YearlyV = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			YearlyV.addRule(RelativeLayout.BELOW, R.id.calculator_new_basic_salary);
			// The valuation field is also placed right of the new-salary currency label, so it
			// lines up with the salary fields above even though its row has no currency label.
			YearlyV.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_new_basic_salary_currency);
			YearlyV.setMargins(0, Utility.DpToPx(5), 0, 0);
			EditText YearlyVE = (EditText) findViewById(R.id.calculator_valuation);
			YearlyVE.setLayoutParams(YearlyV);
			
			RelativeLayout.LayoutParams YearlyVT = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			YearlyVT.addRule(RelativeLayout.ALIGN_BASELINE, R.id.calculator_valuation);
			YearlyVT.addRule(RelativeLayout.RIGHT_OF, R.id.calculator_valuation);
			YearlyVT.setMargins(Utility.DpToPx(10), 0, 0, 0);
			TextView YearlyVTT = (TextView) findViewById(R.id.calculator_valuation_text);
			YearlyVTT.setLayoutParams(YearlyVT);
			
			((TextView) findViewById(R.id.calculator_salary_text)).setText("راتبك");
			EditSalary.setHint("الراتب");
			EditNormal.setHint("العادي");
			EditSpecial.setHint("الخاص");
			EditHolidays.setHint("العطل");
			((TextView) findViewById(R.id.calculator_beta)).setText("تحت الإختبار (Beta)");
			((TextView) findViewById(R.id.calculator_month_dates)).setText("\nإختر الشهر لحسابه\n");
			((TextView) findViewById(R.id.calculator_month_normal)).setText("الإضافي العادي (لا يوجد بيانات)");
			((TextView) findViewById(R.id.calculator_month_special)).setText("الإضافي الخاص (لا يوجد بيانات)");
			((TextView) findViewById(R.id.calculator_month_morning)).setText("مناوبة صباحية (رمضان) (لا يوجد بيانات)");
			((TextView) findViewById(R.id.calculator_month_night)).setText("مناوبة مسائية (رمضان) (لا يوجد بيانات)");
			((TextView) findViewById(R.id.calculator_month_holidays)).setText("إضافي العطل (لا يوجد بيانات)");
			((TextView) findViewById(R.id.calculator_month_restday)).setText("ثاني يوم راحة (لا يوجد بيانات)");
			((TextView) findViewById(R.id.calculator_month_total)).setText("إجمالي الإضافي (لا يوجد بيانات)");
			((Button) findViewById(R.id.calculator_month_button)).setText("إحسب الشهر");
			((TextView) findViewById(R.id.calculator_yearly_increment)).setText("حاسبة الزيادة السنوية");
			((TextView) findViewById(R.id.calculator_old_basic_salary_text)).setText("الراتب الأساسي القديم");
			((TextView) findViewById(R.id.calculator_old_basic_salary_currency)).setText("د.ك");
			((TextView) findViewById(R.id.calculator_new_basic_salary_text)).setText("الراتب الأساسي الجديد");
			((TextView) findViewById(R.id.calculator_new_basic_salary_currency)).setText("د.ك");
			((TextView) findViewById(R.id.calculator_valuation_text)).setText("التقييم");
			((Button) findViewById(R.id.calculator_yearly_increment_button)).setText("إحسب");
		}
		else
		{
			((TextView) findViewById(R.id.calculator_salary_text)).setText("Your Salary");
			// The English branch only sets texts. Positions stay as the XML layout defines them.
			EditSalary.setHint("Salary");
			EditNormal.setHint("Normal");
			EditSpecial.setHint("Special");
			EditHolidays.setHint("Holiday");
			((TextView) findViewById(R.id.calculator_beta)).setText("Under Testing (Beta)");
			((TextView) findViewById(R.id.calculator_month_dates)).setText("\nSelect Month To Calculate\n");
			((TextView) findViewById(R.id.calculator_month_normal)).setText("Normal Overtime (No Data)");
			((TextView) findViewById(R.id.calculator_month_special)).setText("Special Overtime (No Data)");
			((TextView) findViewById(R.id.calculator_month_morning)).setText("Ramadan Morning Shift (No Data)");
			((TextView) findViewById(R.id.calculator_month_night)).setText("Ramadan Night Shift (No Data)");
			((TextView) findViewById(R.id.calculator_month_holidays)).setText("Holiday Overtime (No Data)");
			((TextView) findViewById(R.id.calculator_month_restday)).setText("Second Day Off (No Data)");
			((TextView) findViewById(R.id.calculator_month_total)).setText("Total Overtime (No Data)");
			((Button) findViewById(R.id.calculator_month_button)).setText("Calculate Month");
			((TextView) findViewById(R.id.calculator_yearly_increment)).setText("Calculator Yearly Increment");
			((TextView) findViewById(R.id.calculator_old_basic_salary_text)).setText("Old Basic Salary");
			((TextView) findViewById(R.id.calculator_old_basic_salary_currency)).setText("KWD");
			((TextView) findViewById(R.id.calculator_new_basic_salary_text)).setText("New Basic Salary");
			((TextView) findViewById(R.id.calculator_new_basic_salary_currency)).setText("KWD");
			((TextView) findViewById(R.id.calculator_valuation_text)).setText("Valuation");
			((Button) findViewById(R.id.calculator_yearly_increment_button)).setText("Calculate");
		}
		
		// The corner radius 20 is raw pixels, while the stroke width goes through DpToPx. This
		// single drawable object is set as the background of all seven fields.
		GradientDrawable EditTextDrawable = new GradientDrawable();
		EditTextDrawable.setStroke(Utility.DpToPx(1.0), Color.BLACK);
		EditTextDrawable.setCornerRadius(20);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			EditSalary.setBackground(EditTextDrawable);
			EditNormal.setBackground(EditTextDrawable);
			EditSpecial.setBackground(EditTextDrawable);
			EditHolidays.setBackground(EditTextDrawable);
			
			EditOldBasicSalary.setBackground(EditTextDrawable);
			EditNewBasicSalary.setBackground(EditTextDrawable);
			EditValuation.setBackground(EditTextDrawable);
		}
		else
		{
			EditSalary.setBackgroundDrawable(EditTextDrawable);
			EditNormal.setBackgroundDrawable(EditTextDrawable);
			EditSpecial.setBackgroundDrawable(EditTextDrawable);
			EditHolidays.setBackgroundDrawable(EditTextDrawable);
			
			EditOldBasicSalary.setBackgroundDrawable(EditTextDrawable);
			EditNewBasicSalary.setBackgroundDrawable(EditTextDrawable);
			EditValuation.setBackgroundDrawable(EditTextDrawable);
		}
		
		// Restores what CalculateOvertime last saved. Missing keys read as 0.
		float SalaryValue = Preference.getFloat("Salary", 0);
		int NormalValue = Preference.getInt("NormalOvertime", 0);
		int SpecialValue = Preference.getInt("SpecialOvertime", 0);
		int HolidaysValue = Preference.getInt("HolidaysOvertime", 0);
		
		// Zero values become empty text so the hints show. A saved salary of 850.5 shows as
		// "850.5", and a saved 0 shows as "". Each setText here also fires the watcher.
		EditSalary.setText(SalaryValue > 0 ? SalaryValue + "" : "");
		EditNormal.setText(NormalValue > 0 ? NormalValue + "" : "");
		EditSpecial.setText(SpecialValue > 0 ? SpecialValue + "" : "");
		EditHolidays.setText(HolidaysValue > 0 ? HolidaysValue + "" : "");
		
		// Runs once more after restoring, so the labels reflect the restored fields.
		CalculateOvertime();
		
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Reads the salary and three hour counts, and prices each count at the hourly rate times its
	 * own multiplier. It then writes the four result labels and saves the inputs. The text watcher
	 * calls it on every edit, and onCreate calls it once at the end.
	 */
	public void CalculateOvertime()
	{
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// Empty fields count as 0, and so does a salary that isn't a number yet, such as ".".
		// The hour fields accept whole numbers only, because Integer.valueOf throws on others.
		float Salary = Utility.FloatOf(EditSalary.getText().toString());
		int NormalOvertime = EditNormal.getText().toString().equals("") ? 0 : Integer.valueOf(EditNormal.getText().toString());
		int SpecialOvertime = EditSpecial.getText().toString().equals("") ? 0 : Integer.valueOf(EditSpecial.getText().toString());
		int HolidaysOvertime = EditHolidays.getText().toString().equals("") ? 0 : Integer.valueOf(EditHolidays.getText().toString());
		
		// The hourly rate spreads the monthly salary over 2080 working hours a year. A salary of
		// 1040 gives 1040 * 12 / 2080 = 6.0. A zero salary makes every charge zero.
		float HourCharge = (float) (Salary * 12.0 / 2080.0);
		
		// Normal hours pay 1.25 times the rate, special 1.5 and holiday 2. With a rate of 6.0 and
		// 10 normal hours: 6.0 * 1.25 * 10 = 75.0.
		float NormalOvertimeCharge = (float) (HourCharge * 1.25 * NormalOvertime);
		float SpecialOvertimeCharge = (float) (HourCharge * 1.5 * SpecialOvertime);
		float HolidayOvertimeCharge = (float) (HourCharge * 2.0 * HolidaysOvertime);
		
		// Arabic labels format the number with %.3f first and then convert its digits through
		// ArabicNumbers. English labels format it directly.
		if (Preference.getString("Language", "English").equals("Arabic"))
		{
			((TextView) findViewById(R.id.calculator_normal_hour_charge))
				.setText(String.format("الساعة الإضافية %s د.ك", Utility.ArabicNumbers(String.format("%.3f", HourCharge))));
			((TextView) findViewById(R.id.calculator_ll_normal_text))
				.setText(String.format("الإضافي\nالعادي\n%s د.ك", Utility.ArabicNumbers(String.format("%.3f", NormalOvertimeCharge))));
			((TextView) findViewById(R.id.calculator_ll_special_text))
				.setText(String.format("الإضافي\nالخاص\n%s د.ك", Utility.ArabicNumbers(String.format("%.3f", SpecialOvertimeCharge))));
			((TextView) findViewById(R.id.calculator_ll_holidays_text))
				.setText(String.format("إضافي\nالعطل\n%s د.ك", Utility.ArabicNumbers(String.format("%.3f", HolidayOvertimeCharge))));
		}
		else
		{
			((TextView) findViewById(R.id.calculator_normal_hour_charge)).setText(String.format("Normal Hour Charge: %.3f KWD", HourCharge));
			((TextView) findViewById(R.id.calculator_ll_normal_text)).setText(String.format("Normal\nOvertime\n%.3f KWD", NormalOvertimeCharge));
			((TextView) findViewById(R.id.calculator_ll_special_text)).setText(String.format("Special\nOvertime\n%.3f KWD", SpecialOvertimeCharge));
			((TextView) findViewById(R.id.calculator_ll_holidays_text))
				.setText(String.format("Holidays\nOvertime\n%.3f KWD", HolidayOvertimeCharge));
		}
		
		// Saves even when fields are empty, storing 0, which onCreate turns back into empty text.
		// commit writes synchronously, and it runs on every keystroke through the watcher.
		Editor edit = Preference.edit();
		edit.putFloat("Salary", Salary);
		edit.putInt("NormalOvertime", NormalOvertime);
		edit.putInt("SpecialOvertime", SpecialOvertime);
		edit.putInt("HolidaysOvertime", HolidaysOvertime);
		edit.commit();
	}
	
	/**
	 * Totals overtime for one calendar month of SelectedShift, with TargetMonth 0-based as
	 * Calendar uses it. It walks each day from the 1st, moving the shift's rotation position one
	 * step per day. Hours are added for dates the holiday data marks, in amounts that depend on
	 * the rotation position and the stored pattern. The hours are then priced and written into the
	 * month labels along with the month's first and last dates. Without a positive salary it shows
	 * a message and focuses the salary field instead.
	 */
	public void CalculateMonthOvertime(int TargetMonth, int TargetYear)
	{
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(this);
		
		float Salary = Utility.FloatOf(EditSalary.getText().toString());

		// Nothing is computed in this case, and the month labels keep their previous text.
		if (Salary <= 0)
		{
			if (Preference.getString("Language", "English").equals("Arabic"))
				Utility.DialogBox(this, "مناوبات شركة نفط الكويت", "موافق", "يرجى إدخال الراتب");
			else Utility.DialogBox(this, "K.O.C. Shifts", "Ok", "Please Enter Your Salary");
			
			EditSalary.requestFocus();
		}
		else
		{
			GetHolidays HolidaysData = new GetHolidays(this, true);
			
			// Stale holiday data only triggers a warning dialog. The calculation still runs.
			if (HolidaysData.NeedUpdate())
			{
				if (Preference.getString("Language", "English").equals("Arabic"))
					Utility.DialogBox(this, "مناوبات شركة نفط الكويت", "موافق",
						"قاعدة بيانات العطلات الرسمية غير محدثة\nربما تكون حسبة العطل غير دقيقة");
				else Utility.DialogBox(this, "K.O.C. Shifts", "Ok", "Holidays Database is not updated\nMight be inaccurate overtime calculation");
			}
			
			// Hour totals build up across all days of the month. RestOvertime counts days, not
			// hours, and is priced later at a daily rate.
			float NormalOvertimeHours = 0;
			float SpecialOvertimeHours = 0;
			float MorningOvertimeHours = 0;
			float NightOvertimeHours = 0;
			float HolidaysOvertimeHours = 0;
			float RestOvertime = 0;
			int TargetDay = 1;
			
			Calendar MyCalendar = Calendar.getInstance(Locale.US);
			MyCalendar.set(TargetYear, TargetMonth, TargetDay);
			// getActualMaximum gives the real month length, leap Februaries included: February
			// 2024 gives 29.
			int DaysInMonth = MyCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			
			DateShiftStart DateShiftClass = new DateShiftStart(Preference);
			// The rotation position of SelectedShift on the 1st. The loop advances it one step per
			// day, so it has to be set before the loop starts.
			int ShiftStart = DateShiftClass.GetShiftWorkAtDateByDate(SelectedShift, MyCalendar);
			
			for (int i = 0; i < DaysInMonth; i++)
			{
				// Each day is rebuilt from the 1st plus i days, so month and year roll over
				// correctly. loopMonth is shifted to 1-based before being passed to the holiday
				// lookups.
				Calendar forDate = Calendar.getInstance(Locale.US);
				forDate.set(TargetYear, TargetMonth, TargetDay);
				forDate.add(Calendar.DATE, i);
				
				int loopYear = forDate.get(Calendar.YEAR);
				int loopMonth = forDate.get(Calendar.MONTH) + 1;
				int loopDay = forDate.get(Calendar.DATE);
				
				// The stored pattern chooses between two tables. In "SecurityAhmadi" every working
				// position adds up to 8 hours. Any other pattern works in 12-hour units.
				if (DateShiftClass.GetPattern().equals("SecurityAhmadi"))
				{
					// Positions 1 and 2 are 8 hours on the date itself. PaidHoliday "1" goes to
					// holiday hours and "2" to normal hours. Otherwise a date isHoliday reports
					// adds 2 morning hours, a quarter of the 8.
					if ((ShiftStart == 1) || (ShiftStart == 2))
					{
						if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("1"))
						{
							HolidaysOvertimeHours += 8;
						}
						else if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("2"))
						{
							NormalOvertimeHours += 8;
						}
						else if (HolidaysData.isHoliday(loopYear, loopMonth, loopDay, true))
						{
							MorningOvertimeHours += 2;
						}
					}
					else if ((ShiftStart == 3) || (ShiftStart == 4))
					{
						// Holidays overtime
						if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("1"))
						{
							HolidaysOvertimeHours += 8;
						}
						else if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("2"))
						{
							NormalOvertimeHours += 8;
						}
						else if (HolidaysData.isHoliday(loopYear, loopMonth, loopDay, true))
						{
							MorningOvertimeHours += 2;
						}
					}
					else if ((ShiftStart == 5) || (ShiftStart == 6))
					{
						if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("1"))
						{
							HolidaysOvertimeHours += 2;
						}
						else if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("2"))
						{
							SpecialOvertimeHours += 2;
						}
						else if (HolidaysData.isHoliday(loopYear, loopMonth, loopDay, true))
						{
							NightOvertimeHours += 0.5;
						}
						// On the month's last day the next date lies in the following month. For
						// January 31 the 6 hours are checked against February 1, yet they are
						// still counted in this month's totals.
						Calendar forDateAfter = Calendar.getInstance(Locale.US);
						forDateAfter.set(TargetYear, TargetMonth, TargetDay);
						forDateAfter.add(Calendar.DATE, i + 1);
						
						int loopYearAfter = forDateAfter.get(Calendar.YEAR);
						int loopMonthAfter = forDateAfter.get(Calendar.MONTH) + 1;
						int loopDayAfter = forDateAfter.get(Calendar.DATE);
						
						if (HolidaysData.PaidHoliday(loopYearAfter, loopMonthAfter, loopDayAfter).equals("1"))
						{
							HolidaysOvertimeHours += 6;
						}
						else if (HolidaysData.PaidHoliday(loopYearAfter, loopMonthAfter, loopDayAfter).equals("2"))
						{
							SpecialOvertimeHours += 6;
						}
						else if (HolidaysData.isHoliday(loopYearAfter, loopMonthAfter, loopDayAfter, true))
						{
							NightOvertimeHours += 1.5;
						}
					}
					else if (ShiftStart == 8)
					{
						if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("1") ||
							HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("2"))
						{
							RestOvertime += 1;
						}
					}
				}
				else
				{
					// In other patterns position 1 is a 12-hour day. PaidHoliday "1" adds 12
					// holiday hours and "2" adds 12 normal hours. Otherwise an isHoliday date adds
					// 3 morning hours, a quarter of 12.
					if (ShiftStart == 1)
					{
						// Holidays overtime
						if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("1"))
						{
							HolidaysOvertimeHours += 12;
						}
						else if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("2"))
						{
							NormalOvertimeHours += 12;
						}
						else if (HolidaysData.isHoliday(loopYear, loopMonth, loopDay, true))
						{
							MorningOvertimeHours += 3;
						}
					}
					else if (ShiftStart == 2)
					{
						// Position 2 splits into 5 hours on its own date and 7 on the next, 12 in
						// all. isHoliday dates add a quarter of each part, 1.25 and 1.75, to night
						// hours.
						if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("1"))
						{
							HolidaysOvertimeHours += 5;
						}
						else if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("2"))
						{
							SpecialOvertimeHours += 5;
						}
						else if (HolidaysData.isHoliday(loopYear, loopMonth, loopDay, true))
						{
							NightOvertimeHours += 1.25;
						}
						// The same month-end spill applies here: on the last day, the 7 hours are
						// checked against the 1st of the following month.
						Calendar forDateAfter = Calendar.getInstance(Locale.US);
						forDateAfter.set(TargetYear, TargetMonth, TargetDay);
						forDateAfter.add(Calendar.DATE, i + 1);
						
						int loopYearAfter = forDateAfter.get(Calendar.YEAR);
						int loopMonthAfter = forDateAfter.get(Calendar.MONTH) + 1;
						int loopDayAfter = forDateAfter.get(Calendar.DATE);
						
						if (HolidaysData.PaidHoliday(loopYearAfter, loopMonthAfter, loopDayAfter).equals("1"))
						{
							HolidaysOvertimeHours += 7;
						}
						else if (HolidaysData.PaidHoliday(loopYearAfter, loopMonthAfter, loopDayAfter).equals("2"))
						{
							SpecialOvertimeHours += 7;
						}
						else if (HolidaysData.isHoliday(loopYearAfter, loopMonthAfter, loopDayAfter, true))
						{
							NightOvertimeHours += 1.75;
						}
					}
					else if (ShiftStart == 4)
					{
						// Position 4 counts one rest day when the date has either PaidHoliday
						// mark. Position 3 and any other position add nothing.
						if (HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("1") ||
							HolidaysData.PaidHoliday(loopYear, loopMonth, loopDay).equals("2"))
						{
							RestOvertime += 1;
						}
					}
				}

				// Wraps from GetTotalPatterns() back to 1, and a value above the total also resets
				// to 1. With 4 positions, a month starting at 3 runs 3, 4, 1, 2, 3 and so on.
				if (ShiftStart >= DateShiftClass.GetTotalPatterns()) ShiftStart = 1;
				else ShiftStart++;
			}
			
			// Uses the same rate as CalculateOvertime. Morning hours are priced at the normal 1.25
			// multiplier and night hours at the special 1.5.
			float HourCharge = (float) (Salary * 12.0 / 2080.0);
			
			float NormalOvertimeCharge = (float) (HourCharge * 1.25 * NormalOvertimeHours);
			float SpecialOvertimeCharge = (float) (HourCharge * 1.5 * SpecialOvertimeHours);
			float MorningOvertimeCharge = (float) (HourCharge * 1.25 * MorningOvertimeHours);
			float NightOvertimeCharge = (float) (HourCharge * 1.5 * NightOvertimeHours);
			float HolidayOvertimeCharge = (float) (HourCharge * 2.0 * HolidaysOvertimeHours);
			// Each rest day is priced at a thirtieth of the monthly salary whatever the month's
			// length. A salary of 900 and 2 days give 900 / 30 * 2 = 60.0.
			float RestOvertimeCharge = (float) (Salary / 30.0 * RestOvertime);
			float TotalOvertimeCharge = NormalOvertimeCharge + SpecialOvertimeCharge + MorningOvertimeCharge + NightOvertimeCharge +
				HolidayOvertimeCharge + RestOvertimeCharge;
			
			// Moves MyCalendar from the 1st to the month's last day for the "To" date. February
			// 2024 has 29 days, so 1 + 28 gives the 29th.
			MyCalendar.add(Calendar.DATE, DaysInMonth - 1);
			
			// The month name arrays are indexed by 0-based month: TargetMonth for the start date
			// and the calendar's MONTH field for the end date.
			if (Preference.getString("Language", "English").equals("Arabic"))
			{
				((TextView) findViewById(R.id.calculator_month_dates)).setText(String.format("حسبة العمل الإضافي للنوبة %s\nمن %s\nإلى %s",
						SelectedShift,
						
						Utility.ArabicNumbers(TargetDay + "") + " " + Utility.GetArabicMonths()[TargetMonth] + " " +
								Utility.ArabicNumbers(TargetYear + ""),
						
						Utility.ArabicNumbers(MyCalendar.get(Calendar.DATE) + "") + " " +
								Utility.GetArabicMonths()[MyCalendar.get(Calendar.MONTH)] + " " +
								Utility.ArabicNumbers(MyCalendar.get(Calendar.YEAR) + "")));
				
				((TextView) findViewById(R.id.calculator_month_normal))
					.setText(String.format("الإضافي العادي %s د.ك", Utility.ArabicNumbers(String.format("%.3f", NormalOvertimeCharge))));
				((TextView) findViewById(R.id.calculator_month_special))
					.setText(String.format("الإضافي الخاص %s د.ك", Utility.ArabicNumbers(String.format("%.3f", SpecialOvertimeCharge))));
				
				((TextView) findViewById(R.id.calculator_month_morning))
					.setText(String.format("مناوبة صباحية (رمضان) %s د.ك", Utility.ArabicNumbers(String.format("%.3f", MorningOvertimeCharge))));
				((TextView) findViewById(R.id.calculator_month_night))
					.setText(String.format("مناوبة مسائية (رمضان) %s د.ك", Utility.ArabicNumbers(String.format("%.3f", NightOvertimeCharge))));
				
				((TextView) findViewById(R.id.calculator_month_holidays))
					.setText(String.format("إضافي العطل %s د.ك", Utility.ArabicNumbers(String.format("%.3f", HolidayOvertimeCharge))));
				((TextView) findViewById(R.id.calculator_month_restday))
					.setText(String.format("ثاني يوم راحة %s د.ك", Utility.ArabicNumbers(String.format("%.3f", RestOvertimeCharge))));
				
				((TextView) findViewById(R.id.calculator_month_total))
					.setText(String.format("إجمالي الإضافي %s د.ك", Utility.ArabicNumbers(String.format("%.3f", TotalOvertimeCharge))));
			}
			else
			{
				((TextView) findViewById(R.id.calculator_month_dates)).setText(String.format("%s Shift Overtime Calculated\nFrom : %s\nTo : %s",
					SelectedShift, Utility.GetEnglishMonths()[TargetMonth] + " " + TargetDay + ", " + TargetYear,
					Utility.GetEnglishMonths()[MyCalendar.get(Calendar.MONTH)] + " " + MyCalendar.get(Calendar.DATE) + ", " +
						MyCalendar.get(Calendar.YEAR)));
				
				((TextView) findViewById(R.id.calculator_month_normal)).setText(String.format("Normal Overtime %.3f KWD", NormalOvertimeCharge));
				((TextView) findViewById(R.id.calculator_month_special)).setText(String.format("Special Overtime %.3f KWD", SpecialOvertimeCharge));
				
				((TextView) findViewById(R.id.calculator_month_morning))
					.setText(String.format("Ramadan Morning Shift %.3f KWD", MorningOvertimeCharge));
				((TextView) findViewById(R.id.calculator_month_night)).setText(String.format("Ramadan Night Shift %.3f KWD", NightOvertimeCharge));
				
				((TextView) findViewById(R.id.calculator_month_holidays)).setText(String.format("Holiday Overtime %.3f KWD", HolidayOvertimeCharge));
				((TextView) findViewById(R.id.calculator_month_restday)).setText(String.format("Second Day Off %.3f KWD", RestOvertimeCharge));
				
				((TextView) findViewById(R.id.calculator_month_total)).setText(String.format("Total Overtime %.3f KWD", TotalOvertimeCharge));
			}
		}
	}
	
	/**
	 * Adds Days to a date given with a 0-based Month. It returns year-month-day with a 1-based
	 * month and no zero padding: (2024, 0, 31, 1) gives "2024-2-1". Calendar.add rolls over months
	 * and years, and a negative Days moves backward.
	 */
	public String AddDaysToCalendar(int Year, int Month, int Day, int Days)
	{
		Calendar c = Calendar.getInstance(Locale.US);
		c.set(Year, Month, Day);
		c.add(Calendar.DATE, Days);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
	}
	
	/**
	 * Records the chosen shift and repaints all four buttons: the chosen one grey with white text,
	 * the others white with grey text. Choosing the shift already selected returns without
	 * repainting. The buttons are found inside DatePickerDialog, so its content view must already
	 * be set.
	 */
	public void DatePickerShiftChanged(String Shift)
	{
		if (!Shift.equals(SelectedShift))
		{
			SelectedShift = Shift;
			
			// Every call builds fresh drawables rather than changing the existing backgrounds.
			Button A_Shift = (Button) DatePickerDialog.findViewById(2002);
			GradientDrawable A_GradientDrawable = new GradientDrawable();
			A_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);
			// setCornerRadii takes x and y radii for the top-left, top-right, bottom-right and
			// bottom-left corners in that order. A is rounded only on its left end.
			A_GradientDrawable.setCornerRadii(new float[]
			{ 15, 15, 0, 0, 0, 0, 15, 15 });

			if (SelectedShift.equals("A"))
			{
				A_Shift.setTextColor(Color.WHITE);
				A_GradientDrawable.setColor(Color.GRAY);
			}
			else
			{
				A_Shift.setTextColor(Color.GRAY);
				A_GradientDrawable.setColor(Color.WHITE);
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				A_Shift.setBackground(A_GradientDrawable);
			else A_Shift.setBackgroundDrawable(A_GradientDrawable);
			
			Button B_Shift = (Button) DatePickerDialog.findViewById(2003);
			GradientDrawable B_GradientDrawable = new GradientDrawable();
			// B and C keep square corners, so the row reads as one segmented control between the
			// rounded A and D ends.
			B_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);
			
			if (SelectedShift.equals("B"))
			{
				B_Shift.setTextColor(Color.WHITE);
				B_GradientDrawable.setColor(Color.GRAY);
			}
			else
			{
				B_Shift.setTextColor(Color.GRAY);
				B_GradientDrawable.setColor(Color.WHITE);
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				B_Shift.setBackground(B_GradientDrawable);
			else B_Shift.setBackgroundDrawable(B_GradientDrawable);
			
			Button C_Shift = (Button) DatePickerDialog.findViewById(2004);
			GradientDrawable C_GradientDrawable = new GradientDrawable();
			C_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);
			
			if (SelectedShift.equals("C"))
			{
				C_Shift.setTextColor(Color.WHITE);
				C_GradientDrawable.setColor(Color.GRAY);
			}
			else
			{
				C_Shift.setTextColor(Color.GRAY);
				C_GradientDrawable.setColor(Color.WHITE);
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				C_Shift.setBackground(C_GradientDrawable);
			else C_Shift.setBackgroundDrawable(C_GradientDrawable);
			
			Button D_Shift = (Button) DatePickerDialog.findViewById(2005);
			GradientDrawable D_GradientDrawable = new GradientDrawable();
			D_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);
			// The mirror of A's radii, rounding only D's right end.
			D_GradientDrawable.setCornerRadii(new float[]
			{ 0, 0, 15, 15, 15, 15, 0, 0 });
			
			if (SelectedShift.equals("D"))
			{
				D_Shift.setTextColor(Color.WHITE);
				D_GradientDrawable.setColor(Color.GRAY);
			}
			else
			{
				D_Shift.setTextColor(Color.GRAY);
				D_GradientDrawable.setColor(Color.WHITE);
			}
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				D_Shift.setBackground(D_GradientDrawable);
			else D_Shift.setBackgroundDrawable(D_GradientDrawable);
		}
	}
}
