/*
 * A DatePicker that, once inflated from layout, turns off its calendar view and then removes the
 * day spinner from the layout.
 */
package net.cyrorix.kocshifts;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

/**
 * The date picker of the calculator's month dialog: month and year spinners alone, as only its
 * month and year are read.
 */
public class MyDatePickerMonth extends DatePicker {

    public MyDatePickerMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCalendarViewShown(false);
        // The day spinner has no public id, so its id is looked up by name among the framework's
        // own resources; GONE frees its space instead of only hiding it.
        findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
    }
}
