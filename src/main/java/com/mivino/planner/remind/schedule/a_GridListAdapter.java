/*
 * Feeds a grid in which every cell is one TextView: the string resource at a position is its text
 * and the drawable resource at the same position is drawn above it. The two lists are paired by
 * index, and the count comes from the label list alone, so the icon list must be at least as long.
 */
package com.mivino.planner.remind.schedule;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Grid of export choices: each cell shows its icon above its label. Labels are string ids and
 * icons drawable ids, both in the order the grid shows them.
 */
public class a_GridListAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<Integer> names;
	private ArrayList<Integer> images;

	public a_GridListAdapter(Context context, ArrayList<Integer> names, ArrayList<Integer> images)
	{
		this.context = context;
		this.names = names;
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view is cast to TextView, so the grid may only hand back views this adapter
		// made; the padding of 10 is in pixels.
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		cell.setText(names.get(position));
		cell.setCompoundDrawablesWithIntrinsicBounds(0, images.get(position), 0, 0);
		cell.setGravity(Gravity.CENTER);
		cell.setPadding(10, 10, 10, 10);
		return cell;
	}

	@Override
	public int getCount()
	{
		return names.size();
	}

	@Override
	public Object getItem(int position)
	{
		return names.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so an id names a cell only while both lists keep their
		// order.
		return position;
	}
}
