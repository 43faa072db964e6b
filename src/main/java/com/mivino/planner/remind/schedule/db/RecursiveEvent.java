/*
 * Column names and content URI for DBProvider's recursive_events table. The columns it shares with
 * Event use the same strings, while rstart_date and rend_date exist only here.
 */
package com.mivino.planner.remind.schedule.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class RecursiveEvent implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY
            + "/recursive_event");

    public static String TITLE = "title";
    public static String DESCRIPTION = "description";
    public static String AMOUNT = "amount";
    public static String CATERGORY_ID = "category_id";
    public static String PRIORITY_ID = "priority_id";
    public static String TYPE = "type";
    public static String EVENT_DATE = "payment_date";
    public static String REMIND_BEFORE = "remind_before";
    public static String REMINDER_DATE = "reminder_date";
    public static String PAID_DATE = "paid_date";
    public static String STATUS = "status";
    public static String CREATED_DATE = "created_date";
    public static String EVENT_START_TIME = "start_time";
    public static String EVENT_END_TIME = "end_time";
    public static String RECURSIVE_ID = "recursive_id";
    public static String RECURSIVE_START_DATE = "rstart_date";
    public static String RECURSIVE_END_DATE = "rend_date";


    /**
     * Ascending by title; it can be passed as the sortOrder argument of DBProvider.query, which
     * hands it straight to SQLite.
     */
    public static final String DEFAULT_SORT_ORDER = RecursiveEvent.TITLE + " ASC";
}
