package com.mivino.planner.remind.schedule.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivino.planner.remind.schedule.a_Preferences;

/**
 * Alarms registered with AlarmManager are cleared on reboot, so this re-arms the daily alarm at
 * boot.
 */
public class StartAlarmOnBoot extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

			int AlarmHour  = a_Preferences.getAlarmHours(context);
			int AlarmMin  = a_Preferences.getAlarmMinutes(context);

			// Cancel, then schedule from the stored hour and minute.
			AlarmScheduler.SetAlarm(context, false, AlarmHour, AlarmMin);
			AlarmScheduler.SetAlarm(context, true, AlarmHour, AlarmMin);

	}
}
