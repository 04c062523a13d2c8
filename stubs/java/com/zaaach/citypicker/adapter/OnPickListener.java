/* Stand-in for CityPicker (com.zaaach.citypicker), which no registry serves: what the picker reports. */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onCancel();

    void onLocate();
}
