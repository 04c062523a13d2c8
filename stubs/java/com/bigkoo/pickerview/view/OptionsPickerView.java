/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: the options
 * picker with one wheel (setPicker(List)), each option shown by its toString().
 */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final NumberPicker picker;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.isDialog, builder.cancelListener);
        this.selectListener = builder.optionsSelectListener;
        this.changeListener = builder.optionsSelectChangeListener;
        picker = new NumberPicker(context);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                if (changeListener != null) {
                    changeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
        wheels.addView(picker);
    }

    public void setPicker(List<T> options1Items) {
        String[] names = new String[options1Items.size()];
        for (int i = 0; i < names.length; i++) {
            // Each option shows only its String.valueOf text, whereas the library shows
            // getPickerViewText() for options that implement IPickerViewData.
            names[i] = String.valueOf(options1Items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, names.length - 1));
        picker.setDisplayedValues(names.length == 0 ? null : names);
    }

    public void setSelectOptions(int option1) {
        picker.setValue(option1);
    }

    @Override
    protected void returnData(View clickView) {
        if (selectListener != null) {
            selectListener.onOptionsSelect(picker.getValue(), 0, 0, clickView);
        }
    }
}
