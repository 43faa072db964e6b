/*
 * Declares the content URI, column names and default sort order for category rows; implementing
 * BaseColumns also brings in the standard _ID and _COUNT column names.
 */
package com.mivino.planner.remind.schedule.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class Category implements BaseColumns {

    /**
     * The URI that addresses the whole category collection.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.mivino.planner.remind.schedule/category");

    public static String CATERGORY_NAME = "category_name";
    /**
     * This is built once when the class loads, from the value CATERGORY_NAME holds at that moment,
     * giving "category_name ASC", so results sort alphabetically by name.
     */
    public static final String DEFAULT_SORT_ORDER = Category.CATERGORY_NAME + " ASC";
    public static String COLOR = "color";
    public static String CATERGORY_DESCRIPTION = "description";
    public static String CREATED_DATE = "created_date";
    public static String IS_DELETED = "is_deleted";
    public static String CATERGORY_TYPE = "category_type";

}
