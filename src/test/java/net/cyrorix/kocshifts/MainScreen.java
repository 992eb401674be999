/*
 * Helpers for Robolectric tests that start MainActivity and read its calendar grid, text labels
 * and dialogs from the view tree. start builds the activity and pumps the main looper until the
 * current-shift text is filled. It then cancels the update timer so later idles no longer reach
 * it. headers and days both walk the children of the calendar GridLayout, telling month titles
 * from day cells by text size and by view type. day searches the cells found by days. dialogText
 * and tap act on dialogs, dialogText on the most recent one Robolectric recorded.
 */
package net.cyrorix.kocshifts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Reads the main screen as a person would see it. */
class MainScreen {

    /** Creates, starts and resumes MainActivity, and lets the first timer run reach the screen. */
    static MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        TextView current = main.findViewById(R.id.current_shift);
        // Each pass runs what is queued on the main looper, then sleeps 10 ms. It stops after at
        // most 500 passes, about 5 s, or sooner once the text is non-empty or the timer field is
        // null.
        for (int wait = 0; wait < 500 && main.UpdateValuesTimer != null && current.getText().length() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Cancelling keeps the timer from changing the screen while a test asserts on it.
        if (main.UpdateValuesTimer != null) {
            main.UpdateValuesTimer.cancel();
        }
        // One more idle runs anything queued before the cancel.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The month titles of the calendar, its only text above 17sp that is not a day. */
    static List<String> headers(MainActivity main) {
        List<String> headers = new ArrayList<>();
        GridLayout calendar = main.findViewById(R.id.calendar_data);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            View cell = calendar.getChildAt(i);
            // getTextSize is in pixels, so 17sp is converted with the display metrics first; at a
            // scale of 1 that is 17 px. Only text larger than that counts as a title.
            if (cell instanceof TextView && ((TextView) cell).getTextSize()
                    > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, cell.getResources().getDisplayMetrics())) {
                headers.add(((TextView) cell).getText().toString());
            }
        }
        return headers;
    }

    /** The day cells in grid order, each a RelativeLayout holding the day's text and its icon. */
    static List<RelativeLayout> days(MainActivity main) {
        List<RelativeLayout> days = new ArrayList<>();
        GridLayout calendar = main.findViewById(R.id.calendar_data);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof RelativeLayout) {
                days.add((RelativeLayout) calendar.getChildAt(i));
            }
        }
        return days;
    }

    /** The text view of the day tagged year-month-day. */
    static TextView day(MainActivity main, String tag) {
        for (RelativeLayout cell : days(main)) {
            // The day's TextView is taken to be child 0 of its cell, and its tag is compared with
            // the given year-month-day string.
            TextView text = (TextView) cell.getChildAt(0);
            if (tag.equals(text.getTag())) {
                return text;
            }
        }
        // null when no cell carries the tag.
        return null;
    }

    /** The text a screen shows in the view with this id. */
    static String label(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A text of the last dialog shown, by id, or its only content view with id 0. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (id == 0) {
            // With id 0 the first child of android.R.id.content is read, which is the view set as
            // the dialog's content.
            ViewGroup content = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
            return ((TextView) content.getChildAt(0)).getText().toString();
        }
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the button of a dialog that carries this text. */
    static void tap(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // A TextView matches when its text contains the given text, ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is clicked; with no match get(0) throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }
}
