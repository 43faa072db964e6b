/*
 * Shows a month grid of days above a list of the events on the selected day, and lets the user
 * change month, pick a day, open or delete an event, and reach other screens. The selection lives
 * in the year, month and date fields. Each action that changes it writes those fields and then
 * calls setGridCellAdapterToDate, which rebuilds the grid adapter and the header text and, through
 * updateList, reloads the list from the events content provider. onCreate builds views, theme and
 * listeners and runs again on each resume. Back press goes through a rating dialog. A banner ad
 * loads on the screen and in that dialog; if it fails, a native banner ad is used instead, with
 * one delayed redraw after ten minutes.
 */
package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the two month arrows through onClick. It also serves as the
 * item listener for the list inside popupWindowMenu through onItemClick.
 */
public class a_CalendarStyle extends Activity implements OnClickListener, AdapterView.OnItemClickListener {

    private static final String tag = "MainActivity";
    /**
     * Created along with the activity on the main thread, so the delayed native ad redraw it posts
     * runs on the thread that owns the views. Both Fb_nativebanner variants post to it, and
     * onDestroy clears it.
     */
    private final Handler adRefreshHandler = new Handler();
    /**
     * Columns read for each event row, shared by updateList and sendMonthCalendarEmail. The _id
     * column is included so each list row carries the event id that the click and context menu
     * handlers pass on.
     */
    public static final String[] PROJECTION = {"_id", Event.TITLE, Event.EVENT_DATE, Event.EVENT_START_TIME,
            Event.EVENT_END_TIME, Event.PRIORITY_ID, Event.STATUS, Event.IS_REMIND, Event.DESCRIPTION, Event.REMIND_BEFORE};
    /**
     * Static and package-visible, so the week start day loaded from preferences on each onCreate
     * pass is one value shared by all instances.
     */
    static int startDayOfWeek = 0;
    private a_CalendarDateAdapter adapter;
    private Calendar calendar;
    private GridView calendarView;
    Context context;
    Button listStyle;
    ListView listView;
    private TextView monthName;
    private Button nextMonth;
    TextView noEvent;
    String[] popUpContents;
    PopupWindow popupWindowMenu;
    private Button prevMonth;

