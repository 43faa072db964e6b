/*
 * Returns constant calendar colors and drawable ids through Theme and, like CyanCalendar and
 * PinkCalendar, adds hasSundayColor, getSundayColor and getSummaryBackground outside the
 * interface. Its header, day header and summary each use a separate drawable, and its summary
 * drawable is returned by no Theme getter here.
 */
package com.mivino.planner.remind.schedule.mthemes;

import android.graphics.Color;

import com.mivino.planner.remind.schedule.R;

public class OracleCalendar implements Theme {

    @Override
    public int getDateGridBackgroundColor() {
        // Color.parseColor accepts lower-case hex digits just as it accepts upper-case ones.
        return Color.parseColor("#ffffff");
    }

    @Override
    public int getHeaderColor() {
        return Color.parseColor("#f6f6f6");
    }

    @Override
    public int getDayColor() {
        return Color.parseColor("#949e9e");
    }

    @Override
    public int getActiveDateFontColor() {
        return Color.parseColor("#e59e05");
    }

    @Override
    public int getTodayDateFontColor() {
        return Color.parseColor("#71a7a7");
    }

    @Override
    public int getDateFontColor() {
        return Color.parseColor("#6f7879");
    }

    @Override
    public int getDisabledDateFontColor() {
        return Color.parseColor("#acb3b4");
    }

    @Override
    public int getActiveDateGridCellBackground() {
        return R.drawable.bottom_line_oracle;
    }

    @Override
    public int getDateGridBackground() {
        return 0;
    }

    @Override
    public boolean hasDateGridBackground() {
        return false;
    }

    @Override
    public int getDateGridCellBackground() {
        return R.drawable.oracle_selector;
    }

    @Override
    public int getDayHeader() {
        return R.drawable.oracle_subheader;
    }

    @Override
    public int getEventIndicator() {
        // This is the same indicator drawable that PinkCalendar uses, so changing it affects both
        // themes.
        return R.drawable.green_dot_flat;
    }

    @Override
    public boolean isFillEventIndicator() {
        return false;
    }

    @Override
    public int getGridFontSize() {
        return 0;
    }

    @Override
    public int getHeaderBackground() {
        return R.drawable.oracle_header;
    }

    @Override
    public int getHeaderFontSize() {
        return 0;
    }

    @Override
    public int getHookImage() {
        return R.drawable.hook;
    }

    @Override
    public boolean hasHook() {
        return false;
    }

    @Override
    public int getNextMonthIcon() {
        return R.drawable.next_icon;
    }

    @Override
    public int getPreviousMonthIcon() {
        return R.drawable.prev_icon;
    }

    @Override
    public boolean hasDateGridBackgroundColor() {
        return true;
    }

    /**
     * Returns false beside a 0 from getSundayColor, and that 0 is fully transparent if read as a
     * color.
     */
    public boolean hasSundayColor() {
        return false;
    }

    public int getSundayColor() {
        return 0;
    }

    public int getSummaryBackground(){
        return R.drawable.light_cyan_gradient;
    }
}
