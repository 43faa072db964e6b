/*
 * Binds event rows for list screens such as search. Each row shows the title, a line with an
 * optional date, the start and end times and the status, and a colour bar for priority. getView
 * reads its own cursor field rather than the superclass binding, so changeCursor is overridden to
 * keep that field in step. The theme choice and dark colours are read once in the constructor, so
 * a theme change needs a new adapter.
 */
package com.mivino.planner.remind.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;

public class a_SimpleCursorAdapterEventList extends SimpleCursorAdapter
{
	private Context context;
	/**
	 * Mirrors the adapter's cursor; getView moves and reads it, and changeCursor must replace it.
	 */
	private Cursor cursor;
	boolean showDate;
	Resources resources;
	boolean isDarkTheme = false;
	private a_DarkTheme darkTheme;

	public a_SimpleCursorAdapterEventList(Context context, int resource, Cursor cursor, boolean showDate, String[] from, int[] to) 
	{
		super(context, resource, cursor, from, to);
		this.context = context;
		this.cursor = cursor;
		this.resources = context.getResources();
		this.showDate = showDate;
		isDarkTheme = a_Preferences.getIsDarkTheme(context);
		darkTheme = a_Preferences.getDarkTheme(context);
	}
	
	/**
	 * Replaces SimpleCursorAdapter's column mapping entirely, so from and to are never used.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;	
		if(rowView == null)
			rowView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item, parent, false);
		TextView title = rowView.findViewById(R.id.item_title);
		TextView description = rowView.findViewById(R.id.description);
		TextView priority = rowView.findViewById(R.id.priority_color);
		// Rows are recycled and the cursor is shared, so it must be moved to this position before
		// every read.
		cursor.moveToPosition(position);

		String titleText = cursor.getString(cursor.getColumnIndex(Event.TITLE));
		title.setText(titleText);
		
		int status = cursor.getInt(cursor.getColumnIndex(Event.STATUS));
		String statusString = "";
		// Any status outside the four known states is shown as not started.
		if(status == a_Utils.TASK_STATE_NOT_STARTED)
			statusString = resources.getString(R.string.status_not_started);
		else if(status == a_Utils.TASK_STATE_STARTED)
			statusString = resources.getString(R.string.status_started);
		else if(status == a_Utils.TASK_STATE_WAITING)
			statusString = resources.getString(R.string.status_waiting);
		else if(status == a_Utils.TASK_STATE_COMPLETED)
			statusString = resources.getString(R.string.status_completed);
		else
			statusString = resources.getString(R.string.status_not_started);
		
		DateSerializer ds_start = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_START_TIME)));
		DateSerializer ds_end = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_END_TIME)));
		String eventDate = "";
		// With showDate set, the description reads date | start - end | status; without it, start
		// - end | status. Each time comes from buildTimeString applied to that timestamp's hours
		// and minutes.
		if(showDate)
		{
			DateSerializer ds = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_DATE)));
			int year = ds.getYear();
			int month = ds.getMonth();
			int day = ds.getDay();
			String formatedDate = a_Utils.getFormattedDate(context, day, month, year);
			eventDate = formatedDate + " | ";
		}
		
		description.setText(eventDate + a_Utils.buildTimeString(context, ds_start.getHours(), ds_start.getMinutes()) + " - " + a_Utils.buildTimeString(context, ds_end.getHours(), ds_end.getMinutes()) + " | " + statusString);

		int priorityID = cursor.getInt(cursor.getColumnIndex(Event.PRIORITY_ID));
		int priorityColor = 0;
		// Unknown priority ids get the normal colour.
		if(priorityID == a_Utils.PRIORITY_LEVEL_HIGH)
			priorityColor = resources.getColor(R.color.priority_high);			
		else if(priorityID == a_Utils.PRIORITY_LEVEL_NORMAL)
			priorityColor = resources.getColor(R.color.priority_normal);			
		else if(priorityID == a_Utils.PRIORITY_LEVEL_LOW)
			priorityColor = resources.getColor(R.color.priority_low);			
		else
			priorityColor = resources.getColor(R.color.priority_normal);			
			
		priority.setBackgroundColor(priorityColor);
		priority.setText(" ");		
		
		if(isDarkTheme)
		{
			rowView.setBackgroundResource(R.drawable.list_selector_dark);
			title.setTextColor(darkTheme.getTextColor());
			description.setTextColor(darkTheme.getSubTextColor());
		}	
		else
		{
			// The light theme alternates selectors by position, so row 0 uses the even background
			// and row 1 the odd one.
			if(position % 2 == 0)
				rowView.setBackgroundResource(R.drawable.list_selector_even);
			else
				rowView.setBackgroundResource(R.drawable.list_selector_odd);
		}
		rowView.setTag(titleText);
		return rowView;
	}
	
	/**
	 * Without updating this field, getView would keep reading the old cursor that
	 * super.changeCursor has closed.
	 */
	public void changeCursor(Cursor cursor)
	{
		super.changeCursor(cursor);
		this.cursor = cursor;
	}
}
