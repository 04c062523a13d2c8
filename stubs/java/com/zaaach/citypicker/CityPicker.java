/*
 * Stand-in for CityPicker (com.zaaach.citypicker), which no registry serves: a dialog with a search
 * box over the list of all cities; a tap picks the city. No location and no hot cities here.
 */
package com.zaaach.citypicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {

    private final Context context;
    private boolean enableAnim;
    private int animStyle;
    private OnPickListener listener;

    private CityPicker(Context context) {
        this.context = context;
    }

    public static CityPicker from(Context context) {
        return new CityPicker(context);
    }

    public CityPicker enableAnimation(boolean enable) {
        this.enableAnim = enable;
        return this;
    }

    public CityPicker setAnimationStyle(int style) {
        this.animStyle = style;
        return this;
    }

    /** Hot cities are not shown by this stand-in. */
    public CityPicker setHotCities(List<City> data) {
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds a plain Dialog that holds only the search box and one flat list of names, while the
     * library's picker is a full-screen dialog fragment with its own layout and a side index bar
     * of letters.
     */
    public void show() {
        final DBManager db = new DBManager(context);
        final List<City> shown = new ArrayList<City>(db.getAllCities());
        final List<String> names = new ArrayList<String>();
        for (City city : shown) {
            names.add(city.getName());
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, names);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(context);
        search.setHint("输入城市名或拼音");
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        layout.addView(search);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (enableAnim && animStyle != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(animStyle);
        }
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.clear();
                shown.addAll(s.length() == 0 ? db.getAllCities() : db.searchCity(s.toString()));
                names.clear();
                for (City city : shown) {
                    names.add(city.getName());
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                City city = shown.get(position);
                dialog.setOnCancelListener(null);
                dialog.dismiss();
                if (listener != null) {
                    listener.onPick(position, city);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.show();
    }
}
