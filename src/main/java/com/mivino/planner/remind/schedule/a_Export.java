/*
 * Lets the user pick a date range and export the events stored under Event.CONTENT_URI in that
 * range as a CSV or HTML file, and also shows a banner ad. Each export button stores its format in
 * exportFormat and then calls CheckPermissions. CheckPermissions either runs
 * proceedAfterPermission at once or waits for the runtime permission answer or a return from the
 * settings screen, and both of those call proceedAfterPermission too. proceedAfterPermission turns
 * the start and end fields into a query and hands the cursor to exportCSV or exportHTML, which
 * build the whole file text in memory and pass it to a_Utils.SaveToFile. An AdMob banner loads
 * first; if it fails, a com.facebook.ads native banner is loaded instead and re-inflated once, ten
 * minutes later, through the shared handler.
 */
package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;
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
import java.util.HashMap;
import java.util.List;

public class a_Export extends Activity {
    /**
     * Bound to the thread that builds the activity; its only work is the delayed native-banner
     * refresh posted in Fb_nativebanner.
     */
    private final Handler handler = new Handler();
    Button backButton;
    Button csvButton;
    EditText endDate;
    /**
     * End of the range as year, 0-based month and day of month; proceedAfterPermission reads it as
     * 23:59 on that day.
     */
    int endDay;
    private DatePickerDialog.OnDateSetListener endDateSetListener;
    int endMonth;
    int endYear;
    String fileName;
    /**
     * Holds HTML_CLICKED, CSV_CLICKED, or -1 until a button is pressed; with -1 the switch in
     * proceedAfterPermission matches no case and nothing is exported.
     */
    int exportFormat;
    /**
     * When true, the screen finishes right after an export, whether or not a file was written.
     */
    boolean hasWhereCondition;
    Button htmlButton;
    boolean isDarkTheme;
    private boolean sentToSettings;
    EditText startDate;
    private DatePickerDialog.OnDateSetListener startDateSetListener;
    /**
     * Start of the range, in the same form as the end fields; proceedAfterPermission reads it as
     * 00:00 on that day. A start year of 0 makes showStartDate open on the end date.
     */
    int startDay;
    int startMonth;
    int startYear;
    static final int CSV_CLICKED = 2;
    static final int HTML_CLICKED = 1;
    Context context;
    /**
     * Cursor from the latest export query, handed to startManagingCursor so the activity manages
     * its lifecycle.
     */
    Cursor cursor;
    int year;


