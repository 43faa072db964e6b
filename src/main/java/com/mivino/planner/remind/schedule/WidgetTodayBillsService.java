/*
 * Hands each list widget a WidgetTodayBillsListProvider built on the application context and the
 * widget's adapter intent.
 */
package com.mivino.planner.remind.schedule;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetTodayBillsService extends RemoteViewsService
{
	
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent)
	{
		return new WidgetTodayBillsListProvider(this.getApplicationContext(), intent);
	}

}
