/*
 * Stand-in for CityPicker's (com.zaaach.citypicker) scrolling city view, which no registry serves:
 * a list of all cities in which one is chosen; getCity() tells the chosen one (the first city
 * until one is tapped).
 */
package com.zaaach.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityPickerView extends ListView {

    private final List<String> names = new ArrayList<String>();

    public CityPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (City city : new DBManager(context).getAllCities()) {
            names.add(city.getName());
        }
        setChoiceMode(CHOICE_MODE_SINGLE);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
        if (!names.isEmpty()) {
            setItemChecked(0, true);
        }
    }

    public String getCity() {
        int checked = getCheckedItemPosition();
        return checked == INVALID_POSITION ? null : names.get(checked);
    }
}
