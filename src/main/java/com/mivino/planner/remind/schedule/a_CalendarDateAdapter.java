/*
 * Supplies the cells of a month grid, each item a string day-marker-month-year where the marker is
 * 1 for days of the previous month shown first, 2 for the shown month and 4 for days of the next
 * month. The constructor fills the list through buildCalendar, picks the calendar theme, then
 * queries events between the first and last cell and keeps their dates. getView parses an item
 * back into numbers, colors today, the selected day and out-of-month days, and shows an event mark
 * where a kept date matches that day at midnight.
 */
package com.mivino.planner.remind.schedule;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;
import com.mivino.planner.remind.schedule.mthemes.DarkCalendar;
import com.mivino.planner.remind.schedule.mthemes.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Date Adapter
 */
public class a_CalendarDateAdapter extends BaseAdapter {

    private static final String tag = "GridCellAdapter";
    private static final int DAY_OFFSET = 1;
    private final List<String> list;
    /**
     * Days per zero-based month in a common year; February is corrected for leap years in
     * getNumberOfDaysOfMonth.
     */
    private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private final Context mContext;
    Cursor eventCursor;
    private int daysInMonth;
    private int currentDayOfMonth;
    private int currentWeekDay;
    private DateSerializer today;
    /**
     * Day of month to highlight; getView compares it only against cells of the shown month, never
     * against neighbouring-month cells.
     */
    private int selectedDate;
    Theme calendarTheme;

    /**
     * Event dates in their stored serialized form, one entry per matching event, so a day with
     * several events appears several times.
     */
    private final List<Long> eventsList;

