package net.cyrorix.kocshifts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The date picker of the calculator's month dialog; only its month and year are read.
 */
public class MyDatePickerMonth extends DatePicker {

    public MyDatePickerMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
