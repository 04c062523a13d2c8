/* Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the options picker's confirm callback. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The chosen positions of the (up to three) wheels; v is the view that show(View) was given, or null. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
