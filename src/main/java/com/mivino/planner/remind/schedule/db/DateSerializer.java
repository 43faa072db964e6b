/*
 * Wraps a Calendar in the default time zone and converts between epoch milliseconds and the year,
 * month, day, hour and minute fields, which DBProvider stores in LONG columns. Constructors take
 * the instant from the current time, explicit fields, a stored millisecond value or picker
 * widgets. Setters then change one field at a time, and getSerializedDate reads back the
 * milliseconds.
 */
package com.mivino.planner.remind.schedule.db;

import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

public class DateSerializer {

    private Calendar mDate;

    /**
     * The current time truncated to the minute: 14:05:37.250 becomes 14:05:00.000.
     * DBProvider.insert uses this for its date defaults.
     */
    public DateSerializer() {
        mDate = Calendar.getInstance();

        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * month is zero-based as in Calendar, so 0 is January. Seconds and milliseconds are cleared,
     * so the value is a whole minute.
     */
    public DateSerializer(int year, int month, int day, int hour, int minute) {
        mDate = Calendar.getInstance();

        mDate.set(Calendar.YEAR, year);
        mDate.set(Calendar.MONTH, month);
        mDate.set(Calendar.DATE, day);
        mDate.set(Calendar.HOUR_OF_DAY, hour);
        mDate.set(Calendar.MINUTE, minute);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Keeps the stored milliseconds exactly, seconds included, so getSerializedDate returns the
     * same value.
     */
    public DateSerializer(long date) {
        mDate = Calendar.getInstance();
        mDate.setTimeInMillis(date);
    }

    /**
     * Midnight at the start of the picked day; DatePicker months are zero-based like Calendar's.
     */
    public DateSerializer(DatePicker datePicker) {
        mDate = Calendar.getInstance();

        mDate.set(Calendar.YEAR, datePicker.getYear());
        mDate.set(Calendar.MONTH, datePicker.getMonth());
        mDate.set(Calendar.DATE, datePicker.getDayOfMonth());

        mDate.set(Calendar.HOUR_OF_DAY, 0);
        mDate.set(Calendar.MINUTE, 0);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
    }

    public DateSerializer(DatePicker datePicker, TimePicker timePicker) {
        mDate = Calendar.getInstance();

        mDate.set(Calendar.YEAR, datePicker.getYear());
        mDate.set(Calendar.MONTH, datePicker.getMonth());
        mDate.set(Calendar.DATE, datePicker.getDayOfMonth());
        mDate.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        mDate.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
    }

    public long getSerializedDate() {
        return mDate.getTimeInMillis();
    }

    public int getYear() {
        return mDate.get(Calendar.YEAR);
    }

    public void setYear(int year) {
        mDate.set(Calendar.YEAR, year);
    }

    public int getMonth() {
        return mDate.get(Calendar.MONTH);
    }

    public void setMonth(int month) {
        mDate.set(Calendar.MONTH, month);
    }

    public int getDay() {
        return mDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar is lenient by default, so an out-of-range value rolls over when the time is next
     * computed: day 31 in April gives May 1.
     */
    public void setDay(int day) {
        mDate.set(Calendar.DAY_OF_MONTH, day);
    }

    public int getHours() {
        return mDate.get(Calendar.HOUR_OF_DAY);
    }

    public void setHours(int hour) {
        mDate.set(Calendar.HOUR_OF_DAY, hour);
    }

    public int getMinutes() {
        return mDate.get(Calendar.MINUTE);
    }

    public void setMinutes(int minute) {
        mDate.set(Calendar.MINUTE, minute);
    }
}
