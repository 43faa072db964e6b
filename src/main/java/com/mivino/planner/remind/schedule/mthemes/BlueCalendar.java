/*
 * Gives another fixed calendar theme with the same shape as the others: constant colors parsed
 * from hex strings and constant drawable ids, with no fields, so any two instances behave
 * identically.
 */
package com.mivino.planner.remind.schedule.mthemes;

import android.graphics.Color;

import com.mivino.planner.remind.schedule.R;

public class BlueCalendar implements Theme {

    @Override
    public int getDateGridBackgroundColor() {
        return Color.parseColor("#fdfdfd");
    }

    @Override
    public int getHeaderColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public int getDayColor() {
        return Color.parseColor("#353535");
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
        return Color.parseColor("#454545");
    }

    @Override
    public int getDisabledDateFontColor() {
        return Color.parseColor("#aeaeae");
    }

    @Override
    public int getActiveDateGridCellBackground() {
        // Drawable ids come from the generated R class, so renaming or deleting this drawable
        // breaks compilation here.
        return R.drawable.rounded_blue;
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
        return R.drawable.blue_selector;
    }

    @Override
    public int getDayHeader() {
        return R.drawable.cream_gradient_bg;
    }

    @Override
    public int getEventIndicator() {
        // Unlike BlackCalendar, CyanCalendar, DarkCalendar, OracleCalendar and PinkCalendar, this
        // theme returns true from isFillEventIndicator, and this drawable is the indicator paired
        // with that flag.
        return R.drawable.rounded_gray;
    }

    @Override
    public boolean isFillEventIndicator() {
        return true;
    }

    @Override
    public int getGridFontSize() {
        // Both font-size getters here return 0, giving no theme-specific size.
        return 0;
    }

    @Override
    public int getHeaderBackground() {
        return R.drawable.blue_gradient_bg;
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
        // getHookImage still returns a real drawable id although this flag is false.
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
}
