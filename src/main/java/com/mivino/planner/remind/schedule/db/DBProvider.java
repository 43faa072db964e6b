/*
 * Serves five SQLite tables (events, templates, categories, priorities and recurring events)
 * through a ContentProvider, picking the table by exact match of the request URI against each
 * contract class's CONTENT_URI. The nested helper creates all tables from the statements array on
 * first open, and it drops and recreates them on a version change. Insert fills per-table defaults
 * before writing. Delete and update expect a URI ending in a row id; they strip that id to find
 * the table and limit the write to that row. Every write notifies the content resolver so that
 * cursors returned by query can refresh.
 */
package com.mivino.planner.remind.schedule.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class DBProvider extends ContentProvider {
    private static final String TAG = "BusinessCalendarProvider";
    private static final String DATABASE_NAME = "remind.db";
    /**
     * Raising this number makes onUpgrade drop every table, so stored rows do not survive a
     * version change.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Every contract CONTENT_URI is built from this authority, so changing it changes the URIs of
     * Event, Template, Category, PriorityLevel and RecursiveEvent together.
     */
    public static final String AUTHORITY = "com.mivino.planner.remind.schedule";

    private static final String EVENT_TABLE = "events";
    private static final String TEMPLATE_TABLE = "template";
    private static final String CATEGORIES_TABLE = "categories";
    private static final String PRIORITY_TABLE = "priority";
    private static final String RECURSIVE_EVENT_TABLE = "recursive_events";

    /**
     * Column names come from the Event constants, so those strings must stay in step with this
     * statement. INTEGER PRIMARY KEY makes _id an alias of the rowid, so the id that
     * SQLiteDatabase.insert returns is this column's value. Columns typed LONG get NUMERIC
     * affinity in SQLite, so numeric text such as the "0" defaults in insert is stored as an
     * integer.
     */
    static String DATABASE_CREATE1 = "create table " + EVENT_TABLE
            + "( " + Event._ID + " INTEGER PRIMARY KEY  , "
            + Event.TITLE + " TEXT , "
            + Event.RECURSIVE_ID + " LONG  , "
            + Event.TYPE + " INTEGER  , "
            + Event.CATERGORY_ID + " LONG  , "
            + Event.PRIORITY_ID + " LONG  , "
            + Event.SYNC_ID + " TEXT  , "
            + Event.AMOUNT + " LONG  , "
            + Event.IS_REMIND + " INTEGER  , "
            + Event.REMIND_BEFORE + " INTEGER  , "
            + Event.REMINDER_DATE + " LONG  , "
            + Event.EVENT_DATE + " LONG  , "
            + Event.PAID_DATE + " LONG  , "
            + Event.EVENT_START_TIME + " LONG  , "
            + Event.EVENT_END_TIME + " LONG  , "
            + Event.STATUS + " INTEGER  , "
            + Event.DESCRIPTION + " TEXT  , "
            + Event.IS_DELETED + " INTEGER  , "
            + Event.CREATED_DATE + " LONG  ); ";

    static String DATABASE_CREATE2 = "create table " + TEMPLATE_TABLE
            + "( " + Template._ID + " INTEGER PRIMARY KEY  , "
            + Template.TITLE + " TEXT , "
            + Template.TYPE + " INTEGER  , "
            + Template.CATERGORY_ID + " LONG  , "
            + Template.PRIORITY_ID + " LONG  , "
            + Template.AMOUNT + " LONG  , "
            + Template.REMIND_BEFORE + " INTEGER  , "
            + Template.REMINDER_DATE + " LONG  , "
            + Template.EVENT_DATE + " LONG  , "
            + Template.PAID_DATE + " LONG  , "
            + Template.EVENT_START_TIME + " LONG  , "
            + Template.EVENT_END_TIME + " LONG  , "
            + Template.STATUS + " INTEGER  , "
            + Template.DESCRIPTION + " TEXT  , "
            + Template.CREATED_DATE + " LONG ); ";

    static String DATABASE_CREATE3 = "create table " + RECURSIVE_EVENT_TABLE
            + "( " + RecursiveEvent._ID + " INTEGER PRIMARY KEY  , "
            + RecursiveEvent.TITLE + " TEXT , "
            + RecursiveEvent.RECURSIVE_ID + " LONG  , "
            + RecursiveEvent.TYPE + " INTEGER  , "
            + RecursiveEvent.CATERGORY_ID + " LONG  , "
            + RecursiveEvent.PRIORITY_ID + " LONG  , "
            + RecursiveEvent.AMOUNT + " LONG  , "
            + RecursiveEvent.REMIND_BEFORE + " INTEGER  , "
            + RecursiveEvent.REMINDER_DATE + " LONG  , "
            + RecursiveEvent.EVENT_DATE + " LONG  , "
            + RecursiveEvent.PAID_DATE + " LONG  , "
            + RecursiveEvent.EVENT_START_TIME + " LONG  , "
            + RecursiveEvent.EVENT_END_TIME + " LONG  , "
            + RecursiveEvent.STATUS + " INTEGER  , "
            + RecursiveEvent.DESCRIPTION + " TEXT  , "
            + RecursiveEvent.RECURSIVE_START_DATE + " LONG  , "
            + RecursiveEvent.RECURSIVE_END_DATE + " LONG  , "
            + RecursiveEvent.CREATED_DATE + " LONG  ); ";

    static String DATABASE_CREATE4 = "create table " + CATEGORIES_TABLE
            + "( " + Category._ID + " INTEGER PRIMARY KEY  , "
            + Category.CATERGORY_NAME + " TEXT , "
            + Category.CATERGORY_TYPE + " INTEGER , "
            + Category.CATERGORY_DESCRIPTION + " TEXT , "
            + Category.COLOR + " INTEGER , "
            + Category.IS_DELETED + " INTEGER , "
            + Category.CREATED_DATE + " LONG); ";

    /**
     * The last column name is taken from Category; its CREATED_DATE string equals
     * PriorityLevel.CREATED_DATE, so insert's default for priorities lands in this column.
     */
    static String DATABASE_CREATE5 = "create table " + PRIORITY_TABLE
            + "( " + PriorityLevel._ID + " INTEGER PRIMARY KEY  , "
            + PriorityLevel.PRIORITY_NAME + " TEXT , "
            + PriorityLevel.DESCRIPTION + " TEXT , "
            + PriorityLevel.COLOR + " INTEGER , "
            + Category.CREATED_DATE + " LONG ); ";

    private DatabaseHelper mOpenHelper;

    /**
     * DatabaseHelper.onCreate runs these in array order; none declares a REFERENCES clause, so the
     * creation order has no constraint to satisfy.
     */
    static String[] statements = {DATABASE_CREATE1, DATABASE_CREATE2, DATABASE_CREATE3, DATABASE_CREATE4, DATABASE_CREATE5};

    /**
     * Opens remind.db at DATABASE_VERSION. SQLiteOpenHelper calls onCreate for a new file and
     * calls onUpgrade when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            for (String sql : statements) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The version numbers are ignored: all five tables are dropped and onCreate rebuilds
            // them empty, so every old row is discarded.
            db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + CATEGORIES_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + TEMPLATE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + PRIORITY_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + RECURSIVE_EVENT_TABLE);
            onCreate(db);
        }


        /**
         * Runs on each open, after any create or upgrade, and turns off write-ahead logging for
         * the connection.
         */
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            db.disableWriteAheadLogging();
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened on the first getWritableDatabase
        // call in a query or write.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Only the exact base URIs match; a URI with a row id appended, such as .../event/5, fails
        // every equals check and throws.
        if (uri.equals(Event.CONTENT_URI))
            qb.setTables(EVENT_TABLE);
        else if (uri.equals(Template.CONTENT_URI))
            qb.setTables(TEMPLATE_TABLE);
        else if (uri.equals(Category.CONTENT_URI))
            qb.setTables(CATEGORIES_TABLE);
        else if (uri.equals(PriorityLevel.CONTENT_URI))
            qb.setTables(PRIORITY_TABLE);
        else if (uri.equals(RecursiveEvent.CONTENT_URI))
            qb.setTables(RECURSIVE_EVENT_TABLE);
        else
            throw new IllegalArgumentException("Unknown URI " + uri);

        // Reads also go through getWritableDatabase, which creates or upgrades the file on first
        // use.
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Cursors watch this URI and its descendants, so the notifyChange calls in insert, delete
        // and update reach them, including insert's row URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * This overload routes tables the same way and adds grouping. It is not part of
     * ContentProvider, so it is reachable only by calling the provider object directly. having
     * comes before groupByColumn here but is passed second to the builder. For example, query(uri,
     * p, s, a, null, "COUNT(*) > 1", "category_id") groups by category_id and keeps the groups
     * with more than one row.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder, String having, String groupByColumn) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        if (uri.equals(Event.CONTENT_URI))
            qb.setTables(EVENT_TABLE);
        else if (uri.equals(Template.CONTENT_URI))
            qb.setTables(TEMPLATE_TABLE);
        else if (uri.equals(Category.CONTENT_URI))
            qb.setTables(CATEGORIES_TABLE);
        else if (uri.equals(PriorityLevel.CONTENT_URI))
            qb.setTables(PRIORITY_TABLE);
        else if (uri.equals(RecursiveEvent.CONTENT_URI))
            qb.setTables(RECURSIVE_EVENT_TABLE);
        else
            throw new IllegalArgumentException("Unknown URI " + uri);

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, groupByColumn, having, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri baseUri;
        ContentValues values;
        String table;
        // The defaults added below go into this copy, not into the caller's object; a null
        // argument starts from an empty set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // A single timestamp, the current time truncated to the minute, feeds every date default
        // in this call, so a new event missing both dates gets equal EVENT_DATE and CREATED_DATE.
        long now = new DateSerializer().getSerializedDate();
        if (uri.equals(Event.CONTENT_URI)) {
            baseUri = Event.CONTENT_URI;
            table = EVENT_TABLE;

            // A missing title key aborts before any database work; a key that is present but holds
            // null or an empty string passes.
            if (values.containsKey(Event.TITLE) == false) {
                throw new IllegalArgumentException("Event title is missing ");
            }

            // 0 is the category and priority that delete assigns to rows whose category or
            // priority is removed, so rows created without one match that value.
            if (values.containsKey(Event.CATERGORY_ID) == false) {
                values.put(Event.CATERGORY_ID, "0");
            }
            if (values.containsKey(Event.PRIORITY_ID) == false) {
                values.put(Event.PRIORITY_ID, "0");
            }


            if (values.containsKey(Event.AMOUNT) == false) {
                values.put(Event.AMOUNT, "0");
            }

            if (values.containsKey(Event.EVENT_DATE) == false) {
                values.put(Event.EVENT_DATE, now);
            }

            if (values.containsKey(Event.IS_REMIND) == false) {
                values.put(Event.IS_REMIND, 0);
            }

            if (values.containsKey(Event.CREATED_DATE) == false) {
                values.put(Event.CREATED_DATE, now);
            }
        } else if (uri.equals(Template.CONTENT_URI)) {
            baseUri = Template.CONTENT_URI;
            table = TEMPLATE_TABLE;

            // Templates get the same defaults as events apart from IS_REMIND, a column the
            // template table lacks.
            if (values.containsKey(Template.TITLE) == false) {
                throw new IllegalArgumentException("Template title is missing ");
            }

            if (values.containsKey(Template.CATERGORY_ID) == false) {
                values.put(Template.CATERGORY_ID, "0");
            }
            if (values.containsKey(Template.PRIORITY_ID) == false) {
                values.put(Template.PRIORITY_ID, "0");
            }


            if (values.containsKey(Template.AMOUNT) == false) {
                values.put(Template.AMOUNT, "0");
            }

            if (values.containsKey(Template.EVENT_DATE) == false) {
                // Event.EVENT_DATE and Template.EVENT_DATE are both "payment_date", so this key
                // matches the column checked above.
                values.put(Event.EVENT_DATE, now);
            }


            if (values.containsKey(Event.CREATED_DATE) == false) {
                values.put(Event.CREATED_DATE, now);
            }
        } else if (uri.equals(Category.CONTENT_URI)) {
            baseUri = Category.CONTENT_URI;
            table = CATEGORIES_TABLE;

            // Only the name is required; color, type and the deleted flag get no default.
            if (values.containsKey(Category.CATERGORY_NAME) == false) {
                throw new IllegalArgumentException("Category name is not specified ");
            }

            if (values.containsKey(Category.CATERGORY_DESCRIPTION) == false) {
                values.put(Category.CATERGORY_DESCRIPTION, "");
            }

            if (values.containsKey(Category.CREATED_DATE) == false) {
                values.put(Category.CREATED_DATE, now);
            }

        } else if (uri.equals(PriorityLevel.CONTENT_URI)) {
            baseUri = PriorityLevel.CONTENT_URI;
            table = PRIORITY_TABLE;

            if (values.containsKey(PriorityLevel.PRIORITY_NAME) == false) {
                throw new IllegalArgumentException("Priority name is not specified ");
            }
            if (values.containsKey(PriorityLevel.DESCRIPTION) == false) {
                values.put(PriorityLevel.DESCRIPTION, "");
            }
            if (values.containsKey(PriorityLevel.CREATED_DATE) == false) {
                values.put(PriorityLevel.CREATED_DATE, now);
            }

        } else if (uri.equals(RecursiveEvent.CONTENT_URI)) {
            baseUri = RecursiveEvent.CONTENT_URI;
            table = RECURSIVE_EVENT_TABLE;

            // Recurring events get the event defaults apart from IS_REMIND; the recurrence start
            // and end dates are not defaulted.
            if (values.containsKey(RecursiveEvent.TITLE) == false) {
                throw new IllegalArgumentException("RecursiveEvent title is missing ");
            }

            if (values.containsKey(RecursiveEvent.CATERGORY_ID) == false) {
                values.put(RecursiveEvent.CATERGORY_ID, "0");
            }
            if (values.containsKey(RecursiveEvent.PRIORITY_ID) == false) {
                values.put(RecursiveEvent.PRIORITY_ID, "0");
            }


            if (values.containsKey(RecursiveEvent.AMOUNT) == false) {
                values.put(RecursiveEvent.AMOUNT, "0");
            }

            if (values.containsKey(RecursiveEvent.EVENT_DATE) == false) {
                values.put(RecursiveEvent.EVENT_DATE, now);
            }


            if (values.containsKey(RecursiveEvent.CREATED_DATE) == false) {
                values.put(RecursiveEvent.CREATED_DATE, now);
            }
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // db.insert returns -1 when the row can't be written, which ends in the SQLException
        // below.
        long rowId = db.insert(table, null, values);

        if (rowId > 0) {
            Uri returnUri = ContentUris.withAppendedId(baseUri, rowId);
            getContext().getContentResolver().notifyChange(returnUri, null);
            return returnUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Expects a row URI such as .../category/7, where path segment 1 is the id, so a bare base URI
     * throws IndexOutOfBoundsException here. An extra where clause is ANDed with the id test:
     * where "status = ?" gives "_id='7' AND (status = ?)".
     */
    public int delete(Uri uri, String where, String[] whereArgs) {
        String table;
        Uri baseUri;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String id = uri.getPathSegments().get(1);


        // Removing "/7" from the URI string leaves the base URI, which is then matched against the
        // contract URIs as in query.
        uri = Uri.parse(uri.toString().replace("/" + id, ""));

        // The id comes from the URI, so it is quoted before it goes into SQL.
        String quotedId = DatabaseUtils.sqlEscapeString(id);

        if (uri.equals(Event.CONTENT_URI)) {
            baseUri = Event.CONTENT_URI;
            table = EVENT_TABLE;
        } else if (uri.equals(Template.CONTENT_URI)) {
            baseUri = Template.CONTENT_URI;
            table = TEMPLATE_TABLE;
        } else if (uri.equals(Category.CONTENT_URI)) {
            baseUri = Category.CONTENT_URI;
            // The three updates below run before the delete, whatever count it later returns.
            // SQLite applies the column's numeric affinity to the quoted literal, so '7' matches a
            // stored 7.
            table = CATEGORIES_TABLE;

            // Entries of the deleted category fall back to category 0
            db.execSQL("UPDATE " + EVENT_TABLE + "  SET  " + Event.CATERGORY_ID + " = 0 " + "  where " + Event.CATERGORY_ID + " = " + quotedId);
            db.execSQL("UPDATE " + TEMPLATE_TABLE + "  SET  " + Template.CATERGORY_ID + " = 0 " + "  where " + Template.CATERGORY_ID + " = " + quotedId);
            db.execSQL("UPDATE " + RECURSIVE_EVENT_TABLE + "  SET  " + RecursiveEvent.CATERGORY_ID + " = 0 " + "  where " + RecursiveEvent.CATERGORY_ID + " = " + quotedId);

        } else if (uri.equals(PriorityLevel.CONTENT_URI)) {
            baseUri = PriorityLevel.CONTENT_URI;
            table = PRIORITY_TABLE;
            // Entries of the deleted priority fall back to priority 0
            db.execSQL("UPDATE " + EVENT_TABLE + "  SET  " + Event.PRIORITY_ID + " = 0 " + "  where " + Event.PRIORITY_ID + " = " + quotedId);
            db.execSQL("UPDATE " + TEMPLATE_TABLE + "  SET  " + Template.PRIORITY_ID + " = 0 " + "  where " + Template.PRIORITY_ID + " = " + quotedId);
            db.execSQL("UPDATE " + RECURSIVE_EVENT_TABLE + "  SET  " + RecursiveEvent.PRIORITY_ID + " = 0 " + "  where " + RecursiveEvent.PRIORITY_ID + " = " + quotedId);
        } else if (uri.equals(RecursiveEvent.CONTENT_URI)) {
            baseUri = RecursiveEvent.CONTENT_URI;
            table = RECURSIVE_EVENT_TABLE;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // _id is the primary key, so the count is 0 or 1; it is 0 when the row is missing or fails
        // the extra where clause.
        int count = db.delete(table, "_id=" + quotedId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                whereArgs);
        // The base URI is notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(baseUri, null);

        return count;

    }

    /**
     * Uses the same row-URI rule as delete. The values are written as given: insert's defaults are
     * not added, required columns are not checked, and other tables' references are not
     * reassigned.
     */
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        String table;
        Uri baseUri;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        String id = uri.getPathSegments().get(1);
        uri = Uri.parse(uri.toString().replace("/" + id, ""));

        if (uri.equals(Event.CONTENT_URI)) {
            baseUri = Event.CONTENT_URI;
            table = EVENT_TABLE;
        } else if (uri.equals(Template.CONTENT_URI)) {
            baseUri = Template.CONTENT_URI;
            table = TEMPLATE_TABLE;
        } else if (uri.equals(Category.CONTENT_URI)) {
            baseUri = Category.CONTENT_URI;
            table = CATEGORIES_TABLE;

        } else if (uri.equals(PriorityLevel.CONTENT_URI)) {
            baseUri = PriorityLevel.CONTENT_URI;
            table = PRIORITY_TABLE;
        } else if (uri.equals(RecursiveEvent.CONTENT_URI)) {
            baseUri = RecursiveEvent.CONTENT_URI;
            table = RECURSIVE_EVENT_TABLE;
        } else {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The quoted id stays a single SQL literal, and the primary-key test limits the count to 0
        // or 1.
        int count = db.update(table, values, "_id=" + DatabaseUtils.sqlEscapeString(id) + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
                whereArgs);
        getContext().getContentResolver().notifyChange(baseUri, null);
        return count;
    }

    public static void resetDB(Context context) {
        context.getContentResolver();
    }

    /**
     * The same file name that DatabaseHelper opens.
     */
    public static String getDBName() {
        return DATABASE_NAME;
    }
}
