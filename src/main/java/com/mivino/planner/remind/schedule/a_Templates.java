package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivino.planner.remind.schedule.db.Template;

/**
 * Lists the stored templates. Tapping a row or choosing Edit opens a_AddTemplate for that row, and
 * the add button opens it empty. The context menu can also delete a row.
 */
public class a_Templates extends Activity {
	ListView listView;
	
	Button backButton, addTemplate;
	
	/**
	 * The trailing index comments fix the column order, and any code reading the cursor by
	 * position depends on it. Add new columns at the end.
	 */
	public static final String[] PROJECTION = new String[] {
		"_id", // 0
		Template.TITLE, // 1
		Template.EVENT_DATE, // 2
		Template.EVENT_START_TIME, // 3
		Template.EVENT_END_TIME, // 4
		Template.PRIORITY_ID, // 5
		Template.STATUS, // 6
		Template.DESCRIPTION, // 7
	};
	boolean isDarkTheme=false;
	@SuppressLint("WrongConstant")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be chosen before super.onCreate and setContentView, otherwise the
		// inflated views keep the default theme.
		isDarkTheme=a_Preferences.getIsDarkTheme(getBaseContext());
		if(isDarkTheme)
		{
			setTheme(R.style.AppThemeDark);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_list_layout);
		
		if(a_Preferences.getIsPortraitModeLocked(this.getBaseContext()))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		final Intent intent = getIntent();
		// The context menu handlers append row ids to this data URI. Defaulting it here keeps it
		// from being null when the activity is started without data.
		if (intent.getData() == null) {
			intent.setData(Template.CONTENT_URI);
		}	
		
		//Display title
				TextView title = this.findViewById(R.id.title);
				title.setText(R.string.templates);
				
				//Hide the add button
				this.findViewById(R.id.add).setVisibility(View.GONE);
				
				//style button
				backButton = this.findViewById(R.id.style);
				
				//Display back button
				if(a_Preferences.getIsShownBackButton(this.getBaseContext())){
					backButton.setBackgroundResource(R.drawable.back);
					backButton.setVisibility(View.VISIBLE);		
					backButton.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							finish();						
						}	
						
					});	
				}	
				else	{
					backButton.setVisibility(View.GONE);
				}
		//Get a reference to the ListView in the layout
		listView = this.findViewById(R.id.list);
		addTemplate = this.findViewById(R.id.add_to_list);
		addTemplate.setText(R.string.add_template);
		
		//Query for certain template values
		Cursor cursor = this.managedQuery(Template.CONTENT_URI, PROJECTION, null , null, Template.DEFAULT_SORT_ORDER);
		
		//The names of the cursor columns to display in the view, initialized to template title
		String[] dataColumns = { Template.TITLE } ;
		
		//The view IDs that will display the cursor columns
		int[] viewIDs = { android.R.id.text1, android.R.id.text2 };
		
		//Create the cursor adapter using the cursor from the database, and the display column info
		a_SimpleCursorAdapterEventList adapter = new a_SimpleCursorAdapterEventList(this, R.layout.list_item, cursor, true, dataColumns, viewIDs);
		
		//Set the adapter to the list view
		listView.setAdapter(adapter);
		// Divider height is given in pixels, so the line stays one pixel thick on every screen
		// density.
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider)));
		listView.setDividerHeight(1);
		
		/*
		 * Set onItemClickListener so we can be notified when any item has been clicked.
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id) {		
				Intent intent = new Intent(getBaseContext(), a_AddTemplate.class);
				
				// The row id is passed as a decimal string, not as a long extra, so id 42 becomes
				// "42".
				intent.putExtra("_id", String.valueOf(id));
				
				startActivity(intent);	
			}
		});
		
		/*
		 * Sets the ListView's context menu for when the user long-clicks an item 
		 * 
		 * Allows the user to long-click on an item in the list and provide context-sensitive actions. See
		 * onCreateContextMenu. 
		 */
		listView.setOnCreateContextMenuListener(this);
		
		//add new template
		addTemplate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				startActivity( new Intent(getBaseContext(), a_AddTemplate.class) );
			}			
		});
		
		// This must run after backButton and addTemplate are assigned above, because it
		// dereferences both.
		UpdateTheme();
	}
	
	/**
	 * Only the dark theme is applied here; with the light theme the layout's own colours stay. It
	 * also replaces the back arrow set earlier, even when that button is hidden.
	 */
	public void UpdateTheme() {
		if(isDarkTheme)
		{
			a_DarkTheme darkTheme =a_Preferences.getDarkTheme(getBaseContext());
			RelativeLayout mainLayout=findViewById(R.id.main_layout);
			mainLayout.setBackgroundColor(darkTheme.getBackgroundColor());
			LinearLayout header=findViewById(R.id.header);
			header.setBackgroundColor(darkTheme.getHeaderColor());
			View dropShadowFrame=findViewById(R.id.drop_shadow_view);
			dropShadowFrame.setBackgroundColor(Color.parseColor("#5b5a5a"));
			RelativeLayout container=findViewById(R.id.container);
			container.setBackgroundColor(Color.parseColor("#5b5a5a"));
			
			backButton.setBackgroundResource(darkTheme.getBackArrow());
			
		    PorterDuffColorFilter color=new PorterDuffColorFilter(darkTheme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
		    LinearLayout list_container=findViewById(R.id.list_container);
		    list_container.setBackgroundResource(R.drawable.dark_rounded_corners);

		    addTemplate.getBackground().setColorFilter(color);
		}
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A menuInfo that is not an AdapterContextMenuInfo is ignored, which leaves the menu
		// empty.
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
			/*
			 * Inflate menu from XML resource
			 */
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.list_context_menu, menu);
					
			//Append styles that can be chosen for this item
			
			//Search this app for available alternative options
			Intent intent = new Intent(null, Uri.withAppendedPath(this.getIntent().getData(), Integer.toString((int) info.id)));
			intent.addCategory("android.intent.category.ALTERNATIVE");
				
			// Search and list all alternative options that implement as sub-menu
			menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, a_ListStyle.class), null, intent, 0, null);
		} 
		catch (ClassCastException e) {
		}		
	}
	
	/*
	 * This method is called when the user selects an item from the context menu
	 * or menu or long hold on an item.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)	{
		try {	
			// This uses the same cast guard as the context menu. Returning false leaves the
			// selection unhandled.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

			//Append the selected template id onto the template URI
			Uri eventUri = ContentUris.withAppendedId(getIntent().getData(), info.id);
			
			switch (item.getItemId()) {
			
			case R.id.context_edit:
				final Intent intent = new Intent(getBaseContext(), a_AddTemplate.class);
				
				intent.putExtra("_id", String.valueOf(info.id));
				
				startActivity(intent);				
				return true;			
				
			case R.id.context_delete:
				// The row is deleted immediately, with no confirmation step.
				getContentResolver().delete(eventUri, null, null);
				return true;

			
			default:
				return super.onContextItemSelected(item);
			}
		}
		catch(ClassCastException e) {
			return false;
		}
	}
}