    /**
     * Request code for the app settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Request code for the runtime storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    Resources resources;

    /**
     * Sets defaults before onCreate runs. The two listeners copy the picked year, 0-based month
     * and day into the start or end fields and then redraw that field, so the query uses what the
     * user last picked. The start fields are zeroed here, but onCreate replaces them with the
     * first day of the current month.
     */
    public a_Export() {
        this.isDarkTheme = false;
        this.startDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                a_Export.this.startYear = year;
                a_Export.this.startMonth = monthOfYear;
                a_Export.this.startDay = dayOfMonth;
                a_Export.this.updateStartDate();
            }
        };
        this.endDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                a_Export.this.endYear = year;
                a_Export.this.endMonth = monthOfYear;
                a_Export.this.endDay = dayOfMonth;
                a_Export.this.updateEndDate();
            }
        };
        this.exportFormat = -1;
        this.sentToSettings = false;
        this.hasWhereCondition = false;
        this.startDay = 0;
        this.startMonth = 0;
        this.startYear = 0;
        this.fileName = "";
    }

    /**
     * setTheme is called before super.onCreate and setContentView, so the dark style applies to
     * the inflated layout. admogbanner runs right after setContentView because it needs the ad
     * view from that layout. UpdateTheme runs last, after every view it recolours has been found.
     */
    @SuppressLint({"WrongViewCast"})
    public void onCreate(Bundle icicle) {
        this.isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
        if (this.isDarkTheme) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(icicle);
        setContentView(R.layout.export);
        if (a_Preferences.getIsPortraitModeLocked(getBaseContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        admogbanner();
        ((TextView) findViewById(R.id.title)).setText(R.string.export);
        this.resources = getResources();
        // The header's recurrence icon and add button are hidden on this screen.
        findViewById(R.id.recursive_icon).setVisibility(View.GONE);
        findViewById(R.id.add).setVisibility(View.GONE);
        this.context = this;
        this.backButton = findViewById(R.id.style);
        if (a_Preferences.getIsShownBackButton(this.context)) {
            this.backButton.setBackgroundResource(R.drawable.back);
            this.backButton.setVisibility(View.VISIBLE);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    a_Export.this.finish();
                }
            });
        } else {
            this.backButton.setVisibility(View.GONE);
        }
        // Exported files are named after the app name, with .csv or .html added by the export
        // method.
        this.fileName = this.resources.getString(R.string.app_name);
        this.startDate = findViewById(R.id.startdate);
        this.endDate = findViewById(R.id.enddate);
        this.startDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a_Export.this.showStartDate();
            }
        });
        this.endDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a_Export.this.showEndDate();
            }
        });
        this.htmlButton = findViewById(R.id.export_html);
        this.csvButton = findViewById(R.id.export_csv);
        this.htmlButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // HTML_CLICKED selects HTML in proceedAfterPermission. It is set before the permission check
                // because the export may only run later, from a permission or settings callback.
                a_Export.this.exportFormat = HTML_CLICKED;
                a_Export.this.CheckPermissions();
            }
        });
        this.csvButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                a_Export.this.exportFormat = CSV_CLICKED;
                a_Export.this.CheckPermissions();
            }
        });
        Calendar c = Calendar.getInstance();
        // The month is 0-based. The default range is the
        // whole current month, e.g. day 1 to day 30 in a 30-day month.
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        this.endYear = c.get(Calendar.YEAR);
        this.endMonth = c.get(Calendar.MONTH);
        this.endDay = maxDay;
        this.startYear = c.get(Calendar.YEAR);
        this.startMonth = c.get(Calendar.MONTH);
        this.startDay = 1;
        // Both fields are filled now so the default range shows before any picker is opened.
        updateStartDate();
        updateEndDate();
        UpdateTheme();
    }

    /**
     * Only acts in dark mode; in light mode the layout keeps its own colours. SRC_IN keeps each
     * background's shape and alpha but paints it in one colour, so the buttons take the header
     * colour and the date fields' backgrounds the text colour.
     */
    public void UpdateTheme() {
        if (this.isDarkTheme) {
            a_DarkTheme theme = a_Preferences.getDarkTheme(this.context);
            findViewById(R.id.main_layout).setBackgroundColor(theme.getBackgroundColor());
            findViewById(R.id.header).setBackgroundColor(theme.getHeaderColor());
            findViewById(R.id.drop_shadow_view).setBackgroundColor(theme.getBackgroundColor());
            findViewById(R.id.footer).setBackgroundColor(theme.getBackgroundColor());
            ((TextView) findViewById(R.id.start_date_TextView)).setTextColor(theme.getTextColor());
            ((TextView) findViewById(R.id.end_date_TextView)).setTextColor(theme.getTextColor());
            this.startDate.setTextColor(theme.getTextColor());
            this.endDate.setTextColor(theme.getTextColor());
            PorterDuffColorFilter p = new PorterDuffColorFilter(theme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
            this.csvButton.getBackground().setColorFilter(p);
            this.htmlButton.getBackground().setColorFilter(p);
            PorterDuffColorFilter p1 = new PorterDuffColorFilter(theme.getTextColor(), PorterDuff.Mode.SRC_IN);
            this.startDate.getBackground().setColorFilter(p1);
            this.endDate.getBackground().setColorFilter(p1);
            this.csvButton.setTextColor(theme.getMainButtonTextColor());
            this.htmlButton.setTextColor(theme.getMainButtonTextColor());
            this.backButton.setBackgroundResource(theme.getBackArrow());
        }
    }

    /**
     * Opens the picker on the current start date, or on the end date when the start year is still
     * 0.
     */
    public void showStartDate() {
        if (this.startYear == 0) {
            new DatePickerDialog(this.context, this.startDateSetListener, this.endYear, this.endMonth, this.endDay).show();
        } else {
            new DatePickerDialog(this.context, this.startDateSetListener, this.startYear, this.startMonth, this.startDay).show();
        }
    }

    public void showEndDate() {
        new DatePickerDialog(this.context, this.endDateSetListener, this.endYear, this.endMonth, this.endDay).show();
    }

    /**
     * Passes day, month and year to a_Utils.getFormattedDate in that order; updateEndDate does the
     * same for the end fields.
     */
    public void updateStartDate() {
        this.startDate.setText(a_Utils.getFormattedDate(this.context, this.startDay, this.startMonth, this.startYear));
    }

    public void updateEndDate() {
        this.endDate.setText(a_Utils.getFormattedDate(this.context, this.endDay, this.endMonth, this.endYear));
    }

    /**
     * Writes one CSV line per cursor row under a header of localized column names, then saves the
     * text as fileName.csv. The whole file is built by string concatenation before SaveToFile is
     * called once. With an empty cursor no file is written and a toast is shown. Only title and
     * notes go through csvField; the other columns are written as produced.
     */
    public void exportCSV(Cursor items) {
        HashMap<Integer, String> tagitems = new HashMap<>();
        HashMap<Integer, String> prioritems = new HashMap<>();
        String csvData = this.resources.getString(R.string.name) + "," + this.resources.getString(R.string.date) + "," + this.resources.getString(R.string.start_time) + "," + this.resources.getString(R.string.end_time) + "," + this.resources.getString(R.string.status) + "," + this.resources.getString(R.string.priority) + "," + this.resources.getString(R.string.notes) + "\n";
        if (items.getCount() > 0) {
            items.moveToFirst();
            for (int i = 0; i < items.getCount(); i++) {
                String nameFull = items.getString(items.getColumnIndex(Event.TITLE));
                int status = items.getInt(items.getColumnIndex(Event.STATUS));
                String statusName = "";
                // Any status code outside the four known states is written as not started.
                if (status == a_Utils.TASK_STATE_NOT_STARTED) {
                    statusName = this.resources.getString(R.string.status_not_started);
                } else if (status == a_Utils.TASK_STATE_STARTED) {
                    statusName = this.resources.getString(R.string.status_started);
                } else if (status == a_Utils.TASK_STATE_WAITING) {
                    statusName = this.resources.getString(R.string.status_waiting);
                } else if (status == a_Utils.TASK_STATE_COMPLETED) {
                    statusName = this.resources.getString(R.string.status_completed);
                } else {
                    statusName = this.resources.getString(R.string.status_not_started);
                }
                // Start time, end time and date are each stored as one long and decoded by
                // DateSerializer; only hours and minutes are taken from the first two.
                DateSerializer serStart = new DateSerializer(items.getLong(items.getColumnIndex(Event.EVENT_START_TIME)));
                DateSerializer serEnd = new DateSerializer(items.getLong(items.getColumnIndex(Event.EVENT_END_TIME)));
                DateSerializer date = new DateSerializer(items.getLong(items.getColumnIndex(Event.EVENT_DATE)));
                // The month is held 0-based, so 1 is added: day 5 with month index 2 prints as "5
                // - 3 - " followed by the year.
                String eventDate = date.getDay() + " - " + (date.getMonth() + 1) + " - " + date.getYear();
                int hourStart = serStart.getHours();
                int minuteStart = serStart.getMinutes();
                int hourEnd = serEnd.getHours();
                int minuteEnd = serEnd.getMinutes();
                String startTime = a_Utils.buildTimeString(this, hourStart, minuteStart);
                String endTime = a_Utils.buildTimeString(this, hourEnd, minuteEnd);
                String notes = items.getString(items.getColumnIndex(Event.DESCRIPTION));
                int priority = items.getInt(items.getColumnIndex(Event.PRIORITY_ID));
                String priorityText = "";
                // Unknown priority codes fall back to the normal label, as in exportHTML.
                if (priority == a_Utils.PRIORITY_LEVEL_HIGH) {
                    priorityText = this.resources.getString(R.string.priority_high);
                } else if (priority == a_Utils.PRIORITY_LEVEL_NORMAL) {
                    priorityText = this.resources.getString(R.string.priority_normal);
                } else if (priority == a_Utils.PRIORITY_LEVEL_LOW) {
                    priorityText = this.resources.getString(R.string.priority_low);
                } else {
                    priorityText = this.resources.getString(R.string.priority_normal);
                }
                // Title and notes are quoted where they hold a comma, quote or line break.
                csvData = csvData + a_Utils.csvField(nameFull) + "," + eventDate + "," + startTime + "," + endTime + "," + statusName + "," + priorityText + "," + a_Utils.csvField(notes) + "\n";
                items.moveToNext();
            }
            // Reached only after every row has been appended to csvData.
            a_Utils.SaveToFile(getBaseContext(), this.resources, this.fileName + ".csv", csvData);
            return;
        }
        // Reached only when the cursor has no rows.
        Toast.makeText(getBaseContext(), R.string.empty_file_content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a full HTML page with a heading and a bordered table: one header row of localized
     * names, then one row per event with the same columns and fallbacks as exportCSV, saved as
     * fileName.html. Title and notes are HTML-encoded so characters such as < or & show as text,
     * and a null note becomes an empty cell. An empty cursor gives a toast and no file.
     */
    public void exportHTML(Cursor items) {
        String htmlData = "<html><body><center><h1 style='color:#168da5;'>" + this.resources.getString(R.string.app_name) + "</h1><br/><br/>" + "<table style='border:1px solid #e3e3e3;border-collapse:collapse;' cellpadding='10' cellspacing='0'>" + "<tr  bgcolor='#168da5' style='color: white;'>" + "<td style='border:1px solid #e3e3e3;'><b>" + this.resources.getString(R.string.name) + "</b></td>" + "<td style='border:1px solid #e3e3e3;'><b>" + this.resources.getString(R.string.date) + "</b></td>" + "<td style='border:1px solid #e3e3e3;'><b>" + this.resources.getString(R.string.start_time) + "</b></td>" + "<td style='border:1px solid #e3e3e3;'><b>" + this.resources.getString(R.string.end_time) + "</b></td>" + "<td style='border:1px solid #e3e3e3;'><b>" + this.resources.getString(R.string.status) + "</b></td>" + "<td style='border:1px solid #e3e3e3;'><b>" + this.resources.getString(R.string.priority) + "</b></td>" + "<td style='border:1px solid #e3e3e3;'><b>" + this.resources.getString(R.string.notes) + "</b></td>" + "</tr>";
        if (items.getCount() > 0) {
            items.moveToFirst();
            for (int i = 0; i < items.getCount(); i++) {
                String nameFull = items.getString(items.getColumnIndex(Event.TITLE));
                int status = items.getInt(items.getColumnIndex(Event.STATUS));
                String statusName = "";
                if (status == a_Utils.TASK_STATE_NOT_STARTED) {
                    statusName = this.resources.getString(R.string.status_not_started);
                } else if (status == a_Utils.TASK_STATE_STARTED) {
                    statusName = this.resources.getString(R.string.status_started);
                } else if (status == a_Utils.TASK_STATE_WAITING) {
                    statusName = this.resources.getString(R.string.status_waiting);
                } else if (status == a_Utils.TASK_STATE_COMPLETED) {
                    statusName = this.resources.getString(R.string.status_completed);
                } else {
                    statusName = this.resources.getString(R.string.status_not_started);
                }
                DateSerializer serStart = new DateSerializer(items.getLong(items.getColumnIndex(Event.EVENT_START_TIME)));
                DateSerializer serEnd = new DateSerializer(items.getLong(items.getColumnIndex(Event.EVENT_END_TIME)));
                DateSerializer date = new DateSerializer(items.getLong(items.getColumnIndex(Event.EVENT_DATE)));
                String eventDate = date.getDay() + " - " + (date.getMonth() + 1) + " - " + date.getYear();
                int hourStart = serStart.getHours();
                int minuteStart = serStart.getMinutes();
                int hourEnd = serEnd.getHours();
                int minuteEnd = serEnd.getMinutes();
                String startTime = a_Utils.buildTimeString(this, hourStart, minuteStart);
                String endTime = a_Utils.buildTimeString(this, hourEnd, minuteEnd);
                String notes = items.getString(items.getColumnIndex(Event.DESCRIPTION));
                int priority = items.getInt(items.getColumnIndex(Event.PRIORITY_ID));
                String priorityText = "";
                if (priority == a_Utils.PRIORITY_LEVEL_HIGH) {
                    priorityText = this.resources.getString(R.string.priority_high);
                } else if (priority == a_Utils.PRIORITY_LEVEL_NORMAL) {
                    priorityText = this.resources.getString(R.string.priority_normal);
                } else if (priority == a_Utils.PRIORITY_LEVEL_LOW) {
                    priorityText = this.resources.getString(R.string.priority_low);
                } else {
                    priorityText = this.resources.getString(R.string.priority_normal);
                }
                // Rows alternate by index parity: rows 0, 2, 4 are white and rows 1, 3 light grey.
                if (i % 2 == 0) {
                    htmlData = htmlData + "<tr bgcolor='#ffffff'>";
                } else {
                    htmlData = htmlData + "<tr bgcolor='#f6f6f6'>";
                }
                htmlData = htmlData + "<td style='border:1px solid #e3e3e3;'>" + TextUtils.htmlEncode(nameFull) + "</td>";
                htmlData = htmlData + "<td style='border:1px solid #e3e3e3;'>" + eventDate + "</td>";
                htmlData = htmlData + "<td style='border:1px solid #e3e3e3;'>" + startTime + "</td>";
                htmlData = htmlData + "<td style='border:1px solid #e3e3e3;'>" + endTime + "</td>";
                htmlData = htmlData + "<td style='border:1px solid #e3e3e3;'>" + statusName + "</td>";
                htmlData = htmlData + "<td style='border:1px solid #e3e3e3;'>" + priorityText + "</td>";
                htmlData = htmlData + "<td style='border:1px solid #e3e3e3;'>" + (notes == null ? "" : TextUtils.htmlEncode(notes)) + "</td>";
                htmlData = htmlData + "</tr>";
                items.moveToNext();
            }
            // The table and page are closed only here, after the last row.
            a_Utils.SaveToFile(getBaseContext(), this.resources, this.fileName + ".html", (htmlData + "</table>") + "</center></body></html>");
            return;
        }
        Toast.makeText(getBaseContext(), R.string.empty_file_content, Toast.LENGTH_SHORT).show();
    }

    public void exportPDF(Cursor items) {
    }


    /**
     * Called when the settings screen opened by showPermissionsDialog returns. The export runs
     * only if the permission is now granted; otherwise nothing happens until an export button is
     * pressed again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                //Got Permission
                proceedAfterPermission();
            }
        }
    }


    /**
     * Entry point for both export buttons. exportFormat must be set before this is called.
     */
    @SuppressLint("WrongConstant")
    public void CheckPermissions() {
        // Below API 23 the storage permission is granted at install, so the export runs at once;
        // from 23 on it also runs at once when the permission is already held.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                //You already have permission
                proceedAfterPermission();

            } else {
                // Three cases when not granted. If the system says a rationale should be shown,
                // the dialog asks again through requestPermissions. If the saved flag is set from
                // an earlier check, the dialog sends the user to the settings screen. Otherwise
                // the system request is made directly.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    showPermissionsDialog(true);
                } else if (a_Preferences.getWritePermission(context)) {
                    showPermissionsDialog(false);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                }
                // The flag is saved after every check that lacked the permission, so only the
                // first such check goes straight to the system request; later ones without a
                // rationale go to the settings dialog.
                a_Preferences.saveWritePermission(context, true);

            }
        } catch (Exception e) {
            // Any exception in these checks is shown as a long toast with its message.
            Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a yes/no dialog about the storage permission. With showPrompt true, Allow runs the
     * system request, whose answer arrives in onRequestPermissionsResult. With false, it opens
     * this app's details page in system settings for a result, handled in onActivityResult. Cancel
     * only closes the dialog, so no export happens.
     */
    public void showPermissionsDialog(final boolean showPrompt) {

        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(true);
        Resources res = context.getResources();

        TextView title = dialog.findViewById(R.id.title);
        TextView text = dialog.findViewById(R.id.tvmessagedialogtext);
        Button buttonOk = dialog.findViewById(R.id.bmessageDialogYes);
        Button buttonCancel = dialog.findViewById(R.id.bmessageDialogNo);

            title.setText(R.string.permission_storage_title);

        text.setText(res.getString(R.string.allow_permission));

        buttonOk.setText(res.getString(R.string.allow));
        buttonCancel.setText(res.getString(R.string.cancel));
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("WrongConstant")
            public void onClick(View arg0) {
                dialog.dismiss();
                if (showPrompt) {
                    ActivityCompat.requestPermissions(a_Export.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                } else {
                    Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // The package URI built from getPackageName selects this app's own details
                    // page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    i.setData(uri);
                    startActivityForResult(i, REQUEST_PERMISSION_SETTING);
                    Toast.makeText(getBaseContext(), R.string.permission_alert_storage, Toast.LENGTH_LONG).show();
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Dark mode recolours the dialog the same way UpdateTheme recolours the screen.
        if (this.isDarkTheme) {

            a_DarkTheme theme = a_Preferences.getDarkTheme(this.context);
            title.setTextColor(theme.getTitleColor());
            title.setBackgroundColor(theme.getHeaderColor());
            dialog.findViewById(R.id.title_layout).setBackgroundColor(theme.getHeaderColor());
            dialog.findViewById(R.id.layout_root).setBackgroundColor(theme.getBackgroundColor());
            dialog.findViewById(R.id.line_view).setBackgroundColor(theme.getBackgroundColor());
            ((TextView) dialog.findViewById(R.id.tvmessagedialogtext)).setTextColor(theme.getTextColor());
            PorterDuffColorFilter p = new PorterDuffColorFilter(theme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
            buttonOk.getBackground().setColorFilter(p);
            buttonCancel.getBackground().setColorFilter(p);
            buttonOk.setTextColor(theme.getMainButtonTextColor());
            buttonCancel.setTextColor(theme.getMainButtonTextColor());
        }
        dialog.show();
    }


    /**
     * Runs the export chosen by exportFormat over the current date range. It only runs once
     * the permission check has passed.
     */
    private void proceedAfterPermission() {
        // The toast is queued before the query and export, which run in this call.
        Toast.makeText(getBaseContext(), R.string.reading_data, Toast.LENGTH_LONG).show();
        // Keeps rows whose EVENT_DATE lies between the start day at 00:00 and the end day at
        // 23:59, both serialized by DateSerializer and written straight into the selection text.
        // With the default range in a 30-day month, that is day 1 at 00:00 to day 30 at 23:59 of
        // the current month.
        String sqlQuery = Event.EVENT_DATE + " >= " + new DateSerializer(this.startYear, this.startMonth, this.startDay, 0, 0).getSerializedDate() + " AND " + Event.EVENT_DATE + " <= " + new DateSerializer(this.endYear, this.endMonth, this.endDay, 23, 59).getSerializedDate();
        // Each case runs the same query, with the a_CalendarStyle projection and the default sort
        // order, then passes the cursor to its export method.
        switch (this.exportFormat) {
            case HTML_CLICKED:
                this.cursor = this.context.getContentResolver().query(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, sqlQuery, null, Event.DEFAULT_SORT_ORDER);
                startManagingCursor(this.cursor);
                exportHTML(this.cursor);
                // After an export, with or without a file, the screen stays open unless
                // hasWhereCondition is true.
                if (this.hasWhereCondition) {
                    finish();
                    return;
                }
                return;
            case CSV_CLICKED:
                this.cursor = this.context.getContentResolver().query(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, sqlQuery, null, Event.DEFAULT_SORT_ORDER);
                startManagingCursor(this.cursor);
                exportCSV(this.cursor);
                if (this.hasWhereCondition) {
                    finish();
                    return;
                }
                return;

        }
    }

    /**
     * Handles only the storage request code; other codes end after the super call. An empty
     * grantResults array, as when the request is interrupted, counts as a denial.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != EXTERNAL_STORAGE_PERMISSION_CONSTANT)
            return;

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Storage permission granted
            proceedAfterPermission();
        } else {
            //You don't have permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // A denial that still allows a rationale reopens the dialog in request mode; a
                // denial without one ends in a toast and no export.
                showPermissionsDialog(true);
            } else {
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Drops the pending ten-minute ad refresh, so it neither keeps this screen alive nor touches
     * its views after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads a native banner and inflates it into native_banner_ad_container when onAdLoaded fires;
     * the other listener methods only log. It also posts one task on the shared handler that
     * re-inflates the same ad after 600000 ms, which is ten minutes, if the ad is still loaded and
     * not invalidated. In this class it is called only from admogbanner's load-failure callback.
     */
    public void Fb_nativebanner() {
        // Registers the device ID from the FB_TestngID string as a test device, so that device is
        // served test ads.
        AdSettings.addTestDevice(getResources().getString(R.string.FB_TestngID));
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("TAG", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
            }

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
        });

        // Request an ad
        nativeBannerAd.loadAd();
        final int delay = 600000; //milliseconds

        // The task is posted once, not repeated, so each call re-inflates the ad at most one extra
        // time.
        handler.postDelayed(new Runnable() {
            public void run() {
                // An invalidated ad is left as it is and not inflated again.
                if (nativeBannerAd != null && nativeBannerAd.isAdLoaded()) {
                    if (nativeBannerAd.isAdInvalidated()) {
                        return;
                    }
                    inflateAd(nativeBannerAd);
                }
            }
        }, delay);

    }

    /**
     * Replaces the container's contents with a freshly inflated fb_nativebanner layout filled from
     * the ad. unregisterView and removeAllViews come first, so a second call, as from the
     * ten-minute refresh, replaces the earlier view and registration instead of stacking them. The
     * container is cast to NativeAdLayout for AdOptionsView, so the layout must declare it as that
     * type.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        nativeBannerAd.unregisterView();

        // Add the AdOptionsView
        ViewGroup nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(getApplicationContext()).
                inflate(R.layout.fb_nativebanner, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);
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
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());

        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button take clicks; the icon view is passed
        // separately so the ad can fill it.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }

    /**
     * Makes the AdMob banner visible and requests an ad with default settings. The listener is set
     * after loadAd. Its only real action is on failure: it logs the error code and loads the
     * native banner instead, into its own container.
     */
    private void admogbanner() {

        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Admob bnr Fail=====", String.valueOf(i));
                // Fall back to the Facebook native banner
                Fb_nativebanner();

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });


    }
}