    private GridView weekDaysView;
    /**
     * Selected day of month. Together with month (0-based, as java.util.Calendar counts) and year,
     * it forms the selection that the grid, list, add buttons and email export read. The value -1
     * means onCreate has not filled it yet.
     */
    public int date = -1;
    /**
     * The picker reports a 0-based month, matching the month field, so the three values are stored
     * as given and the grid and list are redrawn for them.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            date = selectedDay;
            setGridCellAdapterToDate();
        }
    };
    /**
     * Read at the start of each onCreate pass. It picks the activity style and decides whether
     * theme values are applied as colors or as drawable resources.
     */
    boolean isDarkTheme = false;
    public int month = -1;
    public int year = -1;
    /**
     * The theme has to be set before super.onCreate and setContentView so the inflated views use
     * the dark style. After that, the method loads the selection, finds the views, draws the grid
     * and list, applies the calendar theme and wires the menus and buttons. Because onResume calls
     * it again, each step here runs on every resume, including the ad request and the popup
     * construction.
     */
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
        if (isDarkTheme) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_calendar_view);
        // When the preference is set, the screen is held in portrait; otherwise the orientation is
        // left to the system.
        if (a_Preferences.getIsPortraitModeLocked(getBaseContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent launchingIntent = getIntent();
        // Starts loading the screen's banner; if that load fails, its listener falls back to the
        // native banner.
        admogbanner();
        // An intent without data gets the events content URI. onPrepareOptionsMenu,
        // onCreateContextMenu and onContextItemSelected all build their URIs from
        // getIntent().getData().
        if (launchingIntent.getData() == null) {
            launchingIntent.setData(Event.CONTENT_URI);
        }

        context = this;
        calendar = Calendar.getInstance(Locale.getDefault());
        // True only on the first pass, because month stays -1 until it is filled here. Later
        // passes keep the chosen day instead of resetting to today.
        boolean firstPass = month == -1;
        if (firstPass) {
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            date = calendar.get(Calendar.DATE);
        }
        // Refreshed on each pass so a change made on the preferences screen takes effect when this
        // screen resumes.
        startDayOfWeek = a_Preferences.getWeekStartDay(context);
        noEvent = findViewById(R.id.no_event);
        prevMonth = findViewById(R.id.prevMonth);
        prevMonth.setOnClickListener(this);
        monthName = findViewById(R.id.currentMonth);
        nextMonth = findViewById(R.id.nextMonth);
        nextMonth.setOnClickListener(this);
        calendarView = findViewById(R.id.calendar);
        weekDaysView = findViewById(R.id.calendar_day_names);
        // The weekday name row has its own adapter, set once per pass and independent of the
        // selected month.
        weekDaysView.setAdapter(new a_CalendarDaysAdapter(context, R.id.day));
        listStyle = findViewById(R.id.style);
        listView = findViewById(R.id.event_list);
        // The date extra is a serialized long in string form, as this class itself writes it with
        // String.valueOf(getSerializedDate()). Long.parseLong throws NumberFormatException if the
        // text is not numeric. The extra only overrides the selection on the first pass.
        if (firstPass && launchingIntent.hasExtra("date")) {
            DateSerializer mthdate = new DateSerializer(Long.parseLong(launchingIntent.getStringExtra("date")));
            year = mthdate.getYear();
            month = mthdate.getMonth();
            date = mthdate.getDay();
        }
        // Draws the grid and loads the list for the selection before the theme colors below are
        // applied to the surrounding views.
        setGridCellAdapterToDate();
        monthName.setOnClickListener(monthNameClickListener);
        calendarView.setOnItemLongClickListener(calendarLongClickListener);
        calendarView.setOnItemClickListener(calendarItemClickListener);
        listStyle.setBackgroundResource(R.drawable.ic_list);
        listStyle.setOnClickListener(listStyleClickListener);
        // In dark mode the theme values are used as colors with setBackgroundColor. Otherwise the
        // same getters are used as drawable resource ids with setBackgroundResource. getDayHeader
        // and getHeaderBackground therefore return different kinds of value depending on the
        // branch.
        Theme theme;
        if (isDarkTheme) {
            theme = new DarkCalendar();
        } else {
            theme = a_Preferences.getCalendarTheme(context);
        }
        FrameLayout frameLayout = findViewById(R.id.calendar_header);
        GridView dayHeader = findViewById(R.id.calendar_day_names);
        GridView dateArea = findViewById(R.id.calendar);
        if (isDarkTheme) {
            dayHeader.setBackgroundColor(theme.getDayHeader());
            frameLayout.setBackgroundColor(theme.getHeaderBackground());
        } else {
            dayHeader.setBackgroundResource(theme.getDayHeader());
            frameLayout.setBackgroundResource(theme.getHeaderBackground());
        }
        // Both checks run in turn. A theme that has both a grid drawable and a grid color ends up
        // with the color, because setBackgroundColor replaces the background set just before it.
        if (theme.hasDateGridBackground()) {
            dateArea.setBackgroundResource(theme.getDateGridBackground());
        }

        if (theme.hasDateGridBackgroundColor()) {
            dateArea.setBackgroundColor(theme.getDateGridBackgroundColor());
        }
        prevMonth.setBackgroundResource(theme.getPreviousMonthIcon());
        nextMonth.setBackgroundResource(theme.getNextMonthIcon());
        monthName.setTextColor(theme.getHeaderColor());
        // Splits the display width into seven equal columns, one per weekday. A 1080-pixel display
        // gives 154-pixel columns (1080 / 7 with integer division), leaving 2 pixels over.
        int gridWidth = getWindowManager().getDefaultDisplay().getWidth() / 7;
        dayHeader.setColumnWidth(gridWidth);
        dateArea.setColumnWidth(gridWidth);

        FloatingActionMenu fabMenu = findViewById(R.id.menuMain);
        // A touch outside the open floating menu closes it.
        fabMenu.setClosedOnTouchOutside(true);

        List<String> popupList = new ArrayList<>(); /// Texts Keys from Resource (R.string.key) int will automatically convert into string
        // Each entry has the form "label::resource id". menuAdapter splits on "::" and keeps the
        // id as the view tag, and onItemClick parses it back to switch on R.string values. A label
        // containing "::" would put text where the id is expected.
        popupList.add(getString(R.string.today) + "::" + R.string.today);
        popupList.add(getString(R.string.templates) + "::" + R.string.templates);
        popupList.add(getString(R.string.search) + "::" + R.string.search);
        popupList.add(getString(R.string.email) + "::" + R.string.email);
        popupList.add(getString(R.string.export) + "::" + R.string.export);
        popupList.add(getString(R.string.settings) + "::" + R.string.settings);

        // The list is copied into the array field because popupWindowMenu, called next, builds its
        // adapter from popUpContents.
        popUpContents = new String[popupList.size()];
        popupList.toArray(popUpContents);
        popupWindowMenu = popupWindowMenu();
        TextView more = findViewById(R.id.more);

        // The more view opens the PopupMenu built by ShowMenuPopup from main_options_menu.
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMenuPopup(v);
            }
        });
        // Runs after noEvent and listStyle have been found above, since it sets their color and
        // icon.
        UpdateTheme();
        FloatingActionButton add_event = findViewById(R.id.add_event);
        add_event.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen for the selected day at 00:00, passed as a serialized long
                // in string form under the date extra.
                DateSerializer dSerz = new DateSerializer(year, month, date, 0, 0);
                Intent intent = new Intent(a_CalendarStyle.this.getBaseContext(), a_AddEvent.class);
                intent.putExtra("date", String.valueOf(dSerz.getSerializedDate()));
                a_CalendarStyle.this.startActivity(intent);
            }
        });
    }
    /**
     * Acts only in dark mode. It overrides the main background, header and empty-text colors with
     * the stored dark theme and sets the list icon again. In the light theme nothing changes here.
     */
    public void UpdateTheme() {
        if (isDarkTheme) {
            a_DarkTheme dTheme = a_Preferences.getDarkTheme(context);
            findViewById(R.id.main_layout).setBackgroundColor(dTheme.getBackgroundColor());
            findViewById(R.id.header).setBackgroundColor(dTheme.getHeaderColor());
            noEvent.setTextColor(dTheme.getTextColor());
            listStyle.setBackgroundResource(R.drawable.ic_list);

        }
    }

    /**
     * Loads the selected day's events into the list. The range runs from 00:00 to 23:59 of that
     * day, each end serialized by DateSerializer into a number compared with EVENT_DATE. Sort
     * values 3, 4 and 5 order by priority descending, start time ascending and status ascending.
     * Any other value, including 1 and 2, uses the default sort order. For example, 4 produces
     * EVENT_START_TIME + " ASC ".
     */
    @SuppressLint({"WrongConstant"})
    public void updateList() {
        String[] from = new String[]{Event.TITLE};
        int[] to = new int[]{android.R.id.text1, android.R.id.text2};

        String where = Event.EVENT_DATE + " >= " + new DateSerializer(year, month, date, 0, 0).getSerializedDate() + " AND " +
                Event.EVENT_DATE + " <= " + new DateSerializer(year, month, date, 23, 59).getSerializedDate();
        String orderBy = Event.DEFAULT_SORT_ORDER;
        int sortBy= a_Preferences.getSortBy(context);
        if (sortBy == 1) {


            orderBy = Event.DEFAULT_SORT_ORDER;

        } else if (sortBy == 2) {
            orderBy = Event.DEFAULT_SORT_ORDER;

        } else if (sortBy == 3) {
            orderBy =Event.PRIORITY_ID + " DESC ";

        } else if (sortBy == 4) {
            orderBy = Event.EVENT_START_TIME + " ASC ";

        } else if (sortBy == 5) {

            orderBy = Event.STATUS + " ASC ";
        } else {
            orderBy = Event.DEFAULT_SORT_ORDER;
        }
        boolean isHide = a_Preferences.getIsHideCompleted(context);
        // With hide-completed on, the status filter is added to the same where clause, so
        // completed events are dropped both from the list and from the empty check below.
        if (isHide)
            where += " AND " + Event.STATUS + " != " + a_Utils.TASK_STATE_COMPLETED;

        // managedQuery leaves the cursor's lifecycle to the activity. An empty result shows the
        // no-event text, and any other result hides it.
        Cursor cursor = managedQuery(Event.CONTENT_URI, PROJECTION, where, null, orderBy);
        if (cursor.getCount() == 0) {
            noEvent.setVisibility(View.VISIBLE);
        } else {
            noEvent.setVisibility(View.GONE);
        }
        cursor.moveToFirst();
        @SuppressWarnings("deprecation")
        a_SimpleCursorAdapterEventList adapter = new a_SimpleCursorAdapterEventList(this, R.layout.list_item, cursor, false, from, to);
        listView.setAdapter(adapter);

        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.list_divider));
        listView.setDivider(divider);
        listView.setDividerHeight(1);
        // arg3 is the row id the adapter reports for the tapped item. It is sent as the _id extra
        // in string form to open that event.
        listView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView arg0, View v, int position, long arg3) {
                Intent intent = new Intent(a_CalendarStyle.this.getBaseContext(), a_AddEvent.class);
                intent.putExtra("_id", String.valueOf(arg3));
                a_CalendarStyle.this.startActivity(intent);
            }
        });
        // Makes this activity build the list's long-press menu in onCreateContextMenu.
        // onContextItemSelected then handles edit and delete.
        listView.setOnCreateContextMenuListener(this);

    }
    /**
     * Opens a date picker seeded with the current selection; the chosen date comes back through
     * dateSetListener.
     */
    OnClickListener monthNameClickListener = new OnClickListener() {
        public void onClick(View arg0) {
            new DatePickerDialog(a_CalendarStyle.this.context, a_CalendarStyle.this.dateSetListener, a_CalendarStyle.this.year,a_CalendarStyle.this.month, a_CalendarStyle.this.date).show();
        }
    };

    /**
     * Grid cells carry a tag of the form day-month-year, split on "-" into date, month and year in
     * that order. The month part must use the same 0-based count as the month field. Cells without
     * a tag do nothing.
     */
    OnItemClickListener calendarItemClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view.getTag() != null) {
                String tag = view.getTag().toString();
                if (tag != "") {
                    String dateClicked[] = tag.split("-");
                    a_CalendarStyle.this.date = Integer.parseInt(dateClicked[0]);
                    a_CalendarStyle.this.month = Integer.parseInt(dateClicked[1]);
                    a_CalendarStyle.this.year = Integer.parseInt(dateClicked[2]);
                    setGridCellAdapterToDate();
                    return;
                }
            }
            return;
        }
    };



    /**
     * Uses the same tag parsing as a tap, then opens the add screen for that day at 00:00. The
     * return value tells the grid whether the long press was consumed: true for an untagged cell,
     * false after opening the add screen.
     */
    OnItemLongClickListener calendarLongClickListener = new OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (view.getTag() == null) {
                return true;
            }
            String tag = view.getTag().toString();
            if (tag != "") {
                String dateClicked[] = tag.split("-");
                a_CalendarStyle.this.date = Integer.parseInt(dateClicked[0]);
                a_CalendarStyle.this.month = Integer.parseInt(dateClicked[1]);
                a_CalendarStyle.this.year = Integer.parseInt(dateClicked[2]);
                DateSerializer dSerz2 = new DateSerializer(a_CalendarStyle.this.year, a_CalendarStyle.this.month, a_CalendarStyle.this.date, 0, 0);
                Intent intent = new Intent(a_CalendarStyle.this.context, a_AddEvent.class);
                intent.putExtra("date", String.valueOf(dSerz2.getSerializedDate()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a_CalendarStyle.this.context.startActivity(intent);
                // The selection was changed above, so the grid and list redraw for that day behind
                // the add screen.
                setGridCellAdapterToDate();
            }
            return false;
        }
    };


    /**
     * Switches to the list style at the selected day and finishes this activity, so the two styles
     * do not stack in the back stack.
     */
    OnClickListener listStyleClickListener = new OnClickListener() {
        public void onClick(View view) {
            DateSerializer dSerz = new DateSerializer(year, month, date, 0, 0);
            Intent intent = new Intent(a_CalendarStyle.this.getBaseContext(), a_ListStyle.class);
            intent.putExtra("date", String.valueOf(dSerz.getSerializedDate()));
            startActivity(intent);
            finish();
        }
    };

    /**
     * This is the single redraw step that every selection change goes through. It builds a fresh
     * grid adapter for the selection, moves the shared calendar to it, relabels the header as
     * month name plus year, and reloads the list. An exception from updateList is caught and shown
     * as a short toast, so the grid and header still update.
     */
    @SuppressLint({"WrongConstant"})
    public void setGridCellAdapterToDate() {
        adapter = new a_CalendarDateAdapter(context, R.id.day, month, year, date);
        calendar.set(year, month, date);
        adapter.notifyDataSetChanged();
        calendarView.setAdapter(adapter);
        monthName.setText(a_Utils.getMonthAsString(month, context) + " " + year);
        try {
            updateList();
        } catch (Exception e) {
            Toast.makeText(context, "Couldn't load data", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The arrows wrap around the year. Going back from January (0) gives December (11) of the
     * previous year, and going forward from 11 gives 0 of the next year. The date field is left as
     * it is.
     */
    public void onClick(View v) {
        if (v == prevMonth) {
            if (month <= 0) {
                month = 11;
                year--;
            } else {
                month--;
            }
            setGridCellAdapterToDate();
        }
        if (v == nextMonth) {
            if (month >= 11) {
                month = 0;
                year++;
            } else {
                month++;
            }
            setGridCellAdapterToDate();
        }
    }

    /**
     * Builds a plain-text email listing every event in the displayed month and hands it over with
     * a mailto SENDTO intent; with no events it only shows a toast. The range runs from day 1 at
     * 00:00 to the last day at 23:59. getActualMaximum supplies that last day, giving 28 or 29 for
     * February depending on the year.
     */
    @SuppressLint({"WrongConstant"})
    private void sendMonthCalendarEmail() {
        String emailBody = "";
        String emailSubject = a_Utils.getMonthAsString(month, context) + " " + year + " Calendar";
        Resources res = getResources();
        // A local calendar, so the field used by setGridCellAdapterToDate keeps its selection.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String where = Event.EVENT_DATE + " >= " + new DateSerializer(year, month, 1, 0, 0).getSerializedDate() + " AND " +
                Event.EVENT_DATE + " <= " + new DateSerializer(year, month, maxDays, 23, 59).getSerializedDate();
        String orderBy = Event.EVENT_DATE + " ASC";

        Cursor cursor = managedQuery(Event.CONTENT_URI, PROJECTION, where, null, orderBy);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String name, priority, notes, start, end, status;
            // Walks the rows in EVENT_DATE order, one block per event, moving the cursor at the
            // end of each iteration.
            for (int i = 0; i < cursor.getCount(); i++) {
                name = cursor.getString(cursor.getColumnIndex(Event.TITLE));
                int statusId = cursor.getInt(cursor.getColumnIndex(Event.STATUS));
                // Status ids are mapped to text; an id outside the four known states reads as not
                // started.
                if (statusId == a_Utils.TASK_STATE_NOT_STARTED) {
                    status = res.getString(R.string.status_not_started);
                } else if (statusId == a_Utils.TASK_STATE_STARTED) {
                    status = res.getString(R.string.status_started);
                } else if (statusId == a_Utils.TASK_STATE_WAITING) {
                    status = res.getString(R.string.status_waiting);
                } else if (statusId == a_Utils.TASK_STATE_COMPLETED) {
                    status = res.getString(R.string.status_completed);
                } else {
                    status = res.getString(R.string.status_not_started);
                }
                DateSerializer startTime = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_START_TIME)));
                DateSerializer endTime = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_END_TIME)));
                DateSerializer eventDate = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_DATE)));
                // Written as day - month - year, with the 0-based month shifted by one. A stored
                // month of 0 prints as 1.
                String fullDate = eventDate.getDay() + " - " + (eventDate.getMonth() + 1) + " - " + eventDate.getYear();
                int startHour = startTime.getHours();
                int startMin = startTime.getMinutes();
                int endHour = endTime.getHours();
                int endMin = endTime.getMinutes();
                start = a_Utils.buildTimeString(this, startHour, startMin);
                end = a_Utils.buildTimeString(this, endHour, endMin);
                notes = cursor.getString(cursor.getColumnIndex(Event.DESCRIPTION));
                int priorityID = cursor.getInt(cursor.getColumnIndex(Event.PRIORITY_ID));
                // Priority ids are mapped to text; an unknown id reads as normal.
                if (priorityID == a_Utils.PRIORITY_LEVEL_HIGH) {
                    priority = res.getString(R.string.priority_high);
                } else if (priorityID == a_Utils.PRIORITY_LEVEL_NORMAL) {
                    priority = res.getString(R.string.priority_normal);
                } else if (priorityID == a_Utils.PRIORITY_LEVEL_LOW) {
                    priority = res.getString(R.string.priority_low);
                } else {
                    priority = res.getString(R.string.priority_normal);
                }
                // Each event adds a labeled block of name, date, times, status, priority and
                // notes, followed by a rule line and blank lines that separate it from the next
                // block.
                emailBody = emailBody + res.getString(R.string.name) + ": " + name + "\n" + res.getString(R.string.date) + ": " + fullDate + "\n"
                        + res.getString(R.string.start_time) + ": " + start + "\n" + res.getString(R.string.end_time) + ": " + end + "\n"
                        + res.getString(R.string.status) + ": " + status + "\n" + res.getString(R.string.priority) + ": " + priority + "\n" + res.getString(R.string.notes) + ": " + notes
                        + "\n\n_____________________________________________\n\n\n";
                cursor.moveToNext();
            }

            // A SENDTO intent with a bare mailto: URI is offered to email apps, with the collected
            // text as body and the month and year as subject.
            Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
            emailIntent.putExtra("android.intent.extra.TEXT", emailBody);
            emailIntent.putExtra("android.intent.extra.SUBJECT", emailSubject);
            startActivity(emailIntent);
            return;
        }
        Toast.makeText(getBaseContext(), R.string.empty_email, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the menu each time it is about to show. It clears the menu, inflates
     * main_options_menu, then adds any activities that declare the ALTERNATIVE category for this
     * screen's data URI set in onCreate.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_options_menu, menu);

        Intent intent = new Intent(null, getIntent().getData());
        intent.addCategory("android.intent.category.ALTERNATIVE");
        menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, a_CalendarStyle.class), null, intent, 0, null);

        return super.onPrepareOptionsMenu(menu);
    }
    /**
     * Shows the same menu resource as the options menu, anchored to the tapped view, and handles
     * items by id. The add item opens the add screen for day 1 of the displayed month, not the
     * selected day. Every click returns true, so no item falls through to other handlers.
     */
    public void ShowMenuPopup(View v) {
        androidx.appcompat.widget.PopupMenu androidPopupMenu = new androidx.appcompat.widget.PopupMenu(this, v);
        MenuInflater inflater = androidPopupMenu.getMenuInflater();
        inflater.inflate(R.menu.main_options_menu, androidPopupMenu.getMenu());
        androidPopupMenu.setOnMenuItemClickListener(new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_today:
                        DateSerializer dSerz = new DateSerializer();
                        year = dSerz.getYear();
                        month = dSerz.getMonth();
                        date = dSerz.getDay();
                        a_CalendarStyle.this.setGridCellAdapterToDate();
                        break;
                    case R.id.menu_templates:
                        a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Templates.class));
                        break;
                    case R.id.menu_search:
                        a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Search.class));
                        break;
                    case R.id.menu_email:
                        a_CalendarStyle.this.sendMonthCalendarEmail();
                        break;
                    case R.id.menu_export:
                        a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Export.class));
                        break;
                    case R.id.menu_preferences:
                        a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Preferences.class));
                        break;

                    case R.id.menu_add_event:
                        DateSerializer dSerz2 = new DateSerializer(year, month, 1, 0, 0);
                        Intent intent = new Intent(a_CalendarStyle.this.getBaseContext(), a_AddEvent.class);
                        intent.putExtra("date", String.valueOf(dSerz2.getSerializedDate()));
                        a_CalendarStyle.this.startActivity(intent);
                        break;
                }
                return true;
            }
        });
        androidPopupMenu.show();
    }
    /**
     * Handles the same ids as ShowMenuPopup when they come from the options menu. Ids not listed
     * go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_event:
                DateSerializer dSerz2 = new DateSerializer(year, month, 1, 0, 0);
                Intent intent = new Intent(getBaseContext(), a_AddEvent.class);
                intent.putExtra("date", String.valueOf(dSerz2.getSerializedDate()));
                startActivity(intent);
                return true;

            case R.id.menu_today:
                DateSerializer dSerz = new DateSerializer();
                year = dSerz.getYear();
                month = dSerz.getMonth();
                date = dSerz.getDay();
                setGridCellAdapterToDate();
                return true;
            case R.id.menu_templates:
                startActivity(new Intent(this, a_Templates.class));
                return true;
            case R.id.menu_search:
                startActivity(new Intent(a_CalendarStyle.this, a_Search.class));
                return true;
            case R.id.menu_email:
                sendMonthCalendarEmail();
                return true;
            case R.id.menu_export:
                startActivity(new Intent(a_CalendarStyle.this, a_Export.class));
                return true;
            case R.id.menu_preferences:
                startActivity(new Intent(a_CalendarStyle.this, a_Preferences.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * The row id comes from the adapter menu info. If the info is of another type, the cast throws
     * before anything is inflated and the menu stays empty. Alternative actions are offered for
     * the row URI, formed by appending the id to the data URI, so id 42 gives the data URI
     * followed by /42.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.list_context_menu, menu);
            Intent intent = new Intent(null, Uri.withAppendedPath(getIntent().getData(), Integer.toString((int) info.id)));
            intent.addCategory("android.intent.category.ALTERNATIVE");
            menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, a_CalendarStyle.class), null, intent, 0, null);
        } catch (ClassCastException e) {
        }
    }

    /**
     * Edit opens the add screen with the row id as the _id extra. Delete removes the row at the
     * data URI plus the id through the content resolver, then asks the widgets to redraw. If the
     * menu info has another type, the cast throws and false is returned.
     */
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Uri url = ContentUris.withAppendedId(getIntent().getData(), info.id);
            switch (item.getItemId()) {
                case R.id.context_edit:
                    Intent intent = new Intent(getBaseContext(), a_AddEvent.class);
                    intent.putExtra("_id", String.valueOf(info.id));
                    startActivity(intent);
                    return true;
                case R.id.context_delete:
                    getContentResolver().delete(url, null, null);
                    updateWidget();
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } catch (ClassCastException e) {
            return false;
        }
    }

    public void onResume() {
        super.onResume();
        // Reruns all of onCreate on every resume, so the layout, listeners, theme, ad request and
        // event list are rebuilt each time. The selected day survives because month is no longer
        // -1, and a "date" extra in the launching intent is applied on the first pass only.
        onCreate(null);
    }

    /**
     * Asks both widget providers to redraw by broadcasting their update action with all of their
     * widget ids. On Honeycomb and later it also calls notifyAppWidgetViewDataChanged for the
     * today widget's lists view, so that collection reloads its data. The call is skipped on older
     * versions, where that API does not exist.
     */
    public void updateWidget() {
        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class)));
        sendBroadcast(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Intent todayIntent = new Intent(this, WidgetProviderTodayBills.class);
            todayIntent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplication());
            int[] ids = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class));
            widgetManager.notifyAppWidgetViewDataChanged(ids, R.id.lists);
            todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(todayIntent);
            return;
        }
        Intent todayIntent = new Intent(this, WidgetProviderTodayBills.class);
        todayIntent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
        todayIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class)));
        sendBroadcast(todayIntent);
    }

    /**
     * Builds a popup list from popUpContents with this activity as its item listener, so taps
     * reach onItemClick. The width is a fixed 500 pixels and the height fits the content. Being
     * focusable lets the back key dismiss it.
     */
    public PopupWindow popupWindowMenu() {

        // initialize a pop up window type
        PopupWindow pw = new PopupWindow(this);
        ListView listView = new ListView(this);
        listView.setAdapter(menuAdapter(popUpContents));
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(this);
        pw.setFocusable(true);//make true to at least handle back button
        pw.setWidth(500);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setContentView(listView);
        return pw;
    }

    /**
     * Builds one plain TextView per row instead of the stock layout. Each entry is split into the
     * label, which is shown, and the string id, which is stored as the view tag for onItemClick.
     */
    private ArrayAdapter<String> menuAdapter(String menuItems[]) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, menuItems) {

            public View getView(int position, View convertView,
                                ViewGroup parent) {

                // Every entry must hold "::"; without it entry[1] throws
                // ArrayIndexOutOfBoundsException.
                String entry[] = getItem(position).split("::");

                String text = entry[0];
                String res = entry[1];
                TextView listItem = new TextView(a_CalendarStyle.this);

                listItem.setText(text);

                listItem.setTag(res);

                listItem.setTextSize(16);
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTextColor(Color.BLACK);
                listItem.setBackgroundColor(Color.WHITE);

                return listItem;
            }
        };
        return adapter;
    }

    /**
     * Plays a 10 ms fade-in on the tapped row and dismisses the popup. It then parses the tag back
     * into the R.string id and switches on it. Ids not listed do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long rowid) {

        // The cast holds because menuAdapter creates each row with this activity as its context.
        a_CalendarStyle mainActivity = (a_CalendarStyle) v.getContext();

        Animation animation = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in);
        animation.setDuration(10);
        v.startAnimation(animation);

        mainActivity.popupWindowMenu.dismiss();

        // The tag is the string form of an int resource id written by menuAdapter, so it parses
        // back to the same value the cases compare against.
        int tagId = Integer.parseInt(v.getTag().toString());

        switch (tagId) {
            case R.string.today:

                DateSerializer dSerz = new DateSerializer();
                year = dSerz.getYear();
                month = dSerz.getMonth();
                date = dSerz.getDay();
                a_CalendarStyle.this.setGridCellAdapterToDate();
                break;
            case R.string.templates:
                a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Templates.class));
                break;
            case R.string.search:
                a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Search.class));
                break;
            case R.string.email:
                a_CalendarStyle.this.sendMonthCalendarEmail();
                break;
            case R.string.export:
                a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Export.class));
                break;
            case R.string.settings:
                a_CalendarStyle.this.startActivity(new Intent(a_CalendarStyle.this, a_Preferences.class));
                break;
        }

    }
    /**
     * Converts density-independent pixels to pixels, rounding half up. For 10 dips at density
     * 2.75: 27.5 + 0.5 = 28.0, giving 28.
     */
    public static int GetPixelsFromDips(int dips,Resources r)
    {
        final float scale = r.getDisplayMetrics().density;
        return (int) (dips*scale + 0.5f);
    }
    /**
     * super is not called, so back never simply finishes this screen; ShowRatingDialog decides
     * whether the app closes.
     */
    public void onBackPressed() {

        ShowRatingDialog();
    }
    /**
     * Reads the Rated flag from the private AppPref preferences. If it is set, finishAffinity
     * closes this activity and the ones below it in the task that share its affinity. Otherwise a
     * dialog with a banner ad and a smiley rating appears. Yes closes the dialog and exits, and No
     * only cancels the dialog, so the user stays on this screen.
     */
    public void ShowRatingDialog() {
        final SharedPreferences preferences = getSharedPreferences("AppPref", MODE_PRIVATE);
        boolean isRated = preferences.getBoolean("Rated", false);
        if (isRated) {
            finishAffinity();
        } else {
            final Dialog dialog = new Dialog(this, R.style.MyDialog);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(R.layout.d_rating);

            Button yes = dialog.findViewById(R.id.btn_yes);
            Button no = dialog.findViewById(R.id.btn_no);

            // Runs after setContentView on the dialog, because the banner view it loads is looked
            // up inside that layout.
            admogbanner(dialog);

            SmileRating smrt_rating = dialog.findViewById(R.id.smile_rating);
            smrt_rating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
                @Override

                public void onRatingSelected(int level, boolean reselected) {
                    // Any rating level marks the app as rated, so the next back press exits at
                    // once. commit writes the flag synchronously before the store page is opened.
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putBoolean("Rated", true);
                    edit.commit();
                    // Opens the app's store listing through the market: scheme. If no app can
                    // handle it, the exception is caught and a long toast is shown instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(a_CalendarStyle.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finishAffinity();
                }
            });
            dialog.show();
        }
    }
    /**
     * Drops the pending ten-minute ad refresh, so it neither keeps this screen alive nor touches
     * its views after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adRefreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fallback used when the dialog's banner fails. It loads a native banner ad and, once it is
     * loaded, draws it into the dialog through inflateAd. It also posts one redraw to
     * adRefreshHandler after 600000 ms (ten minutes). addTestDevice registers the id taken from
     * resources as a test device.
     */
    public void Fb_nativebanner(final Dialog dialog) {
        AdSettings.addTestDevice(getResources().getString(R.string.FB_TestngID));
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, "YOUR_FB_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

                Log.e("TAG", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("TAG", "Native ad is loaded and ready to be displayed!");

                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd, dialog);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Native ad impression logged!");
            }

        };
        nativeBannerAd.setAdListener(nativeAdListener);

        // Request an ad
        nativeBannerAd.loadAd();

        // Show the loaded ad again after a delay
        adRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the redraw when the load failed or has not finished by the time the delay
                // ends.
                if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded()) {
                    return;
                }
                // Do not show an expired or invalidated ad
                if (nativeBannerAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeBannerAd, dialog);

            }
        }, 600000);
    }

    /**
     * Replaces the contents of the dialog's ad container with a freshly inflated fb_nativebanner
     * layout filled from the ad. unregisterView comes first so the same ad can be registered again
     * on the delayed redraw. The container is cast to NativeAdLayout for the options view, so the
     * layout must declare it as that type or the cast throws.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, Dialog dialog) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        ViewGroup nativeAdLayout = dialog.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_nativebanner, nativeAdLayout, false);
        // Clearing the container first makes a redraw replace the earlier ad view rather than
        // stack a second one under it.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, (NativeAdLayout) nativeAdLayout);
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
        // INVISIBLE rather than GONE keeps the button's space, so the row keeps the same layout
        // whether or not the ad has a call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button react to clicks; the icon view is passed
        // separately for the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    /**
     * Loads a banner into the dialog's adView. Only failure is acted on: the error code is logged
     * and the native banner is loaded into the same dialog instead.
     */
    private void admogbanner(final Dialog dialog) {
        AdView mAdView = dialog.findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Admob bnr Fail=====", String.valueOf(i));
                Fb_nativebanner(dialog);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }
    /**
     * Does the same as the dialog version, but draws into the activity's own container. It shares
     * adRefreshHandler with that version, so onDestroy drops the delayed redraws of both.
     */
    public void Fb_nativebanner() {
        AdSettings.addTestDevice(getResources().getString(R.string.FB_TestngID));
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, "YOUR_FB_PLACEMENT_ID");

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

                Log.e("TAG", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.d("TAG", "Native ad is loaded and ready to be displayed!");

                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("TAG", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("TAG", "Native ad impression logged!");
            }

        };
        nativeBannerAd.setAdListener(nativeAdListener);

        // Request an ad
        nativeBannerAd.loadAd();

        // Show the loaded ad again after a delay
        adRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded()) {
                    return;
                }
                // Do not show an expired or invalidated ad
                if (nativeBannerAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeBannerAd);

            }
        }, 600000);
    }

    /**
     * Does the same as the dialog version of inflateAd, but looks the container up in the activity
     * layout. It has the same rule that the container must be a NativeAdLayout.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        ViewGroup nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_nativebanner, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, (NativeAdLayout) nativeAdLayout);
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
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    /**
     * Loads the screen's banner. It is called from onCreate, so a new request goes out on each
     * resume. On failure it logs the error code and falls back to the activity's native banner.
     */
    private void admogbanner() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Admob bnr Fail=====", String.valueOf(i));
                Fb_nativebanner();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }



}
