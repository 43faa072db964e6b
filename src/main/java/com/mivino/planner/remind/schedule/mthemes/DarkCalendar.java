/*
 * Implements Theme with constant values, but unlike its siblings it returns parsed colors from
 * getHeaderBackground and getDayHeader, the two methods that the other themes use for drawable
 * ids. Code that consumes those two values therefore has to tell colors from resource ids per
 * theme. The remaining getters follow the usual pattern of parsed colors, drawable ids, zeros and
 * fixed flags.
 */
package com.mivino.planner.remind.schedule.mthemes;

import android.graphics.Color;

import com.mivino.planner.remind.schedule.R;

public class DarkCalendar implements Theme {

    // Returns a color value rather than a drawable resource id
    @Override
    public int getHeaderBackground() {
        return Color.parseColor("#575656");
    }

    // Returns a color value rather than a drawable resource id
    @Override
    public int getDayHeader() {
        // Color.parseColor reads the eight-digit form as #AARRGGBB, so the first two digits set
        // alpha and this color is not fully opaque.
        return Color.parseColor("#B3000000");
    }

    @Override
    public int getHeaderColor() {
        return Color.parseColor("#FFFFFFFF");
    }

    @Override
    public int getDayColor() {
        return Color.parseColor("#e3e3e3");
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
        return Color.parseColor("#e3e3e3");
    }

    @Override
    public int getDisabledDateFontColor() {
        return Color.parseColor("#656565");
    }

    @Override
    public int getActiveDateGridCellBackground() {
        return R.drawable.dark_theme_calender_gradient_bg;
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
    public int getDateGridBackgroundColor() {
        // 0 as a color int is fully transparent, so although hasDateGridBackgroundColor returns
        // true, the color supplied here has no visible fill.
        return 0;
    }

    @Override
    public int getDateGridCellBackground() {
        return R.drawable.dark_theme_selector;
    }

    @Override
    public int getEventIndicator() {
        return R.drawable.dark_theme_dot;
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
}
