/*
 * Shows today's unfinished events in a home-screen widget, with two layouts chosen by platform
 * level. Below Honeycomb it queries the event provider itself and fills a fixed layout: up to two
 * rows of title and localized status, then a row counting the rest. From Honeycomb on it gives
 * each widget id a list bound to WidgetTodayBillsService, whose factory runs the query, and asks
 * the manager to refresh that list's data. onReceive turns every broadcast into a refresh of all
 * this provider's widgets.
 */
package com.mivino.planner.remind.schedule;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;

import java.util.Calendar;
import java.util.Locale;

public class WidgetProviderTodayBills extends AppWidgetProvider
{
	

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds)
	{
        a_Utils.setLanguage(context);

/****************** < 11 is the widget without list *********************/
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
		
			// Older platforms cannot host collection views in widgets, so this path uses a fixed
			// layout with three rows instead of a list.
			RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_not_supported);
			
			ComponentName thisWidget = new ComponentName(context, WidgetProviderTodayBills.class);
			
			
			Resources resources = context.getResources();
		
			
			updateViews.setTextViewText(R.id.title,context.getString(R.string.app_name));
			updateViews.setTextViewText(R.id.date,context.getString(R.string.today)+" "+ context.getString(R.string.event));
						
			
			
			ContentResolver contentResolver = context.getContentResolver();
			Uri uri = Event.CONTENT_URI;

			String[] PROJECTION = new String[] {
				Event._ID,
				Event.TITLE,
				Event.EVENT_DATE,
				Event.EVENT_START_TIME,
				Event.EVENT_END_TIME,
				Event.PRIORITY_ID,
				Event.STATUS,
				Event.IS_REMIND,
				Event.DESCRIPTION,
				Event.REMIND_BEFORE
				
		};
			
			//show only unfinished events with date = today
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			int currentMonth = calendar.get(Calendar.MONTH); 
			int currentYear = calendar.get(Calendar.YEAR); 
			int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			// Today is bounded from 00:00 to 23:59 in serialized form; the selection keeps rows
			// whose date falls inside, both ends included.
			long from = new DateSerializer(currentYear, currentMonth, currentDay, 0, 0).getSerializedDate();
			
			long until = new DateSerializer(currentYear, currentMonth,currentDay, 23, 59).getSerializedDate();

			// The status condition leaves out completed events, so the completed branches below never match
			// rows from this query.
			String selection = Event.EVENT_DATE+ " >= "+from+" AND " + Event.EVENT_DATE
					+ " <= "+until + " AND "
					+Event.STATUS +" != " + a_Utils.TASK_STATE_COMPLETED;
		
			
			Cursor cursor = contentResolver.query(uri, PROJECTION, selection,
					null, Event.DEFAULT_SORT_ORDER);
			
			
		
			// All three rows start hidden; each count check below reveals only the rows it fills.
			updateViews.setViewVisibility(R.id.first_row, View.GONE);
			updateViews.setViewVisibility(R.id.second_row, View.GONE);
			updateViews.setViewVisibility(R.id.third_row, View.GONE);
			
		
			// With no matching rows the first row carries the no-events message and the other two
			// stay hidden.
			if (cursor.getCount() == 0)
			{
				
				updateViews.setViewVisibility(R.id.first_row, View.VISIBLE);
				updateViews.setTextViewText(R.id.firstTextView, context.getResources().getString(R.string.no_events));
				
				updateViews.setViewVisibility(R.id.second_row, View.GONE);
				updateViews.setViewVisibility(R.id.third_row, View.GONE);
			
			}
			else
			{
				
				// These checks are cumulative, not else-if: with 5 rows, the first two blocks show
				// positions 0 and 1 and the third shows the remaining count.
				if (cursor.getCount() >= 1)
				{	
					updateViews.setViewVisibility(R.id.first_row, View.VISIBLE);
					
					cursor.moveToPosition(0);
					updateViews.setTextViewText(R.id.firstTextView, cursor.getString(cursor
							.getColumnIndex(Event.TITLE)));
					
					String status;					
					int statusId = cursor.getInt(cursor
							.getColumnIndex(Event.STATUS));
					
					// Unknown status values are shown with the not-started label.
					switch(statusId)
					{		
					
					case a_Utils.TASK_STATE_NOT_STARTED:
						status = resources.getString(R.string.status_not_started);
						break;
					case a_Utils.TASK_STATE_STARTED:
						status = resources.getString(R.string.status_started);
						break;
					case a_Utils.TASK_STATE_WAITING:
						status = resources.getString(R.string.status_waiting);
						break;
					case a_Utils.TASK_STATE_COMPLETED:
						status = resources.getString(R.string.status_completed);
						break;
					default:
						status = resources.getString(R.string.status_not_started);
						break;
					}
					
					updateViews.setTextViewText(R.id.firstAmount, ""+status);
				
				}
				
				
				if (cursor.getCount() >= 2)
				{				
					updateViews.setViewVisibility(R.id.second_row, View.VISIBLE);
					
					cursor.moveToPosition(1);
					updateViews.setTextViewText(R.id.secondTextView, cursor.getString(cursor
							.getColumnIndex(Event.TITLE)));

					String status;					
					int statusId = cursor.getInt(cursor
							.getColumnIndex(Event.STATUS));
					
					switch(statusId)
					{		
					
					case a_Utils.TASK_STATE_NOT_STARTED:
						status = resources.getString(R.string.status_not_started);
						break;
					case a_Utils.TASK_STATE_STARTED:
						status = resources.getString(R.string.status_started);
						break;
					case a_Utils.TASK_STATE_WAITING:
						status = resources.getString(R.string.status_waiting);
						break;
					case a_Utils.TASK_STATE_COMPLETED:
						status = resources.getString(R.string.status_completed);
						break;
					default:
						status = resources.getString(R.string.status_not_started);
						break;
					}
					
					updateViews.setTextViewText(R.id.secondAmount, ""+status);					
				}
				
				
				if (cursor.getCount() >= 3)
				{				
					updateViews.setViewVisibility(R.id.third_row, View.VISIBLE);
					
					// The third row summarizes everything beyond the first two, e.g. 5 rows gives
					// "3" followed by the event string and an ellipsis.
					updateViews.setTextViewText(R.id.moreTextView, cursor.getCount()-2+" "+context.getString(R.string.event)+" ...");

				}
			}
		
			if(cursor != null)
			{
				try
				{
				    cursor.close();
				}
				catch(Exception e)
				{

				}
			}
			
			// Tapping anywhere on the widget layout opens a_Main.
			Intent launchIntent = new Intent(context, a_Main.class);
			updateViews.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, 0, launchIntent, 0));

			appWidgetManager.updateAppWidget(thisWidget, updateViews);
			
		}
		else{
		
/****************** >= 11 is the widget with list *********************/
			
			// Loop through each widget and set up the list
			for (int widgetId : appWidgetIds)
			{
				// Each widget id gets its own views and its own adapter intent.
				RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_list);
	
				Intent serviceIntent = new Intent(context, WidgetTodayBillsService.class);
				serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				
				// Intents that differ only in extras compare equal, so the intent's own URI is set
				// as its data to keep each widget id's adapter intent distinct.
				serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
				
				// The list view is backed by the factory that the service builds from this intent,
				// which carries the widget id.
				updateViews.setRemoteAdapter(widgetId, R.id.lists, serviceIntent);
				
				
				updateViews.setTextViewText(R.id.title,
						context.getString(R.string.app_name));
				updateViews.setTextViewText(R.id.date,context.getString(R.string.today)+" "+context.getString(R.string.event));
				
				
				Intent launchIntent = new Intent(context, a_Main.class);
				// The click target here is the list layout's root view, mainLayout, rather than
				// the fixed layout's widget_layout.
				updateViews.setOnClickPendingIntent(R.id.mainLayout, PendingIntent.getActivity(context, 0, launchIntent, 0));
				
	
				
				// Notify the manager which views might change
				// Makes the list factories run onDataSetChanged and query today's events again.
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lists);
				// Each instance gets the views built for its own widget id.
				appWidgetManager.updateAppWidget(widgetId, updateViews);
			}
			
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// After the base class dispatches the broadcast, every id of this provider is looked up
		// and the widgets are rebuilt through onUpdate, for any action.
		super.onReceive(context, intent);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
				getClass().getName());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		onUpdate(context, appWidgetManager, appWidgetIds);
	}

	
}
