/*
 * Settings screen for display language, shift pattern, per-shift calendar colours, widget shift,
 * holiday display and a shift reminder (shift, lead time and sound). onCreate fills three
 * in-memory tables and builds the pattern, colour, reminder-time, reminder-sound and progress
 * dialogs once. It wires the controls, then restores stored values into fields and widgets.
 * Pickers change only the activity's fields until the tick button starts a save thread. That
 * thread writes differences to default SharedPreferences, cancels or re-arms alarms, refreshes
 * widgets and returns change flags and messages; the cross button returns RESULT_CANCELED.
 */
package net.cyrorix.kocshifts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ShareCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Activity that keeps all settings state in fields. The suppressed lint checks match the code's
 * version-gated setBackground calls and its explicit LEFT/RIGHT gravities and layout rules.
 */
@SuppressLint({"NewApi", "RtlHardcoded"})
public class SettingsActivity extends Activity {
	
	// Each entry is {display name, raw resource id as text}. The sound dialog tracks a position in
	// this list, while the saved preference holds the resource id.
	ArrayList<String[]> RemainderSoundList = new ArrayList<String[]>();
	// Each entry is {background hex, text hex}. The colour fields and the grid buttons' tags hold
	// positions in this list.
	ArrayList<String[]> ColorsList = new ArrayList<String[]>();
	// Each entry is {English label, Arabic label, value saved as Pattern, value saved as
	// ShiftPattern, code where "8" shows the afternoon colour row}. Index 1 is read when
	// SelectedLanguage is Arabic.
	ArrayList<String[]> PatternsArrayList = new ArrayList<String[]>();
	
	// 10000 marks a colour as not picked in this session, so the save step skips it. Selected*
	// values are committed choices; Selecting* values are what a dialog highlights until its OK
	// copies them across. SelectedRemainderSound holds a resource id, while
	// SelectingRemainderSound holds a list index.
	int MorningColor=10000,AfternoonColor=10000,NightColor=10000,RestColor=10000,SelectedPattern=0,SelectingPattern=0,SelectedRemainderSound=0,SelectingRemainderSound=0,RemainderSelectedTime=0,RemainderSelectingTime=10000;
	// Each is created once in onCreate and reused. LanguageChanged relabels the buttons of three
	// of them, so they must exist before it runs.
	Dialog PatternsDialog,ColorsDialog,RemainderDialog,RemainderSoundDialog,MyProgressDialog;
	// Row view last highlighted in the reminder time list, kept so that a new pick can clear it.
	// Both the click handler and RemainderTimeAdapter set it when they bind or tap the selected
	// row.
	View RemainderSelectingTimeView;
	// All three start null. The first LanguageChanged, WidgetsShiftChanged and
	// RemainderShiftChanged calls therefore pass their change check and paint their controls.
	String SelectedLanguage,WidgetsSelectedShift,RemainderSelectedShift;
	// Colour button that opened the colour grid. The grid's click handler reads it to decide which
	// shift colour to set, then clears it.
	Button ColorsButton;
	Utilities Utility=new Utilities();
	// Preview player for the sound dialog. It is released before a new preview starts and when
	// that dialog closes.
	MediaPlayer mediaPlayer;
	
	// Order matters here. The tables are filled before the adapters that read them, and the
	// dialogs are built before LanguageChanged relabels them. Stored values are restored into
	// fields before the final LanguageChanged call, which renders labels from SelectedPattern and
	// RemainderSelectedTime.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		// The first entry's Pattern and ShiftPattern columns are "12/24/12/48" and "General". Only
		// the third entry carries "8" in the last column, so only it shows the afternoon colour
		// row.
		PatternsArrayList.add(new String[]{"General","\u0639\u0627\u0645","12/24/12/48","General","4"});
		PatternsArrayList.add(new String[]{"Export Operations","\u0639\u0645\u0644\u064A\u0627\u062A \u0627\u0644\u062A\u0635\u062F\u064A\u0631","12/24/12/48","COCC","4"});
		PatternsArrayList.add(new String[]{"Ahmadi Security Team","\u0642\u0633\u0645 \u0623\u0645\u0646 \u0627\u0644\u0623\u062D\u0645\u062F\u064A","SecurityAhmadi","SecurityAhmadi","8"});
		PatternsArrayList.add(new String[]{"Marine Operations","\u0627\u0644\u0639\u0645\u0644\u064A\u0627\u062A \u0627\u0644\u0628\u062D\u0631\u064A\u0629","12/24/12/48","MarineOperations","4"});
		PatternsArrayList.add(new String[]{"Ambulance Services","\u062E\u062F\u0645\u0627\u062A \u0627\u0644\u0625\u0633\u0639\u0627\u0641","12/24/12/48","AmbulanceServices","4"});
		PatternsArrayList.add(new String[]{"Ambulance Services Ahmadi","\u062E\u062F\u0645\u0627\u062A \u0627\u0644\u0625\u0633\u0639\u0627\u0641 \u0627\u0644\u0623\u062D\u0645\u062F\u064A","12/24/12/48","AmbulanceServicesAhmadi","4"});
		
		// Twenty {background, text} pairs, one per cell of the 5-by-4 colour grid. The second
		// value becomes the colour button's text colour when the pair is applied.
		ColorsList.add(new String[]{"#FFFFFF","#000000"});
		ColorsList.add(new String[]{"#000000","#FFFFFF"});
		ColorsList.add(new String[]{"#96DDFF","#000000"});
		ColorsList.add(new String[]{"#FF7F00","#000000"});
		ColorsList.add(new String[]{"#44EBF4","#000000"});
		ColorsList.add(new String[]{"#007BF4","#000000"});
		ColorsList.add(new String[]{"#ED3DF4","#000000"});
		ColorsList.add(new String[]{"#F4857B","#000000"});
		ColorsList.add(new String[]{"#F4F07C","#000000"});
		ColorsList.add(new String[]{"#926438","#000000"});
		ColorsList.add(new String[]{"#C75FF4","#000000"});
		ColorsList.add(new String[]{"#F498CC","#000000"});
		ColorsList.add(new String[]{"#61A1F4","#000000"});
		ColorsList.add(new String[]{"#5A78F4","#000000"});
		ColorsList.add(new String[]{"#9DBCF4","#000000"});
		ColorsList.add(new String[]{"#640000","#FFFFFF"});
		ColorsList.add(new String[]{"#00FF00","#000000"});
		ColorsList.add(new String[]{"#FFFF00","#000000"});
		ColorsList.add(new String[]{"#434343","#FFFFFF"});
		ColorsList.add(new String[]{"#C0C0C0","#000000"});
		
		// Second entry is the raw sound resource id as a string
		RemainderSoundList.add(new String[]{"Alarm Clock",""+R.raw.alarmclock});
		RemainderSoundList.add(new String[]{"Alarm",""+R.raw.alarm});
		RemainderSoundList.add(new String[]{"Annoying Alarm",""+R.raw.annoyingalarm});
		RemainderSoundList.add(new String[]{"Code 3 Alarm",""+R.raw.codealarm});
		RemainderSoundList.add(new String[]{"Fire Alarm",""+R.raw.firealarm});
		RemainderSoundList.add(new String[]{"Old Alarm Clock",""+R.raw.oldalarmclock});
		RemainderSoundList.add(new String[]{"Tornado Siren",""+R.raw.tornadosiren});
		
