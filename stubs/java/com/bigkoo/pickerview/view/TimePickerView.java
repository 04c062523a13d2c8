/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the date/time
 * picker, one wheel for each of year, month, day, hour, minute and second that the type shows.
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.isDialog, builder.cancelListener);
        this.selectListener = builder.timeSelectListener;
        this.changeListener = builder.timeSelectChangeListener;
        Calendar now = Calendar.getInstance();
        // Years run from 100 before to 100 after the current year, whereas the library's default
        // range is 1900 to 2100.
        int[] min = {now.get(Calendar.YEAR) - 100, 1, 1, 0, 0, 0};
        int[] max = {now.get(Calendar.YEAR) + 100, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min[i]);
            picker.setMaxValue(max[i]);
            picker.setValue(i == 1 ? now.get(FIELDS[i]) + 1 : now.get(FIELDS[i]));
            picker.setContentDescription(UNITS[i]);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    if (changeListener != null) {
                        changeListener.onTimeSelectChanged(getTime());
                    }
                }
            });
            pickers[i] = picker;
            if (builder.type[i]) {
                wheels.addView(picker);
            }
        }
    }

    /** The time the wheels show (hidden wheels keep today's values). */
    public Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1, pickers[3].getValue(), pickers[4].getValue(),
                pickers[5].getValue());
        // The day wheel always offers 1 to 31, and a day past the month's end is cut to the last
        // day here (31 in a 30-day month gives the 30th), whereas the library narrows its day
        // wheel to the length of the chosen month.
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            pickers[i].setValue(i == 1 ? date.get(FIELDS[i]) + 1 : date.get(FIELDS[i]));
        }
    }

    @Override
    protected void returnData(View clickView) {
        if (selectListener != null) {
            selectListener.onTimeSelect(getTime(), clickView);
        }
    }
}
