/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a wheel of the time picker moved. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