		// One rounded shape with a grey fill and a dark-grey border, used as the background of the
		// three list dialogs' main views.
		GradientDrawable DialogBorder=new GradientDrawable();
		DialogBorder.setCornerRadius(40);
		DialogBorder.setStroke(Utility.DpToPx(2.0),Color.DKGRAY);
		DialogBorder.setColor(Color.parseColor("#CCCCCC"));
		
		
		// The translucent no-title theme lets the dialog's rounded layout show without the default
		// dialog frame.
		PatternsDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// Window features must be requested before setContentView, or the platform throws.
		PatternsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		PatternsDialog.setContentView(R.layout.dialog_patterns);
		// Touching outside dismisses the dialog like Cancel does, leaving SelectedPattern
		// unchanged.
		PatternsDialog.setCanceledOnTouchOutside(true);
		// setBackground exists from Jelly Bean on. On older versions the layout's own background
		// stays.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){PatternsDialog.findViewById(R.id.dialog_patterns_main).setBackground(DialogBorder);}
		((ListView)PatternsDialog.findViewById(R.id.dialog_patterns_list)).setAdapter(new PatternsAdapter(SettingsActivity.this));
		((ListView)PatternsDialog.findViewById(R.id.dialog_patterns_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View v,int position, long id) {
				// Clears the background of the child view at index SelectingPattern before moving
				// the grey highlight to the tapped row v. A null child skips the clear.
				View OldRow=((ListView)PatternsDialog.findViewById(R.id.dialog_patterns_list)).getChildAt(SelectingPattern);
				if(OldRow!=null){OldRow.setBackgroundColor(Color.TRANSPARENT);}
				// Only the pending choice changes here; OK copies it into SelectedPattern.
				SelectingPattern=position;
				v.setBackgroundColor(Color.GRAY);
			}
		});
		PatternsDialog.findViewById(R.id.dialog_patterns_contact).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			ShareCompat.IntentBuilder builder=ShareCompat.IntentBuilder.from(SettingsActivity.this);
			// The message/rfc822 type steers the chooser toward mail apps.
			builder.setType("message/rfc822");
			builder.addEmailTo("patterns@shifts.example");
			builder.setSubject("K.O.C. Shifts Add Shift Pattern");
			if(SelectedLanguage.equals("Arabic")){
				// The three %s slots are filled in order: Build.BRAND/Build.MODEL,
				// Build.VERSION.RELEASE, then the stored app version.
				builder.setText(String.format("\n"+"    \u0645\u0639\u0644\u0648\u0645\u0627\u062A \u0627\u0644\u0625\u062A\u0635\u0627\u0644:"
								+"\n     \u0661- \u0627\u0644\u0623\u0633\u0645"
								+"\n     \u0662- \u0631\u0642\u0645 \u0627\u0644\u0647\u0627\u062A\u0641"
								+"\n\n\u0645\u0639\u0644\u0648\u0645\u0627\u062A \u0646\u0645\u0637 \u0627\u0644\u0646\u0648\u0628\u0629:"
								+"\n     \u0661- \u0623\u0633\u0645 \u0627\u0644\u0645\u062C\u0645\u0648\u0639\u0629"
								+"\n     \u0662- \u0623\u0633\u0645 \u0627\u0644\u0641\u0631\u064A\u0642"
								+"\n     \u0663- \u0643\u0648\u062F \u0627\u0644\u0641\u0631\u064A\u0642"
								+"\n     \u0664- \u0635\u0648\u0631\u0629 \u0645\u0646 \u0646\u0645\u0637 \u0627\u0644\u0646\u0648\u0628\u0629 \u0644\u0645\u062F\u0629 \u0634\u0647\u0631"
								+"\n     \u0665- \u0628\u062F\u0627\u064A\u0629 \u0627\u0644\u0646\u0648\u0628\u0629 \u0627\u0644\u0635\u0628\u0627\u062D\u064A\u0629"
								+"\n     \u0666- \u0625\u062C\u0645\u0627\u0644\u064A \u0633\u0627\u0639\u0627\u062A \u0627\u0644\u0639\u0645\u0644"
								+"\n     \u0667- \u0625\u062C\u0645\u0627\u0644\u064A \u0623\u064A\u0627\u0645 \u0627\u0644\u0639\u0645\u0644 \u0645\u0646 \u0636\u0645\u0646\u0647\u0645 \u0623\u064A\u0627\u0645 \u0627\u0644\u0631\u0627\u062D\u0629"
								+"\n     \u0668- \u0647\u0644 \u064A\u0648\u0645 \u0627\u0644\u062C\u0645\u0639\u0629 \u064A\u0636\u0627\u0641 \u0644\u0644\u0625\u062C\u0627\u0632\u0629"+
								"\n\n-------------------------------------------"+
								"\nDevice Brand/Model %s"+
								"\nDevice Version %s"+
								"\nApplication Version v%s"+
								"\n-------------------------------------------\n",
								Build.BRAND+"/"+Build.MODEL,Build.VERSION.RELEASE,PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("AppVersion","1.0.0.0")));
			}
			else{
				// The English template asks for a name and phone number, then eight shift-pattern
				// details, followed by the same three device slots.
				builder.setText(String.format("Contact informations:"
								+"\n     1- Name."
								+"\n     2- Contact Phone Number."
								+"\n\nShift Pattern informations:"
								+"\n     1- Group name."
								+"\n     2- Team name."
								+"\n     3- Organization code."
								+"\n     4- One month shift roster."
								+"\n     5- Morning shift start time."
								+"\n     6- Total working hours."
								+"\n     7- Total working days including rest days."
								+"\n     8- Vacation leave fridays is it inclouded in leave?"+
								"\n\n-------------------------------------------"+
								"\nDevice Brand/Model %s"+
								"\nDevice Version %s"+
								"\nApplication Version v%s"+
								"\n-------------------------------------------\n",
								Build.BRAND+"/"+Build.MODEL,Build.VERSION.RELEASE,PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("AppVersion","1.0.0.0")));
			}
	        builder.setChooserTitle("Send Mail...");
	        builder.startChooser();
	    }});
		// OK commits the highlighted pattern and relabels the pattern button in the current
		// language. ShowHideAfternoon runs again because the afternoon row depends on the
		// pattern's last column. Nothing is saved until the tick button.
		PatternsDialog.findViewById(R.id.dialog_patterns_ok).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			SelectedPattern=SelectingPattern;
			((Button)findViewById(R.id.settings_pattern)).setText(PatternsArrayList.get(SelectedPattern)[SelectedLanguage.equals("Arabic")?1:0]);
			ShowHideAfternoon();
			PatternsDialog.dismiss();
		}});
		// Cancel discards the pending pick; opening the dialog again resets SelectingPattern to
		// the committed value.
		PatternsDialog.findViewById(R.id.dialog_patterns_cancel).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			PatternsDialog.dismiss();
		}});
		((TextView)PatternsDialog.findViewById(R.id.dialog_patterns_ok)).setText("Contact To Add Your Shift Pattern");
		((Button)PatternsDialog.findViewById(R.id.dialog_patterns_ok)).setText("Done");
		((Button)PatternsDialog.findViewById(R.id.dialog_patterns_cancel)).setText("Cancel");
		
		// The colour picker is built in code as a GridLayout of 35dp square buttons on a rounded
		// dark-grey background.
		GridLayout ColorsGridLayout=new GridLayout(SettingsActivity.this);
		GradientDrawable ColorsGridLayoutDrawable=new GradientDrawable();
		ColorsGridLayoutDrawable.setColor(Color.DKGRAY);
		ColorsGridLayoutDrawable.setCornerRadius(20);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){ColorsGridLayout.setBackground(ColorsGridLayoutDrawable);}
		ColorsGridLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// 5 columns by 4 rows gives exactly 20 cells for the 20 ColorsList entries.
		ColorsGridLayout.setColumnCount(5);
		ColorsGridLayout.setRowCount(4);
		// c and r track the cell for entry i: c wraps to 0 and r advances after every fifth
		// button. For example, i=7 gives c=2, r=1, and i=19 gives c=4, r=3.
		int c=0,r=0;
		for(int i=0;i<ColorsList.size();i++){
			if(c==5){
				c=0;
				r++;
			}
			// Outer edges get 15dp and inner gaps 5dp. Top is 15 on row 0, left 15 on column 0,
			// bottom 15 only on row 3 and right 15 only on column 4. For i=19 that gives left 5,
			// top 5, right 15 and bottom 15.
			int MarginTop=0,MarginLeft=0,MarginBottom=0,MarginRight=0;
			if(r==0){MarginTop=Utility.DpToPx(15.0);} else {MarginTop=Utility.DpToPx(5.0);}
			if(c==0){MarginLeft=Utility.DpToPx(15.0);} else {MarginLeft=Utility.DpToPx(5.0);}
			if(r==3){MarginBottom=Utility.DpToPx(15.0);}
			if(c==4){MarginRight=Utility.DpToPx(15.0);}
			Button NewButton=new Button(SettingsActivity.this);
			NewButton.setBackgroundColor(Color.parseColor(ColorsList.get(i)[0]));
			// The tag stores the list index so the one shared click handler can recover which
			// colour was tapped.
			NewButton.setTag(i);
			GridLayout.LayoutParams ButtonParams = new GridLayout.LayoutParams();
			ButtonParams.setGravity(Gravity.CENTER);
			ButtonParams.columnSpec = GridLayout.spec(c);
			ButtonParams.rowSpec = GridLayout.spec(r);
			ButtonParams.width = Utility.DpToPx(35.0);
			ButtonParams.height = Utility.DpToPx(35.0);
			ButtonParams.setMargins(MarginLeft,MarginTop,MarginRight,MarginBottom);
			NewButton.setLayoutParams(ButtonParams);
			// Dismisses the grid first. If a colour button opened it, the handler stores the
			// tapped index in the field for that button's id and repaints the button in the chosen
			// pair. Any id other than morning, afternoon or night is handled as the rest-day
			// button.
			NewButton.setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
				ColorsDialog.dismiss();
				if(ColorsButton!=null && view.getTag()!=null){
					if(ColorsButton.getId()==R.id.settings_color_morning){
						// The tag is the boxed int set above; toString and Integer.valueOf turn it
						// back into the index.
						MorningColor=Integer.valueOf(view.getTag().toString());
						String[] ColorArray=ColorsList.get(MorningColor);
						ButtonChangeColor(ColorsButton,ColorArray[0],ColorArray[1],true);
					}
					else if(ColorsButton.getId()==R.id.settings_color_afternoon){
						AfternoonColor=Integer.valueOf(view.getTag().toString());
						String[] ColorArray=ColorsList.get(AfternoonColor);
						ButtonChangeColor(ColorsButton,ColorArray[0],ColorArray[1],true);
					}
					else if(ColorsButton.getId()==R.id.settings_color_night){
						NightColor=Integer.valueOf(view.getTag().toString());
						String[] ColorArray=ColorsList.get(NightColor);
						ButtonChangeColor(ColorsButton,ColorArray[0],ColorArray[1],true);
					}
					else{
						RestColor=Integer.valueOf(view.getTag().toString());
						String[] ColorArray=ColorsList.get(RestColor);
						ButtonChangeColor(ColorsButton,ColorArray[0],ColorArray[1],true);
					}
					// Cleared so that a later tap does nothing until a colour button reopens the
					// grid and sets it again.
					ColorsButton=null;
				}
			}});
			ColorsGridLayout.addView(NewButton);
			c++;
		}
		ColorsDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		ColorsDialog.setContentView(ColorsGridLayout);
		// The window wraps the grid rather than filling the screen.
		ColorsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		ColorsDialog.setCanceledOnTouchOutside(true);
		
		
		// The reminder lead-time dialog lists positions from RemainderTimeAdapter and uses the
		// same theme and border as the pattern dialog.
		RemainderDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		RemainderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RemainderDialog.setContentView(R.layout.dialog_remainder);
		RemainderDialog.setCanceledOnTouchOutside(true);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){RemainderDialog.findViewById(R.id.dialog_remainder_main).setBackground(DialogBorder);}
		((ListView)RemainderDialog.findViewById(R.id.dialog_remainder_list)).setAdapter(new RemainderTimeAdapter(SettingsActivity.this));
		((ListView)RemainderDialog.findViewById(R.id.dialog_remainder_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// The previous row is cleared only when a different position is tapped. Tapping
				// the same row just highlights it again.
				if(RemainderSelectingTime!=position && RemainderSelectingTimeView!=null){UnHighlightRow(RemainderSelectingTimeView);}
				RemainderSelectingTime=position;
				RemainderSelectingTimeView=v;
				HighlightRow(v);
			}
		});
		// OK commits the time index and shows its text from Utility.IntToTimeString in the current
		// language.
		RemainderDialog.findViewById(R.id.dialog_remainder_ok).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderSelectedTime=RemainderSelectingTime;
			((Button)findViewById(R.id.settings_remainder_before)).setText(Utility.IntToTimeString(RemainderSelectedTime, SelectedLanguage));
			RemainderDialog.dismiss();
		}});
		RemainderDialog.findViewById(R.id.dialog_remainder_cancel).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderDialog.dismiss();
		}});
		
		// The reminder sound dialog plays a preview on each tap; OK stores the chosen sound's
		// resource id.
		RemainderSoundDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		RemainderSoundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RemainderSoundDialog.setContentView(R.layout.dialog_remainder_sound);
		RemainderSoundDialog.setCanceledOnTouchOutside(true);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_main).setBackground(DialogBorder);}
		((ListView)RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_list)).setAdapter(new RemainderSoundAdapter(SettingsActivity.this));
		((ListView)RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Moves the grey highlight as the pattern list does, then plays the tapped sound from
			// its raw resource id.
			public void onItemClick(AdapterView<?> adapterView, View v,int position, long id) {
				View OldRow=((ListView)RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_list)).getChildAt(SelectingRemainderSound);
				if(OldRow!=null){OldRow.setBackgroundColor(Color.TRANSPARENT);}
				SelectingRemainderSound=position;
				v.setBackgroundColor(Color.GRAY);
				int ResourceID=Integer.valueOf(RemainderSoundList.get(SelectingRemainderSound)[1]);
				// Any earlier preview is stopped, reset and released first, so two previews never
				// play together.
				if(mediaPlayer!=null){if(mediaPlayer.isPlaying()){mediaPlayer.stop();} mediaPlayer.reset(); mediaPlayer.release();}
				mediaPlayer = MediaPlayer.create(SettingsActivity.this, ResourceID);
				mediaPlayer.start();
			}
		});
		RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_ok).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			// Stores the resource id, not the list index. The save step and the restore code both
			// compare ids.
			SelectedRemainderSound=Integer.valueOf(RemainderSoundList.get(SelectingRemainderSound)[1]);
			((Button)findViewById(R.id.settings_remainder_sound)).setText(RemainderSoundList.get(SelectingRemainderSound)[0]);
			RemainderSoundDialog.dismiss();
		}});
		RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_cancel).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderSoundDialog.dismiss();	
		}});
		
		// OK, Cancel and an outside touch all end in dismiss, so this listener is where the
		// preview player is stopped, released and set to null.
		RemainderSoundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {@Override
		public void onDismiss(DialogInterface dialogInterface) {
			if(mediaPlayer!=null){if(mediaPlayer.isPlaying()){mediaPlayer.stop();}mediaPlayer.reset();mediaPlayer.release();mediaPlayer=null;}
		}});
		
		
		// A 100dp rounded white square with a centred 40dp spinner, shown while the save thread
		// runs. Back and outside touches cannot close it.
		RelativeLayout MainProgress=new RelativeLayout(SettingsActivity.this);
		MainProgress.setLayoutParams(new ViewGroup.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(100.0)));
		GradientDrawable MainProgress_Drawable=new GradientDrawable();
		MainProgress_Drawable.setCornerRadius(40);
		MainProgress_Drawable.setStroke(Utility.DpToPx(2.0),Color.DKGRAY);
		MainProgress_Drawable.setColor(Color.WHITE);
		// Before Jelly Bean the older setBackgroundDrawable call applies the same shape.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){MainProgress.setBackground(MainProgress_Drawable);}else{MainProgress.setBackgroundDrawable(MainProgress_Drawable);}
		ProgressBar ProgressView=new ProgressBar(SettingsActivity.this);
		RelativeLayout.LayoutParams ProgressViewParams = new RelativeLayout.LayoutParams(Utility.DpToPx(40.0),Utility.DpToPx(40.0));
		ProgressViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ProgressViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		ProgressView.setLayoutParams(ProgressViewParams);
		MainProgress.addView(ProgressView);
		MyProgressDialog=new Dialog(SettingsActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		MyProgressDialog.setContentView(MainProgress);
		MyProgressDialog.getWindow().setLayout(Utility.DpToPx(100.0),Utility.DpToPx(100.0));
		MyProgressDialog.setCancelable(false);
		MyProgressDialog.setCanceledOnTouchOutside(false);
		
		// Shows the progress dialog and runs the save on a new thread. Each setting is compared
		// with its stored value, and only differences are written. Each written difference adds
		// one message in the current language. The thread ends by refreshing widgets, setting the
		// result intent and finishing.
		findViewById(R.id.settings_tick).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			MyProgressDialog.show();
			new Thread(){public void run() {
				ArrayList<String> Messages=new ArrayList<String>();
				// Calendar is set by a pattern or colour change, Language by a language change,
				// and Pattern drives alarm clean-up and re-arming. Remainder is set by reminder
				// changes and Holidays by the holiday switch.
				boolean BooleanCalendar=false,BooleanPattern=false,BooleanLanguage=false,BooleanRemainder=false,BooleanHolidays=false;
				SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor PreferenceEditor = Preference.edit();
				// The "English" default matches the default onCreate restores.
				if(!Preference.getString("Language","English").equals(SelectedLanguage)){
					BooleanLanguage=true;
					PreferenceEditor.putString("Language",SelectedLanguage).apply();
					if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0627\u0644\u0644\u063A\u0629 \u0625\u0644\u0649 \u0627\u0644\u0639\u0631\u0628\u064A\u0647");}else{Messages.add("Language changed to English");}
				}
				// Patterns are compared by index. A change writes the index and its two value
				// columns and raises both the calendar and pattern flags.
				if(Preference.getInt("PatternItem",0)!=SelectedPattern){
					BooleanCalendar=true;
					BooleanPattern=true;
					PreferenceEditor.putInt("PatternItem",SelectedPattern).apply();
					// Columns 2 and 3 of the chosen row are stored; for the first row they are
					// "12/24/12/48" and "General".
					PreferenceEditor.putString("Pattern",PatternsArrayList.get(SelectedPattern)[2]).apply();
					PreferenceEditor.putString("ShiftPattern",PatternsArrayList.get(SelectedPattern)[3]).apply();
					if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0646\u0645\u0637 \u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");}else{Messages.add("Shift Pattern has been changed");}
				}
				// Colour sections run only for colours picked this session (not 10000), and only
				// when the chosen background differs from the stored one. The stored defaults
				// match what onCreate paints. For example, picking index 2 (#96DDFF) for morning
				// on a fresh install equals the default, so nothing is written or reported.
				if(MorningColor!=10000 && !Preference.getString("MorningColor","#96DDFF").equals(ColorsList.get(MorningColor)[0])){
					BooleanCalendar=true;
					PreferenceEditor.putString("MorningColor",ColorsList.get(MorningColor)[0]).apply();
					// The key ending in T stores the paired text colour next to the background.
					PreferenceEditor.putString("MorningColorT",ColorsList.get(MorningColor)[1]).apply();
					if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0644\u0648\u0646 \u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u0635\u0628\u0627\u062D\u064A\u0629");}else{Messages.add("Morning Shift Color was changed");}
				}
				if(AfternoonColor!=10000 && !Preference.getString("AfternoonColor","#F4F07C").equals(ColorsList.get(AfternoonColor)[0])){
					BooleanCalendar=true;
					PreferenceEditor.putString("AfternoonColor",ColorsList.get(AfternoonColor)[0]).apply();
					PreferenceEditor.putString("AfternoonColorT",ColorsList.get(AfternoonColor)[1]).apply();
					if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0644\u0648\u0646 \u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u0639\u0635\u0631");}else{Messages.add("Afternoon Shift Color was changed");}
				}
				if(NightColor!=10000 && !Preference.getString("NightColor","#C0C0C0").equals(ColorsList.get(NightColor)[0])){
					BooleanCalendar=true;
					PreferenceEditor.putString("NightColor",ColorsList.get(NightColor)[0]).apply();
					PreferenceEditor.putString("NightColorT",ColorsList.get(NightColor)[1]).apply();
					if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0644\u0648\u0646 \u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u0645\u0633\u0627\u0626\u064A\u0629");}else{Messages.add("Night Shift Color was changed");}
				}
				if(RestColor!=10000 && !Preference.getString("RestColor","#FFFFFF").equals(ColorsList.get(RestColor)[0])){
					BooleanCalendar=true;
					PreferenceEditor.putString("RestColor",ColorsList.get(RestColor)[0]).apply();
					PreferenceEditor.putString("RestColorT",ColorsList.get(RestColor)[1]).apply();
					if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0644\u0648\u0646 \u064A\u0648\u0645 \u0627\u0644\u0631\u0627\u062D\u0647");}else{Messages.add("Rest Day Color was changed");}
				}
				// Compares the stored flag (default true, as in onCreate) with the switch. Turning
				// it on also calls GetHolidays' UpdateServerData on this thread.
				if(Preference.getBoolean("Holidays",true)!=((Switch)findViewById(R.id.settings_holidays)).isChecked()){
					BooleanHolidays=true;
					boolean HolidaysStatus=((Switch)findViewById(R.id.settings_holidays)).isChecked();
					PreferenceEditor.putBoolean("Holidays",HolidaysStatus).apply();
					if(HolidaysStatus){new GetHolidays(SettingsActivity.this,true).UpdateServerData(null);}
					if(SelectedLanguage.equals("Arabic")){
						if(HolidaysStatus){Messages.add("\u062A\u0645 \u062A\u0641\u0639\u064A\u0644 \u0627\u0644\u0639\u0637\u0644 \u0627\u0644\u0631\u0633\u0645\u064A\u0629");}else{Messages.add("\u062A\u0645 \u0625\u064A\u0642\u0627\u0641 \u0627\u0644\u0639\u0637\u0644 \u0627\u0644\u0631\u0633\u0645\u064A\u0629");}
					}else{
						if(HolidaysStatus){Messages.add("Holidays has been enabled");}else{Messages.add("Holidays has been disabled");}
					}
				}
				// All alarms, request codes 1 and 2 (1-6 for the 8-day pattern) aimed at
				// AlarmReciever, are cancelled on every save while the switch is off, even if they
				// were already off. A PendingIntent only matches the scheduled one when the request
				// code and intent match. The flag and message are raised only when the stored state
				// flips from enabled.
				AlarmManager AlarmMngr=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
				if(!((Switch)findViewById(R.id.settings_remainder)).isChecked()){
					for(int RequestCode=1;RequestCode<=6;RequestCode++){AlarmMngr.cancel(PendingIntent.getBroadcast(SettingsActivity.this,RequestCode,new Intent(SettingsActivity.this,AlarmReciever.class),PendingIntent.FLAG_UPDATE_CURRENT));}
					if(Preference.getBoolean("RemainderEnable",false)){
						BooleanRemainder=true;
						PreferenceEditor.putBoolean("RemainderEnable",false).apply();
						if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u0625\u064A\u0642\u0627\u0641 \u0627\u0644\u062A\u0630\u0643\u064A\u0631 \u0628\u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");}else{Messages.add("Duty remainder has been disabled");}
					}
				}else{
					// A pattern change drops the 8-day pattern's codes 3-6; BootReceiver below sets
					// the new pattern's alarms again.
					if(BooleanPattern){for(int RequestCode=3;RequestCode<=6;RequestCode++){AlarmMngr.cancel(PendingIntent.getBroadcast(SettingsActivity.this,RequestCode,new Intent(SettingsActivity.this,AlarmReciever.class),PendingIntent.FLAG_UPDATE_CURRENT));}}
					if(!Preference.getBoolean("RemainderEnable",false)){
						PreferenceEditor.putBoolean("RemainderEnable",true).apply();
						BooleanRemainder=true;
						if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u0641\u0639\u064A\u0644 \u0627\u0644\u062A\u0630\u0643\u064A\u0631 \u0628\u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");}else{Messages.add("Duty remainder has been enabled");}
					}
					// The "" default never equals the shift onCreate restores ("A" when unset), so
					// the first save with reminders on writes RemainderShift.
					if(!Preference.getString("RemainderShift","").equals(RemainderSelectedShift)){
						PreferenceEditor.putString("RemainderShift",RemainderSelectedShift).apply();
						BooleanRemainder=true;
						if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0632\u0627\u0645 \u0627\u0644\u062A\u0630\u0643\u064A\u0631 \u0628\u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");}else{Messages.add("Remainder Shift Was Changed");}
					}
					// With no stored time, the 999999999 default differs from the chosen index, so
					// the first save with reminders on writes it. Example: on a fresh install
					// RemainderSelectedTime is 0 (onCreate's default) against 999999999, so the
					// time is written and a message is added.
					if(Preference.getInt("RemainderTime",999999999)!=RemainderSelectedTime){
						PreferenceEditor.putInt("RemainderTime",RemainderSelectedTime).apply();
						BooleanRemainder=true;
						if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0648\u0642\u062A \u0627\u0644\u062A\u0630\u0643\u064A\u0631 \u0628\u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");}else{Messages.add("Remainder Time Was Changed");}
					}
					// Compares resource ids. The R.raw.alarm default matches the default onCreate
					// restores.
					if(Preference.getInt("RemainderSound",R.raw.alarm)!=SelectedRemainderSound){
						PreferenceEditor.putInt("RemainderSound",SelectedRemainderSound).apply();
						BooleanRemainder=true;
						if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0635\u0648\u062A \u0627\u0644\u062A\u0630\u0643\u064A\u0631 \u0628\u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");}else{Messages.add("Remainder Sound Was Changed");}
					}
				}
				// Reads RemainderEnable after this save's apply calls, so it sees the new state.
				// When reminders are on and the language, pattern or reminder settings changed, an
				// explicit broadcast goes to BootReceiver.
				if((BooleanLanguage || BooleanPattern || BooleanRemainder) && Preference.getBoolean("RemainderEnable",false)){sendBroadcast(new Intent(SettingsActivity.this,BootReceiver.class));}
				// A widget shift change adds a message but raises no result flag; the widgets are
				// refreshed below in any case.
				if(!Preference.getString("WidgetsShift","A").equals(WidgetsSelectedShift)){
					PreferenceEditor.putString("WidgetsShift",WidgetsSelectedShift).apply();
					if(SelectedLanguage.equals("Arabic")){Messages.add("\u062A\u0645 \u062A\u063A\u064A\u0631 \u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u062A\u0637\u0628\u064A\u0642\u0627\u062A \u0627\u0644\u0645\u0635\u063A\u0631\u0629");}else{Messages.add("Widgets Shift Was Changed");}
				}
				// commit blocks this background thread until the editor's contents are written.
				PreferenceEditor.commit();
				// Every save, changed or not, sends APPWIDGET_UPDATE to WidgetProvider with all of
				// its current widget ids.
				Intent intent = new Intent(SettingsActivity.this, WidgetProvider.class);intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				int[] WidgetIds = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, WidgetIds);
				sendBroadcast(intent);
				String MessagesString="";
				// Messages are joined one per line. With no changes the extra is an empty string.
				if(Messages.size()>0){MessagesString=TextUtils.join("\n",Messages);}
				// The caller reads the joined messages and the four flags from this intent.
				Intent IntentAct = new Intent();
				IntentAct.putExtra("Messages",MessagesString);
				IntentAct.putExtra("Calendar",BooleanCalendar);
				IntentAct.putExtra("Language",BooleanLanguage);
				IntentAct.putExtra("Remainder",BooleanRemainder);
				IntentAct.putExtra("Holidays",BooleanHolidays);
				// When the activity is hosted inside a parent activity, the result is set on the
				// parent so the caller receives it.
				if(getParent() == null){setResult(RESULT_OK, IntentAct);} else {getParent().setResult(RESULT_OK, IntentAct);}
				MyProgressDialog.dismiss();
				finish();
			}}.start();
		}});
		// Nothing has been written during the session, so finishing with RESULT_CANCELED leaves
		// every preference as it was.
		findViewById(R.id.settings_cross).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			if(getParent() == null){setResult(RESULT_CANCELED, new Intent());} else {getParent().setResult(RESULT_CANCELED, new Intent());}
			finish();
		}});
		findViewById(R.id.settings_language_english).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			LanguageChanged("English");
		}});
		findViewById(R.id.settings_language_arabic).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			LanguageChanged("Arabic");
		}});
		// Resets the dialog's highlight to the committed pattern, so a cancelled earlier pick is
		// not shown.
		findViewById(R.id.settings_pattern).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			SelectingPattern=SelectedPattern;
			PatternsDialog.show();
		}});
		// Shows the grid, then records the tapped button. The grid handler reads that button on
		// the next colour tap.
		findViewById(R.id.settings_color_morning).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			ColorsDialog.show();
			ColorsButton=(Button)view;
		}});
		findViewById(R.id.settings_color_afternoon).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			ColorsDialog.show();
			ColorsButton=(Button)view;
		}});
		findViewById(R.id.settings_color_night).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			ColorsDialog.show();
			ColorsButton=(Button)view;
		}});
		findViewById(R.id.settings_color_rest).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			ColorsDialog.show();
			ColorsButton=(Button)view;
		}});
		((Switch)findViewById(R.id.settings_remainder)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				findViewById(R.id.settings_remainder_a_shift).setEnabled(true);
				findViewById(R.id.settings_remainder_b_shift).setEnabled(true);
				findViewById(R.id.settings_remainder_c_shift).setEnabled(true);
				findViewById(R.id.settings_remainder_d_shift).setEnabled(true);
				findViewById(R.id.settings_remainder_before).setEnabled(true);
				findViewById(R.id.settings_remainder_sound).setEnabled(true);
				((TextView)findViewById(R.id.settings_remainder_before_text)).setTextColor(Color.BLACK);
				((TextView)findViewById(R.id.settings_remainder_sound_text)).setTextColor(Color.BLACK);
			}else{
				findViewById(R.id.settings_remainder_a_shift).setEnabled(false);
				findViewById(R.id.settings_remainder_b_shift).setEnabled(false);
				findViewById(R.id.settings_remainder_c_shift).setEnabled(false);
				findViewById(R.id.settings_remainder_d_shift).setEnabled(false);
				findViewById(R.id.settings_remainder_before).setEnabled(false);
				findViewById(R.id.settings_remainder_sound).setEnabled(false);
				((TextView)findViewById(R.id.settings_remainder_before_text)).setTextColor(Color.GRAY);
				((TextView)findViewById(R.id.settings_remainder_sound_text)).setTextColor(Color.GRAY);
			}
		}});
		// The four widget shift segments each pass their letter to WidgetsShiftChanged.
		findViewById(R.id.settings_widget_a_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			WidgetsShiftChanged("A");
		}});
		findViewById(R.id.settings_widget_b_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			WidgetsShiftChanged("B");
		}});
		findViewById(R.id.settings_widget_c_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			WidgetsShiftChanged("C");
		}});
		findViewById(R.id.settings_widget_d_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			WidgetsShiftChanged("D");
		}});
		// The four reminder shift segments each pass their letter to RemainderShiftChanged.
		findViewById(R.id.settings_remainder_a_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderShiftChanged("A");
		}});
		findViewById(R.id.settings_remainder_b_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderShiftChanged("B");
		}});
		findViewById(R.id.settings_remainder_c_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderShiftChanged("C");
		}});
		findViewById(R.id.settings_remainder_d_shift).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderShiftChanged("D");
		}});
		// Starts the dialog from the committed time so a cancelled pick is not shown.
		// RemainderTimeAdapter highlights that row when it binds it.
		findViewById(R.id.settings_remainder_before).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			RemainderSelectingTime=RemainderSelectedTime;
			RemainderDialog.show();
		}});
		findViewById(R.id.settings_remainder_sound).setOnClickListener(new View.OnClickListener() {public void onClick(View view) {
			// Maps the saved resource id back to its list index for highlighting. If no entry
			// matches, SelectingRemainderSound keeps its previous value.
			for(int i=0;i<RemainderSoundList.size();i++){if(RemainderSoundList.get(i)[1].equals(""+SelectedRemainderSound)){SelectingRemainderSound=i;}}
			RemainderSoundDialog.show();
		}});
		
		((Button)findViewById(R.id.settings_widget_a_shift)).setText("A");
		((Button)findViewById(R.id.settings_widget_b_shift)).setText("B");
		((Button)findViewById(R.id.settings_widget_c_shift)).setText("C");
		((Button)findViewById(R.id.settings_widget_d_shift)).setText("D");
		((Button)findViewById(R.id.settings_remainder_a_shift)).setText("A");
		((Button)findViewById(R.id.settings_remainder_b_shift)).setText("B");
		((Button)findViewById(R.id.settings_remainder_c_shift)).setText("C");
		((Button)findViewById(R.id.settings_remainder_d_shift)).setText("D");
		((Button)findViewById(R.id.settings_language_english)).setText("English");
		((Button)findViewById(R.id.settings_language_arabic)).setText("\u0627\u0644\u0639\u0631\u0628\u064A\u0647");
		
		// Restores stored values using the same defaults the save step compares against. Colours
		// are painted directly onto the buttons, and the colour fields stay at 10000 until the
		// user picks one.
		SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		ButtonChangeColor((Button)findViewById(R.id.settings_color_morning),Preference.getString("MorningColor","#96DDFF"),Preference.getString("MorningColorT","#000000"),true);
		ButtonChangeColor((Button)findViewById(R.id.settings_color_afternoon),Preference.getString("AfternoonColor","#F4F07C"),Preference.getString("AfternoonColorT","#000000"),true);
		ButtonChangeColor((Button)findViewById(R.id.settings_color_night),Preference.getString("NightColor","#C0C0C0"),Preference.getString("NightColorT","#000000"),true);
		ButtonChangeColor((Button)findViewById(R.id.settings_color_rest),Preference.getString("RestColor","#FFFFFF"),Preference.getString("RestColorT","#000000"),true);
		
		((Switch)findViewById(R.id.settings_holidays)).setChecked(Preference.getBoolean("Holidays",true));
		((Switch)findViewById(R.id.settings_remainder)).setChecked(Preference.getBoolean("RemainderEnable",false));
		// WidgetsSelectedShift and RemainderSelectedShift start null, so these calls paint the
		// segments on first run.
		WidgetsShiftChanged(Preference.getString("WidgetsShift","A"));
		RemainderShiftChanged(Preference.getString("RemainderShift","A"));
		// Restored before LanguageChanged, which renders the lead-time text and the pattern label
		// from these two fields.
		RemainderSelectedTime=Preference.getInt("RemainderTime",0);
		SelectedPattern=Preference.getInt("PatternItem",0);
		// The stored value is a resource id; the R.raw.alarm default sits at list index 1.
		SelectedRemainderSound=Preference.getInt("RemainderSound",R.raw.alarm);
		int SelectedSound=0;
		// Finds the list index of the stored id to label the sound button. For example,
		// R.raw.alarm matches i=1 and gives "Alarm". With no match, the first entry's label is
		// shown.
		for(int i=0;i<RemainderSoundList.size();i++){if(RemainderSoundList.get(i)[1].equals(""+SelectedRemainderSound)){SelectedSound=i;}}
		((Button)findViewById(R.id.settings_remainder_sound)).setText(RemainderSoundList.get(SelectedSound)[0]);
		// Runs last. SelectedLanguage is still null here, so this call passes its change check and
		// sets every label, dialog button and mirrored layout.
		LanguageChanged(Preference.getString("Language","English"));
	}
	// Relabels the afternoon and night colour rows for the current language and lays them out from
	// the selected pattern's last column. With "8" the afternoon row shows below morning and night
	// goes below afternoon. Otherwise the afternoon row is GONE and night moves directly below
	// morning. Arabic puts the buttons on the left with labels to their right; English does the
	// reverse.
	public void ShowHideAfternoon(){
		if(SelectedLanguage.equals("Arabic")){
			((TextView)findViewById(R.id.settings_color_afternoon_text)).setText("\u0644\u0648\u0646 \u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u0639\u0635\u0631");
			((TextView)findViewById(R.id.settings_color_afternoon_text)).setGravity(Gravity.RIGHT);
			((Button)findViewById(R.id.settings_color_afternoon)).setText("\u062A\u063A\u064A\u0631");
			((TextView)findViewById(R.id.settings_color_night_text)).setText("\u0644\u0648\u0646 \u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u0645\u0633\u0627\u0626\u064A\u0629");
			((TextView)findViewById(R.id.settings_color_night_text)).setGravity(Gravity.RIGHT);
			((Button)findViewById(R.id.settings_color_night)).setText("\u062A\u063A\u064A\u0631");
			if(PatternsArrayList.get(SelectedPattern)[4].equals("8")){
				findViewById(R.id.settings_color_afternoon).setVisibility(View.VISIBLE);
				findViewById(R.id.settings_color_afternoon_text).setVisibility(View.VISIBLE);
				// The 100x33dp button size and the 10dp outer and 4dp inner margins match the
				// other colour rows set in LanguageChanged.
				RelativeLayout.LayoutParams Afternoon_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Afternoon_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_morning);
				Afternoon_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Afternoon_Button_Params.setMargins(Utility.DpToPx(10.0),Utility.DpToPx(5.0),Utility.DpToPx(4.0),0);
				findViewById(R.id.settings_color_afternoon).setLayoutParams(Afternoon_Button_Params);
				RelativeLayout.LayoutParams Afternoon_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				// The label is bottom-aligned to its button and fills the width beside it.
				Afternoon_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_afternoon);
				Afternoon_Text_Params.addRule(RelativeLayout.RIGHT_OF,R.id.settings_color_afternoon);
				Afternoon_Text_Params.setMargins(0,0,Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_afternoon_text).setLayoutParams(Afternoon_Text_Params);
				RelativeLayout.LayoutParams Night_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Night_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_afternoon);
				Night_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Night_Button_Params.setMargins(Utility.DpToPx(10.0),Utility.DpToPx(5.0),Utility.DpToPx(4.0),0);
				findViewById(R.id.settings_color_night).setLayoutParams(Night_Button_Params);
				RelativeLayout.LayoutParams Night_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Night_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_night);
				Night_Text_Params.addRule(RelativeLayout.RIGHT_OF,R.id.settings_color_night);
				Night_Text_Params.setMargins(0,0,Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_night_text).setLayoutParams(Night_Text_Params);
			}else{
				findViewById(R.id.settings_color_afternoon).setVisibility(View.GONE);
				findViewById(R.id.settings_color_afternoon_text).setVisibility(View.GONE);
				RelativeLayout.LayoutParams Night_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				// With the afternoon row gone, night anchors to morning. Rest stays anchored below
				// night, so the rows under it move up as well.
				Night_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_morning);
				Night_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Night_Button_Params.setMargins(Utility.DpToPx(10.0),Utility.DpToPx(5.0),Utility.DpToPx(4.0),0);
				findViewById(R.id.settings_color_night).setLayoutParams(Night_Button_Params);
				RelativeLayout.LayoutParams Night_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Night_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_night);
				Night_Text_Params.addRule(RelativeLayout.RIGHT_OF,R.id.settings_color_night);
				Night_Text_Params.setMargins(0,0,Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_night_text).setLayoutParams(Night_Text_Params);
			}
		}else{
			((TextView)findViewById(R.id.settings_color_afternoon_text)).setText("Afternoon Shift Color");
			((TextView)findViewById(R.id.settings_color_afternoon_text)).setGravity(Gravity.LEFT);
			((Button)findViewById(R.id.settings_color_afternoon)).setText("Change");
			((TextView)findViewById(R.id.settings_color_night_text)).setText("Night Shift Color");
			((TextView)findViewById(R.id.settings_color_night_text)).setGravity(Gravity.LEFT);
			((Button)findViewById(R.id.settings_color_night)).setText("Change");
			if(PatternsArrayList.get(SelectedPattern)[4].equals("8")){
				findViewById(R.id.settings_color_afternoon).setVisibility(View.VISIBLE);
				findViewById(R.id.settings_color_afternoon_text).setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams Afternoon_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Afternoon_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_morning);
				Afternoon_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Afternoon_Button_Params.setMargins(Utility.DpToPx(4.0),Utility.DpToPx(5.0),Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_afternoon).setLayoutParams(Afternoon_Button_Params);
				RelativeLayout.LayoutParams Afternoon_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Afternoon_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_afternoon);
				Afternoon_Text_Params.addRule(RelativeLayout.LEFT_OF,R.id.settings_color_afternoon);
				Afternoon_Text_Params.setMargins(Utility.DpToPx(10.0),0,0,0);
				findViewById(R.id.settings_color_afternoon_text).setLayoutParams(Afternoon_Text_Params);
				RelativeLayout.LayoutParams Night_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Night_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_afternoon);
				Night_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Night_Button_Params.setMargins(Utility.DpToPx(4.0),Utility.DpToPx(5.0),Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_night).setLayoutParams(Night_Button_Params);
				RelativeLayout.LayoutParams Night_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Night_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_night);
				Night_Text_Params.addRule(RelativeLayout.LEFT_OF,R.id.settings_color_night);
				Night_Text_Params.setMargins(Utility.DpToPx(10.0),0,0,0);
				findViewById(R.id.settings_color_night_text).setLayoutParams(Night_Text_Params);
			}else{
				findViewById(R.id.settings_color_afternoon).setVisibility(View.GONE);
				findViewById(R.id.settings_color_afternoon_text).setVisibility(View.GONE);
				RelativeLayout.LayoutParams Night_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Night_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_morning);
				Night_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Night_Button_Params.setMargins(Utility.DpToPx(4.0),Utility.DpToPx(5.0),Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_night).setLayoutParams(Night_Button_Params);
				RelativeLayout.LayoutParams Night_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Night_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_night);
				Night_Text_Params.addRule(RelativeLayout.LEFT_OF,R.id.settings_color_night);
				Night_Text_Params.setMargins(Utility.DpToPx(10.0),0,0,0);
				findViewById(R.id.settings_color_night_text).setLayoutParams(Night_Text_Params);
			}
		}
	}
	// Does nothing when the language is unchanged. Otherwise it stores the language and repaints
	// the two-segment language control. It re-renders the lead-time and pattern texts and calls
	// ShowHideAfternoon. Finally it sets every label and dialog button text and mirrors the
	// morning, rest, holidays and reminder rows.
	public void LanguageChanged(String Language){
		if(!Language.equals(SelectedLanguage)){
			SelectedLanguage=Language;
			Button EnglishLanguage=(Button)findViewById(R.id.settings_language_english);
			GradientDrawable EnglishLanguage_GradientDrawable=new GradientDrawable();
			EnglishLanguage_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			// Corner radii are {x,y} pairs for top-left, top-right, bottom-right and bottom-left.
			// English rounds only its left corners and Arabic only its right, so the two read as
			// one bar. The selected side is grey with white text.
			EnglishLanguage_GradientDrawable.setCornerRadii(new float[]{15,15,0,0,0,0,15,15});
			if(SelectedLanguage.equals("English")){EnglishLanguage.setTextColor(Color.WHITE);EnglishLanguage_GradientDrawable.setColor(Color.GRAY);}else{EnglishLanguage.setTextColor(Color.GRAY);EnglishLanguage_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){EnglishLanguage.setBackground(EnglishLanguage_GradientDrawable);}else{EnglishLanguage.setBackgroundDrawable(EnglishLanguage_GradientDrawable);}
			
			Button ArabicLanguage=(Button)findViewById(R.id.settings_language_arabic);
			GradientDrawable ArabicLanguage_GradientDrawable=new GradientDrawable();
			ArabicLanguage_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			ArabicLanguage_GradientDrawable.setCornerRadii(new float[]{0,0,15,15,15,15,0,0});
			if(SelectedLanguage.equals("Arabic")){ArabicLanguage.setTextColor(Color.WHITE);ArabicLanguage_GradientDrawable.setColor(Color.GRAY);}else{ArabicLanguage.setTextColor(Color.GRAY);ArabicLanguage_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){ArabicLanguage.setBackground(ArabicLanguage_GradientDrawable);}else{ArabicLanguage.setBackgroundDrawable(ArabicLanguage_GradientDrawable);}
			
			((TextView)findViewById(R.id.settings_remainder_before)).setText(Utility.IntToTimeString(RemainderSelectedTime, SelectedLanguage));
			((Button)findViewById(R.id.settings_pattern)).setText(PatternsArrayList.get(SelectedPattern)[SelectedLanguage.equals("Arabic")?1:0]);
			ShowHideAfternoon();
			
			if(SelectedLanguage.equals("Arabic")){
				((TextView)findViewById(R.id.settings_settings_text)).setText("\u0627\u0644\u0625\u0639\u062F\u0627\u062F\u0627\u062A");
				((TextView)findViewById(R.id.settings_language_text)).setText("\u0625\u062E\u062A\u0631 \u0627\u0644\u0644\u063A\u0629");
				((TextView)findViewById(R.id.settings_language_text)).setGravity(Gravity.RIGHT);
				((TextView)findViewById(R.id.settings_pattern_text)).setText("\u0646\u0645\u0637 \u0627\u0644\u0646\u0648\u0628\u0629");
				((TextView)findViewById(R.id.settings_pattern_text)).setGravity(Gravity.RIGHT);
				((TextView)findViewById(R.id.settings_widget_text)).setText("\u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u062A\u0637\u0628\u064A\u0642\u0627\u062A \u0627\u0644\u0645\u0635\u063A\u0631\u0629");
				((TextView)findViewById(R.id.settings_widget_text)).setGravity(Gravity.RIGHT);
				((TextView)findViewById(R.id.settings_color_morning_text)).setText("\u0644\u0648\u0646 \u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629 \u0627\u0644\u0635\u0628\u0627\u062D\u064A\u0629");
				((TextView)findViewById(R.id.settings_color_morning_text)).setGravity(Gravity.RIGHT);
				((Button)findViewById(R.id.settings_color_morning)).setText("\u062A\u063A\u064A\u0631");
				((TextView)findViewById(R.id.settings_color_rest_text)).setText("\u0644\u0648\u0646 \u064A\u0648\u0645 \u0627\u0644\u0631\u0627\u062D\u0629");
				((TextView)findViewById(R.id.settings_color_rest_text)).setGravity(Gravity.RIGHT);
				((Button)findViewById(R.id.settings_color_rest)).setText("\u062A\u063A\u064A\u0631");
				((TextView)findViewById(R.id.settings_holidays_text)).setText("\u0625\u0638\u0647\u0627\u0631 \u0627\u0644\u0639\u0637\u0644\u0627\u062A \u0627\u0644\u0631\u0633\u0645\u064A\u0629");
				((TextView)findViewById(R.id.settings_holidays_text)).setGravity(Gravity.RIGHT);
				((TextView)findViewById(R.id.settings_remainder_text)).setText("\u0627\u0644\u062A\u0630\u0643\u064A\u0631 \u0628\u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");
				((TextView)findViewById(R.id.settings_remainder_text)).setGravity(Gravity.RIGHT);
				((TextView)findViewById(R.id.settings_remainder_before_text)).setText("\u0627\u0644\u062A\u0630\u0643\u064A\u0631 \u0642\u0628\u0644 \u0627\u0644\u0645\u0646\u0627\u0648\u0628\u0629");
				((TextView)findViewById(R.id.settings_remainder_before_text)).setGravity(Gravity.RIGHT);
				((TextView)findViewById(R.id.settings_remainder_sound_text)).setText("\u0635\u0648\u062A \u0627\u0644\u062A\u0630\u0643\u064A\u0631");
				((TextView)findViewById(R.id.settings_remainder_sound_text)).setGravity(Gravity.RIGHT);
				((Button)RemainderDialog.findViewById(R.id.dialog_remainder_ok)).setText("\u0645\u0648\u0627\u0641\u0642");
				((Button)RemainderDialog.findViewById(R.id.dialog_remainder_cancel)).setText("\u0625\u0644\u063A\u0627\u0621");
				((Button)RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_ok)).setText("\u0645\u0648\u0627\u0641\u0642");
				((Button)RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_cancel)).setText("\u0625\u0644\u063A\u0627\u0621");
				((Button)PatternsDialog.findViewById(R.id.dialog_patterns_ok)).setText("\u0645\u0648\u0627\u0641\u0642");
				((Button)PatternsDialog.findViewById(R.id.dialog_patterns_cancel)).setText("\u0625\u0644\u063A\u0627\u0621");
				((Button)PatternsDialog.findViewById(R.id.dialog_patterns_contact)).setText("\u0627\u0644\u0627\u062A\u0635\u0627\u0644 \u0644\u0625\u0636\u0627\u0641\u0629 \u0646\u0645\u0637 \u0645\u0646\u0627\u0648\u0628\u062A\u0643");
				
				
				// In the Arabic layout, buttons and switches align left with a 10dp outer and 4dp
				// inner margin, and labels sit to their right. The vertical chain runs widget
				// segments, morning, afternoon if shown, night, rest, holidays, then reminder.
				RelativeLayout.LayoutParams Morning_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Morning_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_widget_segmented);
				Morning_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Morning_Button_Params.setMargins(Utility.DpToPx(10.0),Utility.DpToPx(5.0),Utility.DpToPx(4.0),0);
				findViewById(R.id.settings_color_morning).setLayoutParams(Morning_Button_Params);
				RelativeLayout.LayoutParams Morning_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Morning_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_morning);
				Morning_Text_Params.addRule(RelativeLayout.RIGHT_OF,R.id.settings_color_morning);
				Morning_Text_Params.setMargins(0,0,Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_morning_text).setLayoutParams(Morning_Text_Params);
				
				// Rest is anchored below night, whose position ShowHideAfternoon sets, so hiding
				// the afternoon row moves rest and everything under it up.
				RelativeLayout.LayoutParams Rest_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Rest_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_night);
				Rest_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Rest_Button_Params.setMargins(Utility.DpToPx(10.0),Utility.DpToPx(5.0),Utility.DpToPx(4.0),0);
				findViewById(R.id.settings_color_rest).setLayoutParams(Rest_Button_Params);
				RelativeLayout.LayoutParams Rest_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Rest_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_rest);
				Rest_Text_Params.addRule(RelativeLayout.RIGHT_OF,R.id.settings_color_rest);
				Rest_Text_Params.setMargins(0,0,Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_rest_text).setLayoutParams(Rest_Text_Params);
				
				// Switches are 110dp wide, 10dp wider than the colour buttons, and use the same
				// margins.
				RelativeLayout.LayoutParams Holidays_Switch_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(110.0),Utility.DpToPx(33.0)));
				Holidays_Switch_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_rest);
				Holidays_Switch_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Holidays_Switch_Params.setMargins(Utility.DpToPx(10.0),Utility.DpToPx(5.0),Utility.DpToPx(4.0),0);
				findViewById(R.id.settings_holidays).setLayoutParams(Holidays_Switch_Params);
				RelativeLayout.LayoutParams Holidays_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Holidays_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_holidays);
				Holidays_Text_Params.addRule(RelativeLayout.RIGHT_OF,R.id.settings_holidays);
				Holidays_Text_Params.setMargins(0,0,Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_holidays_text).setLayoutParams(Holidays_Text_Params);
				
				RelativeLayout.LayoutParams Remainder_Switch_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(110.0),Utility.DpToPx(33.0)));
				Remainder_Switch_Params.addRule(RelativeLayout.BELOW,R.id.settings_holidays);
				Remainder_Switch_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				Remainder_Switch_Params.setMargins(Utility.DpToPx(10.0),Utility.DpToPx(5.0),Utility.DpToPx(4.0),0);
				findViewById(R.id.settings_remainder).setLayoutParams(Remainder_Switch_Params);
				RelativeLayout.LayoutParams Remainder_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Remainder_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_remainder);
				Remainder_Text_Params.addRule(RelativeLayout.RIGHT_OF,R.id.settings_remainder);
				Remainder_Text_Params.setMargins(0,0,Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_remainder_text).setLayoutParams(Remainder_Text_Params);
			}else{
				((TextView)findViewById(R.id.settings_settings_text)).setText("Settings");
				((TextView)findViewById(R.id.settings_language_text)).setText("Choose Language");
				((TextView)findViewById(R.id.settings_language_text)).setGravity(Gravity.LEFT);
				((TextView)findViewById(R.id.settings_pattern_text)).setText("Shift Pattern");
				((TextView)findViewById(R.id.settings_pattern_text)).setGravity(Gravity.LEFT);
				((TextView)findViewById(R.id.settings_widget_text)).setText("Widgets Shift");
				((TextView)findViewById(R.id.settings_widget_text)).setGravity(Gravity.LEFT);
				((TextView)findViewById(R.id.settings_color_morning_text)).setText("Morning Shift Color");
				((TextView)findViewById(R.id.settings_color_morning_text)).setGravity(Gravity.LEFT);
				((Button)findViewById(R.id.settings_color_morning)).setText("Change");
				((TextView)findViewById(R.id.settings_color_rest_text)).setText("Rest Day Color");
				((TextView)findViewById(R.id.settings_color_rest_text)).setGravity(Gravity.LEFT);
				((Button)findViewById(R.id.settings_color_rest)).setText("Change");
				((TextView)findViewById(R.id.settings_holidays_text)).setText("Show Holidays");
				((TextView)findViewById(R.id.settings_holidays_text)).setGravity(Gravity.LEFT);
				((TextView)findViewById(R.id.settings_remainder_text)).setText("Shift Remainder");
				((TextView)findViewById(R.id.settings_remainder_text)).setGravity(Gravity.LEFT);
				((TextView)findViewById(R.id.settings_remainder_before_text)).setText("Remainde me before");
				((TextView)findViewById(R.id.settings_remainder_before_text)).setGravity(Gravity.LEFT);
				((TextView)findViewById(R.id.settings_remainder_sound_text)).setText("Remainder Sound");
				((TextView)findViewById(R.id.settings_remainder_sound_text)).setGravity(Gravity.LEFT);
				((Button)RemainderDialog.findViewById(R.id.dialog_remainder_ok)).setText("Done");
				((Button)RemainderDialog.findViewById(R.id.dialog_remainder_cancel)).setText("Cancel");
				((Button)RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_ok)).setText("Done");
				((Button)RemainderSoundDialog.findViewById(R.id.dialog_remainder_sound_cancel)).setText("Cancel");
				((Button)PatternsDialog.findViewById(R.id.dialog_patterns_ok)).setText("Done");
				((Button)PatternsDialog.findViewById(R.id.dialog_patterns_cancel)).setText("Cancel");
				((Button)PatternsDialog.findViewById(R.id.dialog_patterns_contact)).setText("Contact To Add Your Shift Pattern");
				
				
				// The English layout mirrors the Arabic one: controls align right with margins
				// swapped, and labels sit to their left.
				RelativeLayout.LayoutParams Morning_Button_Params = new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0));
				Morning_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_widget_segmented);
				Morning_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Morning_Button_Params.setMargins(Utility.DpToPx(4.0),Utility.DpToPx(5.0),Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_morning).setLayoutParams(Morning_Button_Params);
				RelativeLayout.LayoutParams Morning_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Morning_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_morning);
				Morning_Text_Params.addRule(RelativeLayout.LEFT_OF,R.id.settings_color_morning);
				Morning_Text_Params.setMargins(Utility.DpToPx(10.0),0,0,0);
				findViewById(R.id.settings_color_morning_text).setLayoutParams(Morning_Text_Params);
				
				RelativeLayout.LayoutParams Rest_Button_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(100.0),Utility.DpToPx(33.0)));
				Rest_Button_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_night);
				Rest_Button_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Rest_Button_Params.setMargins(Utility.DpToPx(4.0),Utility.DpToPx(5.0),Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_color_rest).setLayoutParams(Rest_Button_Params);
				RelativeLayout.LayoutParams Rest_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Rest_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_color_rest);
				Rest_Text_Params.addRule(RelativeLayout.LEFT_OF,R.id.settings_color_rest);
				Rest_Text_Params.setMargins(Utility.DpToPx(10.0),0,0,0);
				findViewById(R.id.settings_color_rest_text).setLayoutParams(Rest_Text_Params);
				
				RelativeLayout.LayoutParams Holidays_Switch_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(110.0),Utility.DpToPx(33.0)));
				Holidays_Switch_Params.addRule(RelativeLayout.BELOW,R.id.settings_color_rest);
				Holidays_Switch_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Holidays_Switch_Params.setMargins(Utility.DpToPx(4.0),Utility.DpToPx(5.0),Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_holidays).setLayoutParams(Holidays_Switch_Params);
				RelativeLayout.LayoutParams Holidays_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Holidays_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_holidays);
				Holidays_Text_Params.addRule(RelativeLayout.LEFT_OF,R.id.settings_holidays);
				Holidays_Text_Params.setMargins(Utility.DpToPx(10.0),0,0,0);
				findViewById(R.id.settings_holidays_text).setLayoutParams(Holidays_Text_Params);
				
				RelativeLayout.LayoutParams Remainder_Switch_Params=(new RelativeLayout.LayoutParams(Utility.DpToPx(110.0),Utility.DpToPx(33.0)));
				Remainder_Switch_Params.addRule(RelativeLayout.BELOW,R.id.settings_holidays);
				Remainder_Switch_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Remainder_Switch_Params.setMargins(Utility.DpToPx(4.0),Utility.DpToPx(5.0),Utility.DpToPx(10.0),0);
				findViewById(R.id.settings_remainder).setLayoutParams(Remainder_Switch_Params);
				RelativeLayout.LayoutParams Remainder_Text_Params=(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
				Remainder_Text_Params.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.settings_remainder);
				Remainder_Text_Params.addRule(RelativeLayout.LEFT_OF,R.id.settings_remainder);
				Remainder_Text_Params.setMargins(Utility.DpToPx(10.0),0,0,0);
				findViewById(R.id.settings_remainder_text).setLayoutParams(Remainder_Text_Params);
			}
		}
	}
	// Records the widget shift and repaints its four segments, with the chosen one grey and
	// white-texted; it returns early when the shift is unchanged. A rounds its left corners, D its
	// right, and B and C stay square, forming one bar.
	public void WidgetsShiftChanged(String Shift){
		if(!Shift.equals(WidgetsSelectedShift)){
			WidgetsSelectedShift=Shift;
			Button A_Shift=(Button)findViewById(R.id.settings_widget_a_shift);
			GradientDrawable A_GradientDrawable=new GradientDrawable();
			A_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			A_GradientDrawable.setCornerRadii(new float[]{15,15,0,0,0,0,15,15});
			if(WidgetsSelectedShift.equals("A")){A_Shift.setTextColor(Color.WHITE);A_GradientDrawable.setColor(Color.GRAY);}else{A_Shift.setTextColor(Color.GRAY);A_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){A_Shift.setBackground(A_GradientDrawable);}else{A_Shift.setBackgroundDrawable(A_GradientDrawable);}
			Button B_Shift=(Button)findViewById(R.id.settings_widget_b_shift);
			GradientDrawable B_GradientDrawable=new GradientDrawable();
			// No corner radii, so B and C have square corners to join their neighbours.
			B_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			if(WidgetsSelectedShift.equals("B")){B_Shift.setTextColor(Color.WHITE);B_GradientDrawable.setColor(Color.GRAY);}else{B_Shift.setTextColor(Color.GRAY);B_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){B_Shift.setBackground(B_GradientDrawable);}else{B_Shift.setBackgroundDrawable(B_GradientDrawable);}
			Button C_Shift=(Button)findViewById(R.id.settings_widget_c_shift);
			GradientDrawable C_GradientDrawable=new GradientDrawable();
			C_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			if(WidgetsSelectedShift.equals("C")){C_Shift.setTextColor(Color.WHITE);C_GradientDrawable.setColor(Color.GRAY);}else{C_Shift.setTextColor(Color.GRAY);C_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){C_Shift.setBackground(C_GradientDrawable);}else{C_Shift.setBackgroundDrawable(C_GradientDrawable);}
			Button D_Shift=(Button)findViewById(R.id.settings_widget_d_shift);
			GradientDrawable D_GradientDrawable=new GradientDrawable();
			D_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			D_GradientDrawable.setCornerRadii(new float[]{0,0,15,15,15,15,0,0});
			if(WidgetsSelectedShift.equals("D")){D_Shift.setTextColor(Color.WHITE);D_GradientDrawable.setColor(Color.GRAY);}else{D_Shift.setTextColor(Color.GRAY);D_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){D_Shift.setBackground(D_GradientDrawable);}else{D_Shift.setBackgroundDrawable(D_GradientDrawable);}
		}
	}
	// Same segment painting as WidgetsShiftChanged, applied to the reminder shift buttons and
	// RemainderSelectedShift. The save step writes this value only while the reminder switch is
	// on.
	public void RemainderShiftChanged(String Shift){
		if(!Shift.equals(RemainderSelectedShift)){
			RemainderSelectedShift=Shift;
			Button A_Shift=(Button)findViewById(R.id.settings_remainder_a_shift);
			GradientDrawable A_GradientDrawable=new GradientDrawable();
			A_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			A_GradientDrawable.setCornerRadii(new float[]{15,15,0,0,0,0,15,15});
			if(RemainderSelectedShift.equals("A")){A_Shift.setTextColor(Color.WHITE);A_GradientDrawable.setColor(Color.GRAY);}else{A_Shift.setTextColor(Color.GRAY);A_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){A_Shift.setBackground(A_GradientDrawable);}else{A_Shift.setBackgroundDrawable(A_GradientDrawable);}
			Button B_Shift=(Button)findViewById(R.id.settings_remainder_b_shift);
			GradientDrawable B_GradientDrawable=new GradientDrawable();
			B_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			if(RemainderSelectedShift.equals("B")){B_Shift.setTextColor(Color.WHITE);B_GradientDrawable.setColor(Color.GRAY);}else{B_Shift.setTextColor(Color.GRAY);B_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){B_Shift.setBackground(B_GradientDrawable);}else{B_Shift.setBackgroundDrawable(B_GradientDrawable);}
			Button C_Shift=(Button)findViewById(R.id.settings_remainder_c_shift);
			GradientDrawable C_GradientDrawable=new GradientDrawable();
			C_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			if(RemainderSelectedShift.equals("C")){C_Shift.setTextColor(Color.WHITE);C_GradientDrawable.setColor(Color.GRAY);}else{C_Shift.setTextColor(Color.GRAY);C_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){C_Shift.setBackground(C_GradientDrawable);}else{C_Shift.setBackgroundDrawable(C_GradientDrawable);}
			Button D_Shift=(Button)findViewById(R.id.settings_remainder_d_shift);
			GradientDrawable D_GradientDrawable=new GradientDrawable();
			D_GradientDrawable.setStroke(Utility.DpToPx(0.4),Color.GRAY);
			D_GradientDrawable.setCornerRadii(new float[]{0,0,15,15,15,15,0,0});
			if(RemainderSelectedShift.equals("D")){D_Shift.setTextColor(Color.WHITE);D_GradientDrawable.setColor(Color.GRAY);}else{D_Shift.setTextColor(Color.GRAY);D_GradientDrawable.setColor(Color.WHITE);}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){D_Shift.setBackground(D_GradientDrawable);}else{D_Shift.setBackgroundDrawable(D_GradientDrawable);}
		}
	}
	// Lists the RemainderSoundList names in the shared row layout. getItem and getItemId return
	// the position.
	public class RemainderSoundAdapter extends BaseAdapter {
		private LayoutInflater inflater=null;
			public RemainderSoundAdapter(Context context) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return RemainderSoundList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Reuses convertView when the list recycles a row. The background is set on every
			// bind, so a recycled row does not keep a stale highlight.
			if (vi == null) {vi = inflater.inflate(R.layout.row, null);}
			((TextView)vi.findViewById(R.id.text)).setText(RemainderSoundList.get(position)[0]);
			((TextView)vi.findViewById(R.id.text)).setTextSize(17.0f);
			if(SelectingRemainderSound==position){vi.setBackgroundColor(Color.GRAY);}else{vi.setBackgroundColor(Color.TRANSPARENT);}
			return vi;
		}
	}
	// Lists pattern names in the language current at bind time and greys the row matching
	// SelectingPattern.
	public class PatternsAdapter extends BaseAdapter {
		private LayoutInflater inflater=null;
			public PatternsAdapter(Context context) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return PatternsArrayList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (vi == null) {vi = inflater.inflate(R.layout.row, null);}
			((TextView)vi.findViewById(R.id.text)).setText(PatternsArrayList.get(position)[SelectedLanguage.equals("Arabic")?1:0]);
			((TextView)vi.findViewById(R.id.text)).setTextSize(17.0f);
			if(SelectingPattern==position){vi.setBackgroundColor(Color.GRAY);}else{vi.setBackgroundColor(Color.TRANSPARENT);}
			return vi;
		}
	}
	// The row count comes from Utility.IntToTimeMax and each row's text from
	// Utility.IntToTimeString(position, language), so the position is the value stored as the lead
	// time.
	public class RemainderTimeAdapter extends BaseAdapter {
		Context MyContext;
		private LayoutInflater inflater=null;
			public RemainderTimeAdapter(Context context) {
				MyContext=context;
			inflater = (LayoutInflater)MyContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return Utility.IntToTimeMax();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (vi == null) {vi = inflater.inflate(R.layout.row, null);}
			((TextView)vi.findViewById(R.id.text)).setText(Utility.IntToTimeString(position, SelectedLanguage));
			((TextView)vi.findViewById(R.id.text)).setTextSize(17.0f);
			// Binding the selected row records it as RemainderSelectingTimeView so the click
			// handler can clear it later. Other rows are reset because views are recycled.
			if(RemainderSelectingTime==position){HighlightRow(vi);RemainderSelectingTimeView=vi;}else{UnHighlightRow(vi);}
			return vi;
		}
	}

	// BackColor and TextColor must be strings Color.parseColor accepts, such as "#96DDFF", or it
	// throws. With Round set, all four corners get radius 15.
	public void ButtonChangeColor(Button TargetButton,String BackColor,String TextColor,boolean Round){
		GradientDrawable TargetButton_GradientDrawable=new GradientDrawable();
		// Each call builds a new drawable with a 0.6dp black border; with Round false the corners
		// stay square.
		TargetButton_GradientDrawable.setStroke(Utility.DpToPx(0.6),Color.BLACK);
		if(Round){TargetButton_GradientDrawable.setCornerRadii(new float[]{15,15,15,15,15,15,15,15});}
		TargetButton_GradientDrawable.setColor(Color.parseColor(BackColor));
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){TargetButton.setBackground(TargetButton_GradientDrawable);}else{TargetButton.setBackgroundDrawable(TargetButton_GradientDrawable);}
		TargetButton.setTextColor(Color.parseColor(TextColor));
	}
	// Selected look for reminder time rows: a dark-grey background, and white text when the row
	// has the text view.
	private void HighlightRow(View RowView){
		RowView.setBackgroundColor(Color.DKGRAY);
		TextView RowText=(TextView)RowView.findViewById(R.id.text);
		if (RowText!=null){RowText.setTextColor(Color.WHITE);}
	}
	// Reverses HighlightRow: a transparent background and, when the text view is present, black
	// text.
	private void UnHighlightRow(View RowView){
		RowView.setBackgroundColor(Color.TRANSPARENT);
		TextView RowText=(TextView)RowView.findViewById(R.id.text);
		if (RowText!=null){RowText.setTextColor(Color.BLACK);}
	}
}
