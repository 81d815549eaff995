/*
 * Stand-in for Android-PickerView 2.x (com.bigkoo:pickerview) OptionsPickerView, which no
 * registry here serves. Written from the app's call sites; not the library's code. One wheel of
 * options (the app only uses one level); 确定 hands the chosen index to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker optionPicker;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        optionPicker = addPicker();
    }

    /** Shows the items by their toString(). */
    public void setPicker(ArrayList<T> options) {
        // NumberPicker needs the old labels gone before the range shrinks.
        optionPicker.setDisplayedValues(null);
        optionPicker.setMinValue(0);
        optionPicker.setMaxValue(Math.max(0, options.size() - 1));
        if (options.size() > 0) {
            String[] labels = new String[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(options.get(i));
            }
            optionPicker.setDisplayedValues(labels);
        }
        optionPicker.setValue(0);
    }

    public void setSelectOptions(int option1) {
        optionPicker.setValue(option1);
    }

    public void setCyclic(boolean cyclic) {
        optionPicker.setWrapSelectorWheel(cyclic);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onOptionsSelect(optionPicker.getValue(), 0, 0);
        }
    }
}
