/*
 * A DatePicker built only through the layout-inflation constructor, switching its calendar view
 * off right after the platform picker is constructed.
 */
package net.cyrorix.kocshifts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of the vacation screen's date dialog: month, day and year spinners alone.
 */
public class MyDatePicker extends DatePicker {

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCalendarViewShown(false);
    }
}
