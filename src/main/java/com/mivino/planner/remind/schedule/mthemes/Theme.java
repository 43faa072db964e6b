/*
 * Declares the 22 values a calendar theme must supply, where each int is either a parsed color or
 * a drawable resource id and nothing in the type marks which.
 */
package com.mivino.planner.remind.schedule.mthemes;

/**
 * No default methods exist, so every implementer must define all of them.
 */
public interface Theme {
    int getDateGridBackgroundColor();
    int getHeaderColor();
    int getDayColor();
    int getActiveDateFontColor();
    int getTodayDateFontColor();
    int getDateFontColor();
    int getDisabledDateFontColor();
    int getActiveDateGridCellBackground();
    int getDateGridBackground();
    boolean hasDateGridBackground();
    int getDateGridCellBackground();
    int getDayHeader();
    int getEventIndicator();
    boolean isFillEventIndicator();
    int getGridFontSize();
    int getHeaderBackground();
    int getHeaderFontSize();
    int getHookImage();
    boolean hasHook();
    int getNextMonthIcon();
    int getPreviousMonthIcon();
    boolean hasDateGridBackgroundColor();
}
