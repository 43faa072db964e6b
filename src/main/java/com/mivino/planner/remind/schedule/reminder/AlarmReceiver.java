package com.mivino.planner.remind.schedule.reminder;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.mivino.planner.remind.schedule.R;
import com.mivino.planner.remind.schedule.WidgetProvider;
import com.mivino.planner.remind.schedule.WidgetProviderTodayBills;
import com.mivino.planner.remind.schedule.a_CalendarStyle;
import com.mivino.planner.remind.schedule.a_Preferences;
import com.mivino.planner.remind.schedule.a_Utils;
import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;


/**
 * Fired by the daily alarm. If today has matching events it opens the reminder dialog; otherwise
 * it re-arms the alarm and refreshes the widgets.
 */
public class AlarmReceiver extends BroadcastReceiver
{
		public static final String ALARM_ALERT_ACTION = "com.android.alarmclock.ALARM_ALERT"; 
        public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";

	
        @SuppressLint("WrongConstant")
        @Override
        public void onReceive(Context context, Intent intent) {
      

                DateSerializer todaydate = new DateSerializer();
                
        		DateSerializer eventStartDate = new DateSerializer(todaydate.getYear(),todaydate.getMonth(), todaydate.getDay(), 0, 0);
        		DateSerializer eventEndDate = new DateSerializer(todaydate.getYear(),todaydate.getMonth(), todaydate.getDay(), 23, 59);

        		// Matches events dated today whose IS_REMIND is not 1, or events whose reminder
        		// date falls today with a nonzero REMIND_BEFORE. Both bounds, 00:00 and 23:59 of
        		// today, are inclusive.
        		String where = "( " + Event.EVENT_DATE + " >= " + eventStartDate.getSerializedDate() 
				+ " AND " + Event.EVENT_DATE + " <= " + eventEndDate.getSerializedDate()
				+ " AND " + Event.IS_REMIND+" != "+ a_Utils.REMIND_YES + " )"
				+ " OR ( "+ Event.REMINDER_DATE + " >= " +eventStartDate.getSerializedDate()
				+ " AND " + Event.REMINDER_DATE + " <= " +eventEndDate.getSerializedDate()
				+ " AND " + Event.REMIND_BEFORE +" != "+ a_Utils.REMINDER_BEFORE_NO_REMINDER
				+ " ) ";
        		
            try {
        		Cursor todaysevents = context.getContentResolver().query(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, where, null, Event.DEFAULT_SORT_ORDER);
        		
        		// When events are found the alarm is not re-armed here; ScheduledActivity does
        		// that in onPause.
        		if(todaysevents.getCount()>0)
        		{
        		Intent alarm = new Intent(context, ScheduledActivity.class);
    		    // A receiver context has no task, so NEW_TASK is needed to start an activity from
    		    // it.
    		    alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		    context.startActivity(alarm);
        		}
        		else{
        			 int AlarmHour  = a_Preferences.getAlarmHours(context);
        			 int AlarmMin  = a_Preferences.getAlarmMinutes(context);
             		 // Cancel first, then schedule, so the repeating alarm restarts from the next
             		 // stored hour:minute.
             		 AlarmScheduler.SetAlarm(context, false, AlarmHour, AlarmMin);
             		 AlarmScheduler.SetAlarm(context, true, AlarmHour, AlarmMin);
              		 try{
              	    updateWidget(context);
              		 } catch (Exception e) {}
        		}
        		if(todaysevents!=null) todaysevents.close();

            } catch (Exception e) {}
        
        }

		/**
		 * Sends an update broadcast to both widget providers, carrying all of their current ids.
		 */
		public void updateWidget(Context context) {
			// Update widget   
			Intent intent = new Intent(context, WidgetProvider.class);
			intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
			int[] ids = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			context.sendBroadcast(intent);			   
			
			  // Honeycomb+: also refresh the list data of the today widget
			  if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {

			        intent = new Intent(context, WidgetProviderTodayBills.class);
			        intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
			        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
					int[] ids2 = widgetManager.getAppWidgetIds(new ComponentName(context, WidgetProviderTodayBills.class));
					// The list data of the today widget is marked changed before its update
					// broadcast goes out.
					widgetManager.notifyAppWidgetViewDataChanged(ids2, R.id.lists);
					
			        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
			        context.sendBroadcast(intent);
			  } else {  // below Honeycomb: plain update broadcast

			        intent = new Intent(context, WidgetProviderTodayBills.class);
			        intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");

			        int[] ids2 = AppWidgetManager.getInstance(context)
			                .getAppWidgetIds(new ComponentName(context, WidgetProviderTodayBills.class));

			        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
			        context.sendBroadcast(intent);
			  }

		}

}
