/*
 * Lets the user delete events whose date falls in a chosen range, optionally limited to one task
 * status. onCreate builds the screen and seeds the range from the first of the current month to
 * today. Two date pickers write back into the start and end fields, and the delete button calls
 * showBulkDeletePrompt. That method turns the fields and the status spinner into a selection,
 * collects the matching ids and asks for confirmation with their count; only a yes passes those
 * ids to deleteData, which removes them one by one through the content resolver. UpdateTheme
 * recolors the screen when the dark theme preference is set.
 */
package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;

import java.util.ArrayList;
import java.util.Calendar;

public class a_BulkDelete extends Activity {
    private Resources resources;
    boolean isDarkTheme = false;
    Spinner status;
    EditText startDate, endDate;
    Button delete, backButton;
    /**
     * Selection clause for the event query, rebuilt from scratch on every call to
     * showBulkDeletePrompt rather than appended to.
     */
    String where;
    /**
     * Range bounds, with zero-based months as Calendar and DatePicker use them; onCreate replaces
     * the zero defaults before any field or dialog reads them.
     */
    int startDay = 0, startMonth = 0, startYear = 0, endDay, endMonth, endYear;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up; the flag is read again from the activity context further down.
        isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
        if (isDarkTheme) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_delete);
        context = this;
        ((TextView) findViewById(R.id.title)).setText(R.string.bulk_delete_title);
        isDarkTheme = a_Preferences.getIsDarkTheme(context);
        resources = getResources();
        // The header layout is shared with other screens: the add and recursive buttons are
        // hidden, and the view with id style is used as a back button only when the preference
        // asks for one.
        Button recursiveButton = findViewById(R.id.recursive_icon);
        findViewById(R.id.add).setVisibility(View.GONE);
        recursiveButton.setVisibility(View.GONE);
        backButton = findViewById(R.id.style);
        if (a_Preferences.getIsShownBackButton(context)) {
            backButton.setBackgroundResource(R.drawable.back);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }

        startDate = findViewById(R.id.start_date);
        endDate = findViewById(R.id.end_date);
        delete = findViewById(R.id.delete);

        startDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showStartDate();
            }
        });

        endDate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                showEndDate();
            }
        });

        status = findViewById(R.id.task_status);
        // Labels in this order; showBulkDeletePrompt maps the selected label back to a status by
        // comparing it with these same strings, so both places have to change together.
        ArrayList<String> taskList = new ArrayList<>();
        taskList.add(resources.getString(R.string.all));
        taskList.add(resources.getString(R.string.status_not_started));
        taskList.add(resources.getString(R.string.status_started));
        taskList.add(resources.getString(R.string.status_waiting));
        taskList.add(resources.getString(R.string.status_completed));

        ArrayAdapter<String> taskAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, taskList);
        taskAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(taskAdapter);
        status.setSelection(0);

        // Default range is the first day of the current month through today, e.g. on the 17th the
        // fields show the 1st and the 17th of that month.
        Calendar calendar = Calendar.getInstance();
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = 1;

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBulkDeletePrompt();
            }
        });

        // The fields are filled only after the dates are seeded, and UpdateTheme runs last because
        // it recolors views looked up above.
        updateStartDate();
        updateEndDate();
        UpdateTheme();
    }

    /**
     * Does nothing unless the dark theme preference is set, so the light theme keeps the layout's
     * own colors.
     */
    public void UpdateTheme() {
        if (isDarkTheme) {
            a_DarkTheme darkTheme = a_Preferences.getDarkTheme(context);

            findViewById(R.id.main_layout).setBackgroundColor(darkTheme.getBackgroundColor());
            findViewById(R.id.header).setBackgroundColor(darkTheme.getHeaderColor());
            findViewById(R.id.drop_shadow_view).setBackgroundColor(darkTheme.getBackgroundColor());
            ((TextView) findViewById(R.id.start_date_TextView)).setTextColor(darkTheme.getTextColor());
            ((TextView) findViewById(R.id.end_date_TextView)).setTextColor(darkTheme.getTextColor());
            ((TextView) findViewById(R.id.status_TextView)).setTextColor(darkTheme.getTextColor());
            startDate.setTextColor(darkTheme.getTextColor());
            endDate.setTextColor(darkTheme.getTextColor());

            delete.getBackground().setColorFilter(
                    new PorterDuffColorFilter(darkTheme.getHeaderColor(), PorterDuff.Mode.SRC_IN));

            PorterDuffColorFilter colorEdittext = new PorterDuffColorFilter(darkTheme.getTextColor(),
                    PorterDuff.Mode.SRC_IN);
            startDate.getBackground().setColorFilter(colorEdittext);
            endDate.getBackground().setColorFilter(colorEdittext);
            status.getBackground().setColorFilter(colorEdittext);

            delete.setTextColor(darkTheme.getMainButtonTextColor());

            backButton.setBackgroundResource(darkTheme.getBackArrow());

            // The spinner's selected-item view comes from a platform layout and ignores the theme,
            // so its text is recolored on each selection; the null check skips calls that pass no
            // view.
            status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (view != null) {
                        TextView selectTextView = (TextView) view;
                        selectTextView.setTextColor(darkTheme.getTextColor());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Opens the picker at the current start date, or at the end date while startYear is still
     * zero.
     */
    public void showStartDate() {
        if (startYear == 0) {
            new DatePickerDialog(context, startDateSetListener, endYear, endMonth, endDay).show();
        } else {
            new DatePickerDialog(context, startDateSetListener, startYear, startMonth, startDay).show();
        }
    }

    public void showEndDate() {
        new DatePickerDialog(context, endDateSetListener, endYear, endMonth, endDay).show();
    }

    /**
     * Both listeners store the picked values exactly as the picker gives them, month zero-based,
     * and then refresh the matching field so the text always reflects the stored numbers.
     */
    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            updateStartDate();
        }
    };

    DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endYear = year;
            endMonth = monthOfYear;
            endDay = dayOfMonth;
            updateEndDate();
        }
    };

    public void updateStartDate() {
        startDate.setText(a_Utils.getFormattedDate(context, startDay, startMonth, startYear));
    }

    public void updateEndDate() {
        endDate.setText(a_Utils.getFormattedDate(context, endDay, endMonth, endYear));
    }

    /**
     * Builds an inclusive window from 00:00 on the start day to 23:59 on the end day, so events at
     * any minute of the end day match. With the spinner on All no status term is added; any other
     * label adds an equality on the matching status constant, and a label that matches none falls
     * back to not started.
     */
    @SuppressLint("WrongConstant")
    public void showBulkDeletePrompt() {
        where = Event.EVENT_DATE + " >= " + new DateSerializer(startYear, startMonth, startDay, 0, 0).getSerializedDate()
                + " AND " + Event.EVENT_DATE + " <= "
                + new DateSerializer(endYear, endMonth, endDay, 23, 59).getSerializedDate();
        String statusText = status.getSelectedItem().toString();

        if (!statusText.equals(getString(R.string.all))) {
            if (statusText.equals(resources.getString(R.string.status_not_started)))
                where += " AND " + Event.STATUS + " = " + a_Utils.TASK_STATE_NOT_STARTED;
            else if (statusText.equals(resources.getString(R.string.status_started)))
                where += " AND " + Event.STATUS + " = " + a_Utils.TASK_STATE_STARTED;
            else if (statusText.equals(resources.getString(R.string.status_waiting)))
                where += " AND " + Event.STATUS + " = " + a_Utils.TASK_STATE_WAITING;
            else if (statusText.equals(resources.getString(R.string.status_completed)))
                where += " AND " + Event.STATUS + " = " + a_Utils.TASK_STATE_COMPLETED;
            else
                where += " AND " + Event.STATUS + " = " + a_Utils.TASK_STATE_NOT_STARTED;
        }


        // Ids are copied into an array and the cursor closed before any dialog opens, so the count
        // shown and the rows deleted are the same set; rows added after this query are not
        // touched.
        Cursor cursor = getContentResolver().query(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, where, null, Event.DEFAULT_SORT_ORDER);
        int n = cursor.getCount();
        long[] ids = new long[n];
        for (int i = 0; i < n; i++) {
            cursor.moveToPosition(i);
            ids[i] = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignore) {
        }

        // A range or status with no matching events ends here with a toast and no dialog.
        if (n < 1) {
            Toast.makeText(context, R.string.no_events, Toast.LENGTH_LONG).show();
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(true);
        Resources res = context.getResources();
        TextView title = dialog.findViewById(R.id.title);
        TextView text = dialog.findViewById(R.id.tvmessagedialogtext);
        Button yesButton = dialog.findViewById(R.id.bmessageDialogYes);
        Button noButton = dialog.findViewById(R.id.bmessageDialogNo);

        title.setText(R.string.bulk_delete_title);
        // The message starts with the count, e.g. 12 followed by the delete text and the confirm
        // text.
        text.setText(n + " " + res.getString(R.string.delete_message) + " " + res.getString(R.string.confirm_message));
        yesButton.setText(res.getString(R.string.yes));
        noButton.setText(res.getString(R.string.no));

        // Yes closes the prompt and hands the ids gathered above to deleteData; No only closes it
        // and deletes nothing.
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteData(ids);

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The same dark recoloring as UpdateTheme, applied to the dialog's own views.
        if (isDarkTheme) {
            a_DarkTheme darkTheme = a_Preferences.getDarkTheme(context);
            title.setTextColor(darkTheme.getTitleColor());
            title.setBackgroundColor(darkTheme.getHeaderColor());

            dialog.findViewById(R.id.title_layout).setBackgroundColor(darkTheme.getHeaderColor());
            dialog.findViewById(R.id.layout_root).setBackgroundColor(darkTheme.getBackgroundColor());
            dialog.findViewById(R.id.line_view).setBackgroundColor(darkTheme.getBackgroundColor());
            ((TextView) dialog.findViewById(R.id.tvmessagedialogtext)).setTextColor(darkTheme.getTextColor());
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(darkTheme.getHeaderColor(),
                    PorterDuff.Mode.SRC_IN);
            yesButton.getBackground().setColorFilter(colorFilter);
            noButton.getBackground().setColorFilter(colorFilter);
            yesButton.setTextColor(darkTheme.getMainButtonTextColor());
            noButton.setTextColor(darkTheme.getMainButtonTextColor());

        }
        dialog.show();
    }

    /**
     * Shows a progress dialog the user cannot cancel, deletes each id through its own item URI,
     * then dismisses the dialog and toasts the length of the array. It returns true in every case,
     * so the result says nothing about how many rows went.
     */
    @SuppressLint("WrongConstant")
    public boolean deleteData(long[] ids) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayout = inflater.inflate(R.layout.progress_dialog_layout, null);
        TextView result = customLayout.findViewById(R.id.textView9);
        builder.setView(customLayout);
        builder.setCancelable(false);
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        ContentResolver cr = getContentResolver();
        for (int i = 0; i < ids.length; i++) {
            cr.delete(ContentUris.withAppendedId(Event.CONTENT_URI, ids[i]), null, null);
            // The counter shows the index of the row just deleted: after the first of five the
            // text reads 0/5, after the last 4/5.
            result.setText(getResources().getString(R.string.total_deleted) + " : " + i + "/" + ids.length);
        }
        dialog.dismiss();
        Toast.makeText(context, getResources().getString(R.string.total_deleted) + " : " + ids.length, Toast.LENGTH_LONG).show();
        return true;
    }

}
