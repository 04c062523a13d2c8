/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the time picker's confirm callback. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The confirmed time; v is the view that show(View) was given, or null. */
    void onTimeSelect(Date date, View v);
}
