package com.mivino.planner.remind.schedule.reminder;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivino.planner.remind.schedule.a_Preferences;

import java.util.Calendar;

/**
 * Activity with no UI. It re-arms the daily alarm from the stored preferences and finishes at
 * once.
 */
public class AlarmScheduler extends Activity {
	 int AlarmHour;
	 int AlarmMin;
	public static final String AUTOMATIC_SCHEDULE_KEY = "scheduler";
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AlarmHour  = a_Preferences.getAlarmHours(getBaseContext());
		AlarmMin  = a_Preferences.getAlarmMinutes(getBaseContext());
		 
		SetAlarm(this,false, AlarmHour, AlarmMin);
		SetAlarm(this,true, AlarmHour, AlarmMin);

		

		finish();
	}	
	
	/**
	 * automatic false cancels the alarm and true schedules it. Callers call false, then true, to
	 * replace it.
	 */
	public static void SetAlarm(Context context, boolean automatic, int hour,
			int minute) {
		// automatic: schedule a daily repeating alarm at hour:minute, otherwise cancel the alarm
	
		Context a_context = context.getApplicationContext();
		
		if(automatic){
		AlarmManager am = (AlarmManager)	a_context.getSystemService(Context.ALARM_SERVICE);
		Intent intentToFire = new Intent(a_context, AlarmReceiver.class);
		// Both branches use request code 0 and the same intent, so a cancel matches the
		// PendingIntent that scheduling created.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(a_context, 0,
				intentToFire, 0);
		
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		// A time at or before now moves to tomorrow. For example, at 09:30 with 08:00 stored, the
		// first fire is tomorrow at 08:00.
		if (cal.getTimeInMillis() <= now.getTimeInMillis())
			cal.add(Calendar.HOUR, 24);
			am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
						AlarmManager.INTERVAL_DAY, pendingIntent);
		} else {
			AlarmManager am = (AlarmManager) a_context.getSystemService(Context.ALARM_SERVICE);
			Intent intentToFire = new Intent(a_context,	AlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(a_context, 0,intentToFire,
							PendingIntent.FLAG_UPDATE_CURRENT);
			am.cancel(pendingIntent);
			pendingIntent.cancel();
		}
	}
}
