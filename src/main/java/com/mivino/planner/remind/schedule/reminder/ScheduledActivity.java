package com.mivino.planner.remind.schedule.reminder;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivino.planner.remind.schedule.R;
import com.mivino.planner.remind.schedule.WidgetProvider;
import com.mivino.planner.remind.schedule.WidgetProviderTodayBills;
import com.mivino.planner.remind.schedule.a_CalendarStyle;
import com.mivino.planner.remind.schedule.a_DarkTheme;
import com.mivino.planner.remind.schedule.a_Main;
import com.mivino.planner.remind.schedule.a_Preferences;
import com.mivino.planner.remind.schedule.a_Utils;
import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;


/**
 * Reminder dialog that lists today's matching events with sound and vibration. On leaving, it
 * schedules either a snooze or the regular daily alarm.
 */
public class ScheduledActivity extends Activity {
    boolean isDarkTheme = false;
    Context context;
    boolean isSnooze = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme has to be set before super.onCreate and setContentView to take effect.
        isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
        if (isDarkTheme) {
            setTheme(R.style.AppThemeDark);
        }


        // Keeps the dialog open when the user taps outside it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }


        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.dialog);
        isSnooze = false;

        Intent intent = getIntent();

        if (intent.getData() == null) {
            intent.setData(Event.CONTENT_URI);
        }

        DateSerializer todaydate = new DateSerializer();

        DateSerializer eventStartDate = new DateSerializer(todaydate.getYear(), todaydate.getMonth(), todaydate.getDay(), 0, 0);
        DateSerializer eventEndDate = new DateSerializer(todaydate.getYear(), todaydate.getMonth(), todaydate.getDay(), 23, 59);

        // Same filter as in AlarmReceiver. Keep the two in step, or the receiver may open this
        // dialog with nothing to list.
        String where = "( " + Event.EVENT_DATE + " >= " + eventStartDate.getSerializedDate()
                + " AND " + Event.EVENT_DATE + " <= " + eventEndDate.getSerializedDate()
                + " AND " + Event.IS_REMIND + " != " + a_Utils.REMIND_YES + " )"
                + " OR ( " + Event.REMINDER_DATE + " >= " + eventStartDate.getSerializedDate()
                + " AND " + Event.REMINDER_DATE + " <= " + eventEndDate.getSerializedDate()
                + " AND " + Event.REMIND_BEFORE + " != " + a_Utils.REMINDER_BEFORE_NO_REMINDER
                + " ) ";

        String message = "";
        String eventTitle = "";


        // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here.
        Cursor todaysevents = managedQuery(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, where, null, Event.DEFAULT_SORT_ORDER);
        if (todaysevents.getCount() > 0) {
            todaysevents.moveToFirst();
            // Builds one line per event, "title from start to end", each ending in a newline.
            for (int l = 0; l < todaysevents.getCount(); l++) {
                eventTitle = todaysevents.getString(todaysevents.getColumnIndex(Event.TITLE));
                DateSerializer start_time = new DateSerializer(todaysevents.getLong(todaysevents.getColumnIndex(Event.EVENT_START_TIME)));
                DateSerializer end_time = new DateSerializer(todaysevents.getLong(todaysevents.getColumnIndex(Event.EVENT_END_TIME)));


                int s_hour = start_time.getHours();
                int s_min = start_time.getMinutes();
                int e_hour = end_time.getHours();
                int e_min = end_time.getMinutes();


                String startTime = a_Utils.buildTimeString(this, s_hour, s_min);
                String endTime = a_Utils.buildTimeString(this, e_hour, e_min);


                message = message + eventTitle + " from " + startTime + " to " + endTime + "\n";

                todaysevents.moveToNext();

            }

        } else {
            // finish() does not end this method. message stays empty, so the dialog setup below is
            // skipped.
            finish();
        }


        // message is non-empty only when at least one event row was read.
        if (message.length() > 0) {


            TextView messageDialogTitle = findViewById(R.id.title);
            TextView messageDialogText = findViewById(R.id.tvmessagedialogtext);
            Button messageDialogConfirmButton = findViewById(R.id.bmessageDialogYes);
            Button messageDialogCancelButton = findViewById(R.id.bmessageDialogNo);
            Button snoozeButton = findViewById(R.id.snooze);
            snoozeButton.setVisibility(View.VISIBLE);

            messageDialogTitle.setText(R.string.reminder);
            messageDialogText.setText(message);
            messageDialogConfirmButton.setText(getResources().getString(R.string.view_app));
            messageDialogCancelButton.setText(getResources().getString(R.string.Close));


            messageDialogConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getBaseContext(), a_Main.class));
                    finish();
                }
            });
            messageDialogCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            snoozeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onPause reads this flag after finish, so it must be set before finish is
                    // called.
                    isSnooze = true;
                    finish();
                }
            });

            boolean is_dark = a_Preferences.getIsDarkTheme(context);

            if (is_dark) {
                a_DarkTheme dark = a_Preferences.getDarkTheme(context);

                int head_color = dark.getHeaderColor ();

                messageDialogTitle.setTextColor(dark.getTitleColor());
                messageDialogTitle.setBackgroundColor(dark.getHeaderColor());
                LinearLayout layout_ = findViewById(R.id.title_layout);
                layout_.setBackgroundColor(dark.getHeaderColor());
                
                layout_ = findViewById(R.id.layout_root);
                layout_.setBackgroundColor(dark.getBackgroundColor());
                View lineView=  findViewById(R.id.line_view);
                lineView.setBackgroundColor(dark.getBackgroundColor());
                messageDialogText.setTextColor(dark.getTextColor());
                
                
                // SRC_IN tints the button backgrounds with the header color and keeps their shape.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(head_color, PorterDuff.Mode.SRC_IN);

                messageDialogConfirmButton.getBackground().setColorFilter(filter);
                messageDialogCancelButton.getBackground().setColorFilter(filter);

                messageDialogConfirmButton.setTextColor(dark.getMainButtonTextColor());
                messageDialogCancelButton.setTextColor(dark.getMainButtonTextColor());

            }

            playSoundAndVibrate();

        } else
            finish();
    }

    /**
     * Plays the chosen reminder sound, or the default notification sound, only in normal ringer
     * mode with nonzero alarm volume, and releases the player when it does not play. It then
     * vibrates for 300 ms. Any exception, including one from setDataSource, releases the player
     * and also skips the vibration.
     */
    public void playSoundAndVibrate() {
        Uri alert = a_Preferences.getReminderSound(context);
        if (alert == null) {

            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alert == null) {

                alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }
        final MediaPlayer media = new MediaPlayer();
        try {
            media.setDataSource(context, alert);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                    // The stream type has to be set before prepare.
                    media.setAudioStreamType(AudioManager.STREAM_ALARM);
                    media.setLooping(false);
                    media.prepare();
                    media.start();
                    media.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            media.stop();

                        }
                    });
                    media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released only after playback completes.
                            media.release();

                        }
                    });
                } else
                    media.release();
            } else
                media.release();
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(300);
        } catch (Exception e) {
            media.release();
        }
    }
    /**
     * Runs on every exit from the dialog, whichever button was used, and also on any other pause.
     */
    @Override
    public void onPause() {
        super.onPause();


        if (isSnooze) {

            long snoozeMins = a_Preferences.getSnoozeMins(context);
            // Minutes to milliseconds. For example, 10 snooze minutes give 600000 ms, so at 14:55
            // the alarm is set for 15:05.
            long time_mills = snoozeMins * 60 * 1000;
            DateSerializer date = new DateSerializer();
            long set_snooze = date.getSerializedDate() + time_mills;
            DateSerializer snoozeTime = new DateSerializer(set_snooze);
            int alarmHours = snoozeTime.getHours();
            int alarmMin = snoozeTime.getMinutes();

            // Replaces the daily alarm with one at the snooze time, repeating every 24 hours from
            // then.
            AlarmScheduler.SetAlarm(context, true, alarmHours, alarmMin);
        } else {
            int alarmHours = a_Preferences.getAlarmHours(context);
            int alarmMin = a_Preferences.getAlarmMinutes(context);


            // Cancel, then reschedule at the stored daily time.
            AlarmScheduler.SetAlarm(context, false, alarmHours, alarmMin);
            AlarmScheduler.SetAlarm(context, true, alarmHours, alarmMin);
        }

        updateWidget();
    }


    /**
     * Same broadcasts as AlarmReceiver.updateWidget.
     */
    public void updateWidget() {
        // Update widget
        Intent intent = new Intent(this, WidgetProvider.class);
        intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            intent = new Intent(this, WidgetProviderTodayBills.class);
            intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplication());
            int[] ids2 = widgetManager.getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class));
            widgetManager.notifyAppWidgetViewDataChanged(ids2, R.id.lists);

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
            sendBroadcast(intent);
        } else {  // below Honeycomb: plain update broadcast

            intent = new Intent(this, WidgetProviderTodayBills.class);
            intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");

            int[] ids2 = AppWidgetManager.getInstance(getApplication())
                    .getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class));

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
            sendBroadcast(intent);
        }

    }


}
