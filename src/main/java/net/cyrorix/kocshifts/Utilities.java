/*
 * Provides shared helpers for the app's screens and its widget. It shows a one-button dialog,
 * parses floats, and turns counts of 15-minute steps into hour and minute phrases in English or
 * Arabic. It also converts Western digits to Arabic-Indic digits, supplies month and weekday names
 * with their tile colours, and converts dp to pixels. The class holds no state, and each getter
 * builds a new array or list on every call.
 */
package net.cyrorix.kocshifts;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class Utilities {

    /**
     * Builds an untitled translucent dialog from the view_dialog_box layout and gives it a rounded
     * white background with a 1dp dark grey stroke. Title and message fill their text views, and
     * Button1 labels the single button, which only dismisses the dialog.
     */
    public void DialogBox(final Context context,String Title,String Button1,String Message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_box);
        GradientDrawable PatternsDrawable = new GradientDrawable();
        PatternsDrawable.setCornerRadius(40);
        PatternsDrawable.setStroke(DpToPx(1.0), Color.DKGRAY);
        PatternsDrawable.setColor(Color.WHITE);
        // View.setBackground exists only from API 16. On older devices the layout keeps its own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            dialog.findViewById(R.id.dialog_box_main).setBackground(PatternsDrawable);
        }
        ((TextView) dialog.findViewById(R.id.dialog_box_title)).setText(Title);
        ((TextView) dialog.findViewById(R.id.dialog_box_message)).setText(Message);
        // The listener uses the final dialog reference captured from the enclosing method.
        dialog.findViewById(R.id.dialog_box_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.dialog_box_cancel)).setText(Button1);
        dialog.show();
    }
    /**
     * Unparsable text gives 0 rather than an exception, so 0 cannot be told apart from bad input.
     * A null text still throws NullPointerException.
     */
    public float FloatOf(String text) {
        float result = 0;
        try {
            result = Float.valueOf(text);
        } catch (NumberFormatException nfe) {
        }
        return result;
    }

    // Largest step count that still fits within one day
    public int IntToTimeMax() {
        int i = 0;
        // Each step adds 900 seconds, so 96 steps give exactly 86400 and pass the check. At 97
        // steps the total is 87300, the loop breaks and 96 is returned.
        for (int d=0;d<98;d++) {
            if (IntToTimeSeconds(d)<=86400) {
                i = d;
            } else {
                break;
            }
        }
        return i;
    }

    // Each step is 15 minutes
    public int IntToTimeSeconds(int MyNumber) {
        // Worked example: 5 steps give 5*60*15 = 4500 seconds.
        return MyNumber*60*15;
    }

    /**
     * Converts a step count into a readable duration. For 5 steps, 4500 s / 3600 = 1.25 h, so
     * Hours is 1 and Minutes is (0.25*60) = 15. English gives "Hour, 15 Minutes". Any Language
     * other than "Arabic" takes the English branch, and a null Language throws.
     */
    public String IntToTimeString(int MyNumber,String Language) {

        float MyTime = IntToTimeSeconds(MyNumber)/3600f;
        int Hours = (int) Math.floor(MyTime);
        int Minutes = (int) ((MyTime-Hours)*60f);

        String StringHour = "";
        String StringAND = "";
        String StringMinute = "";

        // Arabic uses dedicated words for 1 and 2. Counts of 3 to 10 take the plural noun form,
        // and 11 and above take the singular noun after the number. Numerals are shown in
        // Arabic-Indic digits.
        if (Language.equals("Arabic")){
            if (MyNumber==0) {
                return "في الوقت المحدد";
            }
            if (Minutes>0) {
                if (Minutes == 1) {
                    StringMinute = "دقيقة";
                } else if (Minutes == 2) {
                    StringMinute = "دقيقتين";
                } else if (Minutes>2 && Minutes<11) {
                    StringMinute = ArabicNumbers(String.valueOf(Minutes)) + " دقائق";
                } else {
                    StringMinute = ArabicNumbers(String.valueOf(Minutes)) + " دقيقة";
                }
            }
            if (Hours>0) {
                if (Hours == 1) {
                    StringHour = "ساعة";
                } else if (Hours == 2) {
                    StringHour = "ساعتين";
                } else if (Hours>2 && Hours<11) {
                    StringHour = ArabicNumbers(String.valueOf(Hours))+" ساعات";
                }  else if (Hours>10) {
                    StringHour = ArabicNumbers(String.valueOf(Hours))+" ساعة";
                }
            }
            // The joiner appears only when both parts are non-empty. 4 steps therefore give the
            // hour word alone.
            if (Minutes>0 && Hours>0) { StringAND=" و "; }
        } else {
            if (MyNumber==0) {
                return "On Time";
            }
            if (Minutes>0) {
                StringMinute = Minutes + " Minutes";
            }
            // Exactly one hour is written without a number. When Minutes is 0, the minute part
            // stays empty.
            if (Hours == 1) {
                StringHour = "Hour";
            }
            if (Hours > 1) {
                StringHour = Hours + " Hours";
            }
            if (Minutes>0 && Hours>0) { StringAND=", "; }
        }
        // A zero Hours or Minutes contributes an empty string, so only the parts that exist are
        // joined.
        return StringHour+StringAND+StringMinute;
    }

    /**
     * Replaces each ASCII digit with its Arabic-Indic counterpart and leaves other characters
     * untouched. Order does not matter because no replacement produces an ASCII digit. A null
     * argument throws.
     */
    public String ArabicNumbers(String MyNumber){
        MyNumber = MyNumber.replace("0","٠");
        MyNumber = MyNumber.replace("1","١");
        MyNumber = MyNumber.replace("2","٢");
        MyNumber = MyNumber.replace("3","٣");
        MyNumber = MyNumber.replace("4","٤");
        MyNumber = MyNumber.replace("5","٥");
        MyNumber = MyNumber.replace("6","٦");
        MyNumber = MyNumber.replace("7","٧");
        MyNumber = MyNumber.replace("8","٨");
        MyNumber = MyNumber.replace("9","٩");
        return MyNumber;
    }

    /**
     * Zero and negative counts return a fixed phrase. Larger counts follow the same 1, 2, 3–10,
     * 11+ grammar as the hours and minutes.
     */
    public String GetArabicDayString(int Days){
        if (Days<1){
            return "لا يوجد أيام";
        } else if (Days==1){
            return "يوم";
        } else if (Days==2){
            return "يومين";
        } else if (Days>2 && Days<11){
            return ArabicNumbers(""+Days)+" أيام";
        } else {
            return ArabicNumbers(""+Days)+" يوم";
        }
    }

    /**
     * Index 0 is January, matching Calendar.MONTH directly.
     */
    public String[] GetArabicMonths() {
        return new String[] {"يناير","فبراير","مارس","أبريل","مايو","يونيو","يوليو","أغسطس","سبتمبر","أكتوبر","نوفمبر","ديسمبر"};
    }
    public String[] GetEnglishMonths() {
        return new String[] {"January","February","March","April","May","June","July","August","September","October","November","December"};
    }
    /**
     * Entries run in reverse weekday order compared with the English list, so callers index it
     * with 6 minus the Sunday-based index. As in the English list, the Friday and Saturday entries
     * carry the grey colour and the rest are white.
     */
    public ArrayList<String[]> GetArabicWeekNames(){
        ArrayList<String[]> WeekDays = new ArrayList<>();
        WeekDays.add(new String[]{"السبت","#C0C0C0"});
        WeekDays.add(new String[]{"الجمعة","#C0C0C0"});
        WeekDays.add(new String[]{"الخميس","#FFFFFF"});
        WeekDays.add(new String[]{"الأربعاء","#FFFFFF"});
        WeekDays.add(new String[]{"الثلاثاء","#FFFFFF"});
        WeekDays.add(new String[]{"الأثنين","#FFFFFF"});
        WeekDays.add(new String[]{"الأحد","#FFFFFF"});
        return WeekDays;
    }
    /**
     * Indices above 6 clamp to 6. A negative index throws IndexOutOfBoundsException.
     */
    public String GetArabicWeekName(int DayNumber){
        if (DayNumber > 6) {DayNumber=6;}
        return GetArabicWeekNames().get(DayNumber)[0];
    }
    /**
     * Index 0 is Sunday, so Calendar.DAY_OF_WEEK - 1 indexes it directly. Each entry is {label,
     * background colour}.
     */
    public ArrayList<String[]> GetEnglishWeekNames(){
        ArrayList<String[]> WeekDays = new ArrayList<>();
        WeekDays.add(new String[]{"Sun","#FFFFFF"});
        WeekDays.add(new String[]{"Mon","#FFFFFF"});
        WeekDays.add(new String[]{"Tue","#FFFFFF"});
        WeekDays.add(new String[]{"Wed","#FFFFFF"});
        WeekDays.add(new String[]{"Thu","#FFFFFF"});
        WeekDays.add(new String[]{"Fri","#C0C0C0"});
        WeekDays.add(new String[]{"Sat","#C0C0C0"});
        return WeekDays;
    }
    public String GetEnglishWeekName(int DayNumber){
        if (DayNumber > 6) {DayNumber=6;}
        return GetEnglishWeekNames().get(DayNumber)[0];
    }

    /**
     * Scales a dp value by the system display density and rounds up. At density 2.0, 40 dp gives
     * 80 px. At density 1.5, 0.9 dp gives ceil(1.35) = 2 px.
     */
    public int DpToPx(double px) {
        return (int) Math.ceil(px * Resources.getSystem().getDisplayMetrics().density);
    }
}
