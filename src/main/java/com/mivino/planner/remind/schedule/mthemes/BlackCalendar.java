/*
 * Supplies one fixed calendar look through Theme, where every getter returns a constant that is
 * either a packed ARGB color from Color.parseColor or an R.drawable resource id, so the caller
 * must know which kind each method yields. The class keeps no state, so calls may come in any
 * order. Some values have a boolean beside them, such as hasDateGridBackground beside
 * getDateGridBackground.
 */
package com.mivino.planner.remind.schedule.mthemes;

import android.graphics.Color;

import com.mivino.planner.remind.schedule.R;

public class BlackCalendar implements Theme {

    @Override
    public int getDateGridBackgroundColor() {
        // Color.parseColor parses the string again on each call and throws
        // IllegalArgumentException for an invalid color, so a typo here fails when the theme is
        // read rather than at compile time.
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
        return R.drawable.title_gradient_bg;
    }

    @Override
    public int getDateGridBackground() {
        // Zero is not a valid resource id; it is paired with hasDateGridBackground returning false
        // just below.
        return 0;
    }

    @Override
    public boolean hasDateGridBackground() {
        return false;
    }

    @Override
    public int getDateGridCellBackground() {
        return R.drawable.black_selector;
    }

    @Override
    public int getDayHeader() {
        return R.drawable.cream_gradient_bg;
    }

    @Override
    public int getEventIndicator() {
        return R.drawable.yellow_mark;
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
        return R.drawable.black_gradient_bg;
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
