/*
 * Supplies the rows of the today-events list widget: the title and localized status of each of
 * today's unfinished events. populateListItem queries the event provider and rebuilds
 * listItemList, once from the constructor and again on each onDataSetChanged; getCount and
 * getViewAt then read that list. When nothing matches, a single no-events row with the "-1" marker
 * is stored, so the list is never empty.
 */
package com.mivino.planner.remind.schedule;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;

import java.util.ArrayList;

public class WidgetTodayBillsListProvider implements RemoteViewsService.RemoteViewsFactory
{
	/**
	 * Rebuilt in place by populateListItem; position i of this list is row i of the widget.
	 */
	private ArrayList<ListItem> listItemList = new ArrayList<>();
	private Context context = null;
	private int appWidgetId;
	
	public WidgetTodayBillsListProvider(Context context, Intent intent)
	{
		this.context = context;
		// Falls back to INVALID_APPWIDGET_ID when the intent has no widget id.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		
		a_Utils.setLanguage(context);
		populateListItem();			
	}
	
	
	/**
	 * Clears and refills listItemList from a query for rows dated today between 00:00 and 23:59,
	 * both ends included, that are not completed.
	 */
	private void populateListItem()
	{
		listItemList.clear();
		Resources resources = context.getResources();
		
		String[] PROJECTION = new String[] {
				Event._ID,
				Event.TITLE,
				Event.EVENT_DATE,
				Event.EVENT_START_TIME,
				Event.EVENT_END_TIME,
				Event.PRIORITY_ID,
				Event.STATUS
		};
		
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = Event.CONTENT_URI;

		// The day comes from a default DateSerializer, and the bounds reuse its year, month and
		// day at 00:00 and 23:59.
		DateSerializer ds = new DateSerializer();
		
		
		long from = new DateSerializer(ds.getYear(), ds.getMonth(), ds.getDay(), 0, 0).getSerializedDate();
		
		long until = new DateSerializer(ds.getYear(), ds.getMonth(),ds.getDay(), 23, 59).getSerializedDate();
		
	
		String selection = Event.EVENT_DATE+ " >= "+from+" AND " + Event.EVENT_DATE
				+ " <= "+until + " AND "
				+Event.STATUS +" != " + a_Utils.TASK_STATE_COMPLETED;
		
		Cursor cursor = contentResolver.query(uri, PROJECTION, selection,
				null, Event.DEFAULT_SORT_ORDER);

		for ( int i=0; i< cursor.getCount();i++){
			cursor.moveToPosition(i);
			ListItem listItem = new ListItem();
			listItem.name = cursor.getString(cursor
					.getColumnIndex(Event.TITLE));
			
			String status;
			
			int statusId = cursor.getInt(cursor
					.getColumnIndex(Event.STATUS));
			
			// Unknown status values get the not-started label.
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
			
		
			
			listItem.subText = status;
			
			listItemList.add(listItem);
			
		}
		
		if(listItemList.size() == 0)
		{
			// "-1" marks the placeholder entry that has no status text
			ListItem listItem = new ListItem();
			listItem.name = context.getResources().getString(R.string.no_events);
			listItem.subText = "-1";
			
			listItemList.add(listItem);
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
		
	}
		
	@Override
	public int getCount()
	{
		return listItemList.size();
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids, and hasStableIds returns false, as rows can shift whenever the
		// list is rebuilt.
		return position;
	}

	@Override
	public RemoteViews getLoadingView()
	{
		// Returning null lets the widget host show its default loading view.
		return null;
	}

	@Override
	public RemoteViews getViewAt(int position)
	{
		final RemoteViews remoteView = new RemoteViews(
				context.getPackageName(), R.layout.widget_list_item);
		ListItem listItem = listItemList.get(position);
		remoteView.setTextViewText(R.id.item_title, listItem.name);
		

		// The placeholder row leaves the description view as the layout defines it.
		if(!listItem.subText.equals("-1"))
		{
			remoteView.setTextViewText(R.id.description, listItem.subText);
		}
		
		Intent intent = new Intent(context, a_Main.class);
		// Every row opens a_Main with the same request code, 0.
		remoteView.setOnClickPendingIntent(R.id.list_item, PendingIntent.getActivity(context, 0, intent, 0));
		
		return remoteView;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public void onCreate() {}

	@Override
	public void onDataSetChanged()
	{
		// The calling identity is cleared so the provider query runs under this app's own identity
		// rather than the binder caller's, then restored.
		final long identityToken = Binder.clearCallingIdentity();
		populateListItem();
		Binder.restoreCallingIdentity(identityToken);
	}

	@Override
	public void onDestroy() {}

	/**
	 * Holds one row: name is the event title or the no-events text, subText the status label or
	 * "-1".
	 */
	class ListItem
	{
		String name;
		String subText;
	}
}
