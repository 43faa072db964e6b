/*
 * Supplies the weekday header row of the month grid, one cell per name, ordered to begin at
 * a_CalendarStyle.startDayOfWeek so its columns line up with the date adapter, which counts
 * leading cells from the same start day.
 */
package com.mivino.planner.remind.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivino.planner.remind.schedule.mthemes.DarkCalendar;
import com.mivino.planner.remind.schedule.mthemes.Theme;

/**
 * Day Adapter
 */
public class a_CalendarDaysAdapter extends BaseAdapter {

    private static final String tag = "GridCellAdapter";

    private static final int DAY_OFFSET = 1;
    private final Context mContext;

    private String[] weekdays;

    Theme calendarTheme;
    boolean isDarkTheme = false;

    public a_CalendarDaysAdapter(Context context, int month) {
        super();
        this.mContext = context;

        isDarkTheme = a_Preferences.getIsDarkTheme(mContext);
        if (isDarkTheme) {
            calendarTheme = new DarkCalendar();
        } else {
            calendarTheme = a_Preferences.getCalendarTheme(context);
        }
        // The resource's last entry is moved to index 0 and every other entry shifts up by one.
        String[] temp_weekdays = context.getResources().getStringArray(R.array.week_days);
        weekdays = new String[temp_weekdays.length];
        System.arraycopy(temp_weekdays, 0, weekdays, 1, temp_weekdays.length - 1);
        weekdays[0] = temp_weekdays[temp_weekdays.length - 1];

        // The array is then rotated left by startDay, which must lie in 0 to 6 because both loops
        // assume seven names: with startDay 2, slots 0 to 4 take temp[2] to temp[6] and slots 5
        // and 6 take temp[0] and temp[1].
        int startDay = a_CalendarStyle.startDayOfWeek;
        String[] temp = weekdays.clone();
        for (int i = 0; i + startDay < 7; i++) {
            weekdays[i] = temp[startDay + i];
        }
        for (int i = 0; i < startDay; i++) {
            weekdays[7 - startDay + i] = temp[i];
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
            row = inflater.inflate(R.layout.day_gridcell, parent, false);
        }

        TextView dayText = row.findViewById(R.id.day);
        dayText.setText(weekdays[position]);
        dayText.setTextSize(13);
        dayText.setTextColor(calendarTheme.getDayColor());

        // In the dark theme getDayHeader is applied as a color value, otherwise as a drawable
        // resource id, so each theme's value has to suit the branch that uses it.
        if (isDarkTheme) {
            dayText.setBackgroundColor(calendarTheme.getDayHeader());
            row.setBackgroundColor(calendarTheme.getDayHeader());
        } else {
            dayText.setBackgroundResource(calendarTheme.getDayHeader());
            row.setBackgroundResource(calendarTheme.getDayHeader());
        }

        return row;
    }

    @Override
    public int getCount() {
        return weekdays.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return weekdays[position];
    }

}
