// Stand-in for tsongkha SpinnerDatePicker's DatePicker: day, month and year NumberPickers whose date is kept between a min and a max date.
package com.tsongkha.spinnerdatepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    private final Calendar minDate;
    private final Calendar maxDate;
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker dayPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker yearPicker;

    public DatePicker(Context context, Calendar minDate, Calendar maxDate, boolean isDayShown) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        dayPicker = addPicker(1, 31);
        dayPicker.setVisibility(isDayShown ? VISIBLE : GONE);
        monthPicker = addPicker(0, 11);
        monthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        yearPicker = addPicker(minDate.get(Calendar.YEAR), maxDate.get(Calendar.YEAR));
    }

    private NumberPicker addPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        addView(picker);
        return picker;
    }

    /** Sets the shown date (month 0-based), clamped to the min and max dates. */
    public void updateDate(int year, int month, int dayOfMonth) {
        current.clear();
        current.set(year, month, 1);
        current.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
        } else if (current.after(maxDate)) {
            current.setTimeInMillis(maxDate.getTimeInMillis());
        }
        dayPicker.setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(getDayOfMonth());
        monthPicker.setValue(getMonth());
        yearPicker.setValue(getYear());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }
}
