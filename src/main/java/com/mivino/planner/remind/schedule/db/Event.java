/*
 * Column names and content URI for the events table that DBProvider creates, with _ID inherited
 * from BaseColumns as "_id". DBProvider routes requests by comparing against CONTENT_URI. Callers
 * therefore pass it unchanged to query and insert, and with a row id appended to delete and
 * update.
 */
package com.mivino.planner.remind.schedule.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class Event implements BaseColumns {

    public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY
            + "/event");

    public static String TITLE = "title";
    public static String DESCRIPTION = "description";
    public static String AMOUNT = "amount";
    public static String CATERGORY_ID = "category_id";
    public static String PRIORITY_ID = "priority_id";
    public static String TYPE = "type";
    /**
     * The event date lives in the column named "payment_date", the same name Template and
     * RecursiveEvent use.
     */
    public static String EVENT_DATE = "payment_date";
    public static String REMIND_BEFORE = "remind_before";
    public static String REMINDER_DATE = "reminder_date";
    public static String PAID_DATE = "paid_date";
    public static String STATUS = "status";
    public static String CREATED_DATE = "created_date";
    public static String EVENT_START_TIME = "start_time";
    public static String EVENT_END_TIME = "end_time";
    public static String RECURSIVE_ID = "recursive_id";
    public static String SYNC_ID = "sync_id";
    public static String IS_REMIND = "is_remind";
    public static String IS_DELETED = "is_deleted";

    public static final String DEFAULT_SORT_ORDER = Event.TITLE + " ASC ";
}
