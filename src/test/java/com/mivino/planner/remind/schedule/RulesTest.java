/*
 * Checks, under Robolectric, rules several parts of the app keep: the content provider's checks,
 * defaults and reference resets, a_Utils' time and reminder-date helpers, the month and weekday
 * grids, a_Main's routing, the restore checks and the alarm receiver's choice of events. Rows go
 * in through insert, which sends every value to the provider as a string, and come back through
 * single. The week start is a static field, so tests that change it depend on the After method.
 * Preferences are written with commit before the code under test reads them.
 */
package com.mivino.planner.remind.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.mivino.planner.remind.schedule.db.Category;
import com.mivino.planner.remind.schedule.db.DBExportImport;
import com.mivino.planner.remind.schedule.db.DBProvider;
import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;
import com.mivino.planner.remind.schedule.db.PriorityLevel;
import com.mivino.planner.remind.schedule.db.Template;
import com.mivino.planner.remind.schedule.reminder.AlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * The rules the jobs rest on: the provider's defaults and checks, time strings, reminder dates,
 * the month grid, routing and the reminder's choice of events.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The row counts and routes asserted below assume an empty database and empty preferences,
     * which Robolectric gives each test with a fresh application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final ContentResolver resolver = app.getContentResolver();

    /**
     * startDayOfWeek is static and outlives a test, so without this reset a test that leaves it at
     * 1 or 6 would shift the grids and header in later tests, which assume Sunday (0).
     */
    @After
    public void resetWeekStart() {
        a_CalendarStyle.startDayOfWeek = 0;
    }

    /**
     * Takes an optional first key and value, then alternating key, value pairs; each value is
     * stored as its String.valueOf text, so an id of 3 goes in as "3". A null key skips only the
     * first pair, and an odd count of extras throws ArrayIndexOutOfBoundsException.
     */
    long insert(Uri uri, String key, String value, Object... more) {
        ContentValues v = new ContentValues();
        if (key != null) v.put(key, value);
        for (int i = 0; i < more.length; i += 2) v.put((String) more[i], String.valueOf(more[i + 1]));
        return ContentUris.parseId(resolver.insert(uri, v));
    }

    /**
     * The result of moveToFirst is not checked, so a missing id fails at getLong instead of giving
     * a default.
     */
    long single(Uri uri, String column, long id) {
        try (Cursor c = resolver.query(uri, new String[]{column}, "_id = " + id, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    // ---------------------------------------------------------------- provider

    @Test
    public void providerRefusesMissingNamesAndUnknownUris() {
        // Each table must refuse a row carrying only a description: the null key means no name or
        // title column is sent.
        Uri[] named = {Event.CONTENT_URI, Template.CONTENT_URI, Category.CONTENT_URI, PriorityLevel.CONTENT_URI,
                com.mivino.planner.remind.schedule.db.RecursiveEvent.CONTENT_URI};
        for (Uri uri : named) {
            try {
                insert(uri, null, null, "description", "no name");
                fail("insert without a name into " + uri);
            } catch (IllegalArgumentException expected) {
            }
        }
        // The path "nothing" matches no table under the authority, so both the query and the
        // delete by id must throw.
        Uri unknown = Uri.parse("content://" + DBProvider.AUTHORITY + "/nothing");
        try {
            resolver.query(unknown, null, null, null, null);
            fail("query of an unknown uri");
        } catch (IllegalArgumentException expected) {
        }
        try {
            resolver.delete(Uri.withAppendedPath(unknown, "1"), null, null);
            fail("delete on an unknown uri");
        } catch (IllegalArgumentException expected) {
        }
        // A template gets the same defaults as an event.
        long template = insert(Template.CONTENT_URI, Template.TITLE, "T");
        assertEquals(0, single(Template.CONTENT_URI, Template.PRIORITY_ID, template));
        assertTrue(single(Template.CONTENT_URI, Template.EVENT_DATE, template) > 0);
    }

    @Test
    public void deletingACategoryOrPriorityResetsItsReferencesOnly() {
        long work = insert(Category.CONTENT_URI, Category.CATERGORY_NAME, "Work");
        long home = insert(Category.CONTENT_URI, Category.CATERGORY_NAME, "Home");
        long urgent = insert(PriorityLevel.CONTENT_URI, PriorityLevel.PRIORITY_NAME, "Urgent");
        long a = insert(Event.CONTENT_URI, Event.TITLE, "a", Event.CATERGORY_ID, work, Event.PRIORITY_ID, urgent);
        long b = insert(Event.CONTENT_URI, Event.TITLE, "b", Event.CATERGORY_ID, home, Event.PRIORITY_ID, urgent);
        long t = insert(Template.CONTENT_URI, Template.TITLE, "t", Template.CATERGORY_ID, work);

        // Only work is deleted; event a and template t pointed at it and drop to 0, while b keeps
        // home.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(Category.CONTENT_URI, work), null, null));
        assertEquals(0, single(Event.CONTENT_URI, Event.CATERGORY_ID, a));
        assertEquals(home, single(Event.CONTENT_URI, Event.CATERGORY_ID, b));
        assertEquals(0, single(Template.CONTENT_URI, Template.CATERGORY_ID, t));

        resolver.delete(ContentUris.withAppendedId(PriorityLevel.CONTENT_URI, urgent), null, null);
        assertEquals(0, single(Event.CONTENT_URI, Event.PRIORITY_ID, a));
        assertEquals(0, single(Event.CONTENT_URI, Event.PRIORITY_ID, b));
        // An update or delete by id touches only that row.
        assertEquals(0, resolver.delete(ContentUris.withAppendedId(Event.CONTENT_URI, b), Event.TITLE + " = 'a'", null));
        assertEquals(2, resolver.query(Event.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void groupedQueryCountsPerColumnValue() {
        insert(Event.CONTENT_URI, Event.TITLE, "a", Event.STATUS, 1);
        insert(Event.CONTENT_URI, Event.TITLE, "b", Event.STATUS, 4);
        insert(Event.CONTENT_URI, Event.TITLE, "c", Event.STATUS, 4);
        // The provider is used directly for its query overload taking having and group-by after
        // the sort order, which ContentResolver.query lacks.
        DBProvider provider = (DBProvider) resolver.acquireContentProviderClient(DBProvider.AUTHORITY).getLocalContentProvider();
        // Statuses 1, 4, 4 form groups 1 (count 1) and 4 (count 2); having count(*) > 1 leaves one
        // row, status 4 with count 2.
        Cursor c = provider.query(Event.CONTENT_URI, new String[]{Event.STATUS, "count(*)"}, null, null,
                Event.STATUS + " ASC", "count(*) > 1", Event.STATUS);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(4, c.getInt(0));
        assertEquals(2, c.getInt(1));
    }

    // ---------------------------------------------------------------- time strings and reminder dates

    @Test
    public void timeStringsInTwelveAndTwentyFourHourFormat() {
        // Twelve-hour by default: hour 0 shows as 12 AM and 13 as 1 PM; minutes are zero-padded,
        // the hour is not.
        assertEquals("12:05 AM", a_Utils.buildTimeString(app, 0, 5));
        assertEquals("9:05 AM", a_Utils.buildTimeString(app, 9, 5));
        assertEquals("12:00 PM", a_Utils.buildTimeString(app, 12, 0));
        assertEquals("1:07 PM", a_Utils.buildTimeString(app, 13, 7));
        // Value "2" gives twenty-four-hour times, still with an unpadded hour, so 0 and 5 give
        // 0:05.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_time_format", "2").commit();
        assertEquals("0:05", a_Utils.buildTimeString(app, 0, 5));
        assertEquals("13:07", a_Utils.buildTimeString(app, 13, 7));
    }

    @Test
    public void reminderDatesStepBackWholeDays() {
        long day = 24 * 3600 * 1000L, event = new DateSerializer(2027, 5, 10, 0, 0).getSerializedDate();
        // The index is the reminder code: codes 0 and 1 keep the event time and code n from 2 to 6
        // steps back n − 1 days, so code 3 gives event − 2 × 86,400,000 ms; code 9 is outside and
        // keeps the event time.
        int[] daysBefore = {0, 0, 1, 2, 3, 4, 5};
        for (int reminder = 0; reminder < daysBefore.length; reminder++)
            assertEquals("reminder " + reminder, event - daysBefore[reminder] * day, a_Utils.calculateReminderDate(reminder, event));
        assertEquals(event, a_Utils.calculateReminderDate(9, event));
    }

    // ---------------------------------------------------------------- month grid

    @Test
    public void monthGridLeadsWithThePreviousMonthByTheWeekStart() {
        // 1 January 2025 is a Wednesday (3); the month before is December 2024.
        int[] weekStart = {3, 1, 6};
        // Cells read day-kind-month-year with a zero-based month; kind 1 marks the previous month,
        // 2 the shown one, 4 the next. Start 3 needs no lead, and 31 cells pad to 35, ending 4
        // February; start 1 adds 30–31 December, so 33 pad to 35, ending 2 February; start 6 adds
        // 28–31 December, and 35 cells end on 31 January.
        String[] firstCell = {"1-2-0-2025", "30-1-11-2024", "28-1-11-2024"};
        String[] lastCell = {"4-4-1-2025", "2-4-1-2025", "31-2-0-2025"};
        for (int i = 0; i < weekStart.length; i++) {
            a_CalendarStyle.startDayOfWeek = weekStart[i];
            a_CalendarDateAdapter grid = new a_CalendarDateAdapter(app, R.id.day, 0, 2025, 1);
            assertEquals(firstCell[i], grid.getItem(0));
            assertEquals(0, grid.getCount() % 7);
            assertEquals(lastCell[i], grid.getItem(grid.getCount() - 1));
        }
        // December wraps into January of the next year; 1 December 2025 is a Monday.
        a_CalendarStyle.startDayOfWeek = 0;
        // With a Sunday start, Monday 1 December leads with 30 November; 1 + 31 = 32 cells pad to
        // 35, ending 3 January 2026, month 0 of the next year.
        a_CalendarDateAdapter december = new a_CalendarDateAdapter(app, R.id.day, 11, 2025, 1);
        assertEquals("30-1-10-2025", december.getItem(0));
        assertEquals("1-2-11-2025", december.getItem(1));
        assertEquals(35, december.getCount());
        assertEquals("3-4-0-2026", december.getItem(34));
    }

    @Test
    public void weekHeaderStartsOnTheChosenDay() {
        // Runs before any change, so the start is still 0.
        assertEquals("Sun", new a_CalendarDaysAdapter(app, 0).getItem(0));
        a_CalendarStyle.startDayOfWeek = 1;
        a_CalendarDaysAdapter monday = new a_CalendarDaysAdapter(app, 0);
        assertEquals("Mon", monday.getItem(0));
        assertEquals("Sun", monday.getItem(6));
    }

    @Test
    public void leapFebruaryHasTwentyNineDays() {
        // Only shown-month cells carry kind 2 with month 1, so the substring skips the January and
        // March cells around February.
        a_CalendarDateAdapter feb = new a_CalendarDateAdapter(app, R.id.day, 1, 2028, 1);
        int days = 0;
        for (int i = 0; i < feb.getCount(); i++) if (feb.getItem(i).contains("-2-1-2028")) days++;
        assertEquals(29, days);
    }

    // ---------------------------------------------------------------- routing

    @Test
    public void routingFollowsTheDefaultViewOnceThereAreEvents() {
        // A stored event keeps routing off the empty-database path, so the view preference
        // decides: unset gives the calendar, "2" the list, and an unknown "7" falls back to the
        // calendar.
        insert(Event.CONTENT_URI, Event.TITLE, "kept");
        assertEquals(".a_CalendarStyle", routeOf(a_Main.class));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_view", "2").commit();
        assertEquals(".a_ListStyle", routeOf(a_Main.class));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_view", "7").commit();
        assertEquals(".a_CalendarStyle", routeOf(a_Main.class));
    }

    @Test
    public void languageListShowsOnlyOnceOnAnEmptyDatabase() {
        a_Preferences.setIsLanguageShown(app, true);
        assertEquals(".a_CalendarStyle", routeOf(a_Main.class));
    }

    /**
     * setup runs a_Main through create, start and resume, and it must finish itself after routing.
     * getNextStartedActivity removes the intent it returns, so repeated calls each see a fresh
     * route, as a short name with a leading dot.
     */
    String routeOf(Class<a_Main> cls) {
        a_Main main = Robolectric.buildActivity(cls).setup().get();
        assertTrue(main.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getShortClassName();
    }

    // ---------------------------------------------------------------- restore

    @Test
    public void restoreRefusesAMissingOrBrokenBackupWithoutAsking() throws Exception {
        // With storage in Robolectric's default state, restore stops at the storage check.
        assertFalse(DBExportImport.restoreDb(app));
        assertEquals(app.getString(R.string.no_sdcard_detected), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // IMPORT_FILE is private, so reflection reads the path restore uses; deleting that file
        // forces the missing-backup branch.
        Field importFile = DBExportImport.class.getDeclaredField("IMPORT_FILE");
        importFile.setAccessible(true);
        File backup = (File) importFile.get(null);
        backup.delete();
        assertFalse(DBExportImport.restoreDb(app));
        assertEquals(app.getString(R.string.no_backup_files_were_found), ShadowToast.getTextOfLatestToast());
        backup.getParentFile().mkdirs();
        // A file that exists but holds no database must be refused before any confirmation dialog
        // appears.
        Files.write(backup.toPath(), "not a database".getBytes());
        assertFalse(DBExportImport.restoreDb(app));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---------------------------------------------------------------- the reminder's events

    @Test
    public void reminderCountsEventsWhoseReminderFallsTodayButNotOnesAlreadyReminded() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH), d = now.get(Calendar.DATE);
        long today = new DateSerializer(y, m, d, 0, 0).getSerializedDate();
        long inTwoDays = new DateSerializer(y, m, d + 2, 0, 0).getSerializedDate();
        // Already marked reminded, so the receiver must start nothing although it falls today.
        insert(Event.CONTENT_URI, Event.TITLE, "reminded", Event.EVENT_DATE, today, Event.IS_REMIND, 1);
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The reminder date comes from the same helper the app uses: two days before an event two
        // days ahead, so today.
        insert(Event.CONTENT_URI, Event.TITLE, "trip", Event.EVENT_DATE, inTwoDays,
                Event.REMIND_BEFORE, a_Utils.REMINDER_BEFORE_TWO_DAYS,
                Event.REMINDER_DATE, a_Utils.calculateReminderDate(a_Utils.REMINDER_BEFORE_TWO_DAYS, inTwoDays));
        new AlarmReceiver().onReceive(app, new Intent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(".reminder.ScheduledActivity", opened.getComponent().getShortClassName());
        // A receiver has no task of its own, so the started activity must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertFalse((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0);
    }
}
