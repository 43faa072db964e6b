/*
 * Runs each job of the app under Robolectric through its real screens, receivers, widgets and
 * content provider, and checks the rows stored, the preferences, the toasts and dialogs, and the
 * next activity started. The helpers insert events through the provider in the form the add screen
 * stores them. They also start activities and drain the main looper, fake context-menu items with
 * a proxy, and pop started intents off the application shadow one at a time. Robolectric gives
 * every test a new application, so a test first puts in place any stored data or preferences it
 * relies on. Inside a test, each next() call consumes the single intent produced by the action
 * just before it.
 */
package com.mivino.planner.remind.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivino.planner.remind.schedule.db.DBExportImport;
import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;
import com.mivino.planner.remind.schedule.db.Template;
import com.mivino.planner.remind.schedule.reminder.AlarmReceiver;
import com.mivino.planner.remind.schedule.reminder.ScheduledActivity;
import com.mivino.planner.remind.schedule.reminder.StartAlarmOnBoot;
import com.hsalf.smilerating.SmileRating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * One test for each job the app offers, run through the app's own screens, receivers and provider.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Granted to the application shadow before the tests that write export or backup files under
     * external storage.
     */
    static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Robolectric's application for the running test; all providers, preferences and shadows used
     * below hang off it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once when the test object is built, so events inserted and the day values expected
     * later agree on the same day.
     */
    final Calendar today = Calendar.getInstance();

    // ---------------------------------------------------------------- helpers

    static void idle() {
        // Runs everything queued on the main looper, so work posted by a screen, such as the save
        // in a_AddEvent, has finished before the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only Boolean and String values are handled; any other type fails the String cast. commit
     * writes at once, so a screen started next reads the new value.
     */
    void pref(String key, Object value) {
        if (value instanceof Boolean)
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
        else
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
    }

    /** Inserts an event on today plus dayOffset, 09:00 to 10:30, as the add screen stores it. */
    long event(String title, int dayOffset, int status, int priority) {
        // Works on a clone so the shared today stays put; adding days rolls over month and year,
        // e.g. offset 3 from the 30th of a 31-day month lands on the 2nd of the next month.
        Calendar c = (Calendar) today.clone();
        c.add(Calendar.DATE, dayOffset);
        // The month is zero-based as Calendar gives it and goes to DateSerializer unchanged; the
        // date column holds midnight, the start 09:00 and the end 10:30.
        int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH), d = c.get(Calendar.DATE);
        ContentValues v = new ContentValues();
        v.put(Event.TITLE, title);
        v.put(Event.DESCRIPTION, "notes of " + title);
        v.put(Event.EVENT_DATE, new DateSerializer(y, m, d, 0, 0).getSerializedDate());
        v.put(Event.EVENT_START_TIME, new DateSerializer(y, m, d, 9, 0).getSerializedDate());
        v.put(Event.EVENT_END_TIME, new DateSerializer(y, m, d, 10, 30).getSerializedDate());
        v.put(Event.STATUS, status);
        v.put(Event.PRIORITY_ID, priority);
        v.put(Event.REMIND_BEFORE, 0);
        // The id is read from the last segment of the uri the provider returns, and tests pass it
        // back as the _id extra or as a context-menu row id.
        return ContentUris.parseId(app.getContentResolver().insert(Event.CONTENT_URI, v));
    }

    Cursor events(String where) {
        // Uses the calendar screen's projection and its default sort, so rows arrive in the order
        // the app lists them; a null where returns every event.
        return app.getContentResolver().query(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, where, null, Event.DEFAULT_SORT_ORDER);
    }

    String column(Cursor c, String name) {
        return c.getString(c.getColumnIndex(name));
    }

    Intent next() {
        // Returns and removes the oldest activity intent not yet read, or null when no activity
        // has been started since the last call.
        return shadowOf(app).getNextStartedActivity();
    }

    static String shortName(Intent intent) {
        // The short name is relative to the package, e.g. ".a_LanguageList", or
        // ".reminder.ScheduledActivity" for a class in a subpackage.
        return intent.getComponent().getShortClassName();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, resume and visible; the idle after it
        // lets work posted during start-up finish.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** A menu item as a list's context menu hands it over: an id and the row it was opened on. */
    static MenuItem item(int id, long rowId) {
        // Only getItemId and getMenuInfo are answered; a call to any other method returns false
        // when it returns boolean and null otherwise, so a method returning int or another
        // primitive would fail when null is unboxed.
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getItemId": return id;
                        // The view is null and the position 0; only the row id matters, because
                        // that id is what the screens use to find the database row.
                        case "getMenuInfo": return new AdapterView.AdapterContextMenuInfo(null, 0, rowId);
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    static void clickRow(ListView list, int position) {
        // The row view is built straight from the adapter rather than taken from a laid-out child,
        // and the adapter's own item id is passed, as a real tap would pass it.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the item with this id in the menu popup that is showing. */
    void pickFromPopup(int itemId) {
        // The latest popup's content must be a ListView whose items are MenuItems; every row with
        // a matching id is clicked, and nothing happens when no row matches.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId)
                items.performItemClick(null, i, i);
    }

    ShadowAlarmManager alarms() {
        // The shadow records the alarms the app sets, so tests can read the next trigger time and
        // the repeat interval.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    File exported(String name) {
        // Exports are looked up in a folder named after the app, directly under external storage.
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/" + name);
    }

    // ---------------------------------------------------------------- launch and routing

    @Test
    public void launchArmsTheAlarmAndRoutesAnEmptyFirstRunToTheLanguageList() {
        // With no password and no language chosen, a launch routes to the language list, and an
        // alarm is armed either way.
        start(a_Main.class);
        assertEquals(".a_LanguageList", shortName(next()));
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    // ---------------------------------------------------------------- PIN gate

    @Test
    public void pinGateLetsTheRightPinThroughAndToastsTheHintOnAWrongOne() {
        // Once a password is saved, launching routes to the PIN gate instead of anywhere else.
        a_Preferences.savePassword(app, "12345");
        a_Preferences.savePasswordHint(app, "five digits");
        event("Dentist", 0, 1, 2);
        start(a_Main.class);
        assertEquals(".a_Password_Activity", shortName(next()));

        // The gate is started on its own, because next() yields only the intent and not a running
        // activity.
        a_Password_Activity gate = start(a_Password_Activity.class);
        EditText pin = gate.findViewById(R.id.etxtpassword);
        pin.setText("99999");
        gate.findViewById(R.id.ok).performClick();
        // A wrong PIN shows two toasts, the error and then the stored hint, and starts nothing.
        assertTrue(ShadowToast.showedToast("Incorrect Password"));
        assertTrue(ShadowToast.showedToast("Hint = five digits"));
        assertNull(next());

        pin.setText("12345");
        gate.findViewById(R.id.ok).performClick();
        // The right PIN opens the calendar and finishes the gate, so back does not return to it.
        assertEquals(".a_CalendarStyle", shortName(next()));
        assertTrue(gate.isFinishing());
    }

    // ---------------------------------------------------------------- password set, change, remove

    @Test
    public void passwordScreenRefusesBadEntriesThenStoresChangesAndDisables() {
        // Refusals come in a fixed order: an empty new password, then the length check (four
        // digits fail, five pass), then a mismatch; nothing is stored until all three pass.
        a_AddPassword screen = start(a_AddPassword.class);
        EditText pass = screen.findViewById(R.id.new_password), again = screen.findViewById(R.id.new_password_again);
        Button save = screen.findViewById(R.id.save);
        save.performClick();
        assertEquals(app.getString(R.string.empty_newpassword), ShadowToast.getTextOfLatestToast());
        pass.setText("1234");
        save.performClick();
        assertEquals(app.getString(R.string.newpassword_length), ShadowToast.getTextOfLatestToast());
        pass.setText("12345");
        again.setText("12346");
        save.performClick();
        assertEquals(app.getString(R.string.password_notmatch), ShadowToast.getTextOfLatestToast());
        assertNull(a_Preferences.getPassword(app));
        again.setText("12345");
        ((EditText) screen.findViewById(R.id.hint)).setText("my hint");
        // A matching pair saves both the password and the hint.
        save.performClick();
        assertEquals("12345", a_Preferences.getPassword(app));
        assertEquals("my hint", a_Preferences.getPasswordHint(app));

        // Change: the old password must be given and right.
        a_AddPassword change = start(a_AddPassword.class);
        ((EditText) change.findViewById(R.id.old_password)).setText("00000");
        ((EditText) change.findViewById(R.id.new_password)).setText("54321");
        ((EditText) change.findViewById(R.id.new_password_again)).setText("54321");
        // A wrong old password is refused and the stored one stays unchanged.
        change.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.incorrect_passwd), ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.old_password)).setText("12345");
        change.findViewById(R.id.save).performClick();
        assertEquals("54321", a_Preferences.getPassword(app));

        // Disable: the cancel button reads Disable and needs the old password too.
        a_AddPassword disable = start(a_AddPassword.class);
        ((EditText) disable.findViewById(R.id.old_password)).setText("54321");
        // The cancel button clears the stored password once the right old password is given.
        disable.findViewById(R.id.cancel).performClick();
        assertNull(a_Preferences.getPassword(app));
    }

    // ---------------------------------------------------------------- language

    @Test
    public void languageTapStoresCodeAndNameAndOpensTheDefaultViewOrJustFinishesFromSettings() {
        a_LanguageList list = start(a_LanguageList.class);
        ListView rows = list.findViewById(android.R.id.list);
        // The rows come from R.array.languages, one row per entry, with row 1 holding French.
        assertEquals(app.getResources().getStringArray(R.array.languages).length, rows.getAdapter().getCount());
        assertEquals("Français", rows.getAdapter().getItem(1));
        // A tap saves both the code and the name and switches the resource locale to fr; without
        // the pref_call extra it then opens the calendar and finishes.
        clickRow(rows, 1);
        assertEquals("fr", a_Preferences.getLanguageCode(app));
        assertEquals("Français", a_Preferences.getLanguageName(app));
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        assertEquals(".a_CalendarStyle", shortName(next()));
        assertTrue(list.isFinishing());

        // With pref_call set, a tap saves the choice (row 0 is English) and only finishes,
        // starting nothing.
        a_LanguageList fromSettings = start(a_LanguageList.class,
                new Intent(app, a_LanguageList.class).putExtra("pref_call", true));
        clickRow((ListView) fromSettings.findViewById(android.R.id.list), 0);
        assertEquals("en", a_Preferences.getLanguageCode(app));
        assertNull(next());
        assertTrue(fromSettings.isFinishing());
    }

    // ---------------------------------------------------------------- month calendar

    @Test
    public void calendarMarksEventDaysListsATappedDayAndOpensTheEditors() {
        long id = event("Dentist", 0, 1, 3);
        a_CalendarStyle cal = start(a_CalendarStyle.class);
        GridView grid = cal.findViewById(R.id.calendar);
        a_CalendarDateAdapter cells = (a_CalendarDateAdapter) grid.getAdapter();
        // Cell tags read day-month-year with a zero-based month, so the fifth of March gives a tag
        // starting "5-2-". The walk goes back from the last cell because the grid can hold days of
        // the next month.
        int todayCell = cells.getCount() - 1;
        String todayTag = today.get(Calendar.DATE) + "-" + today.get(Calendar.MONTH) + "-" + today.get(Calendar.YEAR);
        while (!todayTag.equals(cells.getView(todayCell, null, grid).getTag())) todayCell--;
        // A background on event_indicator marks a day that has events.
        assertNotNull(cells.getView(todayCell, null, grid).findViewById(R.id.event_indicator).getBackground());
        ListView list = cal.findViewById(R.id.event_list);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping another day lists that day's events: none.
        int otherCell = todayCell == 10 ? 11 : 10;
        grid.performItemClick(cells.getView(otherCell, null, grid), otherCell, otherCell);
        assertEquals(View.VISIBLE, cal.findViewById(R.id.no_event).getVisibility());
        assertEquals(0, ((ListView) cal.findViewById(R.id.event_list)).getAdapter().getCount());

        // Long-press a day: the add screen opens on that day.
        View back = cells.getView(todayCell, null, grid);
        // The long-click listener is called directly; the add screen's intent carries the day as a
        // serialized long held in a string extra.
        grid.getOnItemLongClickListener().onItemLongClick(grid, back, todayCell, todayCell);
        Intent add = next();
        assertEquals(".a_AddEvent", shortName(add));
        DateSerializer day = new DateSerializer(Long.parseLong(add.getStringExtra("date")));
        assertEquals(today.get(Calendar.DATE), day.getDay());

        // Tapping the event row opens it for editing; the context menu deletes it.
        ListView events = cal.findViewById(R.id.event_list);
        clickRow(events, 0);
        // Tapping the row opens the editor with the row id as a string _id extra.
        assertEquals(String.valueOf(id), next().getStringExtra("_id"));

        // Next month moves the title; the list button switches to the list view.
        String month = ((TextView) cal.findViewById(R.id.currentMonth)).getText().toString();
        // Moving forward then back a month restores the title, so the two buttons undo each other.
        cal.findViewById(R.id.nextMonth).performClick();
        assertFalse(month.equals(((TextView) cal.findViewById(R.id.currentMonth)).getText().toString()));
        cal.findViewById(R.id.prevMonth).performClick();
        assertEquals(month, ((TextView) cal.findViewById(R.id.currentMonth)).getText().toString());

        // The faked context item carries the event's row id, and the delete it triggers removes
        // the row from the provider.
        cal.onContextItemSelected(item(R.id.context_delete, id));
        assertEquals(0, events(null).getCount());

        // The more button shows a popup menu, and its search entry opens a_Search.
        cal.findViewById(R.id.more).performClick();
        pickFromPopup(R.id.menu_search);
        assertEquals(".a_Search", shortName(next()));

        // The style button switches to the list view and finishes the calendar, so only one view
        // is kept.
        cal.findViewById(R.id.style).performClick();
        assertEquals(".a_ListStyle", shortName(next()));
        assertTrue(cal.isFinishing());
    }

    // ---------------------------------------------------------------- month list

    @Test
    public void listShowsTheMonthSortedAndHidesCompletedWhenAsked() {
        // With this sort the rows are tagged by title in the order priority 3, 2, 1.
        pref("preference_sort_by", "3"); // priority, highest first
        event("Low", 0, 1, 1);
        event("High", 0, 4, 3);
        event("Normal", 0, 2, 2);
        a_ListStyle list = start(a_ListStyle.class);
        ListView rows = list.findViewById(R.id.event_list);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("High", rows.getAdapter().getView(0, null, rows).getTag());
        assertEquals("Low", rows.getAdapter().getView(2, null, rows).getTag());

        // Hiding completed events drops the status 4 row "High", leaving two rows with "Normal"
        // (priority 2) first.
        pref("preference_is_completed", true);
        a_ListStyle hiding = start(a_ListStyle.class);
        rows = hiding.findViewById(R.id.event_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Normal", rows.getAdapter().getView(0, null, rows).getTag());

        // The next month has no events, so the empty-state view shows.
        hiding.findViewById(R.id.nextMonth).performClick();
        assertEquals(View.VISIBLE, hiding.findViewById(R.id.no_event).getVisibility());
        hiding.findViewById(R.id.more).performClick();
        pickFromPopup(R.id.menu_templates);
        assertEquals(".a_Templates", shortName(next()));
        hiding.findViewById(R.id.style).performClick();
        assertEquals(".a_CalendarStyle", shortName(next()));
    }

    // ---------------------------------------------------------------- add and edit an event

    @Test
    public void saveInsertsTheFormOnceTheAdsHaveAnswered() {
        // With an empty title the save is refused with a toast, the latest dialog is no longer
        // showing and no row is written.
        a_AddEvent add = start(a_AddEvent.class);
        add.findViewById(R.id.save).performClick();
        idle();
        assertEquals(app.getString(R.string.no_event_title), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, events(null).getCount());

        ((EditText) add.findViewById(R.id.event_title)).setText("  Team meeting ");
        ((EditText) add.findViewById(R.id.description)).setText("room 4");
        ((Spinner) add.findViewById(R.id.priority)).setSelection(0);
        ((Spinner) add.findViewById(R.id.task_status)).setSelection(2);
        ((Spinner) add.findViewById(R.id.remind)).setSelection(2);
        // The start time is set through the screen's listener, as the time picker would set it.
        add.startTimeListener.onTimeSet(null, 14, 15);
        add.findViewById(R.id.save).performClick();
        // The save runs from the looper, so idle is needed before the screen is finished and the
        // row exists.
        idle();
        assertTrue(add.isFinishing());
        Cursor c = app.getContentResolver().query(Event.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Team meeting", column(c, Event.TITLE));
        assertEquals("room 4", column(c, Event.DESCRIPTION));
        // Spinner positions map onto stored values: priority position 0 stores 3 and status
        // position 2 stores 3, while remind position 2 stores 2; the title is stored trimmed.
        assertEquals(3, c.getInt(c.getColumnIndex(Event.PRIORITY_ID)));
        assertEquals(3, c.getInt(c.getColumnIndex(Event.STATUS)));
        assertEquals(2, c.getInt(c.getColumnIndex(Event.REMIND_BEFORE)));
        DateSerializer date = new DateSerializer(c.getLong(c.getColumnIndex(Event.EVENT_DATE)));
        // The event date column holds midnight of the chosen day.
        assertEquals(0, date.getHours());
        assertEquals(today.get(Calendar.DATE), date.getDay());
        assertEquals(14, new DateSerializer(c.getLong(c.getColumnIndex(Event.EVENT_START_TIME))).getHours());
        // With remind choice 2 the reminder date is one day, 86,400,000 ms, before the midnight
        // event date.
        assertEquals(date.getSerializedDate() - 24 * 3600 * 1000L, c.getLong(c.getColumnIndex(Event.REMINDER_DATE)));
    }

    @Test
    public void editModeUpdatesDuplicatesSharesAndDeletes() {
        long id = event("Gym", 0, 1, 2);
        Intent edit = new Intent(app, a_AddEvent.class).putExtra("_id", String.valueOf(id));
        a_AddEvent form = start(a_AddEvent.class, edit);
        EditText title = form.findViewById(R.id.event_title);
        assertEquals("Gym", title.getText().toString());
        // In edit mode the save button reads Update, and a save rewrites the same row instead of
        // adding one.
        assertEquals(app.getString(R.string.update), ((Button) form.findViewById(R.id.save)).getText().toString());
        title.setText("Gym class");
        form.findViewById(R.id.save).performClick();
        idle();
        Cursor c = events(null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Gym class", column(c, Event.TITLE));

        // Duplicate: the first tap turns the form into a new one, the second inserts it.
        a_AddEvent dup = start(a_AddEvent.class, edit);
        dup.findViewById(R.id.saveandnew).performClick();
        dup.findViewById(R.id.saveandnew).performClick();
        assertEquals(2, events(null).getCount());
        // After the duplicate is inserted the screen starts a fresh a_AddEvent.
        assertEquals(".a_AddEvent", shortName(next()));

        a_AddEvent share = start(a_AddEvent.class, edit);
        // Share is reached through the options menu; the item's row id is not read here, so 0 is
        // passed.
        share.onOptionsItemSelected(item(R.id.menu_share, 0));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text holds the updated title.
        assertTrue(sent.getStringExtra("android.intent.extra.TEXT").contains("Gym class"));

        // more > delete removes the row.
        a_AddEvent del = start(a_AddEvent.class, edit);
        // The add button opens popupWindowMenu, and on this screen row 1 of it deletes the event
        // and finishes.
        del.findViewById(R.id.add).performClick();
        clickRow((ListView) del.popupWindowMenu.getContentView(), 1);
        assertEquals(1, events(null).getCount());
        assertTrue(del.isFinishing());
    }

    @Test
    public void templateButtonListsTemplatesAndFillsTheForm() {
        ContentValues t = new ContentValues();
        t.put(Template.TITLE, "Weekly report");
        t.put(Template.DESCRIPTION, "send to boss");
        t.put(Template.EVENT_DATE, new DateSerializer(2027, 2, 5, 0, 0).getSerializedDate());
        t.put(Template.EVENT_START_TIME, new DateSerializer(2027, 2, 5, 16, 0).getSerializedDate());
        t.put(Template.EVENT_END_TIME, new DateSerializer(2027, 2, 5, 17, 0).getSerializedDate());
        t.put(Template.PRIORITY_ID, 1);
        t.put(Template.STATUS, 2);
        app.getContentResolver().insert(Template.CONTENT_URI, t);

        a_AddEvent form = start(a_AddEvent.class);
        // The template button opens a dialog listing the templates; a pick closes the dialog and
        // fills the form from the template.
        form.findViewById(R.id.template).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView templates = dialog.findViewById(R.id.list);
        assertEquals(1, templates.getAdapter().getCount());
        clickRow(templates, 0);
        assertFalse(dialog.isShowing());
        assertEquals("Weekly report", ((EditText) form.findViewById(R.id.event_title)).getText().toString());
        assertEquals("send to boss", ((EditText) form.findViewById(R.id.description)).getText().toString());
        // Date and start time come from the template, not from today: day 5 of month index 2 in
        // 2027 at 16:00.
        assertEquals(a_Utils.getFormattedDate(app, 5, 2, 2027), ((EditText) form.findViewById(R.id.event_date)).getText().toString());
        assertEquals(a_Utils.buildTimeString(app, 16, 0), ((EditText) form.findViewById(R.id.start_time)).getText().toString());
        // The stored values are mapped back to positions: priority 1 gives position 2 (position =
        // 3 − priority) and status 2 gives position 1 (position = status − 1).
        assertEquals(2, ((Spinner) form.findViewById(R.id.priority)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) form.findViewById(R.id.task_status)).getSelectedItemPosition());
    }

    // ---------------------------------------------------------------- templates list

    @Test
    public void templatesListOpensAndDeletesTemplates() {
        ContentValues t = new ContentValues();
        t.put(Template.TITLE, "Standup");
        long id = ContentUris.parseId(app.getContentResolver().insert(Template.CONTENT_URI, t));
        a_Templates list = start(a_Templates.class);
        ListView rows = list.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        // A row tap opens the template editor with the template's id as a string extra.
        clickRow(rows, 0);
        Intent open = next();
        assertEquals(".a_AddTemplate", shortName(open));
        assertEquals(String.valueOf(id), open.getStringExtra("_id"));
        // The add button opens the same editor with no _id, which makes it a new template.
        list.findViewById(R.id.add_to_list).performClick();
        assertFalse(next().hasExtra("_id"));
        // Context delete removes the template by the row id carried in the faked menu item.
        list.onContextItemSelected(item(R.id.context_delete, id));
        assertEquals(0, app.getContentResolver().query(Template.CONTENT_URI, null, null, null, null).getCount());
    }

    // ---------------------------------------------------------------- add and edit a template

    @Test
    public void templateScreenSavesUpdatesAndRefusesAnEmptyTitle() {
        // The template editor refuses an empty title with the same toast as the event form.
        a_AddTemplate form = start(a_AddTemplate.class);
        form.findViewById(R.id.save).performClick();
        assertEquals(app.getString(R.string.no_event_title), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.event_title)).setText("Standup");
        form.findViewById(R.id.save).performClick();
        Cursor c = app.getContentResolver().query(Template.CONTENT_URI, a_Templates.PROJECTION, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        long id = c.getLong(0);

        // Opened with the id, the editor loads the stored title, and a save updates that row, so
        // the count stays 1.
        a_AddTemplate edit = start(a_AddTemplate.class,
                new Intent(app, a_AddTemplate.class).putExtra("_id", String.valueOf(id)));
        EditText title = edit.findViewById(R.id.event_title);
        assertEquals("Standup", title.getText().toString());
        title.setText("Daily standup");
        edit.findViewById(R.id.save).performClick();
        c = app.getContentResolver().query(Template.CONTENT_URI, a_Templates.PROJECTION, null, null, null);
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("Daily standup", column(c, Template.TITLE));

        Intent open = new Intent(app, a_AddTemplate.class).putExtra("_id", String.valueOf(id));
        a_AddTemplate dup = start(a_AddTemplate.class, open);
        // As with events, the first tap turns the form into a new one and the second inserts a
        // copy.
        dup.findViewById(R.id.saveandnew).performClick();
        dup.findViewById(R.id.saveandnew).performClick();
        assertEquals(2, app.getContentResolver().query(Template.CONTENT_URI, null, null, null, null).getCount());
        a_AddTemplate del = start(a_AddTemplate.class, open);
        del.findViewById(R.id.add).performClick();
        // On this screen the delete entry is row 0 of the popup.
        clickRow((ListView) del.popupWindowMenu.getContentView(), 0);
        assertEquals(1, app.getContentResolver().query(Template.CONTENT_URI, null, null, null, null).getCount());
    }

    // ---------------------------------------------------------------- search

    @Test
    public void searchMatchesTitleOrNotesAndClears() {
        event("O'Neil call", 3, 1, 2);
        event("Lunch", -40, 1, 2);
        a_Search search = start(a_Search.class);
        EditText box = search.findViewById(R.id.search);
        ListView rows = search.findViewById(R.id.event_list);
        // A lower-case query with an apostrophe still finds "O'Neil call", so matching ignores
        // case and takes the quote as text.
        box.setText("o'neil");
        assertEquals(1, rows.getAdapter().getCount());
        // The description is searched too, and an event 40 days back is found, so the search is
        // not limited to the shown month.
        box.setText("notes of lunch");
        assertEquals(1, rows.getAdapter().getCount());
        clickRow(rows, 0);
        assertTrue(next().hasExtra("_id"));
        // A query that matches nothing shows the empty-state view.
        box.setText("nothing like this");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_event).getVisibility());
        // Clearing empties the box, and an empty query lists no rows at all.
        search.findViewById(R.id.clear_search_box).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(0, rows.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- bulk delete

    @Test
    public void bulkDeleteConfirmsTheCountAndDeletesOnlyTheFilteredEvents() {
        // Two completed events today, one open event and one completed event 40 days ahead, which
        // the screen's default filter leaves out.
        event("Done 1", 0, 4, 2);
        event("Done 2", 0, 4, 2);
        event("Open", 0, 1, 2);
        event("Next month", 40, 4, 2);
        a_BulkDelete screen = start(a_BulkDelete.class);
        ((Spinner) screen.findViewById(R.id.task_status)).setSelection(4); // completed
        screen.findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm message starts with the number of events that will be deleted.
        assertTrue(((TextView) confirm.findViewById(R.id.tvmessagedialogtext)).getText().toString().startsWith("2 "));
        confirm.findViewById(R.id.bmessageDialogYes).performClick();
        // After Yes a toast reports the count, and only the open row and the row 40 days ahead
        // remain.
        assertEquals(app.getString(R.string.total_deleted) + " : 2", ShadowToast.getTextOfLatestToast());
        assertEquals(2, events(null).getCount());

        // A second delete finds nothing, so it toasts no_events and shows no dialog.
        screen.findViewById(R.id.delete).performClick();
        assertEquals(app.getString(R.string.no_events), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- export

    @Test
    public void exportWritesCsvAndHtmlForTheRangeAfterThePermission() throws Exception {
        // Storage is mounted and the permission granted first; with no events the CSV export only
        // toasts that the file would be empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(WRITE);
        a_Export export = start(a_Export.class);
        export.findViewById(R.id.export_csv).performClick();
        assertEquals(app.getString(R.string.empty_file_content), ShadowToast.getTextOfLatestToast());

        event("Review", 0, 2, 3);
        // The second event's description is nulled, so its CSV row ends with an empty field.
        ContentValues noNotes = new ContentValues();
        noNotes.putNull(Event.DESCRIPTION);
        app.getContentResolver().update(ContentUris.withAppendedId(Event.CONTENT_URI, event("Lunch, \"Bob\"", 0, 1, 2)), noNotes, null, null);
        export.findViewById(R.id.export_csv).performClick();
        String csv = new String(Files.readAllBytes(exported(app.getString(R.string.app_name) + ".csv").toPath()));
        // Dates are written as day - month - year with a one-based month and no padding: day 5 of
        // month index 2 gives "5 - 3 - " followed by the year.
        String date = today.get(Calendar.DATE) + " - " + (today.get(Calendar.MONTH) + 1) + " - " + today.get(Calendar.YEAR);
        assertTrue(csv.startsWith(app.getString(R.string.name) + ","));
        // Rows end in CRLF; status 2 and priority 3 are written as their started and high labels.
        assertTrue(csv.contains("\r\nReview," + date + ",9:00 AM,10:30 AM," + app.getString(R.string.status_started) + ","
                + app.getString(R.string.priority_high) + ",notes of Review\r\n"));
        // A field holding a comma or quotes is quoted, with inner quotes doubled, so Lunch, "Bob"
        // becomes "Lunch, ""Bob""".
        assertTrue(csv.contains("\r\n\"Lunch, \"\"Bob\"\"\"," + date + ",9:00 AM,10:30 AM," + app.getString(R.string.status_not_started)
                + "," + app.getString(R.string.priority_normal) + ",\r\n"));
        export.findViewById(R.id.export_html).performClick();
        String html = new String(Files.readAllBytes(exported(app.getString(R.string.app_name) + ".html").toPath()));
        // The HTML export writes one bordered cell per field and ends right at the closing html
        // tag.
        assertTrue(html.contains("<td style='border:1px solid #e3e3e3;'>Review</td>"));
        assertTrue(html.endsWith("</html>"));
    }

    // ---------------------------------------------------------------- export grid

    @Test
    public void exportGridWritesTheTappedFormatFromTheSelection() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(WRITE);
        ContentValues notes = new ContentValues();
        notes.put(Event.DESCRIPTION, "call Ann, then Bob\nat noon");
        app.getContentResolver().update(ContentUris.withAppendedId(Event.CONTENT_URI, event("Kept", 0, 1, 2)), notes, null, null);
        event("Other", 0, 1, 2);
        // The where extra limits the export to the Kept row, and the title extra names the file
        // Selection.
        Intent intent = new Intent(app, a_ExportCopy.class)
                .putExtra("where", Event.TITLE + " = 'Kept'").putExtra("title", "Selection");
        a_ExportCopy grid = start(a_ExportCopy.class, intent);
        GridView cells = grid.findViewById(R.id.gridview);
        // The grid offers two formats, and cell 0 writes the CSV.
        assertEquals(2, cells.getAdapter().getCount());
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        String csv = new String(Files.readAllBytes(exported("Selection.csv").toPath()));
        assertTrue(csv.contains("Kept,"));
        // A field holding a comma is quoted, and its newline is written inside the quotes as CRLF.
        assertTrue(csv.endsWith(",\"call Ann, then Bob\r\nat noon\"\r\n"));
        assertFalse(csv.contains("Other"));
        // The screen finishes once the file is written.
        assertTrue(grid.isFinishing());
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsShowChoicesStoreTheReminderAndOpenTheirScreens() {
        pref("preference_view", "2");
        a_Preferences settings = start(a_Preferences.class);
        ListPreference view = (ListPreference) settings.findPreference("preference_view");
        // A summary shows the entry at position value − 1: "2" shows entries[1], and a change to
        // "1" shows entries[0].
        assertEquals(view.getEntries()[1], view.getSummary());
        settings.onPreferenceChange(view, "1");
        assertEquals(view.getEntries()[0], view.getSummary());

        // The reminder time listener saves hours and minutes, updates the summary and starts
        // .reminder.AlarmScheduler.
        settings.reminderTimeListener.onTimeSet(null, 7, 30);
        assertEquals(7, a_Preferences.getAlarmHours(app));
        assertEquals(30, a_Preferences.getAlarmMinutes(app));
        assertEquals(a_Utils.buildTimeString(app, 7, 30), settings.findPreference("preference_remind_time").getSummary());
        assertEquals(".reminder.AlarmScheduler", shortName(next()));

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // Request code 5 with a picked ringtone uri saves that uri as the reminder sound.
        settings.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("android.intent.extra.ringtone.PICKED_URI", tone));
        assertEquals(tone, a_Preferences.getReminderSound(app));

        // The click listeners are called directly rather than by tapping rows of the settings
        // list.
        click(settings, "preference_password");
        assertEquals(".a_AddPassword", shortName(next()));
        click(settings, "preference_lang");
        assertTrue(next().hasExtra("pref_call"));
        click(settings, "preference_bulk_delete");
        assertEquals(".a_BulkDelete", shortName(next()));
        // Rate opens the store's details page for this package.
        click(settings, "preference_rate");
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), next().getDataString());

        // Turning the dark theme on finishes the settings and starts them again, so they redraw in
        // the new theme.
        settings.onPreferenceChange((CheckBoxPreference) settings.findPreference("preference_is_dark_theme"), true);
        assertTrue(settings.isFinishing());
        assertEquals(".a_Preferences", shortName(next()));
    }

    /**
     * The preference must have a click listener set, or the call fails on null.
     */
    static void click(a_Preferences settings, String key) {
        Preference preference = settings.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    // ---------------------------------------------------------------- backup and restore

    @Test
    public void backupCopiesTheDatabaseOutAndRestoreAsksBeforeCopyingBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(WRITE);
        // The events are saved through the add screen, so the backup holds rows as the app writes
        // them.
        for (String title : new String[]{"Kept", "Restored"}) {
            a_AddEvent add = start(a_AddEvent.class);
            ((EditText) add.findViewById(R.id.event_title)).setText(title);
            add.findViewById(R.id.save).performClick();
            idle();
        }

        a_Preferences settings = start(a_Preferences.class);
        click(settings, "preference_backup");
        assertEquals(app.getString(R.string.LBackupSucc), ShadowToast.getTextOfLatestToast());
        Cursor restored = events(Event.TITLE + " = 'Restored'");
        restored.moveToFirst();
        app.getContentResolver().delete(ContentUris.withAppendedId(Event.CONTENT_URI, restored.getLong(0)), null, null);
        assertEquals(1, events(null).getCount());

        // restoreDb returns true and only asks first; the row count is unchanged until Yes.
        assertTrue(DBExportImport.restoreDb(settings));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no), ((Button) ask.findViewById(R.id.bmessageDialogNo)).getText().toString());
        assertEquals(1, events(null).getCount());
        // Yes copies the backup back, so the event deleted after the backup returns.
        ask.findViewById(R.id.bmessageDialogYes).performClick();
        assertEquals(app.getString(R.string.LRestoreSucc), ShadowToast.getTextOfLatestToast());
        assertEquals(2, events(null).getCount());
    }

    // ---------------------------------------------------------------- daily reminder

    @Test
    public void dailyAlarmFiresTheReminderOnlyWhenTodayHasEvents() {
        // An alarm time of 00:00 has always passed when the test runs, so the first trigger falls
        // at midnight tomorrow and repeats daily.
        a_Preferences.saveAlarmHours(app, 0);
        a_Preferences.saveAlarmMinutes(app, 0);
        new StartAlarmOnBoot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis()); // 00:00 has passed: tomorrow
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        // With no events today the receiver starts nothing, yet an alarm stays scheduled.
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(next());
        assertNotNull(alarms().getNextScheduledAlarm());

        // Once today has an event, the same receiver opens the reminder dialog.
        event("Today", 0, 1, 2);
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(".reminder.ScheduledActivity", shortName(next()));
    }

    // ---------------------------------------------------------------- reminder dialog

    @Test
    public void reminderDialogListsTodayAndSnoozes() {
        pref("preference_snooze", "10");
        event("Standup", 0, 1, 2);
        ActivityController<ScheduledActivity> controller = Robolectric.buildActivity(ScheduledActivity.class).setup();
        ScheduledActivity dialog = controller.get();
        String text = ((TextView) dialog.findViewById(R.id.tvmessagedialogtext)).getText().toString();
        // The dialog lists one line per event of today: title, start and end time, each line
        // ending in a newline.
        assertEquals("Standup from " + a_Utils.buildTimeString(app, 9, 0) + " to " + a_Utils.buildTimeString(app, 10, 30) + "\n", text);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.snooze).getVisibility());
        long now = System.currentTimeMillis();
        dialog.findViewById(R.id.snooze).performClick();
        // The alarm is read after the activity has paused.
        controller.pause();
        long trigger = alarms().getNextScheduledAlarm().triggerAtTime;
        // A 10-minute snooze is checked against a window of 8 to 11 minutes from the moment before
        // the tap.
        assertTrue(trigger > now + 8 * 60 * 1000L && trigger <= now + 11 * 60 * 1000L);

        // Yes on the dialog opens a_Main.
        ScheduledActivity view = start(ScheduledActivity.class);
        view.findViewById(R.id.bmessageDialogYes).performClick();
        assertEquals(".a_Main", shortName(next()));
    }

    // ---------------------------------------------------------------- status widget

    /** The host's part: the widget host applies views sent for a provider to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the overload that takes widget ids, so views sent for the provider reach
            // every widget made for it and getViewFor returns them.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void statusWidgetShowsTodayAndCountsPerStatus() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // A widget of WidgetProvider with the R.layout.widget layout is created so the shadow has
        // a view to update.
        int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget);
        event("a", 0, 1, 2);
        event("b", 0, 4, 2);
        event("c", 0, 4, 2);
        event("tomorrow", 1, 2, 2);
        // The widget is refreshed through the alarm receiver, and idle lets the update land.
        new AlarmReceiver().updateWidget(app);
        idle();
        View widget = shadowOf(manager).getViewFor(id);
        assertEquals(a_Utils.getFormattedDate(app, today.get(Calendar.DATE), today.get(Calendar.MONTH), today.get(Calendar.YEAR)),
                ((TextView) widget.findViewById(R.id.date)).getText().toString());
        // Only today's events are counted: status 1 gives 1, and status 2 gives 0 because that
        // event is tomorrow.
        assertEquals("1", ((TextView) widget.findViewById(R.id.status_not_started)).getText().toString());
        assertEquals("0", ((TextView) widget.findViewById(R.id.status_started)).getText().toString());
        // Both status 4 events of today are counted as completed.
        assertEquals("2", ((TextView) widget.findViewById(R.id.status_completed)).getText().toString());
    }

    // ---------------------------------------------------------------- today list widget

    @Test
    public void todayListWidgetRowsAreTodaysUnfinishedEventsOrOneNoEventsRow() {
        Intent intent = new Intent(app, WidgetTodayBillsService.class);
        // Built through Robolectric so the service is attached to the app before it makes the row
        // factory.
        WidgetTodayBillsService service = Robolectric.setupService(WidgetTodayBillsService.class);
        android.widget.RemoteViewsService.RemoteViewsFactory rows = service.onGetViewFactory(intent);
        // With no events the factory still gives one row, which shows the no_events text.
        assertEquals(1, rows.getCount());
        assertEquals(app.getString(R.string.no_events), text(rows.getViewAt(0), R.id.item_title));

        event("Open", 0, 3, 2);
        event("Done", 0, 4, 2);
        // onDataSetChanged queries again; the status 4 event is left out and the status 3 event
        // shows the waiting label.
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        assertEquals("Open", text(rows.getViewAt(0), R.id.item_title));
        assertEquals(app.getString(R.string.status_waiting), text(rows.getViewAt(0), R.id.description));
    }

    String text(RemoteViews views, int id) {
        // RemoteViews are applied with a null parent to get real views whose text can be read.
        return ((TextView) views.apply(app, null).findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- data store

    @Test
    public void providerInsertsWithDefaultsUpdatesAndDeletesById() {
        ContentValues v = new ContentValues();
        v.put(Event.TITLE, "Plain");
        // The insert holds only a title; the provider fills in the rest.
        Uri uri = app.getContentResolver().insert(Event.CONTENT_URI, v);
        Cursor c = app.getContentResolver().query(Event.CONTENT_URI, null, null, null, null);
        c.moveToFirst();
        // The category and remind columns default to 0.
        assertEquals(0, c.getInt(c.getColumnIndex(Event.CATERGORY_ID)));
        assertEquals(0, c.getInt(c.getColumnIndex(Event.IS_REMIND)));
        // A missing event date defaults to the current time, checked to within 60,000 ms.
        assertEquals(new DateSerializer().getSerializedDate(), c.getLong(c.getColumnIndex(Event.EVENT_DATE)), 60000);

        v.put(Event.TITLE, "Renamed");
        // An update or delete by the row's uri affects exactly that one row.
        assertEquals(1, app.getContentResolver().update(uri, v, null, null));
        c = events(null);
        c.moveToFirst();
        assertEquals("Renamed", column(c, Event.TITLE));
        assertEquals(1, app.getContentResolver().delete(uri, null, null));
        assertEquals(0, events(null).getCount());
    }

    // ---------------------------------------------------------------- themes

    @Test
    public void everyScreenOpensInTheDarkThemeAndEachCalendarTheme() {
        // Only the dark theme preference is set; every screen below takes its background from it.
        pref("preference_is_dark_theme", true);
        long id = event("Dark", 0, 1, 2);
        int dark = a_Preferences.getDarkTheme(app).getBackgroundColor();
        Class<?>[] screens = {a_CalendarStyle.class, a_ListStyle.class, a_AddEvent.class, a_AddTemplate.class,
                a_Templates.class, a_Search.class, a_BulkDelete.class, a_Export.class, a_Preferences.class,
                a_AddPassword.class, a_LanguageList.class};
        for (Class<?> screen : screens) {
            // Every listed screen must have a view with id main_layout whose background is a
            // ColorDrawable.
            Activity activity = start(screen.asSubclass(Activity.class));
            View root = activity.findViewById(R.id.main_layout);
            // The screen's simple name is the message of a failed check, so a failure names the
            // screen.
            assertEquals(screen.getSimpleName(), dark, ((android.graphics.drawable.ColorDrawable) root.getBackground()).getColor());
        }
        // The template dialog still opens on the edit form in the dark theme.
        a_AddEvent edit = start(a_AddEvent.class, new Intent(app, a_AddEvent.class).putExtra("_id", String.valueOf(id)));
        edit.findViewById(R.id.template).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        pref("preference_is_dark_theme", false);
        int[] headers = {R.drawable.black_gradient_bg, R.drawable.blue_gradient_bg, R.drawable.cyan_gradient_bg,
                R.drawable.pink_gradient_bg, R.drawable.oracle_header};
        // Calendar theme values 1 to 5 pick headers[value − 1], e.g. "3" gives the cyan gradient.
        for (int theme = 1; theme <= 5; theme++) {
            pref("preference_calendar", String.valueOf(theme));
            assertEquals(headers[theme - 1], a_Preferences.getCalendarTheme(app).getHeaderBackground());
            a_CalendarStyle themed = start(a_CalendarStyle.class);
            View calendarHeader = themed.findViewById(R.id.calendar_header);
            assertEquals(headers[theme - 1], shadowOf(calendarHeader.getBackground()).getCreatedFromResId());
            // The next and previous icons are the same under every theme.
            assertEquals(R.drawable.next_icon, shadowOf(themed.findViewById(R.id.nextMonth).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.prev_icon, shadowOf(themed.findViewById(R.id.prevMonth).getBackground()).getCreatedFromResId());
            // The list view's header also gets a background under each theme.
            assertNotNull(start(a_ListStyle.class).findViewById(R.id.calendar_header).getBackground());
        }
    }

    // ---------------------------------------------------------------- rating on leaving

    @Test
    public void backOnTheCalendarAsksForARatingThenLeavesAtOnce() {
        // The first back on the calendar shows the rating dialog instead of leaving.
        a_CalendarStyle cal = start(a_CalendarStyle.class);
        cal.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        SmileRating smiles = rating.findViewById(R.id.smile_rating);
        // Tapping the fifth smile stores Rated in AppPref and opens the store's details link.
        smiles.getChildAt(4).performClick();
        assertTrue(app.getSharedPreferences("AppPref", Context.MODE_PRIVATE).getBoolean("Rated", false));
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
        rating.findViewById(R.id.btn_yes).performClick();
        assertTrue(cal.isFinishing());

        // With Rated stored, back finishes the calendar at once.
        a_CalendarStyle again = start(a_CalendarStyle.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    // ---------------------------------------------------------------- full-version offer

    @Test
    public void fullVersionOfferOpensTheStoreOrRoutesOn() {
        a_Main main = start(a_Main.class);
        // Reads off the launch's routing intent, so the next reads below see only what the dialog
        // starts.
        next();
        main.showDownloadFullVersionDialog(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.bmessageDialogYes).performClick();
        // Yes opens the store page of the full version's package.
        assertEquals("https://play.google.com/store/apps/details?id=com.mivino.planner.remind", next().getDataString());
        main.showDownloadFullVersionDialog(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.bmessageDialogNo).performClick();
        // No carries on the launch routing, which for an empty first run is the language list.
        assertEquals(".a_LanguageList", shortName(next()));
    }

    // ---------------------------------------------------------------- ads

    @Test
    public void adStandInsAnswerNoFillSoScreensKeepTheirFallbackEmpty() {
        a_CalendarStyle cal = start(a_CalendarStyle.class);
        idle();
        // After idle, neither ad container has gained any child views.
        assertEquals(0, ((android.view.ViewGroup) cal.findViewById(R.id.native_banner_ad_container)).getChildCount());
        assertEquals(0, ((android.view.ViewGroup) cal.findViewById(R.id.adView)).getChildCount());
        // The adView stays visible even while it is empty.
        assertEquals(View.VISIBLE, cal.findViewById(R.id.adView).getVisibility());
    }
}
