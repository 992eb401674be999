/*
 * Main screen of a shift-schedule app: it draws a full-year calendar for one chosen shift letter
 * (A to D), shows which shifts hold the previous, current and next duty, and opens the other
 * screens. onStart migrates stored preferences, loads GetHolidays data, and compares the installed
 * version with server values to show an update dialog or a closed screen. It then starts a Timer
 * whose task fills the CurrentYear/Month/Day/Hour fields on its own thread and posts MakeCalendar
 * and ShiftsInDutyStatus to the UI thread, so both depend on those fields being set first.
 * SharedPreferences carry the selected shift, language, pattern and pending remote-message texts
 * between runs and other components.
 */
package net.cyrorix.kocshifts;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Suppresses deprecation warnings for the legacy calls used throughout the class, such as
 * setBackgroundDrawable on older APIs, PreferenceManager and getDefaultDisplay.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

    /**
     * Today's date and hour as last read by UpdateValuesTaskClass. CurrentMonth is stored 1-based
     * (January is 1), unlike Calendar.MONTH. They stay 0 until the first timer run, so code that
     * reads them must run after it.
     */
    int CurrentYear;
    int CurrentMonth;
    int CurrentDay;
    int CurrentHour;
    /**
     * Year the grid is showing. The next and previous buttons change it without bounds, and 0
     * means not yet set, in which case the first timer run copies CurrentYear into it. It survives
     * onStop/onStart, so the viewed year is kept when the screen returns.
     */
    int CalendarYear;
    /**
     * Stays null if the first onStart returns early on the closed-version screen, which is why
     * onStop checks it before cancelling.
     */
    Timer UpdateValuesTimer;
    /**
     * Shift letter the calendar is drawn for. It is null until ShiftChanged first runs, so the
     * first call always passes ShiftChanged's equality check.
     */
    String SelectedShift;
    /**
     * Replaced on each onStart, on a new-device-token broadcast and when Settings reports a
     * holiday change; MakeCalendar and ShowInfo read it for holiday marks and messages.
     */
    GetHolidays HolidaysData;
    BroadcastReceiver NewDeviceTokenBroadcastReceiver;
    /**
     * Request code for SettingsActivity; onActivityResult matches on it before reading the extras
     * Settings sends back.
     */
    protected final int SETTINGS_RESULT = 9080;
    /**
     * Epoch time in seconds after which the next touch checks again for a stored remote message;
     * the starting value 0 makes the first touch check.
     */
    int GCMLastCheck = 0;
    Utilities Utility = new Utilities();

    // Check whether the device has Google Play Services available
    private boolean checkPlayServices() {

        // Only an exact SUCCESS counts. Any other status, including ones the user could resolve,
        // returns false, and then the registration service is not started.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The receiver builds a fresh GetHolidays from the application context with false each
        // time a local NEW_DEVICE_TOKEN broadcast arrives. It is registered just below and
        // unregistered in onDestroy, so it lives exactly as long as this activity object.
        NewDeviceTokenBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HolidaysData = new GetHolidays(getApplicationContext(), false);
            }
        };

        // Register for broadcast new device token
        LocalBroadcastManager.getInstance(this).registerReceiver(NewDeviceTokenBroadcastReceiver, new IntentFilter("NEW_DEVICE_TOKEN"));

        // Check google play
        if (checkPlayServices()) {
            // Start the registration service
            Intent intent = new Intent(this, RegistrationIntentService.class);
            // RegistrationIntentService starts only on devices where Play Services reported
            // success.
            startService(intent);
        }

        findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent IntentActivity = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(IntentActivity);
            }
        });

        findViewById(R.id.vacation).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent IntentActivity = new Intent(MainActivity.this, VacationActivity.class);
                startActivity(IntentActivity);
            }
        });

        // Settings is the only screen opened for a result; its reply arrives in onActivityResult
        // under SETTINGS_RESULT.
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent IntentActivity = new Intent(MainActivity.this, SettingsActivity.class);
                startActivityForResult(IntentActivity, SETTINGS_RESULT);
            }
        });

        findViewById(R.id.calculator).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent IntentActivity = new Intent(MainActivity.this, CalculatorActivity.class);
                startActivity(IntentActivity);
            }
        });

        findViewById(R.id.mail).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent IntentActivity = new Intent(MainActivity.this, MailActivity.class);
                startActivity(IntentActivity);
            }
        });

        // Each tap rebuilds the whole twelve-month grid for the following year.
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CalendarYear++;
                MakeCalendar(CalendarYear);
            }
        });

        // Each tap rebuilds the whole grid for the year before; there is no lower limit.
        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CalendarYear--;
                MakeCalendar(CalendarYear);
            }
        });

        // Each shift button passes true so a new selection redraws the calendar at once. Tapping
        // the shift that is already selected does nothing, because ShiftChanged returns early.
        findViewById(R.id.a_shift).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShiftChanged("A", true);
            }
        });
        findViewById(R.id.b_shift).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShiftChanged("B", true);
            }
        });
        findViewById(R.id.c_shift).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShiftChanged("C", true);
            }
        });
        findViewById(R.id.d_shift).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShiftChanged("D", true);
            }
        });
    }

    /**
     * The order of steps matters. Preference migration runs before anything reads Pattern. The
     * version gate can return before the shift buttons, the timer and the alarm check are set up.
     * The timer's first run is what draws the calendar.
     */
    protected void onStart() {
        super.onStart();

        SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Load App Version
        String AppVersion = "1.0.0.0";
        try {
            AppVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // One-time migration. getInt returns -1 when PatternItem is absent; Pattern is then set to
        // 12/24/12/48, and PatternItem to 1 when the stored ShiftPattern is COCC, otherwise 0.
        if (Preference.getInt("PatternItem", -1) < 0) {
            SharedPreferences.Editor PreferenceEditor = Preference.edit();
            PreferenceEditor.putString("Pattern", "12/24/12/48");
            if (Preference.getString("ShiftPattern", "General").equals("COCC")) {
                PreferenceEditor.putInt("PatternItem", 1);
            } else {
                PreferenceEditor.putInt("PatternItem", 0);
            }
            // commit returns only after the write completes, so the migrated values are in place
            // before later code reads them.
            PreferenceEditor.commit();
        }
        // Renames the stored pattern value 8/NoNoMMNNRR to SecurityAhmadi, the name
        // ShiftsInDutyStatus and MakeCalendar test for.
        if (Preference.getString("Pattern", "").equals("8/NoNoMMNNRR")) {
            SharedPreferences.Editor PreferenceEditor = Preference.edit();
            PreferenceEditor.putString("Pattern", "SecurityAhmadi");
            PreferenceEditor.commit();
        }

        // Shows and clears any remote message saved in preferences; dispatchTouchEvent repeats
        // this check later while the screen is in use.
        CheckGCM();

        // Server Data
        HolidaysData = new GetHolidays(this, true);

        // Holiday data is reloaded on every start. When the stored AppVersion differs from the
        // installed one, server data is refreshed, the new version and the InfoStartArabic flag
        // are saved, and the About screen opens. Because the new version is saved, that happens
        // once per version change.
        if (!Preference.getString("AppVersion", "1.0.0.0").equals(AppVersion)) {
            HolidaysData.UpdateServerData(null);

            SharedPreferences.Editor PreferenceEditor = Preference.edit();
            PreferenceEditor.putString("AppVersion", AppVersion);
            PreferenceEditor.putBoolean("InfoStartArabic", true);
            PreferenceEditor.commit();

            Intent IntentActivity = new Intent(MainActivity.this, AboutActivity.class);
            startActivity(IntentActivity);
        }

        float ServerClosedVersion = Utility.FloatOf(HolidaysData.GetString("AndroidAppClosedVersion"));
        float ServerAppVersion = Utility.FloatOf(HolidaysData.GetString("AndroidAppVersion"));
        float floatAppVersion = Utility.FloatOf(AppVersion);

        // The update and close checks apply only when the installed version parses through
        // Utility.FloatOf to more than 1.
        if (floatAppVersion > 1) {
            // The comparison is >=, so the update dialog also appears when the two versions are
            // equal. Example: server 2.5 with installed 2.5 shows it.
            if (ServerAppVersion >= floatAppVersion) {
                String Title = "K.O.C. Shifts";
                String Update = "Update Now";
                String Cancel = "Cancel";
                String Message = "New update is available\r\nPlease update thru the Play Store";

                if (Preference.getString("Language", "English").equals("Arabic")) {
                    Title = "مناوبات شركة نفط الكويت";
                    Update = "تحديث الآن";
                    Cancel = "إلغاء";
                    Message = "يتوفر تحديث جديد\r\nيرجي التحديث من خلال متجر البرامج";
                }
                // A translucent, untitled dialog built on the shared ask layout. Its rounded white
                // background with a 1dp black border is applied only from Jelly Bean on, where
                // setBackground exists.
                final Dialog AskDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                AskDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                AskDialog.setContentView(R.layout.view_dialog_ask);
                GradientDrawable Drawable = new GradientDrawable();

                //apply the round corners
                Drawable.setCornerRadius(40);

                // Border line
                Drawable.setStroke(Utility.DpToPx(1.0), Color.BLACK);

                // Background Color
                Drawable.setColor(Color.WHITE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AskDialog.findViewById(R.id.dialog_ask_main).setBackground(Drawable);
                }

                ((TextView) AskDialog.findViewById(R.id.dialog_ask_title)).setText(Title);
                ((TextView) AskDialog.findViewById(R.id.dialog_ask_message)).setText(Message);
                ((Button) AskDialog.findViewById(R.id.dialog_ask_ok)).setText(Update);

                // The ok button opens the app's store page in a viewer and closes the dialog;
                // cancel only closes it.
                AskDialog.findViewById(R.id.dialog_ask_ok).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.example.kocshifts&hl=en"));
                                startActivity(browserIntent);
                                AskDialog.dismiss();
                            }
                        }
                );
                AskDialog.findViewById(R.id.dialog_ask_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                AskDialog.dismiss();
                            }
                        }
                );
                ((Button) AskDialog.findViewById(R.id.dialog_ask_cancel)).setText(Cancel);
                AskDialog.show();
            }
            // When the server's closed version is at or above the installed one, the whole layout
            // is replaced by a full-screen message and onStart returns. No shift selection, timer
            // or alarm check happens then. Example: closed 3.0 and installed 2.9 shows the closed
            // screen.
            if (ServerClosedVersion >= floatAppVersion) {
                String Message;
                if (Preference.getString("Language", "English").equals("Arabic")) {
                    Message = HolidaysData.GetString("AppClosedMessageAr");
                } else {
                    Message = HolidaysData.GetString("AppClosedMessageEn");
                }
                // An empty server message falls back to a built-in text in the chosen language.
                if (Message.equals("")) {
                    if (Preference.getString("Language", "English").equals("Arabic")) {
                        Message = "تم إغلاق هذا الاصدار\r\nيرجي التحديث من خلال متجر البرامج";
                    } else {
                        Message = "This application version closed\r\nPlease update thru the Play Store";
                    }
                }

                TextView ClosedTV = new TextView(this);
                ClosedTV.setTextSize(22);
                ClosedTV.setText(Message);
                ClosedTV.setTypeface(null, Typeface.BOLD);
                ClosedTV.setTextColor(Color.WHITE);
                ClosedTV.setGravity(Gravity.CENTER);
                ClosedTV.setBackgroundColor(Color.parseColor("#313131"));

                // MATCH_PARENT and all six parent-alignment rules make the text fill the new
                // RelativeLayout edge to edge, in both left-to-right and right-to-left layouts.
                RelativeLayout.LayoutParams ClosedTVParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );
                ClosedTVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ClosedTVParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                ClosedTVParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                ClosedTVParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ClosedTVParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                ClosedTVParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                ClosedTVParams.setMargins(0, 0, 0, 0);
                ClosedTV.setLayoutParams(ClosedTVParams);

                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.addView(ClosedTV);
                RelativeLayout.LayoutParams rlp = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // This replaces activity_main. Nothing later in this class restores it, so the
                // calendar and buttons looked up by id are gone for this activity.
                this.setContentView(relativeLayout, rlp);
                return;
            }
        }

        // Restores the saved shift (A by default) without drawing, because CurrentYear and
        // CalendarYear may still be 0 here; the timer's first run draws the calendar instead.
        ShiftChanged(Preference.getString("SelectedShift", "A"), false);

        // The first task runs at once to fill the date fields. The second repeats every 60000 ms
        // after an initial delay of 60000 minus the current millisecond-of-second. Example: at
        // millisecond 250, the repeats start after 59750 ms.
        UpdateValuesTimer = new Timer();
        UpdateValuesTimer.schedule(new UpdateValuesTaskClass(), 0);
        int MilliSeconds = 60000 - Calendar.getInstance(Locale.US).get(Calendar.MILLISECOND);
        UpdateValuesTimer.schedule(new UpdateValuesTaskClass(), MilliSeconds, 60000);

        // With FLAG_NO_CREATE, getBroadcast returns null instead of creating a PendingIntent.
        // These lines therefore only test whether PendingIntents with request codes 1 and 2 for
        // AlarmReciever already exist.
        boolean FirstAlarmExists = (PendingIntent.getBroadcast(this, 1, new Intent(this, AlarmReciever.class), PendingIntent.FLAG_NO_CREATE) != null);
        boolean SecondAlarmExists = (PendingIntent.getBroadcast(this, 2, new Intent(this, AlarmReciever.class), PendingIntent.FLAG_NO_CREATE) != null);
        // When reminders are enabled and either one is missing, an explicit broadcast is sent to
        // BootReceiver, so its handling runs from here as well.
        if ((!FirstAlarmExists || !SecondAlarmExists) && Preference.getBoolean("RemainderEnable", false)) {
            sendBroadcast(new Intent(this, BootReceiver.class));
        }
    }

    // The timer of onStart stops with the screen; the next onStart makes a new one.
    protected void onStop() {
        super.onStop();
        // The null check covers a first onStart that returned early on the closed screen before
        // any timer was made.
        if (UpdateValuesTimer != null) {
            UpdateValuesTimer.cancel();
        }
    }

    protected void onDestroy() {
        // This pairs with the registration in onCreate. Without it, the process-wide local
        // broadcast manager would keep the anonymous receiver, and through it this activity,
        // reachable.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(NewDeviceTokenBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Only the Settings request is handled; any other request code passes through the switch
     * untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SETTINGS_RESULT:
                // A cancelled Settings screen, or one returning no Intent, changes nothing here.
                if (resultCode == RESULT_OK && data != null) {
                    // Settings may return messages. They are shown in a dialog whose title and
                    // button follow the Language preference; null or empty means no dialog.
                    String Messages = data.getStringExtra("Messages");
                    if (Messages != null && !Messages.equals("")) {
                        SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        if (Preference.getString("Language", "English").equals("Arabic")) {
                            Utility.DialogBox(this, "مناوبات شركة نفط الكويت", "موافق", Messages);
                        } else {
                            Utility.DialogBox(this, "K.O.C. Shifts", "Ok", Messages);
                        }
                    }
                    SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    boolean DoCalendar = false;
                    // A Holidays change always redraws. The data is reloaded only while the
                    // Holidays preference is on (default true), because MakeCalendar skips holiday
                    // lookups when it is off.
                    if (data.getBooleanExtra("Holidays", false)) {
                        DoCalendar = true;
                        if (Preference.getBoolean("Holidays", true)) {
                            HolidaysData = new GetHolidays(this, true);
                        }
                    }
                    // Calendar and Language changes redraw too. The duty labels are refreshed as
                    // well, since their text depends on pattern and language.
                    if (DoCalendar || data.getBooleanExtra("Calendar", false) || data.getBooleanExtra("Language", false)) {
                        MakeCalendar(CalendarYear);
                        ShiftsInDutyStatus();
                    }
                }
                break;
        }
    }

    /**
     * Works out which shift letters hold the previous, current and next duty at CurrentHour and
     * writes them into the three labels. It relies on the timer having filled CurrentYear,
     * CurrentMonth, CurrentDay and CurrentHour.
     */
    private void ShiftsInDutyStatus() {
        int DutyYear = CurrentYear;
        int DutyMonth = CurrentMonth;
        int DutyDay = CurrentDay;

        SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DateShiftStart ShiftStartClass = new DateShiftStart(Preference);

        // Hours before the morning shift start are counted under the previous day's date, so the
        // date is moved back one day. Example: with a morning start of 7 and CurrentHour 3 on 1
        // March, the lookups use the last day of February; Calendar.add handles month and year
        // rollover.
        if (CurrentHour >= 0 && CurrentHour < ShiftStartClass.GetMorningShiftStart()) {
            Calendar MyCalendar = Calendar.getInstance(Locale.US);
            MyCalendar.set(Calendar.YEAR, DutyYear);
            MyCalendar.set(Calendar.MONTH, (DutyMonth - 1));
            MyCalendar.set(Calendar.DAY_OF_MONTH, DutyDay);
            MyCalendar.add(Calendar.DATE, -1);
            DutyYear = MyCalendar.get(Calendar.YEAR);
            DutyMonth = MyCalendar.get(Calendar.MONTH) + 1;
            DutyDay = MyCalendar.get(Calendar.DAY_OF_MONTH);
        }

        String PreviousShiftValue;
        String CurrentShiftValue;
        String NextShiftValue;

        // Each shift's pattern number on the duty date is used as an index, so that slot holds the
        // shift's letter. The number must be 0 to 8, or the store throws
        // ArrayIndexOutOfBoundsException. If two shifts return the same number, only the later
        // letter is kept.
        String[] ShiftsInDuty = new String[9];
        ShiftsInDuty[ShiftStartClass.GetShiftWorkAtDate("A", DutyDay, DutyMonth, DutyYear)] = "A";
        ShiftsInDuty[ShiftStartClass.GetShiftWorkAtDate("B", DutyDay, DutyMonth, DutyYear)] = "B";
        ShiftsInDuty[ShiftStartClass.GetShiftWorkAtDate("C", DutyDay, DutyMonth, DutyYear)] = "C";
        ShiftsInDuty[ShiftStartClass.GetShiftWorkAtDate("D", DutyDay, DutyMonth, DutyYear)] = "D";

        // For SecurityAhmadi, the day splits into three 8-hour windows from the morning start.
        // Each role reads the first of a slot pair (1/2, 3/4, 5/6, 7/8) and falls back to the
        // second when the first is empty. These are the same pairs MakeCalendar gives the sun,
        // afternoon and moon icons.
        if (ShiftStartClass.GetPattern().equals("SecurityAhmadi")) {
            // Example: with a morning start of 6 and CurrentHour 10, the first window applies.
            // Current comes from slot 1 or 2, next from 3 or 4, and previous from 7 or 8.
            if (CurrentHour >= ShiftStartClass.GetMorningShiftStart() && CurrentHour < ShiftStartClass.GetMorningShiftStart() + 8) {
                if (ShiftsInDuty[7] != null) {
                    PreviousShiftValue = String.valueOf(ShiftsInDuty[7]);
                } else {
                    PreviousShiftValue = String.valueOf(ShiftsInDuty[8]);
                }
                if (ShiftsInDuty[1] != null) {
                    CurrentShiftValue = String.valueOf(ShiftsInDuty[1]);
                } else {
                    CurrentShiftValue = String.valueOf(ShiftsInDuty[2]);
                }
                if (ShiftsInDuty[3] != null) {
                    NextShiftValue = String.valueOf(ShiftsInDuty[3]);
                } else {
                    NextShiftValue = String.valueOf(ShiftsInDuty[4]);
                }
            } else if (CurrentHour >= ShiftStartClass.GetMorningShiftStart() + 8 && CurrentHour < ShiftStartClass.GetMorningShiftStart() + 16) {
                if (ShiftsInDuty[1] != null) {
                    PreviousShiftValue = String.valueOf(ShiftsInDuty[1]);
                } else {
                    PreviousShiftValue = String.valueOf(ShiftsInDuty[2]);
                }
                if (ShiftsInDuty[3] != null) {
                    CurrentShiftValue = String.valueOf(ShiftsInDuty[3]);
                } else {
                    CurrentShiftValue = String.valueOf(ShiftsInDuty[4]);
                }
                if (ShiftsInDuty[5] != null) {
                    NextShiftValue = String.valueOf(ShiftsInDuty[5]);
                } else {
                    NextShiftValue = String.valueOf(ShiftsInDuty[6]);
                }
            } else {
                if (ShiftsInDuty[3] != null) {
                    PreviousShiftValue = String.valueOf(ShiftsInDuty[3]);
                } else {
                    PreviousShiftValue = String.valueOf(ShiftsInDuty[4]);
                }
                if (ShiftsInDuty[5] != null) {
                    CurrentShiftValue = String.valueOf(ShiftsInDuty[5]);
                } else {
                    CurrentShiftValue = String.valueOf(ShiftsInDuty[6]);
                }
                if (ShiftsInDuty[7] != null) {
                    NextShiftValue = String.valueOf(ShiftsInDuty[7]);
                } else {
                    NextShiftValue = String.valueOf(ShiftsInDuty[8]);
                }
            }
        } else {
            // Other patterns use two 12-hour halves. From the morning start, current is slot 1,
            // next slot 2 and previous slot 3; otherwise current is slot 2, previous slot 1 and
            // next slot 4. String.valueOf turns an empty slot into the text null.
            if (CurrentHour >= ShiftStartClass.GetMorningShiftStart() && CurrentHour < ShiftStartClass.GetMorningShiftStart() + 12) {
                PreviousShiftValue = String.valueOf(ShiftsInDuty[3]);
                CurrentShiftValue = String.valueOf(ShiftsInDuty[1]);
                NextShiftValue = String.valueOf(ShiftsInDuty[2]);
            } else {
                PreviousShiftValue = String.valueOf(ShiftsInDuty[1]);
                CurrentShiftValue = String.valueOf(ShiftsInDuty[2]);
                NextShiftValue = String.valueOf(ShiftsInDuty[4]);
            }
        }
        // The label texts are chosen by the Language preference.
        if (Preference.getString("Language", "English").equals("Arabic")) {
            ((TextView) findViewById(R.id.next_shift)).setText("الزام السابق\n" + PreviousShiftValue);
            ((TextView) findViewById(R.id.current_shift)).setText("الزام المناوب\n" + CurrentShiftValue);
            ((TextView) findViewById(R.id.previous_shift)).setText("الزام التالي\n" + NextShiftValue);
        } else {
            ((TextView) findViewById(R.id.previous_shift)).setText("Previous Shift\n" + PreviousShiftValue);
            ((TextView) findViewById(R.id.current_shift)).setText("Current Shift\n" + CurrentShiftValue);
            ((TextView) findViewById(R.id.next_shift)).setText("Next Shift\n" + NextShiftValue);
        }
    }

    /**
     * Builds the twelve-month grid for TargetYear and SelectedShift in two passes. First comes a
     * flat list of four-string cells (label, day, 1-based month, pattern number), with one Header
     * cell per month and blank cells padding each month to whole weeks. Then GridLayout views are
     * made from those cells after the old views are cleared.
     */
    private void MakeCalendar(int TargetYear) {
        // Load Calendar days
        ArrayList<String[]> CalendarDays = new ArrayList<>();
        // Holds the pattern number for the day being added. It starts at SelectedShift's value on
        // 1 January and advances once per day across all months.
        int ShiftStart;

        SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DateShiftStart ShiftStartClass = new DateShiftStart(Preference);

        ShiftStart = ShiftStartClass.GetShiftWorkAtDate(SelectedShift, 1, 1, TargetYear);

        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so the padding below puts Sunday in
        // the first column.
        Calendar MyCalendar = Calendar.getInstance(Locale.US);

        MyCalendar.set(Calendar.YEAR, TargetYear);
        for (int M = 0; M < 12; M++) {
            MyCalendar.set(Calendar.MONTH, M);

            // The header cell stores the 0-based month index in its label slot; it is used later
            // to pick the month name and to find the current month.
            CalendarDays.add(new String[]{(M) + "", "", "", "Header"});

            // The day is set to 1 before any field is read, so the day left at the previous
            // month's end (for example 31) cannot roll the month forward.
            MyCalendar.set(Calendar.DAY_OF_MONTH, 1);

            int WeekStart = MyCalendar.get(Calendar.DAY_OF_WEEK);

            // Adds WeekStart minus 1 blank cells before day 1. Example: a month starting on
            // Wednesday (DAY_OF_WEEK 4) gets three blanks.
            for (int WS = 1; WS < WeekStart; WS++) {
                CalendarDays.add(new String[]{"", "", "", ""});
            }

            int MaxMonthDays = MyCalendar.getActualMaximum(Calendar.DATE);

            for (int D = 1; D <= MaxMonthDays; D++) {
                CalendarDays.add(new String[]{D + "", D + "", (M + 1) + "", ShiftStart + ""});
                // Wraps back to 1 after the last pattern number. Example: with 4 patterns and 1
                // January at 3, days run 3, 4, 1, 2, 3 and so on. The count carries across month
                // ends because it is never reset per month.
                if (ShiftStart >= ShiftStartClass.GetTotalPatterns()) {
                    ShiftStart = 1;
                } else {
                    ShiftStart++;
                }
            }

            MyCalendar.set(Calendar.DAY_OF_MONTH, MaxMonthDays);

            // Pads after the last day with 7 minus its weekday number blanks, since the loop runs
            // WeekEnd minus 1 times. Example: a Friday ending (6) gives WeekEnd 2 and one blank; a
            // Saturday ending gives none. Each month's day cells are therefore a multiple of 7,
            // which the Arabic reversal and the row count depend on.
            int WeekEnd = 8 - MyCalendar.get(Calendar.DAY_OF_WEEK);

            for (int WE = 1; WE < WeekEnd; WE++) {
                CalendarDays.add(new String[]{"", "", "", ""});
            }
        }

        String[] MonthsNames;//12 Months
        ArrayList<String[]> WeekDays;// 7 Days
        String YearName;

        // For Arabic, each 7-cell week is copied in reverse order so the week reads right to left;
        // header cells pass through unchanged.
        if (Preference.getString("Language", "English").equals("Arabic")) {
            YearName = Utility.ArabicNumbers(String.valueOf(TargetYear));
            MonthsNames = Utility.GetArabicMonths();
            WeekDays = Utility.GetArabicWeekNames();

            ArrayList<String[]> ArabicCalendarDays = new ArrayList<>();
            int Item = 0;
            // A header advances Item by 1; a week is read from Item+6 down to Item, then advanced
            // by 7 (6 plus the final increment). Only the label is turned into Arabic digits. Day
            // and month keep their original form because they are compared with CurrentDay and
            // CurrentMonth and go into the tag that ShowInfo parses.
            while (Item < CalendarDays.size()) {
                if (CalendarDays.get(Item)[3].equals("Header")) {
                    ArabicCalendarDays.add(CalendarDays.get(Item));
                } else {
                    for (int NextItem = 6; NextItem >= 0; NextItem--) {
                        ArabicCalendarDays.add(new String[]{
                                Utility.ArabicNumbers(CalendarDays.get(Item + NextItem)[0]),
                                CalendarDays.get(Item + NextItem)[1],
                                CalendarDays.get(Item + NextItem)[2],
                                CalendarDays.get(Item + NextItem)[3]
                        });
                    }
                    Item = Item + 6;
                }
                Item++;
            }
            CalendarDays = ArabicCalendarDays;
        } else {
            YearName = String.valueOf(TargetYear);
            MonthsNames = Utility.GetEnglishMonths();
            WeekDays = Utility.GetEnglishWeekNames();
        }

        GridLayout gridLayout = (GridLayout) findViewById(R.id.calendar_data);
        gridLayout.removeAllViews();
        gridLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

        DisplayMetrics Out = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(Out);
        // The header width is the screen width less 6dp.
        int HeaderWidth = Out.widthPixels - Utility.DpToPx(6d);

        // Splits the header width into seven columns after removing 0.7dp on each side of every
        // column, then floors after subtracting 0.5. Example: HeaderWidth 1062 and DpToPx(0.7) of
        // 2 give floor(1034 / 7 - 0.5) = floor(147.21) = 147.
        int ColumnWidth = (int) Math.floor(((HeaderWidth - Utility.DpToPx(0.7) * 7 * 2) / 7.0) - 0.5);

        int total = CalendarDays.size();
        int columns = 7;
        // The 12 headers are taken out and the remaining cells give week rows at 7 per row. The 25
        // adds one header row and one weekday row per month, plus one. Example: 446 cells give
        // (434 / 7) + 25 = 87 rows.
        int rows = ((CalendarDays.size() - 12) / 7) + 25;
        gridLayout.setRowCount(rows);
        gridLayout.setColumnCount(columns);

        // c and r mark the next free column and row; a full row (c equal to columns) wraps to the
        // next row before a cell is placed.
        int c = 0, r = 0;
        for (int i = 0; i < total; i++) {
            if (c == columns) {
                c = 0;
                r++;
            }
            String[] CellArray = CalendarDays.get(i);
            // The header spans all seven columns and the weekday-name row is added directly
            // beneath it. Setting c to columns forces the month's first week onto a new row.
            if (CellArray[3].equals("Header")) {
                TextView tv = new TextView(this);

                // Only the current month's header in the current year gets the today_textview id,
                // which the scroll at the end looks for; removeAllViews above already dropped any
                // earlier holder.
                if (CellArray[0].equals((CurrentMonth - 1) + "") && TargetYear == CurrentYear) {
                    tv.setId(R.id.today_textview);
                }
                tv.setText(String.format("%s %s", MonthsNames[Integer.valueOf(CellArray[0])], YearName));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(20);
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundColor(Color.WHITE);

                tv.setWidth(HeaderWidth);
                tv.setHeight(Utility.DpToPx(50d));

                GridLayout.LayoutParams param = new GridLayout.LayoutParams();
                param.setGravity(Gravity.CENTER);
                param.columnSpec = GridLayout.spec(0, columns);
                param.rowSpec = GridLayout.spec(r);

                tv.setLayoutParams(param);
                gridLayout.addView(tv);

                r++;
                for (int WN = 0; WN < WeekDays.size(); WN++) {
                    TextView tvWeek = new TextView(this);

                    tvWeek.setText(String.format("%s", WeekDays.get(WN)[0]));
                    tvWeek.setGravity(Gravity.CENTER);
                    tvWeek.setHeight(Utility.DpToPx(22d));
                    tvWeek.setWidth(ColumnWidth);
                    tvWeek.setTextSize(14);
                    tvWeek.setTextColor(Color.BLACK);
                    tvWeek.setBackgroundColor(Color.parseColor(WeekDays.get(WN)[1]));

                    GridLayout.LayoutParams Params = new GridLayout.LayoutParams();
                    Params.setMargins(Utility.DpToPx(0.5), 0, Utility.DpToPx(0.5), 0);
                    Params.setGravity(Gravity.CENTER);
                    Params.columnSpec = GridLayout.spec(WN);
                    Params.rowSpec = GridLayout.spec(r);

                    tvWeek.setLayoutParams(Params);
                    gridLayout.addView(tvWeek);
                }

                c = columns;
            } else {
                GridLayout.LayoutParams Params = new GridLayout.LayoutParams();
                Params.setMargins(Utility.DpToPx(0.5), Utility.DpToPx(0.5), Utility.DpToPx(0.5), Utility.DpToPx(0.5));
                Params.setGravity(Gravity.CENTER);
                Params.columnSpec = GridLayout.spec(c);
                Params.rowSpec = GridLayout.spec(r);

                RelativeLayout dayView = new RelativeLayout(this);
                dayView.setLayoutParams(Params);

                ImageView CornerImage = new ImageView(this);

                TextView tv = new TextView(this);
                tv.setText(String.format("%s", CellArray[0]));
                // The tag is year-month-day in the original digits, the format ShowInfo splits on
                // hyphens. Padding cells get a tag too but never a listener.
                tv.setTag(String.format("%s-%s-%s", TargetYear, CellArray[2], CellArray[1]));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                tv.setHeight(ColumnWidth);
                tv.setWidth(ColumnWidth);
                GradientDrawable GDrawable = new GradientDrawable();
                // Padding cells have an empty label and get no border.
                if (!CellArray[0].equals("")) {
                    // Border line
                    GDrawable.setStroke(Utility.DpToPx(1.0), Color.BLACK);
                }
                if (!CellArray[3].equals("")) {
                    int ShiftWorkDay = Integer.valueOf(CellArray[3]);
                    // For SecurityAhmadi, pattern numbers 1-2, 3-4 and 5-6 get the sun, afternoon
                    // and moon corner icons. For other patterns, 1 is sun and 2 is moon. Any other
                    // number gets no icon. Fill and text colour come from GetPatternColor, at
                    // index 0 and 1.
                    if (ShiftStartClass.GetPattern().equals("SecurityAhmadi")) {
                        if (ShiftWorkDay == 1 || ShiftWorkDay == 2) {
                            CornerImage.setImageResource(R.drawable.sun);
                        } else if (ShiftWorkDay == 3 || ShiftWorkDay == 4) {
                            CornerImage.setImageResource(R.drawable.afternoon);
                        } else if (ShiftWorkDay == 5 || ShiftWorkDay == 6) {
                            CornerImage.setImageResource(R.drawable.moon);
                        }
                    } else {
                        if (ShiftWorkDay == 1) {
                            CornerImage.setImageResource(R.drawable.sun);
                        } else if (ShiftWorkDay == 2) {
                            CornerImage.setImageResource(R.drawable.moon);
                        }
                    }
                    GDrawable.setColor(ShiftStartClass.GetPatternColor(ShiftWorkDay)[0]);
                    tv.setTextColor(ShiftStartClass.GetPatternColor(ShiftWorkDay)[1]);
                }
                // Holiday marks apply only while the Holidays preference is on and only to real
                // days. A match with false turns the number red; otherwise a match with true turns
                // it blue. Either match bolds it and adds a long press that opens ShowInfo with
                // the cell's tag.
                if (Preference.getBoolean("Holidays", true) && !CellArray[1].equals("") && !CellArray[2].equals("")) {
                    boolean setClickListener = false;
                    if (HolidaysData.isHoliday(TargetYear + "", CellArray[2], CellArray[1], false)) {
                        tv.setTextColor(Color.RED);
                        setClickListener = true;
                    } else if (HolidaysData.isHoliday(TargetYear + "", CellArray[2], CellArray[1], true)) {
                        tv.setTextColor(Color.BLUE);
                        setClickListener = true;
                    }
                    if (setClickListener) {
                        tv.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                ShowInfo(v.getTag().toString());
                                // Returning false leaves the long press unconsumed.
                                return false;
                            }
                        });
                        tv.setTypeface(null, Typeface.BOLD);
                    }
                }

                // Today's cell gets rounded corners and a 4dp red border, replacing the 1dp black
                // stroke set above.
                if (CellArray[1].equals(CurrentDay + "") && CellArray[2].equals(CurrentMonth + "") && TargetYear == CurrentYear) {
                    GDrawable.setCornerRadius(90);
                    GDrawable.setStroke(Utility.DpToPx(4.0), Color.RED);
                    tv.setTypeface(null, Typeface.BOLD);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setBackground(GDrawable);
                } else {
                    tv.setBackgroundDrawable(GDrawable);
                }
                dayView.addView(tv);
                // The corner icon is a square of ColumnWidth / 3.1 pixels, added after the text so
                // it draws on top at the top-left corner. With ColumnWidth 147 it is 47px.
                dayView.addView(CornerImage, (int) (ColumnWidth / 3.1), (int) (ColumnWidth / 3.1));

                gridLayout.addView(dayView);

                c++;
            }
        }

        // Posted so the scroll runs after the new views are laid out and getTop has a value. If no
        // header has today_textview, as in another year, the grid scrolls to the top.
        findViewById(R.id.calendar_data_scroll).post(new Runnable() {
            public void run() {
                ScrollView CalendarScroll = (ScrollView) findViewById(R.id.calendar_data_scroll);
                CalendarScroll.scrollTo(0, findViewById(R.id.today_textview) != null ? findViewById(R.id.today_textview).getTop() : 0);
            }
        });
    }

    /**
     * Splits the year-month-day tag and looks up the two holiday messages (flag false and true).
     * It joins them with a newline only when both exist and shows the text in a dialog that a
     * touch outside dismisses.
     */
    private void ShowInfo(String DateString) {
        String[] DateS = DateString.split("-");
        String Holiday = HolidaysData.GetHolidayMessage(DateS[0].trim(), DateS[1].trim(), DateS[2].trim(), false);
        String Ramadan = HolidaysData.GetHolidayMessage(DateS[0].trim(), DateS[1].trim(), DateS[2].trim(), true);
        String Info = String.format("%s%s%s", Holiday == null ? "" : Holiday, Ramadan != null && Holiday != null ? "\n" : "", Ramadan == null ? "" : Ramadan);

        // Fixed TextView
        TextView InfoView = new TextView(this);
        InfoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        InfoView.setText(Info);
        InfoView.setTextSize(16);
        InfoView.setGravity(Gravity.CENTER);
        InfoView.setTextColor(Color.BLUE);
        GradientDrawable InfoViewDrawable = new GradientDrawable();
        InfoViewDrawable.setColor(Color.WHITE);
        InfoViewDrawable.setCornerRadius(40);
        InfoViewDrawable.setStroke(Utility.DpToPx(3.0), Color.DKGRAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            InfoView.setBackground(InfoViewDrawable);
        } else {
            InfoView.setBackgroundDrawable(InfoViewDrawable);
        }
        final Dialog MyDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        DisplayMetrics Out = new DisplayMetrics();
        MyDialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(Out);

        MyDialog.setContentView(InfoView);
        // The dialog takes 80% of the screen width and 3.5 text lines of height. Example: a 1080px
        // screen and a 50px line height give 864 by 175 pixels.
        MyDialog.getWindow().setLayout((int) (Out.widthPixels * 0.8), (int) (InfoView.getLineHeight() * 3.5));
        MyDialog.setCancelable(true);
        MyDialog.setCanceledOnTouchOutside(true);
        MyDialog.show();
    }

    /**
     * Every touch passes through here, but a stored remote message is checked at most once per
     * window, by moving GCMLastCheck forward.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int CurrentTime = (int) (System.currentTimeMillis() / 1000);
        if (GCMLastCheck < CurrentTime) {
            CheckGCM();
            // The next check needs CurrentTime above this value. Example: a touch at second 1000
            // checks and sets 1061, so checks resume from second 1062.
            GCMLastCheck = CurrentTime + 61;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows a remote message saved in preferences, or nothing if GCMMessage is absent. With no
     * GCMURL a plain dialog is used; otherwise the ask dialog gets a link button.
     */
    private void CheckGCM() {
        SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (Preference.getString("GCMMessage", null) != null) {
            if (Preference.getString("GCMURL", "").equals("")) {
                Utility.DialogBox(MainActivity.this, Preference.getString("GCMTitle", "Remote Notification"), Preference.getString("GCMButton", "Cancel"), Preference.getString("GCMMessage", ""));
            } else {
                final Dialog GCMDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                GCMDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                GCMDialog.setContentView(R.layout.view_dialog_ask);
                GradientDrawable Drawable = new GradientDrawable();

                //apply the round corners
                Drawable.setCornerRadius(40);

                // Border line
                Drawable.setStroke(Utility.DpToPx(1.0), Color.BLACK);

                // Background Color
                Drawable.setColor(Color.WHITE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    GCMDialog.findViewById(R.id.dialog_ask_main).setBackground(Drawable);
                }
                ((TextView) GCMDialog.findViewById(R.id.dialog_ask_title)).setText(Preference.getString("GCMTitle", "Remote Notification"));
                ((TextView) GCMDialog.findViewById(R.id.dialog_ask_message)).setText(Preference.getString("GCMMessage", ""));
                ((Button) GCMDialog.findViewById(R.id.dialog_ask_ok)).setText(Preference.getString("GCMvButton", "View Link"));

                // The URL is captured as final for the click listener; tapping the button opens it
                // in a viewer and closes the dialog.
                final String URL = Preference.getString("GCMURL", "");
                GCMDialog.findViewById(R.id.dialog_ask_ok).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                                startActivity(browserIntent);
                                GCMDialog.dismiss();
                            }
                        }
                );
                GCMDialog.findViewById(R.id.dialog_ask_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                GCMDialog.dismiss();
                            }
                        }
                );
                ((Button) GCMDialog.findViewById(R.id.dialog_ask_cancel)).setText(Preference.getString("GCMButton", "Cancel"));

                GCMDialog.show();
            }

            // All five GCM keys are removed right after show() is called, before the user answers,
            // so each stored message is shown only once however the dialog ends.
            SharedPreferences.Editor PreferenceEditor = Preference.edit();
            PreferenceEditor.remove("GCMTitle");
            PreferenceEditor.remove("GCMMessage");
            PreferenceEditor.remove("GCMURL");
            PreferenceEditor.remove("GCMButton");
            PreferenceEditor.remove("GCMvButton");
            PreferenceEditor.commit();
        }
    }

    /**
     * Does nothing when Shift equals the current selection. Otherwise it saves Shift as
     * SelectedShift and restyles the four buttons as one segmented bar: the selected one gray with
     * white text, the rest white with gray text. The calendar is redrawn only when DoCalendar is
     * true.
     */
    private void ShiftChanged(String Shift, boolean DoCalendar) {

        if (!Shift.equals(SelectedShift)) {
            SelectedShift = Shift;
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("SelectedShift", SelectedShift).commit();

            Button A_Shift = ((Button) findViewById(R.id.a_shift));
            GradientDrawable A_GradientDrawable = new GradientDrawable();
            A_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY); // draw border
            // The radii pairs run top-left, top-right, bottom-right, bottom-left. A rounds only
            // its left corners and D, below, only its right; B and C stay square.
            A_GradientDrawable.setCornerRadii(new float[]{15, 15, 0, 0, 0, 0, 15, 15});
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

            Button B_Shift = ((Button) findViewById(R.id.b_shift));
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

            Button C_Shift = ((Button) findViewById(R.id.c_shift));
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

            Button D_Shift = ((Button) findViewById(R.id.d_shift));
            GradientDrawable D_GradientDrawable = new GradientDrawable();
            D_GradientDrawable.setStroke(Utility.DpToPx(0.4), Color.GRAY);
            D_GradientDrawable.setCornerRadii(new float[]{0, 0, 15, 15, 15, 15, 0, 0});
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

            if (DoCalendar) {
                MakeCalendar(CalendarYear);
            }
        }
    }

    /**
     * Runs on the Timer's thread. It refreshes the date fields and posts all view work to the main
     * thread with runOnUiThread. Duty labels are refreshed on every run.
     */
    private class UpdateValuesTaskClass extends TimerTask {
        public void run() {

            CurrentYear = Calendar.getInstance(Locale.US).get(Calendar.YEAR);
            if (CalendarYear == 0) {
                CalendarYear = CurrentYear;
            }
            CurrentMonth = Calendar.getInstance(Locale.US).get(Calendar.MONTH) + 1;
            // The calendar is rebuilt only when the day of month changes, which includes the first
            // run because CurrentDay starts at 0.
            if (CurrentDay != Calendar.getInstance(Locale.US).get(Calendar.DATE)) {
                CurrentDay = Calendar.getInstance(Locale.US).get(Calendar.DATE);
                runOnUiThread(new Runnable() {
                    public void run() {
                        MakeCalendar(CalendarYear);
                    }
                });
            }
            CurrentHour = Calendar.getInstance(Locale.US).get(Calendar.HOUR_OF_DAY);

            runOnUiThread(new Runnable() {
                public void run() {
                    ShiftsInDutyStatus();
                }
            });
        }
    }
}
