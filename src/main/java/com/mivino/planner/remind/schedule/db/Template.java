/*
 * Column names and content URI for DBProvider's template table. Its common column strings match
 * Event's, including "payment_date" for EVENT_DATE, which DBProvider.insert relies on when it
 * defaults a template's date with Event.EVENT_DATE.
 */
package com.mivino.planner.remind.schedule.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class Template implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY
            + "/template");

    public static String TITLE = "title";
    public static String DESCRIPTION = "description";
    public static String AMOUNT = "amount";
    public static String CATERGORY_ID = "category_id";
    public static String PRIORITY_ID = "priority_id";
    public static String TYPE = "type";
    public static String EVENT_DATE = "payment_date";
    public static String REMIND_BEFORE = "remind_before";
    public static String REMINDER_DATE = "reminder_date";
    public static String REMINDER_TIME = "reminder_time";
    public static String PAID_DATE = "paid_date";
    public static String STATUS = "status";
    public static String RECURSIVE_TYPE = "reminder_type";
    public static String CREATED_DATE = "created_date";
    public static String EVENT_START_TIME = "start_time";
    public static String EVENT_END_TIME = "end_time";



    /**
     * Ascending by title, for use as the sortOrder of DBProvider.query.
     */
    public static final String DEFAULT_SORT_ORDER = Template.TITLE + " ASC";
}
