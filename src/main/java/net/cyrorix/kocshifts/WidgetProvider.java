/*
 * Draws a home-screen widget of five day tiles, from two days before today to two days after. Each
 * tile is a bitmap showing the day of the month, coloured by the shift pattern of the selected
 * shift, with holiday colouring and an optional shift icon. Settings come from default
 * SharedPreferences: WidgetsShift, Language and Holidays. Any broadcast this provider receives
 * redraws every instance, and the refresh button sends one such broadcast. In Arabic the tile
 * order is mirrored.
 */
package net.cyrorix.kocshifts;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider {

    /**
     * A stateless helper shared by onUpdate and MakeImage.
     */
    Utilities Utility = new Utilities();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        SharedPreferences Preference = PreferenceManager.getDefaultSharedPreferences(context);
        // The shift and holiday sources are created once per update and reused for every widget
        // instance and every tile.
        DateShiftStart ShiftStartClass = new DateShiftStart(Preference);

        GetHolidays HolidaysData = new GetHolidays(context,false);

        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

            ArrayList<String[]> WeekDays = Utility.GetEnglishWeekNames();
            // When no shift has been chosen, the widget shows shift A.
            String SelectedShift = Preference.getString("WidgetsShift", "A");
            // Day runs from 1 to 5 and maps to offsets -2 to +2 from today, so Day 3 is today.
            for (int Day=1;Day<6;Day++) {

                int WeekDayViewId;
                int DayViewId;

                if (Day==1) {WeekDayViewId=R.id.widget_day1_week; DayViewId=R.id.widget_day1; }
                else if (Day==2) {WeekDayViewId=R.id.widget_day2_week;  DayViewId=R.id.widget_day2; }
                else if (Day==3) {WeekDayViewId=R.id.widget_day3_week;  DayViewId=R.id.widget_day3; }
                else if (Day==4) {WeekDayViewId=R.id.widget_day4_week;  DayViewId=R.id.widget_day4; }
                else { WeekDayViewId=R.id.widget_day5_week; DayViewId=R.id.widget_day5; }

                // A fresh calendar is created on each pass, so the day offsets do not accumulate.
                Calendar MyCalendar = Calendar.getInstance(Locale.US);
                MyCalendar.add(Calendar.DAY_OF_MONTH, Day-3);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to
                // 6 into the English list.
                int WeekDayNumber = MyCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                String Text = "" + MyCalendar.get(Calendar.DAY_OF_MONTH);
                boolean BOLD = false;
                boolean Today = false;

                // In Arabic the weekday index is reversed to match the reversed list. Slot ids are
                // mirrored so that Day 5 fills slot 1, making the dates read right to left.
                if (Preference.getString("Language", "English").equals("Arabic")){ // Arabic
                    WeekDays = Utility.GetArabicWeekNames();
                    WeekDayNumber = 6 - (MyCalendar.get(Calendar.DAY_OF_WEEK) - 1);
                    Text = Utility.ArabicNumbers("" + MyCalendar.get(Calendar.DAY_OF_MONTH));
                    if (Day==5) {WeekDayViewId=R.id.widget_day1_week; DayViewId=R.id.widget_day1; }
                    else if (Day==4) {WeekDayViewId=R.id.widget_day2_week;  DayViewId=R.id.widget_day2; }
                    else if (Day==3) {WeekDayViewId=R.id.widget_day3_week;  DayViewId=R.id.widget_day3; }
                    else if (Day==2) {WeekDayViewId=R.id.widget_day4_week;  DayViewId=R.id.widget_day4; }
                    else { WeekDayViewId=R.id.widget_day5_week; DayViewId=R.id.widget_day5; }
                }
                views.setTextViewText(WeekDayViewId, WeekDays.get(WeekDayNumber)[0]);
                views.setInt(WeekDayViewId, "setBackgroundColor", Color.parseColor(WeekDays.get(WeekDayNumber)[1]));

                // Calendar.MONTH is zero-based, hence the +1. The returned code selects the
                // colours and the icon below.
                int ShiftStartWith = ShiftStartClass.GetShiftWorkAtDate(SelectedShift, MyCalendar.get(Calendar.DAY_OF_MONTH), MyCalendar.get(Calendar.MONTH) + 1, MyCalendar.get(Calendar.YEAR));
                // GetPatternColor returns {background, text}.
                int BackgroundColor = ShiftStartClass.GetPatternColor(ShiftStartWith)[0];
                int TextColor = ShiftStartClass.GetPatternColor(ShiftStartWith)[1];
                // The isHoliday check with false is tested first and wins with red. Only when it
                // fails is the true variant tested, giving blue. Both make the number bold.
                if (Preference.getBoolean("Holidays", true)) {
                    if (HolidaysData.isHoliday(MyCalendar.get(Calendar.YEAR), MyCalendar.get(Calendar.MONTH) + 1, MyCalendar.get(Calendar.DAY_OF_MONTH), false)) {
                        TextColor = Color.RED;
                        BOLD = true;
                    } else if (HolidaysData.isHoliday(MyCalendar.get(Calendar.YEAR), MyCalendar.get(Calendar.MONTH) + 1, MyCalendar.get(Calendar.DAY_OF_MONTH), true)) {
                        TextColor = Color.BLUE;
                        BOLD = true;
                    }
                }

                // Only the middle tile is drawn as today, as a circle with a red ring.
                if (Day==3){Today = true;}
                Bitmap dayIcon = null;

                // Under this pattern codes 1 and 2 show the sun, 3 and 4 the afternoon icon and 5
                // and 6 the moon. In other patterns 1 is sun and 2 is moon. Any other code draws no
                // icon.
                if (ShiftStartClass.GetPattern().equals("SecurityAhmadi")) {
                    if (ShiftStartWith==1 || ShiftStartWith==2) {
                        dayIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.sun);
                    } else if (ShiftStartWith==3 || ShiftStartWith==4){
                        dayIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.afternoon);
                    } else if (ShiftStartWith==5 || ShiftStartWith==6){
                        dayIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.moon);
                    }
                } else {
                    if (ShiftStartWith==1){
                        dayIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.sun);
                    } else if (ShiftStartWith==2){
                        dayIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.moon);
                    }
                }

                // Each tile is a square 40dp bitmap.
                views.setImageViewBitmap(DayViewId, MakeImage(Text,BackgroundColor,TextColor,BOLD,Today,Utility.DpToPx(40.0),Utility.DpToPx(40.0),dayIcon));
            }

            // Refresh Button
            Intent intent = new Intent(context, getClass());
            intent.setAction("Refresh_Widgets");
            // The click sends a broadcast to this provider class. onReceive redraws on any action,
            // so the custom action string is not inspected.
            views.setOnClickPendingIntent(R.id.widget_refresh, PendingIntent.getBroadcast(context, 0, intent, 0));

            // Launch Application Button
            views.setOnClickPendingIntent(R.id.widget_applauncher, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));

            // The RemoteViews is rebuilt from scratch for each widget id, so no state carries over
            // between instances.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs its normal dispatch first. Then all instances are redrawn regardless
        // of the intent's action.
        super.onReceive(context, intent);
        Log.i("Update Widget","Updating Widgets");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Ids are queried for this provider rather than taken from the intent, so every placed
        // widget refreshes.
        onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
    }

    /**
     * For today, it fills a circle whose radius is half the smaller side. It then strokes a red
     * ring inset by half the border width so the stroke stays inside the circle. At density 2, a
     * 40dp tile is 80 px, the radius 40, the border ceil(5.04) = 6 and the stroke radius 37. Other
     * days get a black fill covered by a background rectangle inset by about 0.9dp, which leaves a
     * thin black frame.
     */
    public Bitmap MakeImage(String Text,int BackgroundColor,int TextColor,boolean BOLD,boolean Today,int Width,int Height,Bitmap Icon) {
        Bitmap bmp = Bitmap.createBitmap(Width,Height,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmp);

        if (Today) {
            int borderWidth = Utility.DpToPx(2.52);

            Paint RadiusPaint = new Paint(); //surface
            RadiusPaint.setColor(BackgroundColor);
            float radius;
            if (Width>Height) {radius=Height/2.0f;} else {radius=Width/2.0f;}
            canvas.drawCircle(Width/2, Height/2, radius, RadiusPaint);
            RadiusPaint.setShader(null);
            RadiusPaint.setStyle(Paint.Style.STROKE);

            RadiusPaint.setColor(Color.RED); //border
            RadiusPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(Width/2, Height/2, radius- borderWidth /2, RadiusPaint);
        } else {
            canvas.drawColor(Color.BLACK);
            Paint BorderPaint = new Paint();
            BorderPaint.setColor(BackgroundColor);
            int BorderSize = Utility.DpToPx(0.9);
            canvas.drawRect(BorderSize,BorderSize,Width-BorderSize,Height-BorderSize,BorderPaint);
        }

        Paint TextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        TextPaint.setColor(TextColor);
        TextPaint.setTextSize(Utility.DpToPx(17.0));
        // Holidays and today both use bold text.
        if (BOLD || Today) {TextPaint.setTypeface(Typeface.DEFAULT_BOLD);}
        Rect bounds = new Rect();
        TextPaint.setTextAlign(Paint.Align.CENTER);
        TextPaint.getTextBounds(Text, 0, Text.length(), bounds);
        // Centre alignment handles the x position. The baseline at (textHeight + Height) / 2
        // centres the glyph box vertically: with Height 80 and bounds height 24, the baseline sits
        // at 52.
        canvas.drawText(Text, Width / 2, (bounds.height() + Height) / 2, TextPaint);

        if (Icon != null) {
            // The icon is scaled to a third of the tile and drawn at the top-left after the text,
            // so it overlays it.
            Bitmap IconScaledBitmap = Bitmap.createScaledBitmap(Icon,Width / 3,Height / 3,false);
            canvas.drawBitmap(IconScaledBitmap,0,0,null);
        }

        return bmp;
    }

}
