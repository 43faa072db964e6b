/*
 * Shows one month of planner events as a scrollable list and lets the user move between months,
 * jump to today, open an event, delete one, or mail the whole month. The year, month and date
 * fields hold the month being shown: the arrow buttons, the date picker and the menus change them,
 * and then call updateList, which re-queries the events provider for that month and rebinds the
 * list. onCreate applies the dark or calendar theme and reads an optional serialized "date" extra.
 * It builds the header, the list and the menu popups, and then applies the dark colours last. A
 * bottom banner asks for a Google ad first; if that fails it loads a Facebook native banner in its
 * place and shows it again ten minutes later.
 */
package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;
import com.mivino.planner.remind.schedule.mthemes.DarkCalendar;
import com.mivino.planner.remind.schedule.mthemes.Theme;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;


public class a_ListStyle extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Columns fetched for every event query; the list adapter and the mail body read these columns
     * by name through getColumnIndex, so every column used there must stay in this array.
     */
    public static final String[] PROJECTION = new String[]{
            "_id", // 0
            Event.TITLE, // 1
            Event.EVENT_DATE, //2
            Event.EVENT_START_TIME, // 3
            Event.EVENT_END_TIME, //4
            Event.PRIORITY_ID, // 5
            Event.STATUS, //6
            Event.DESCRIPTION, // 7
    };

    private static final String tag = "ListActivity";
    /**
     * Created when the activity object is built, so its Runnables run on the main thread and may
     * touch views; onDestroy clears it.
     */
    private final Handler adrefreshHandler = new Handler();
    private TextView monthName;
    private Button nextMonth;
    @SuppressWarnings("unused")
    private a_CalendarDateAdapter adapter;
    private Calendar calendar;
    private Button prevMonth;
    /**
     * Day of month of the shown date; like month and year below it starts at -1, meaning not set
     * yet, and onCreate fills it from the clock or from the "date" extra.
     */
    public int date = -1;
    Context context;
    Button listStyle;
    Button recursive;
    ListView listView;
    TextView noEvent;

    /**
     * Callback of the month-name date picker; only year and month are taken, the chosen day is
     * ignored because the list always covers a whole month.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Qualified with a_ListStyle.this because the parameters year and monthOfYear
                    // hide the activity fields; without the qualifier the assignment would do
                    // nothing.
                    a_ListStyle.this.year = year;
                    a_ListStyle.this.month = monthOfYear;
                    updateList();
                }
            };
    boolean isDarkTheme = false;
    /**
     * Zero-based month as used by Calendar, so 0 is January and 11 is December, as the wrap-around
     * in onClick expects.
     */
    public int month = -1;
    public int year = -1;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle icicle) {

        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // would keep the default theme.
        isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
        if (isDarkTheme) setTheme(R.style.AppThemeDark);

        super.onCreate(icicle);
        setContentView(R.layout.list_style_view);
        admogbanner();

        if (a_Preferences.getIsPortraitModeLocked(getBaseContext())) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final Intent intent = getIntent();

        // Default to the events content URI
        if (intent.getData() == null) {
            // The default content URI stored here is later the base for the row URI that a
            // context-menu delete uses.
            intent.setData(Event.CONTENT_URI);
        }
        context = this;

        calendar = Calendar.getInstance(Locale.getDefault());

        // Only the first run fills these from today's date; when onCreate runs again the fields
        // are no longer -1, so the month being viewed is kept.
        if (month == -1) {
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            date = calendar.get(Calendar.DAY_OF_MONTH);
        }

        prevMonth = findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);
        this.monthName = findViewById(R.id.currentMonth);
        nextMonth = findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);
        listStyle = findViewById(R.id.style);
        this.listView = findViewById(R.id.event_list);

        if (intent.hasExtra("date")) {
            // The extra is a serialized date held as a decimal string; Long.parseLong throws
            // NumberFormatException if it is missing or not a number, and that would stop
            // onCreate.
            DateSerializer serializer = new DateSerializer(Long.parseLong(intent.getStringExtra("date")));
            year = serializer.getYear();
            month = serializer.getMonth();
            date = serializer.getDay();
        }
        // updateList also looks up noEvent, so it has to run before UpdateTheme, which sets that
        // view's colour.
        updateList();

        monthNameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on day 1 of the shown month; the picked day is then dropped by
                // dateSetListener.
                DatePickerDialog datePicker = new DatePickerDialog(context, dateSetListener, year, month, 1);
                datePicker.show();
            }
        };

        monthName.setOnClickListener(monthNameListener);


        listStyle.setBackgroundResource(R.drawable.grid);

        listStyleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the current year, month and date to the calendar view as a serialized long
                // in the same "date" extra that onCreate reads, then finishes, so the two styles
                // replace each other instead of stacking up.
                DateSerializer serializer = new DateSerializer(year, month, date, 0, 0);
                Intent calendarStyle = new Intent(getBaseContext(), a_CalendarStyle.class);
                calendarStyle.putExtra("date", String.valueOf(serializer.getSerializedDate()));
                startActivity(calendarStyle);
                finish();
            }
        };

        listStyle.setOnClickListener(listStyleListener);


        Theme theme = isDarkTheme ? new DarkCalendar() : a_Preferences.getCalendarTheme(context);
        FrameLayout monthHeader = findViewById(R.id.calendar_header);
        // The dark theme returns a colour value from getHeaderBackground, while the preference
        // themes return a drawable resource id, so each case needs its own setter.
        if (isDarkTheme) {
            monthHeader.setBackgroundColor(theme.getHeaderBackground());
        } else {
            monthHeader.setBackgroundResource(theme.getHeaderBackground());
        }

        prevMonth.setBackgroundResource(theme.getPreviousMonthIcon());
        nextMonth.setBackgroundResource(theme.getNextMonthIcon());
        monthName.setTextColor(theme.getHeaderColor());

        List<String> menuContentsList = new ArrayList<String>();
        // Each entry is "label::resource id"; the adapter splits on "::" to show the label and
        // keeps the id as the row tag, and onItemClick switches on that id. A label that itself
        // contains "::" would shift the split.
        menuContentsList.add(getString(R.string.current_month) + "::" + R.string.current_month);
        menuContentsList.add(getString(R.string.templates) + "::" + R.string.templates);
        menuContentsList.add(getString(R.string.search) + "::" + R.string.search);
        menuContentsList.add(getString(R.string.email) + "::" + R.string.email);
        menuContentsList.add(getString(R.string.export) + "::" + R.string.export);
        menuContentsList.add(getString(R.string.settings) + "::" + R.string.settings);

        // popUpContents must be filled before popupWindowMenu() is called, because the adapter is
        // built from it there.
        popUpContents = new String[menuContentsList.size()];
        menuContentsList.toArray(popUpContents);

        // initiate the popupWindow
        popupWindowMenu = popupWindowMenu();

        TextView menu = findViewById(R.id.more);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMenuPopup(v);
            }
        });
        // Runs last so the dark colours overwrite the grid icon and the light backgrounds set
        // above.
        UpdateTheme();
    }

    private View.OnClickListener monthNameListener;
    private View.OnClickListener listStyleListener;

    /**
     * Does nothing for the light theme. In the dark theme it recolours the page, the header and
     * the empty-list text and swaps the style button to its dark icon; noEvent must already be
     * found by updateList.
     */
    public void UpdateTheme() {
        if (isDarkTheme) {
            a_DarkTheme darkTheme = a_Preferences.getDarkTheme(context);
            findViewById(R.id.main_layout).setBackgroundColor(darkTheme.getBackgroundColor());
            findViewById(R.id.header).setBackgroundColor(darkTheme.getHeaderColor());
            noEvent.setTextColor(darkTheme.getTextColor());
            listStyle.setBackgroundResource(R.drawable.dark_grid);
        }
    }

    @SuppressLint("WrongConstant")
    public void updateList() {
        // getMonthAsString takes the zero-based month, so the title reads as the month name
        // followed by the year.
        this.monthName.setText(a_Utils.getMonthAsString(month, context) + " " + year);

        String[] from = new String[]{Event.TITLE};
        int[] to = new int[]{android.R.id.text1, android.R.id.text2};

        Calendar cal = Calendar.getInstance();
        // Setting the day to 1 makes getActualMaximum report the length of the shown month, not of
        // today's month; for example, February of a leap year gives 29 and April gives 30.
        cal.set(year, month, 1);

        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        DateSerializer start = new DateSerializer(year, month, 1, 0, 0);
        DateSerializer end = new DateSerializer(year, month, days, 23, 59);

        // The range covers 00:00 on day 1 to 23:59 on the last day. Both bounds are serialized
        // dates, so the comparison assumes serialized values sort in date order.
        String where = Event.EVENT_DATE + " >= " + start.getSerializedDate() + " AND " + Event.EVENT_DATE + " <= " + end.getSerializedDate();
        String orderBy = Event.DEFAULT_SORT_ORDER;
        int sortBy = a_Preferences.getSortBy(context);
        // Sort preference: 1 by event date, 3 by priority with the highest first, 4 by start time,
        // 5 by status; 2 and any other value keep Event.DEFAULT_SORT_ORDER.
        if (sortBy == 1) {
            orderBy = Event.EVENT_DATE + " ASC ";
        } else if (sortBy == 2) {
            orderBy = Event.DEFAULT_SORT_ORDER;
        } else if (sortBy == 3) {
            orderBy = Event.PRIORITY_ID + " DESC ";
        } else if (sortBy == 4) {
            orderBy = Event.EVENT_START_TIME + " ASC ";
        } else if (sortBy == 5) {
            orderBy = Event.STATUS + " ASC ";
        }

        boolean isHideCompleted = a_Preferences.getIsHideCompleted(context);
        if (isHideCompleted) {
            // status 4 is "completed"
            where = where + " AND " + Event.STATUS + " != " + a_Utils.TASK_STATE_COMPLETED;
        }

        // managedQuery ties the cursor to this activity's lifecycle, so the cursor is not closed
        // here; the adapter below keeps reading it.
        Cursor cursor = managedQuery(Event.CONTENT_URI, PROJECTION, where, null, orderBy);

        noEvent = findViewById(R.id.no_event);
        // The empty-state text is shown when no event in the month passes the filter, including
        // when every event is hidden as completed.
        if (cursor.getCount() == 0) {
            noEvent.setVisibility(View.VISIBLE);
        } else {
            noEvent.setVisibility(View.GONE);
        }

        cursor.moveToFirst();

        // Used to map event entries from the database to views
        listView.setAdapter(new a_SimpleCursorAdapterEventList(this, R.layout.list_item, cursor, true, from, to));

        // A one-pixel divider in the list_divider colour, set again on each rebuild.
        ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.list_divider));
        listView.setDivider(color);
        listView.setDividerHeight(1);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView parent, View view,
                                    int position, long id) {
                // For a cursor adapter the id argument is the row's _id, so the editor receives
                // the id of the event that was tapped as a string.
                Intent addEvent = new Intent(getBaseContext(), a_AddEvent.class);
                addEvent.putExtra("_id", String.valueOf(id));
                startActivity(addEvent);
            }
        });

        // Registers this activity as the long-press handler, so onCreateContextMenu builds the
        // edit and delete menu for list rows.
        listView.setOnCreateContextMenuListener(this);
    }

    public void onClick(View v) {

        if (v == prevMonth) {
            // Wraps backwards across the year: month 0 becomes 11 and the year drops by one, and
            // any other month simply drops by one.
            if (month <= 0) {
                month = 11;
                year--;
            } else {
                month = month - 1;
            }
            updateList();
        }

        if (v == nextMonth) {
            // Wraps forwards: month 11 becomes 0 and the year grows by one.
            if (month >= 11) {
                month = 0;
                year++;
            } else {
                month = month + 1;
            }
            updateList();
        }
    }

    @SuppressLint("WrongConstant")
    private void sendMonthCalendarEmail() {
        // The subject is the month name and year followed by the word Calendar, built from the
        // same shown month as the list title.
        String subject = a_Utils.getMonthAsString(month, context) + " " + year + " Calendar";

        String priority;
        String status;

        Resources r = getResources();

        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);

        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        DateSerializer start = new DateSerializer(year, month, 1, 0, 0);
        DateSerializer end = new DateSerializer(year, month, days, 23, 59);

        String where = Event.EVENT_DATE + " >= " + start.getSerializedDate() + " AND " + Event.EVENT_DATE + " <= " + end.getSerializedDate();

        // Mail always lists events by date and includes completed ones, whatever the list's sort
        // and hide-completed settings are.
        String orderBy = Event.EVENT_DATE + " ASC";

        Cursor cursor = managedQuery(Event.CONTENT_URI, PROJECTION, where, null, orderBy);
        // With no events in the month, no mail is opened and only a short toast is shown.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String body = "";

            // Walks the rows by count; moveToNext at the end of each pass keeps the cursor in step
            // with i.
            for (int i = 0; i < cursor.getCount(); i++) {
                String title = cursor.getString(cursor.getColumnIndex(Event.TITLE));
                int statusId = cursor.getInt(cursor.getColumnIndex(Event.STATUS));

                // Maps the stored status code to a label; any unknown code is shown as not
                // started.
                if (statusId == a_Utils.TASK_STATE_NOT_STARTED) {
                    status = r.getString(R.string.status_not_started);
                } else if (statusId == a_Utils.TASK_STATE_STARTED) {
                    status = r.getString(R.string.status_started);
                } else if (statusId == a_Utils.TASK_STATE_WAITING) {
                    status = r.getString(R.string.status_waiting);
                } else if (statusId == a_Utils.TASK_STATE_COMPLETED) {
                    status = r.getString(R.string.status_completed);
                } else {
                    status = r.getString(R.string.status_not_started);
                }

                // Start, end and event date are each stored as a serialized long and are decoded
                // separately to get hours, minutes and the calendar date.
                DateSerializer startTimeDate = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_START_TIME)));
                DateSerializer endTimeDate = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_END_TIME)));
                DateSerializer date = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_DATE)));

                // getMonth is zero-based, like the month passed into the constructor above, so one
                // is added for display; for example, month 0 prints as 1, giving "day - 1 - year".
                String dateStr = date.getDay() + " - " + (date.getMonth() + 1) + " - " + date.getYear();

                int startTimeHour = startTimeDate.getHours();
                int startTimeMin = startTimeDate.getMinutes();
                int endTimeHour = endTimeDate.getHours();
                int endTimeMin = endTimeDate.getMinutes();

                String startTimeString = a_Utils.buildTimeString(this, startTimeHour, startTimeMin);
                String endTimeString = a_Utils.buildTimeString(this, endTimeHour, endTimeMin);

                String note = cursor.getString(cursor.getColumnIndex(Event.DESCRIPTION));

                int priorityId = cursor.getInt(cursor.getColumnIndex(Event.PRIORITY_ID));

                // Unknown priority codes are shown as normal, the same label as the normal level.
                if (priorityId == a_Utils.PRIORITY_LEVEL_HIGH)
                    priority = r.getString(R.string.priority_high);
                else if (priorityId == a_Utils.PRIORITY_LEVEL_NORMAL)
                    priority = r.getString(R.string.priority_normal);
                else if (priorityId == a_Utils.PRIORITY_LEVEL_LOW)
                    priority = r.getString(R.string.priority_low);
                else
                    priority = r.getString(R.string.priority_normal);

                // Each event adds a block of labelled lines followed by a rule line and blank
                // lines, so events stay apart in plain-text mail.
                body = body + r.getString(R.string.name) + ": " + title + "\n" + r.getString(R.string.date) + ": " + dateStr + "\n" +
                        r.getString(R.string.start_time) + ": " + startTimeString + "\n" +
                        r.getString(R.string.end_time) + ": " + endTimeString + "\n" +
                        r.getString(R.string.status) + ": " + status + "\n" +
                        r.getString(R.string.priority) + ": " + priority + "\n" + r.getString(R.string.notes) + ": " +
                        note + "\n\n_____________________________________________\n\n\n";

                cursor.moveToNext();
            }

            // SENDTO with a bare mailto: URI is handled by mail apps, and the user fills in the
            // recipient there.
            Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
            sendIntent.putExtra("android.intent.extra.TEXT", body);
            sendIntent.putExtra("android.intent.extra.SUBJECT", subject);
            startActivity(sendIntent);
        } else {
            Toast.makeText(getBaseContext(), R.string.empty_email, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Use the menu xml to build the menu.
     * It loads from there, and adds options for any activities
     * that have registered themselves to process this URL.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Need to get rid of the old menu as the query may have changed.
        menu.clear();
        // Add the options items from XML

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_options_menu, menu);

        // Append any extra options that have been registered with our class name
        Intent intent = new Intent(null, getIntent().getData());
        // Lets other activities that declare the ALTERNATIVE category for this data URI add their
        // own items to the options menu.
        intent.addCategory("android.intent.category.ALTERNATIVE");

        menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, a_ListStyle.class), null, intent, 0, null);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_event:
                // A new event made from this screen starts on day 1 of the shown month, not on
                // today.
                DateSerializer serializer = new DateSerializer(year, month, 1, 0, 0);
                Intent addEvent = new Intent(getBaseContext(), a_AddEvent.class);
                addEvent.putExtra("date", String.valueOf(serializer.getSerializedDate()));
                startActivity(addEvent);
                return true;
            case R.id.menu_today:
                // A DateSerializer built with no arguments gives the current date; only year and
                // month are copied before the list reloads.
                DateSerializer date = new DateSerializer();
                year = date.getYear();
                month = date.getMonth();
                updateList();
                return true;
            case R.id.menu_email:
                sendMonthCalendarEmail();
                return true;
            case R.id.menu_search:
                Intent searchIntent = new Intent(this, a_Search.class);
                startActivity(searchIntent);
                return true;
            case R.id.menu_templates:
                Intent templateIntent = new Intent(this, a_Templates.class);
                startActivity(templateIntent);
                return true;
            case R.id.menu_export:
                Intent exportIntent = new Intent(this, a_Export.class);
                startActivity(exportIntent);
                return true;
            case R.id.menu_preferences:
                Intent preferenceIntent = new Intent(this, a_Preferences.class);
                startActivity(preferenceIntent);
                return true;
        }
        // Items this switch does not handle fall through to the platform default.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Backs the "more" button: it inflates list_options_menu into an AppCompat PopupMenu anchored
     * on the tapped view, with the same actions as the options menu.
     */
    public void ShowMenuPopup(View v) {
        PopupMenu menu = new PopupMenu(this, v);
        final MenuInflater inflater = menu.getMenuInflater();

        inflater.inflate(R.menu.list_options_menu, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_add_event:
                        DateSerializer serializer = new DateSerializer(year, month, 1, 0, 0);
                        Intent addEvent = new Intent(getBaseContext(), a_AddEvent.class);
                        addEvent.putExtra("date", String.valueOf(serializer.getSerializedDate()));
                        startActivity(addEvent);
                        return true;
                    case R.id.menu_today:
                        DateSerializer date = new DateSerializer();
                        year = date.getYear();
                        month = date.getMonth();
                        updateList();
                        return true;
                    case R.id.menu_export:
                        Intent exportIntent = new Intent(a_ListStyle.this, a_Export.class);
                        startActivity(exportIntent);
                        return true;
                    case R.id.menu_preferences:
                        Intent preferenceIntent = new Intent(a_ListStyle.this, a_Preferences.class);
                        startActivity(preferenceIntent);
                        return true;
                    case R.id.menu_search:
                        Intent searchIntent = new Intent(a_ListStyle.this, a_Search.class);
                        startActivity(searchIntent);
                        return true;
                    case R.id.menu_templates:
                        Intent templateIntent = new Intent(a_ListStyle.this, a_Templates.class);
                        startActivity(templateIntent);
                        return true;
                    case R.id.menu_email:
                        sendMonthCalendarEmail();
                        return true;
                    // Unknown items are still reported as handled, so the popup closes without any
                    // further handling.
                    default:
                        return true;
                }
            }
        });
        menu.show();
    }

    /**
     * Handles item selections
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            // The menu info is an AdapterContextMenuInfo only for long presses on list rows; for
            // anything else the cast throws and the catch below returns false.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            // The intent data is Event.CONTENT_URI unless the launcher supplied another URI; the
            // row id is appended to address one event.
            Uri eventUri = ContentUris.withAppendedId(getIntent().getData(), info.id);

            switch (item.getItemId()) {
                case R.id.context_edit:
                    Intent addEvent = new Intent(getBaseContext(), a_AddEvent.class);
                    addEvent.putExtra("_id", String.valueOf(info.id));
                    startActivity(addEvent);
                    return true;
                case R.id.context_delete:
                    // Delete the event that the context menu is for
                    getContentResolver().delete(eventUri, null, null);
                    // Home-screen widgets show event data, so they are told to refresh after a
                    // delete.
                    updateWidget();
                    return true;
            }
            return super.onContextItemSelected(item);
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * Called for long presses on the list, since updateList registers this activity as the menu
     * listener; rows get the edit and delete items plus any alternative actions registered for
     * that event's URI.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The data from the menu item.
        AdapterView.AdapterContextMenuInfo info;

        // Attempts to get the information about the point the user pressed
        try {
            // A failed cast returns before anything is inflated, so no context menu appears.
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }

        // Inflate the context menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.list_context_menu, menu);

        // Append any extra options that have been registered with our class name
        Intent intent = new Intent(null, Uri.withAppendedPath(getIntent().getData(), Integer.toString((int) info.id)));
        intent.addCategory("android.intent.category.ALTERNATIVE");

        // The alternative intent's URI ends with the row id cast to int, so this assumes ids fit
        // in an int.
        menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, a_ListStyle.class), null, intent, 0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        onCreate(null);
    }

    public void updateWidget() {
        // The broadcast carries the app's own update action and the ids of every placed
        // WidgetProvider instance, so that provider can redraw them.
        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
        int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);

        // On API 11 and above the today widget also has its R.id.lists collection marked as
        // changed, which makes its list adapter reload its data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Intent todayIntent = new Intent(this, WidgetProviderTodayBills.class);
            todayIntent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class));
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lists);
            todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            sendBroadcast(todayIntent);
        } else {
            // Before API 11 there is no collection view to notify, so only the update broadcast is
            // sent.
            Intent todayIntent = new Intent(this, WidgetProviderTodayBills.class);
            todayIntent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
            int[] ids2 = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class));
            todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
            sendBroadcast(todayIntent);
        }
    }

    PopupWindow popupWindowMenu;
    String[] popUpContents;

    /**
     * Builds a 160 dp wide PopupWindow holding a ListView of the popUpContents entries;
     * popUpContents must already be filled, and row clicks go to this activity's onItemClick.
     */
    public PopupWindow popupWindowMenu() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        ListView listViewMenu = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewMenu.setAdapter(menuAdapter(popUpContents));

        // set the item click listener
        listViewMenu.setScrollingCacheEnabled(false);
        listViewMenu.setOnItemClickListener(this);

        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // GetPixelsFromDips turns 160 dp into pixels for the current screen density, since
        // setWidth takes pixels.
        popupWindow.setWidth(a_CalendarStyle.GetPixelsFromDips(160, getResources()));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // set the list view as pop up window content
        popupWindow.setContentView(listViewMenu);

        return popupWindow;
    }

    private ArrayAdapter<String> menuAdapter(String[] popUpContents) {

        // adapter building one text view per pop up entry
        ArrayAdapter<String> adapterMenu = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, popUpContents) {

            // Each row is a new TextView with black text on white, whatever the theme is; the tag
            // holds the resource id part of the entry as a string for onItemClick to parse.
            public View getView(int position, View convertView, ViewGroup parent) {

                // setting the ID and text for every items in the list
                String item = getItem(position);
                // An entry without "::" would have only one part and itemArr[1] would throw, so
                // every entry must follow the "label::id" form.
                String itemArr[] = item.split("::");
                String text = itemArr[0];
                String id = itemArr[1];

                // visual settings for the list item
                TextView listItem = new TextView(a_ListStyle.this);

                listItem.setText(text);
                listItem.setTag(id);
                listItem.setTextSize(16);
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTextColor(Color.BLACK);
                listItem.setBackgroundColor(Color.WHITE);

                return listItem;
            }
        };

        return adapterMenu;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

        // The cast works because the row views are built with a_ListStyle.this as their context.
        a_ListStyle activity = (a_ListStyle) view.getContext();

        // A 10 ms fade-in gives a brief tap flash on the row before the popup closes.
        Animation animFadeIn = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
        animFadeIn.setDuration(10);
        view.startAnimation(animFadeIn);

        // The popup is dismissed before the action runs, so it is no longer open when a new screen
        // or a mail app comes up.
        activity.popupWindowMenu.dismiss();
        // The tag of the clicked text view holds the string resource id of the entry

        switch (Integer.parseInt(view.getTag().toString())) {
            // The tag was built from the same R.string ids, so each case matches the entry the
            // user picked; an id with no case does nothing beyond closing the popup.
            case R.string.email:
                sendMonthCalendarEmail();
                break;
            case R.string.search:
                Intent searchIntent = new Intent(this, a_Search.class);
                startActivity(searchIntent);
                break;
            case R.string.templates:
                Intent templateIntent = new Intent(this, a_Templates.class);
                startActivity(templateIntent);
                break;
            case R.string.export:
                Intent exportIntent = new Intent(this, a_Export.class);
                startActivity(exportIntent);
                break;
            case R.string.settings:
                Intent preferenceIntent = new Intent(this, a_Preferences.class);
                startActivity(preferenceIntent);
                break;
            // Same as the today action in the menus: it moves the list to the current year and
            // month.
            case R.string.current_month:
                DateSerializer date = new DateSerializer();
                year = date.getYear();
                month = date.getMonth();
                updateList();

                break;
        }
    }

    //Native Ads-------------------------------

    /**
     * Drops the pending ten-minute ad refresh, so it neither keeps this screen alive nor touches
     * its views after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adrefreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The fallback banner, called only from the AdMob failure callback. It requests a Facebook
     * native banner ad, inflates it into the container once it loads, and schedules one more
     * inflation after ten minutes.
     */
    public void Fb_nativebanner() {
        // Marks the device id from resources as a test device for the Facebook ads library.
        AdSettings.addTestDevice(getResources().getString(R.string.FB_TestngID)); // Test Device
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("TAG", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
            }

            // The ad is drawn only after it has loaded, because inflateAd reads its text fields
            // and registers it for clicks.
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("TAG", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("TAG", "Native ad impression logged!");
            }
        };
        nativeBannerAd.setAdListener(nativeAdListener);

        // load the ad
        nativeBannerAd.loadAd();
        // 600000 ms is 10 minutes; the Runnable does not request a new ad, it only redraws the one
        // already loaded.
        adrefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // An ad that is not loaded or has been invalidated is left as it is, and no
                // further refresh is scheduled.
                if (nativeBannerAd != null && nativeBannerAd.isAdLoaded()) {
                    if (nativeBannerAd.isAdInvalidated()) {
                        return;
                    }
                    inflateAd(nativeBannerAd);
                }

            }
        }, 600000);
    }

    /**
     * Replaces the content of the native banner container with a fresh fb_nativebanner layout
     * filled from the ad and then registers it for clicks. It can run more than once for the same
     * ad, from onAdLoaded and from the ten-minute refresh.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Detaches the ad from any view it was bound to before, so a repeat call does not leave
        // the old layout registered.
        nativeBannerAd.unregisterView();
        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_nativebanner, nativeAdLayout, false);
        // Clearing the container first keeps only one ad layout in it after repeated calls.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The AdChoices control is placed first in its own container, which is emptied before each
        // insert.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button take clicks; the icon view is passed
        // separately to the register call below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the title and call-to-action button for clicks
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }


    /**
     * Shows the Google AdView and requests a banner; its listener acts only on failure, when it
     * switches to the Facebook native banner.
     */
    private void admogbanner() {
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("Admob bnr Fail=====",String.valueOf(errorCode));
                // Any failure code starts the Facebook fallback, which fills the separate native
                // banner container.
                Fb_nativebanner();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }
}
