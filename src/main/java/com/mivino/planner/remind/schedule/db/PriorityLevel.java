/*
 * Column names and content URI for DBProvider's priority table. Its CREATED_DATE string matches
 * Category's, which the table's create statement relies on.
 */
package com.mivino.planner.remind.schedule.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class PriorityLevel implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY
            + "/priority");

    public static String PRIORITY_NAME = "priority_name";
    public static String DESCRIPTION = "description";
    public static String COLOR = "color";
    public static String CREATED_DATE = "created_date";

    public static final String DEFAULT_SORT_ORDER = PriorityLevel.PRIORITY_NAME + " ASC";
}
