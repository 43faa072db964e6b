/*
 * Fills the home-screen summary widget with today's events counted by status. onUpdate queries the
 * event provider for rows dated between today's 00:00 and 23:59, tallies each status into one of
 * four counters, writes them and the formatted date into the widget layout, and pushes the result
 * to every instance of this provider. onReceive makes every broadcast this receiver gets end in
 * that same refresh.
 */
package com.mivino.planner.remind.schedule;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;

import java.util.Calendar;
import java.util.Locale;

public class WidgetProvider extends AppWidgetProvider
{

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds)
	{
		RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);

		ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
		
		// count today's events per status
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is zero-based and goes unchanged to DateSerializer and
		// a_Utils.getFormattedDate.
		int currentMonth = calendar.get(Calendar.MONTH); 
		int currentYear = calendar.get(Calendar.YEAR); 
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = Event.CONTENT_URI;

		
		// Both bounds are serialized from today's fields, 00:00 for the lower and 23:59 for the
		// upper, and the selection below includes both ends.
		long from = new DateSerializer(currentYear, currentMonth, currentDay, 0, 0).getSerializedDate();
		
		long until = new DateSerializer(currentYear, currentMonth,currentDay, 23, 59).getSerializedDate();

		String selection = Event.EVENT_DATE+ " >= "+from+" AND " + Event.EVENT_DATE
				+ " <= "+until;
			
		Cursor cursor = contentResolver.query(uri, a_CalendarStyle.PROJECTION, selection,
				null, Event.DEFAULT_SORT_ORDER);
		int not_started_count = 0, started_count=0,waiting_count=0,completed_count=0;
		
	
		
		while (cursor.moveToNext())
		{			
			int statusId = cursor.getInt(cursor
						.getColumnIndex(Event.STATUS));
				
			// Any status value outside the four known states is counted as not started, so the
			// four counts add up to the number of rows returned.
			switch(statusId) {
			
			case a_Utils.TASK_STATE_NOT_STARTED:
				not_started_count++;
				break;
			case a_Utils.TASK_STATE_STARTED:
				started_count++;
				break;
			case a_Utils.TASK_STATE_WAITING:
				waiting_count++;
				break;
			case a_Utils.TASK_STATE_COMPLETED:
				completed_count++;
				break;
			default:
				not_started_count++;
				break;
			}
			
		
		}
			
			
		if (cursor != null)
		{
			try
			{
				cursor.close();
			}
			catch (Exception e)
			{

			}
		}
		
		updateViews.setTextViewText(R.id.date,a_Utils.getFormattedDate(context, currentDay, currentMonth, currentYear));
		
		updateViews.setTextViewText(R.id.status_not_started, ""+not_started_count);
		updateViews.setTextViewText(R.id.status_started, ""+started_count);
		updateViews.setTextViewText(R.id.status_waiting, ""+waiting_count);
		updateViews.setTextViewText(R.id.status_completed, ""+completed_count);
		
		// The add and tools views are hidden, leaving only the date and the four counts in this
		// widget.
		updateViews.setViewVisibility(R.id.add, View.GONE);
		updateViews.setViewVisibility(R.id.tools, View.GONE);
		
		// Updating by component name rather than by the ids passed in gives every instance of this
		// provider the same views.
		appWidgetManager.updateAppWidget(thisWidget, updateViews);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// After the base class dispatches the broadcast, all ids of this provider are looked up
		// and refreshed, whatever the action was.
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
				getClass().getName());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
