/*
 * Provides fixed colors and drawable ids for the calendar through Theme, and adds three public
 * methods of its own for a Sunday color and a summary background. Those three are not declared on
 * Theme, so code holding only a Theme reference must cast to this class to reach them.
 */
package com.mivino.planner.remind.schedule.mthemes;

import android.graphics.Color;

import com.mivino.planner.remind.schedule.R;

public class CyanCalendar implements Theme {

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
        return Color.parseColor("#426d73");
    }

    @Override
    public int getActiveDateFontColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getTodayDateFontColor() {
        return Color.parseColor("#d46a11");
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
        // The same drawable is returned by getHeaderBackground and getSummaryBackground, so
        // editing it changes the selected date cell, the header and the summary together.
        return R.drawable.cyan_gradient_bg;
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
        return R.drawable.cyan_selector;
    }

    @Override
    public int getDayHeader() {
        return R.drawable.cyan_light_gradient_bg;
    }

    @Override
    public int getEventIndicator() {
        return R.drawable.green_dot;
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
        return R.drawable.cyan_gradient_bg;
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
     * Paired with getSundayColor, whose 0 is fully transparent when read as an ARGB int.
     */
    public boolean hasSundayColor() {
        return false;
    }

    public int getSundayColor() {
        return 0;
    }

    public int getSummaryBackground(){
        return R.drawable.cyan_gradient_bg;
    }
}
