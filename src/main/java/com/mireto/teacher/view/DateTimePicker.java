/*
 * Shows a date picker above a 24-hour time picker in a vertical stack, both set from a millisecond
 * timestamp read in the device's time zone. A change in either picker makes onChanged read the
 * current values of both, so the one registered listener always gets the full date and time. The
 * month is zero-based, as Calendar and DatePicker count it, so March arrives as 2.
 */
package com.mireto.teacher.view;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Date and time pickers side by side (24-hour time); every change reports the whole date and
 * time.
 */
public class DateTimePicker extends FrameLayout {

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, int year, int month, int day, int hour, int minute);
    }

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnDateTimeChangedListener listener;

    public DateTimePicker(Context context, long date) {
        super(context);
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in epoch milliseconds and is read in the default time zone that
        // Calendar.getInstance uses.
        calendar.setTimeInMillis(date);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        // The time is set before the time listener is attached below, and no listener is
        // registered yet, so setting it reports nothing.
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        // Calendar.MONTH is zero-based, the same as DatePicker expects, so no offset is needed.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        onChanged();
                    }
                });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                onChanged();
            }
        });
        container.addView(datePicker);
        container.addView(timePicker);
        addView(container);
    }

    private void onChanged() {
        if (listener != null) {
            // The values are read from the pickers rather than taken from the callback arguments,
            // so a date change still reports the current hour and minute.
            listener.onDateTimeChanged(this, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getHour(), timePicker.getMinute());
        }
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops the reports.
     */
    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }
}
