/*
 * Returns constant calendar colors and drawable ids through Theme and, like CyanCalendar and
 * OracleCalendar, adds Sunday color and summary background methods outside the interface. It
 * parses the same string for getDayColor and getTodayDateFontColor, so day names and today's date
 * share one color.
 */
package com.mivino.planner.remind.schedule.mthemes;

import android.graphics.Color;

import com.mivino.planner.remind.schedule.R;

public class PinkCalendar implements Theme {

    @Override
    public int getDateGridBackgroundColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getHeaderColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    public int getDayColor() {
        return Color.parseColor("#ef4478");
    }

    @Override
    public int getActiveDateFontColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    public int getTodayDateFontColor() {
        // Equal to getDayColor's value, but the two are separate literals, so editing one leaves
        // the other unchanged.
        return Color.parseColor("#ef4478");
    }

    @Override
    public int getDateFontColor() {
        return Color.parseColor("#3e3e3e");
    }

    @Override
    public int getDisabledDateFontColor() {
        return Color.parseColor("#aeaeae");
    }

    @Override
    public int getActiveDateGridCellBackground() {
        return R.drawable.pink_circle_gradient;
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
        // The same transparent_bg drawable serves both the cell background and getDayHeader, so
        // editing that drawable affects both.
        return R.drawable.transparent_bg;
    }

    @Override
    public int getDayHeader() {
        return R.drawable.transparent_bg;
    }

    @Override
    public int getEventIndicator() {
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
        return R.drawable.pink_gradient_bg;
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
     * Returns false beside getSundayColor returning 0, which is a fully transparent value if read
     * as a color.
     */
    public boolean hasSundayColor() {
        return false;
    }

    public int getSundayColor() {
        return 0;
    }

    public int getSummaryBackground(){
        // Shares pink_gradient_bg with getHeaderBackground, so the summary and the header are
        // drawn from one drawable.
        return R.drawable.pink_gradient_bg;
    }
}
