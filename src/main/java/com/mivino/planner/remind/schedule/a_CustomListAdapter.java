/*
 * Shows each string of the list in the platform's one-line row; when the dark theme preference is
 * on, the row text takes the dark theme's text colour, and otherwise the row keeps its default
 * styling.
 */
package com.mivino.planner.remind.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row adapter of the language list: one line of text a row, in the dark theme's text colour when
 * that theme is on.
 */
public class a_CustomListAdapter extends ArrayAdapter<String>
{
	boolean isDarkTheme = false;
	private a_DarkTheme darkTheme;

	public a_CustomListAdapter(Context context, ArrayList<String> names)
	{
		super(context, android.R.layout.simple_list_item_1, names);
		// Both theme values are read once, when the adapter is built, so a theme change shows only
		// in an adapter built after it.
		isDarkTheme = a_Preferences.getIsDarkTheme(context);
		darkTheme = a_Preferences.getDarkTheme(context);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView rowView = (TextView) super.getView(position, convertView, parent);
		if(isDarkTheme)
			rowView.setTextColor(darkTheme.getTextColor());
		return rowView;
	}
}