    public a_CalendarDateAdapter(Context context, int textViewResourceId, int month, int year, int date) {
        super();
        this.mContext = context;
        this.list = new ArrayList<>();
        this.eventsList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));

        selectedDate = date;

        today = new DateSerializer();
        // buildCalendar has to run before the lines below, which read the first and last list
        // entries to bound the event query.
        buildCalendar(month, year);

        if (a_Preferences.getIsDarkTheme(context)) {
            calendarTheme = new DarkCalendar();
        } else {
            calendarTheme = a_Preferences.getCalendarTheme(context);
        }
        // Parts are day, marker, month, year; e.g. 28-1-9-2024 gives day 28, month 9, year 2024.
        String[] dateparts = list.get(0).split("-");
        String startDate = dateparts[0];
        int startYear = Integer.parseInt(dateparts[3]);
        int startMonth = Integer.parseInt(dateparts[2]);
        int startDay = Integer.parseInt(startDate);
        DateSerializer startDateSerialize = new DateSerializer(startYear, startMonth, startDay, 0, 0);

        dateparts = list.get(list.size() - 1).split("-");
        String endDate = dateparts[0];
        int endYear = Integer.parseInt(dateparts[3]);
        int endMonth = Integer.parseInt(dateparts[2]);
        int endDay = Integer.parseInt(endDate);
        // The end bound is midnight of the last cell, the same midnight form getView tests each
        // day against.
        DateSerializer endDateSerialize = new DateSerializer(endYear, endMonth, endDay, 0, 0);

        String where_clause = Event.EVENT_DATE + " >= " + startDateSerialize.getSerializedDate() + " AND " + Event.EVENT_DATE
                + " <= " + endDateSerialize.getSerializedDate();
        // With the hide-completed preference set, completed tasks are not queried and so leave no
        // mark.
        if (a_Preferences.getIsHideCompleted(mContext)) {
            where_clause += " AND " + Event.STATUS + " != " + a_Utils.TASK_STATE_COMPLETED;
        }
        eventCursor = context.getContentResolver().query(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, where_clause, null,
                Event.DEFAULT_SORT_ORDER);
        if (eventCursor != null) {
            while (eventCursor.moveToNext()) {
                eventsList.add(eventCursor.getLong(eventCursor.getColumnIndex(Event.EVENT_DATE)));
            }
        }

        try {
            if (eventCursor != null) {
                eventCursor.close();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Number of Days in Particular Month
     *
     */
    private int getNumberOfDaysOfMonth(int month, int year) {
        // Only February depends on the year, and GregorianCalendar decides it: 2024 gives 29, 2023
        // gives 28.
        if (month != 1) {
            return daysOfMonth[month];
        }
        GregorianCalendar currentYear = new GregorianCalendar(year, month, DAY_OFFSET);
        boolean isLeapYear = currentYear.isLeapYear(currentYear.get(Calendar.YEAR));
        if (isLeapYear) {
            return 29;
        } else {
            return daysOfMonth[month];
        }
    }

    /**
     * get Item At specific position
     */
    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Method Called from Constructor to generate Calendar Date from current
     * month
     *
     */
    private void buildCalendar(int month, int year) {
        daysInMonth = getNumberOfDaysOfMonth(month, year);
        GregorianCalendar cal = new GregorianCalendar(year, month, DAY_OFFSET);
        int prevMonth = 0;
        int prevYear = 0;
        int nextMonth = 0;
        int nextYear = 0;
        int daysInPrevMonth = 0;
        // Works out the neighbouring months, wrapping December forward to January of the next year
        // and January back to December of the previous year.
        if (month == 11) {
            prevMonth = month - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth, year);
            prevYear = year;
            nextMonth = 0;
            nextYear = year + 1;
        } else if (month == 0) {
            prevMonth = 11;
            prevYear = year - 1;
            nextYear = year;
            nextMonth = 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth, prevYear);
        } else {
            prevMonth = month - 1;
            prevYear = year;
            nextYear = year;
            nextMonth = month + 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth, prevYear);
        }
        // DAY_OF_WEEK is 1 for Sunday, so firstWeekDay runs 0 to 6 from Sunday, the scale
        // startDayOfWeek is compared on. A month starting on Wednesday (3) gets 2 leading cells
        // with a Monday start (1) and 3 + 2 = 5 with a Friday start (5).
        int firstWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int leadingDays;
        if (firstWeekDay == a_CalendarStyle.startDayOfWeek)
            leadingDays = 0;
        else if (firstWeekDay > a_CalendarStyle.startDayOfWeek)
            leadingDays = firstWeekDay - a_CalendarStyle.startDayOfWeek;
        else
            leadingDays = firstWeekDay + (7 - a_CalendarStyle.startDayOfWeek);

        for (int i = 0; i < leadingDays; i++) {
            // Leading cells take the last days of the previous month; with 30 days there and 2
            // leading cells they are 29 and 30.
            list.add(String.valueOf((daysInPrevMonth - leadingDays + DAY_OFFSET) + i) + "-" + DAY_OFFSET + "-" + prevMonth + "-" + prevYear);
        }

        for (int i = 1; i <= daysInMonth; i++) {
            list.add(String.valueOf(i) + "-" + 2 + "-" + month + "-" + year);
        }

        // The bound is re-read as the list grows: i and the remainder rise together until the
        // remainder wraps to 0, so the grid is padded to whole weeks, e.g. 30 cells gain 5 and end
        // at 35, while a list already a multiple of seven gains none.
        for (int i = 0; i < list.size() % 7; i++) {
            list.add(String.valueOf(i + 1) + "-" + 4 + "-" + nextMonth + "-" + nextYear);
        }
    }

    /**
     * create a new View for each item referenced by the Adapter
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.date_gridcell, parent, false);
        }
        TextView dayText = row.findViewById(R.id.day);
        ImageView eventIndicator = row.findViewById(R.id.event_indicator);
        // A reused cell starts without the mark and visibility an earlier day gave it.
        eventIndicator.setBackgroundResource(0);
        eventIndicator.setVisibility(View.VISIBLE);
        String item = list.get(position);
        String[] dayparts = item.split("-");
        int day = Integer.parseInt(dayparts[0]);
        int month = Integer.parseInt(dayparts[2]);
        int year = Integer.parseInt(dayparts[3]);

        dayText.bringToFront();
        dayText.setText(String.valueOf(day));
        row.setBackgroundResource(calendarTheme.getDateGridCellBackground());
        if ((today.getYear() == year) && (today.getMonth() == month)
                && (today.getDay() == day)) {
            dayText.setTextColor(calendarTheme.getTodayDateFontColor());
        } else {
            dayText.setTextColor(calendarTheme.getDateFontColor());
        }

        // Only a shown-month cell can be the selected day; it takes the active colors and its
        // event mark is hidden.
        if (dayparts[1].equals("2")) {
            row.setTag(day + "-" + month + "-" + year);
            if (day == selectedDate) {
                dayText.setTextColor(calendarTheme.getActiveDateFontColor());
                row.setBackgroundResource(calendarTheme.getActiveDateGridCellBackground());
                eventIndicator.setVisibility(View.GONE);
            }
        }

        // Out-of-month cells get the disabled color, which overrides the today color chosen above;
        // every cell is tagged day-month-year without the marker.
        if (dayparts[1].equals("1") || dayparts[1].equals("4")) {
            dayText.setTextColor(calendarTheme.getDisabledDateFontColor());
            row.setTag(day + "-" + month + "-" + year);
        } else {
            row.setTag(day + "-" + month + "-" + year);
        }

        // The mark is set only when the day's midnight serialized value is among the kept event
        // dates.
        if (eventsList.contains(new DateSerializer(year, month, day, 0, 0).getSerializedDate())) {
            eventIndicator.setBackgroundResource(calendarTheme.getEventIndicator());
        }

        // Themes that fill the indicator stretch it over the whole cell instead of keeping its
        // layout size.
        if (calendarTheme.isFillEventIndicator()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            eventIndicator.setLayoutParams(params);
        }

        return row;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    public void setCurrentWeekDay(int currentWeekDay) {
        this.currentWeekDay = currentWeekDay;
    }

    public int getCurrentWeekDay() {
        return currentWeekDay;
    }

}
