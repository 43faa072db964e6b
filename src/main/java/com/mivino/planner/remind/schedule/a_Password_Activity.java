/*
 * Shows a password prompt and, on OK, compares the typed text with the stored password. A match
 * runs the same routing as a_Main: it re-arms both alarms, counts events and then opens the
 * language list, the calendar view or the list view, finishing this screen. A mismatch keeps the
 * screen open and shows two toasts, the error and the saved hint.
 */
package com.mivino.planner.remind.schedule;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivino.planner.remind.schedule.db.Event;
import com.mivino.planner.remind.schedule.reminder.AlarmScheduler;

public class a_Password_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_activity_password);

        EditText etxtpassword = findViewById(R.id.etxtpassword);
        Button okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String storedPassword = a_Preferences.getPassword(getBaseContext());

                // The stored value is the argument to equals, so if it were null no input would
                // match. a_Main opens this screen only when a password is stored.
                if (etxtpassword.getText().toString().equals(storedPassword) ) {
                    /* Calls a new Activity */
                    startMainActivity();
                } else {
                    //Error Message
                    Toast.makeText(a_Password_Activity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
                    // Both toasts are short and are queued, so the hint appears after the error
                    // message.
                    Toast.makeText(a_Password_Activity.this, "Hint = " + a_Preferences.getPasswordHint(getBaseContext()), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirrors a_Main.startMainActivity step for step, so a change to routing has to be made in
     * both places to keep unlocked and locked starts alike.
     */
    public void startMainActivity() {
        int hours = a_Preferences.getAlarmHours(this);
        int minutes = a_Preferences.getAlarmMinutes(this);
        AlarmScheduler.SetAlarm(this, false, hours, minutes);
        AlarmScheduler.SetAlarm(this, true, hours, minutes);

        Cursor cur = managedQuery(Event.CONTENT_URI, new String[]{
                Event._ID, Event.TITLE}, null, null,
                Event.DEFAULT_SORT_ORDER);
        int eventsCount = cur.getCount();
        try {
            cur.close();
        } catch (Exception er) {
        }

        int defaultView = a_Preferences.getDefaultView(getBaseContext());
        // The language list opens only when it was never shown and there are 0 stored events; in
        // every other case the saved default view decides.
        if ((!a_Preferences.getIsLanguageShown(this)) && (eventsCount == 0)) {
            Intent intent = new Intent(this, a_LanguageList.class);
            startActivity(intent);
            finish();
        } else {

            // 1 opens the calendar, 2 opens the list and any other value falls back to the
            // calendar, matching a_Main.
            if (defaultView == 1) {

                Intent intent = new Intent(getBaseContext(), a_CalendarStyle.class);
                startActivity(intent);
                finish();

            } else if (defaultView == 2) {
                Intent intent = new Intent(getBaseContext(), a_ListStyle.class);
                startActivity(intent);
                finish();
            } else {

                Intent intent = new Intent(getBaseContext(), a_CalendarStyle.class);
                startActivity(intent);
                finish();

            }
        }

    }
}
