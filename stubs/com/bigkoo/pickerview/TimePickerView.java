/*
 * Stand-in for Android-PickerView 2.x (com.bigkoo:pickerview) TimePickerView, which no registry
 * here serves. Written from the app's call sites; not the library's code. The dialog shows one
 * NumberPicker per field of the chosen Type and hands the picked Date to the listener on 确定.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    /** Which fields the picker shows. */
    public enum Type {
        YEAR_MONTH_DAY, HOURS_MINS, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final Type type;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    /** The date the pickers started from; fields the Type does not show are taken from it. */
    private final Calendar base = Calendar.getInstance();
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        this.type = type;
        yearPicker = addPicker();
        yearPicker.setMinValue(START_YEAR);
        yearPicker.setMaxValue(END_YEAR);
        monthPicker = addPicker();
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker = addPicker();
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        hourPicker = addPicker();
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker = addPicker();
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        if (type == Type.HOURS_MINS) {
            hide(yearPicker);
            hide(monthPicker);
            hide(dayPicker);
        } else {
            hide(hourPicker);
            hide(minutePicker);
            if (type == Type.YEAR_MONTH) {
                hide(dayPicker);
            }
        }
        // The last day follows the shown year and month, e.g. 29 for February 2024.
        NumberPicker.OnValueChangeListener monthChange = (picker, oldVal, newVal) -> updateDayRange();
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);
        setTime(null);
    }

    /** Shows the given date; null shows the current time. */
    public void setTime(Date date) {
        base.setTime(date == null ? new Date() : date);
        yearPicker.setValue(base.get(Calendar.YEAR));
        monthPicker.setValue(base.get(Calendar.MONTH) + 1);
        updateDayRange();
        dayPicker.setValue(base.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(base.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(base.get(Calendar.MINUTE));
    }

    public void setCyclic(boolean cyclic) {
        yearPicker.setWrapSelectorWheel(cyclic);
        monthPicker.setWrapSelectorWheel(cyclic);
        dayPicker.setWrapSelectorWheel(cyclic);
        hourPicker.setWrapSelectorWheel(cyclic);
        minutePicker.setWrapSelectorWheel(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onConfirm() {
        if (listener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        switch (type) {
            case HOURS_MINS:
                c.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
                        hourPicker.getValue(), minutePicker.getValue());
                break;
            case YEAR_MONTH:
                c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                break;
            default:
                c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
                break;
        }
        listener.onTimeSelect(c.getTime());
    }
}
