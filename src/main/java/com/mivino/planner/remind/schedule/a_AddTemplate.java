/*
 * Lets the user create, edit, duplicate or delete a template row through the content provider at
 * Template.CONTENT_URI, reusing the add-event layout with the reminder, recurrence and template
 * controls hidden. onCreate loads the row named by the "_id" extra, if one is found, into the form
 * and switches the activity into update mode through is_update. The date and time pickers write
 * into the day/month/year and start/end hour and minute fields, and the matching update methods
 * re-render those fields into the text boxes. saveTemplate and updateTemplate read those fields
 * and the two spinners back into ContentValues. In update mode an overflow popup offers a delete
 * entry, handled by onItemClick.
 */
package com.mivino.planner.remind.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Template;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnItemClickListener so that rows of the delete popup built in popupWindowMenu call
 * back into onItemClick on this activity.
 */
public class a_AddTemplate extends Activity implements AdapterView.OnItemClickListener {

	EditText eventTitle;
	EditText date;
	EditText startTime;
	EditText endTime;
	EditText description;
	
	Spinner status;
	Spinner priority;
	
	Button save;
	Button saveAndNew;
	Button cancel;
	Button template;
	Button backButton;
	
	public Resources resources;
	
	Context context;

	/**
	 * Picked event date; month is zero-based, as returned by Calendar.MONTH and as
	 * DatePickerDialog expects it, so January is 0.
	 */
	int day;
	int month;
	int year;
	
	/**
	 * Start time as a 24-hour hour and a minute, the form TimePickerDialog reports; defaults to
	 * 8:00 in onCreate.
	 */
	int startHour;
	int startMin;
	
	/**
	 * End time in the same form; defaults to 22:00 in onCreate.
	 */
	int endHour;
	int endMin;

	/**
	 * Popup menu entries in the form "label::resourceId", split apart again in menuAdapter.
	 */
	String[] popUpContents;
	
	/**
	 * Set only when the "_id" lookup finds a row; it picks update over insert on Save and turns
	 * Save-and-new into Duplicate.
	 */
	boolean is_update;	 
	/**
	 * Row id of the loaded template, used to build the URI for update and delete.
	 */
	long eventId;
	
	private ArrayAdapter<String> priorityAdapter;
	
	PopupWindow popupWindowMenu;//use for menu popup
	boolean isDarkTheme = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView, or the inflated
		// views would not pick it up.
		isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
		if (isDarkTheme)
			setTheme(R.style.AppThemeDark);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_add_event);
		
		if (a_Preferences.getIsPortraitModeLocked(getBaseContext()))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		 Intent intent = getIntent();
		 // Default data URI, so the query, update and delete below, which all read
		 // getIntent().getData(), have a provider URI even when the caller gave none.
		 if (intent.getData()==null) {
			 intent.setData(Template.CONTENT_URI);
		 }
		 
		 TextView title = findViewById(R.id.title);
		 title.setText(R.string.templates);
		 
		 context = this;
		 resources = getResources();
		 
		 // The add-event layout is shared with events, so controls that templates don't use are
		 // hidden.
		 TableRow reminderTable = findViewById(R.id.remind_row);
		 reminderTable.setVisibility(View.GONE);
		 
		 Button recurringButton = findViewById(R.id.recursive_icon);
		 Button plusButton = findViewById(R.id.add);
		 plusButton.setVisibility(View.GONE);
		 recurringButton.setVisibility(View.GONE);
		 
		 backButton = findViewById(R.id.style);
			if (a_Preferences.getIsShownBackButton(context)) {
				backButton.setBackgroundResource(R.drawable.back);
				backButton.setVisibility(View.VISIBLE);
				backButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
        	} else {
        		backButton.setVisibility(View.GONE);
        	}
		 
		 eventTitle = findViewById(R.id.event_title);
		 date = findViewById(R.id.event_date);
		 startTime = findViewById(R.id.start_time);
		 endTime = findViewById(R.id.end_time);
		 description = findViewById(R.id.description);
		 save = findViewById(R.id.save);
		 saveAndNew = findViewById(R.id.saveandnew);
		 
		 cancel = findViewById(R.id.cancel);
		 
		 // Seeds the form with today's date; a loaded row or a "date" extra overwrites it further
		 // down.
		 Calendar calendar = Calendar.getInstance();
		 year = calendar.get(Calendar.YEAR);
		 month = calendar.get(Calendar.MONTH);
		 day = calendar.get(Calendar.DAY_OF_MONTH);
		 
		 //initialize priority spinner
		 priority = findViewById(R.id.priority);
		 ArrayList<String> priorityList = new ArrayList<String>();
		 priorityList.add(resources.getString(R.string.priority_high));
		 priorityList.add(resources.getString(R.string.priority_normal));
		 priorityList.add(resources.getString(R.string.priority_low));
		 
		 // Anonymous adapter that colours each drop-down row by position; positions 0, 1 and 2
		 // must stay in the same order as priorityList (high, normal, low).
		 priorityAdapter = new ArrayAdapter<String>(this,
				 android.R.layout.simple_spinner_item, priorityList) {

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
				    View view = super.getDropDownView(position, convertView, parent);
				    CheckedTextView item = (CheckedTextView) view;
				    // Guards the cast result before styling; a null view is handed back unchanged.
				    if(item == null)
				        return view;	

				    if (position==0) {
				    	item.setTextColor(resources.getColor(R.color.priority_high));
				    } else if (position==1) {
				    	item.setTextColor(resources.getColor(R.color.priority_normal));
				    } else if (position==2) {
				    	item.setTextColor(resources.getColor(R.color.priority_low));
				    }
				    
				    return item;
				}
			
			};
		
		priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priority.setAdapter(priorityAdapter);
		// Normal priority is the default for a new template.
		priority.setSelection(1);
		
		//initialize status spinner
		status = findViewById(R.id.task_status);
		ArrayList<String> statusList = new ArrayList<String>();
		statusList.add(resources.getString(R.string.status_not_started));
		statusList.add(resources.getString(R.string.status_started));
		statusList.add(resources.getString(R.string.status_waiting));
		statusList.add(resources.getString(R.string.status_completed));
		
		ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, 
                android.R.layout.simple_spinner_item, statusList);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		status.setAdapter(statusAdapter);
		// New templates start as not started.
		status.setSelection(0);
		
		startHour = 8;
		startMin = 0;
		endHour = 22;
		endMin = 0;
		
		// Edit path: looks up the row whose _id equals the extra; if no row matches, the form
		// stays in insert mode with its defaults.
		if (intent.hasExtra("_id")) {
		
			String where = "_id = ?";
			String[] whereArgs = new String[] { getIntent().getStringExtra("_id") };
			Cursor myCursor = managedQuery(getIntent().getData(), a_Templates.PROJECTION, where, whereArgs, Template.DEFAULT_SORT_ORDER);
			if (myCursor.getCount()>0) {
				myCursor.moveToFirst();
				is_update = true;
				eventId = myCursor.getLong(myCursor.getColumnIndex("_id"));
				eventTitle.setText(myCursor.getString(myCursor.getColumnIndex(Template.TITLE)));
				
				// The stored date and the start and end columns are read back into the same fields
				// the pickers write, so an untouched edit saves the same values again.
				DateSerializer eventDate = new DateSerializer(myCursor.getLong(myCursor.getColumnIndex(Template.EVENT_DATE)));
				DateSerializer startTimeCal = new DateSerializer(myCursor.getLong(myCursor.getColumnIndex(Template.EVENT_START_TIME)));
				DateSerializer endTimeCal = new DateSerializer(myCursor.getLong(myCursor.getColumnIndex(Template.EVENT_END_TIME)));
				year = eventDate.getYear();
				month = eventDate.getMonth();
				day = eventDate.getDay();
				startHour = startTimeCal.getHours();
				startMin = startTimeCal.getMinutes();
				endHour = endTimeCal.getHours();
				endMin = endTimeCal.getMinutes();
				
				int priorityId = myCursor.getInt(myCursor.getColumnIndex(Template.PRIORITY_ID));
				int statusId = myCursor.getInt(myCursor.getColumnIndex(Template.STATUS));
				// Maps stored priority ids to spinner positions; any unknown id falls back to
				// normal (position 1).
				if (priorityId==a_Utils.PRIORITY_LEVEL_HIGH) {
					priority.setSelection(0);
				} else if (priorityId==a_Utils.PRIORITY_LEVEL_NORMAL){
					priority.setSelection(1);
				} else if (priorityId==a_Utils.PRIORITY_LEVEL_LOW){
					priority.setSelection(2);
				} else {
					priority.setSelection(1);
				}
				
				// Same mapping for status; any unknown id falls back to not started (position 0).
				if (statusId==a_Utils.TASK_STATE_NOT_STARTED) {
					status.setSelection(0);
				} else if (statusId==a_Utils.TASK_STATE_STARTED){
					status.setSelection(1);
				} else if (statusId==a_Utils.TASK_STATE_WAITING){
					status.setSelection(2);
				} else if(statusId==a_Utils.TASK_STATE_COMPLETED) {
					status.setSelection(3);
				} else {
					status.setSelection(0);
				}
				
				description.setText(myCursor.getString(myCursor.getColumnIndex(Template.DESCRIPTION)));
				save.setText(resources.getString(R.string.update));
				saveAndNew.setText(resources.getString(R.string.duplicate));
			}
		}
		
		// Runs after the row load, so a "date" extra overrides the loaded date while the times
		// stay as loaded.
		if (intent.hasExtra("date")) {
			DateSerializer dateSerializer = new DateSerializer(Long.parseLong(intent.getStringExtra("date")));
			year = dateSerializer.getYear();
			month = dateSerializer.getMonth();
			day = dateSerializer.getDay();
		}
		
		date.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the picker at the currently held date, so a second open starts from the
				// last choice.
				new DatePickerDialog(context, dateSetListener, year, month, day).show();
			}			
		});
		
		startTime.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				// The false argument asks for a 12-hour picker; the listener still receives a
				// 24-hour hour.
				new TimePickerDialog(context, startTimeListener, startHour, startMin, false).show();
			}	
        })
        ;
		
        
        endTime.setOnClickListener(new View.OnClickListener(){
        	
			@Override
			public void onClick(View v) {
				new TimePickerDialog(context, endTimeListener, endHour, endMin, false).show();
			}	
		});
        
        
        // Closes the screen only when the write returns true, which fails only on an empty title,
        // so the user can correct it.
        save.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		
    			if (is_update) {
    				if (updateTemplate())
    					finish();
    			} else {
    				if (saveTemplate())
    					finish();
    			} 			
    		}
        	
        });
        
        // In update mode this keeps the loaded values but clears is_update and relabels the
        // buttons, so the next Save inserts a new row as a copy; nothing is written by this click.
        saveAndNew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (is_update) {
					is_update = false;
					save.setText(R.string.save);
					saveAndNew.setText(R.string.saveandnew);
					
				} else {
    				// Insert mode: saves, then closes and opens a fresh instance of this activity
    				// with a blank intent for the next template.
    				if (saveTemplate()) {
    					finish();
    					startActivity(new Intent(getBaseContext(), a_AddTemplate.class));
    				}
				}
				
			}  
        });
        
        cancel.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				finish();
			}
			  
        });
        
        Button templateButton = findViewById(R.id.template);
        templateButton.setVisibility(View.GONE);
        
        // Renders the final date and time fields, after both the row load and the "date" extra
        // have had their chance to change them.
        updateDate();
        updateStartTime();
        updateEndTime();
        
        if (is_update) {
        	//initalize popup dialog content
    		ArrayList<String> al = new ArrayList<String>();
    		// Stores the string resource id next to the label; onItemClick compares the parsed id
    		// with R.string.delete, so the label itself must not contain "::".
    		al.add(getString(R.string.delete)+"::"+R.string.delete);
    		
            popUpContents = new String[al.size()];
            al.toArray(popUpContents);
            popupWindowMenu = popupWindowMenu();
    		// Reuses the header add button hidden earlier as an overflow button, shown only for an
    		// existing row.
    		TextView btnMenu = findViewById(R.id.add);
    		
    		btnMenu.setBackgroundResource(R.drawable.ic_more);
    		btnMenu.setVisibility(View.VISIBLE);
    		btnMenu.setOnClickListener(new View.OnClickListener() {          
    			@Override
    			public void onClick(View v) {
    				// Offsets the popup by one pixel to the left of the anchor.
    				popupWindowMenu.showAsDropDown(v, -1, 0);  
    			}
    	    });    

        }
        
        // Called last, because it recolours views and spinners that must already be set up.
        UpdateTheme();
    		
	}
	
	
	/**
	 * Does nothing unless the dark theme was chosen; it recolours backgrounds and text and tints
	 * button and field backgrounds using the colours from a_Preferences.getDarkTheme.
	 */
	public void UpdateTheme() {
        if (isDarkTheme) {
            final a_DarkTheme darkTheme = a_Preferences.getDarkTheme(context);
            
            RelativeLayout rLayout = findViewById(R.id.main_layout);
            rLayout.setBackgroundColor(darkTheme.getBackgroundColor());
            LinearLayout heLayout = findViewById(R.id.header);
            heLayout.setBackgroundColor(darkTheme.getHeaderColor());
            View dropShadowView = findViewById(R.id.drop_shadow_view);
            dropShadowView.setBackgroundColor(darkTheme.getBackgroundColor());
            
            LinearLayout footLayout = findViewById(R.id.footer);
            footLayout.setBackgroundColor(darkTheme.getBackgroundColor());
            
            TextView textView = findViewById(R.id.name_textview);
            textView.setTextColor(darkTheme.getTextColor());
            
            textView = findViewById(R.id.date_textview);
            textView.setTextColor(darkTheme.getTextColor());            
            
            textView = findViewById(R.id.start_time_textview);
            textView.setTextColor(darkTheme.getTextColor());
            
            textView = findViewById(R.id.end_time_textview);
            textView.setTextColor(darkTheme.getTextColor());
            
            textView = findViewById(R.id.status_TextView);
            textView.setTextColor(darkTheme.getTextColor());
            
            textView = findViewById(R.id.priority_textview);
            textView.setTextColor(darkTheme.getTextColor());
            
            
            textView = findViewById(R.id.description_textview);
            textView.setTextColor(darkTheme.getTextColor());
            
            eventTitle.setTextColor(darkTheme.getTextColor());
            date.setTextColor(darkTheme.getTextColor());
            startTime.setTextColor(darkTheme.getTextColor());
            endTime.setTextColor(darkTheme.getTextColor());
            description.setTextColor(darkTheme.getTextColor());        	
            
            //footer            
            PorterDuffColorFilter filter1 = new PorterDuffColorFilter(darkTheme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
            // SRC_IN keeps each drawable's shape but replaces its colour with the header colour.
            save.getBackground().setColorFilter(filter1);
            saveAndNew.getBackground().setColorFilter(filter1);
            cancel.getBackground().setColorFilter(filter1);
            
            PorterDuffColorFilter filter2 = new PorterDuffColorFilter(darkTheme.getTextColor(), PorterDuff.Mode.SRC_IN);
            //input fields
            eventTitle.getBackground().setColorFilter(filter2);
            date.getBackground().setColorFilter(filter2);
            startTime.getBackground().setColorFilter(filter2);
            endTime.getBackground().setColorFilter(filter2);
            description.getBackground().setColorFilter(filter2);
            status.getBackground().setColorFilter(filter2);
            priority.getBackground().setColorFilter(filter2);
            
            save.setTextColor(darkTheme.getMainButtonTextColor());
            saveAndNew.setTextColor(darkTheme.getMainButtonTextColor());
            cancel.setTextColor(darkTheme.getMainButtonTextColor());
            
            backButton.setBackgroundResource(darkTheme.getBackArrow());
            
            // The spinner's closed view is drawn from simple_spinner_item with default colours, so
            // on every selection its text is recoloured; the view can be null, hence the check.
            priority.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (view != null) {
						((TextView) view).setTextColor(darkTheme.getTextColor());
					}					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

            });
            
            status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (view != null) {
						((TextView) view).setTextColor(darkTheme.getTextColor());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}

            });
        }
        
    }
	
	
	/**
	 * Listener fields are set when the object is built, before onCreate, so they already exist
	 * when a picker opens.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Qualified with the outer class because the parameters hide the fields of the same
			// name.
			a_AddTemplate.this.year = year;
			a_AddTemplate.this.month = month;
			a_AddTemplate.this.day = day;
			updateDate();
		}
		
	};
	
	public void updateDate() {
		// Formatting of day, month and year is left to a_Utils.getFormattedDate.
		date.setText(a_Utils.getFormattedDate(context, this.day, this.month, this.year));
	}
	
	public TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			a_AddTemplate.this.endHour = hourOfDay;
			a_AddTemplate.this.endMin = minute;
			updateEndTime();
		}	
	};
	
	public void updateEndTime() {
		endTime.setText(a_Utils.buildTimeString(this, this.endHour, this.endMin));
	}
	
	
	public TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			a_AddTemplate.this.startHour = hourOfDay;
			a_AddTemplate.this.startMin = minute;
			updateStartTime();
		}	
	};
	
	public void updateStartTime() {
		startTime.setText(a_Utils.buildTimeString(this, this.startHour, this.startMin));
	}
	
	/**
	 * Inserts a new row and returns true; returns false with a toast, without writing, when the
	 * trimmed title is empty or only whitespace.
	 */
	public boolean saveTemplate() {
		String title = eventTitle.getText().toString().trim();
		if (title.length()==0) {
			Toast.makeText(context, R.string.no_event_title, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		DateSerializer currentTime = new DateSerializer();
		
		ContentValues values = new ContentValues();
		values.put(Template.TITLE, title);
		
		// All three values use the same picked day: the date at 0:00, and start and end at their
		// own hour and minute, so an end of 22:00 means 22:00 on that day.
		DateSerializer eventDate = new DateSerializer(this.year, this.month, this.day, 0, 0);
		DateSerializer eventStartDate = new DateSerializer(this.year, this.month, this.day, this.startHour, this.startMin);
		DateSerializer eventEndDate = new DateSerializer(this.year, this.month, this.day, this.endHour, this.endMin);
		values.put(Template.EVENT_DATE, eventDate.getSerializedDate());
		values.put(Template.EVENT_START_TIME, eventStartDate.getSerializedDate());
		values.put(Template.EVENT_END_TIME, eventEndDate.getSerializedDate());
		
		// Priority is chosen by matching the selected label against the resource strings, not by
		// position; picking the priority_high label stores 3, normal 2, low 1, and anything else
		// stores 2.
		String priorityString = priority.getSelectedItem().toString();
		if (priorityString.equals(resources.getString(R.string.priority_high))) {
			values.put(Template.PRIORITY_ID, 3); //high
		} else if (priorityString.equals(resources.getString(R.string.priority_normal))) {
			values.put(Template.PRIORITY_ID, 2); //normal
		} else if (priorityString.equals(resources.getString(R.string.priority_low))) {
			values.put(Template.PRIORITY_ID, 1); //low
		} else {
			values.put(Template.PRIORITY_ID, 2); //normal
		}
		
		// Same label matching for status: not started 1, started 2, waiting 3, completed 4,
		// anything else 1.
		String statusString = status.getSelectedItem().toString();
		if (statusString.equals(resources.getString(R.string.status_not_started))) {
			values.put(Template.STATUS, 1);	//not started
		} else if (statusString.equals(resources.getString(R.string.status_started))) {
			values.put(Template.STATUS, 2);	//started
		} else if (statusString.equals(resources.getString(R.string.status_waiting))) {
			values.put(Template.STATUS, 3); //waiting
		} else if (statusString.equals(resources.getString(R.string.status_completed))) {
			values.put(Template.STATUS, 4);	//completed
		} else {
			values.put(Template.STATUS, 1);
		}
		
		values.put(Template.DESCRIPTION, this.description.getText().toString().trim());
		values.put(Template.CREATED_DATE, currentTime.getSerializedDate());
		
		// The insert always goes to Template.CONTENT_URI, whatever data URI the intent carries.
		getContentResolver().insert(Template.CONTENT_URI, values);
		return true;
	}
	
	/**
	 * Builds the same values as saveTemplate, with the same empty-title check, but writes them
	 * onto the loaded row.
	 */
	public boolean updateTemplate() {
		
		String title = eventTitle.getText().toString().trim();
		if (title.length()==0) {
			Toast.makeText(context, R.string.no_event_title, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		DateSerializer currentTime = new DateSerializer();
		
		ContentValues values = new ContentValues();
		values.put(Template.TITLE, title);
		DateSerializer eventDate = new DateSerializer(this.year, this.month, this.day, 0, 0);
		DateSerializer eventStartDate = new DateSerializer(this.year, this.month, this.day, this.startHour, this.startMin);
		DateSerializer eventEndDate = new DateSerializer(this.year, this.month, this.day, this.endHour, this.endMin);
		values.put(Template.EVENT_DATE, eventDate.getSerializedDate());
		values.put(Template.EVENT_START_TIME, eventStartDate.getSerializedDate());
		values.put(Template.EVENT_END_TIME, eventEndDate.getSerializedDate());
		
		String priorityString = priority.getSelectedItem().toString();
		if (priorityString.equals(resources.getString(R.string.priority_high))) {
			values.put(Template.PRIORITY_ID, 3); //high
		} else if (priorityString.equals(resources.getString(R.string.priority_normal))) {
			values.put(Template.PRIORITY_ID, 2); //normal
		} else if (priorityString.equals(resources.getString(R.string.priority_low))) {
			values.put(Template.PRIORITY_ID, 1); //low
		} else {
			values.put(Template.PRIORITY_ID, 2); //normal
		}
		
		String statusString = status.getSelectedItem().toString();
		if (statusString.equals(resources.getString(R.string.status_not_started))) {
			values.put(Template.STATUS, 1);	//not started
		} else if (statusString.equals(resources.getString(R.string.status_started))) {
			values.put(Template.STATUS, 2);	//started
		} else if (statusString.equals(resources.getString(R.string.status_waiting))) {
			values.put(Template.STATUS, 3); //waiting
		} else if (statusString.equals(resources.getString(R.string.status_completed))) {
			values.put(Template.STATUS, 4);	//completed
		} else {
			values.put(Template.STATUS, 1);
		}
		
		values.put(Template.DESCRIPTION, this.description.getText().toString().trim());
		values.put(Template.CREATED_DATE, currentTime.getSerializedDate());
		
		// Targets only the loaded row by appending eventId to the intent's data URI, so no extra
		// selection is passed.
		getContentResolver().update(ContentUris.withAppendedId(getIntent().getData(), eventId), values, null, null);
		return true;
		
	}
	
	/**
	 * Builds the delete popup from popUpContents, so popUpContents must be filled before this is
	 * called, as onCreate does.
	 */
	public PopupWindow popupWindowMenu() {  
	     
		// initialize a pop up window type  
		PopupWindow popupWindow = new PopupWindow(a_AddTemplate.this);  
		// the drop down list is a list view  
		ListView listViewMenu = new ListView(a_AddTemplate.this);  
		
		// set our adapter and pass our pop up window contents  
		listViewMenu.setAdapter(menuAdapter(popUpContents));  
		// set the item click listener  
		listViewMenu.setScrollingCacheEnabled(false);
		// Row clicks go to this activity's onItemClick.
		listViewMenu.setOnItemClickListener(this);
		  
		// some other visual settings for popup window  
		popupWindow.setFocusable(true);  
		// Fixed width of 160 density-independent pixels converted to pixels; the height wraps the
		// single row.
		popupWindow.setWidth(a_CalendarStyle.GetPixelsFromDips(160, getResources()));  
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		  
		// set the list view as pop up window content  
		popupWindow.setContentView(listViewMenu);  
		  
		return popupWindow;
	}  

	
	
	private void showTemplatesList() {
		
	}


	/** 
	 * list view adapter for the popup menu entries ("name::id")
	 */  
	private ArrayAdapter<String> menuAdapter(String menuItems[]) {  
		  
		// Each row is built from a "label::id" string: the label becomes the visible text and the
		// id becomes the view tag read by onItemClick.
		ArrayAdapter<String> adapterMenu = new ArrayAdapter<String>(this,  
				android.R.layout.simple_list_item_1, menuItems) {
			  
			// set the view for the pop up window items  
			@Override
	    	public View getView(int position, View convertView, ViewGroup parent) {  
	    	  
	    		// A string without "::" would have no items[1], so every entry must follow the
	    		// "label::id" form.
	    		String[] items = getItem(position).split("::");
	    		String name = items[0];
	    		String id = items[1];
	    		
	    		TextView txtMenuItem = new TextView(a_AddTemplate.this);
	    		txtMenuItem.setText(name);  
	    		txtMenuItem.setTag(id);
	    		txtMenuItem.setTextSize(20);
	    		txtMenuItem.setPadding(10, 10, 10, 10);
	    		txtMenuItem.setTextColor(Color.WHITE);
	    		return txtMenuItem;  
	    	}
	    };
	    return adapterMenu;
	}
	
	@Override  
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
		// The cast holds because the row TextViews are created with this activity as their
		// context.
		Context context = v.getContext();  
		    
		a_AddTemplate activity = (a_AddTemplate) context;  
		  
		// set some animation on item click  
		Animation aniFade = AnimationUtils.loadAnimation(context,  
		        android.R.anim.fade_in);  
		// A 10 ms fade gives a short flash on the tapped row before the popup is dismissed.
		aniFade.setDuration(10);  
		v.startAnimation(aniFade);  
		  
		// dismiss pop up menu  
		activity.popupWindowMenu.dismiss();
		
		// The tag is the resource id as text, so parsing it back and comparing it with
		// R.string.delete picks the action.
		int tagId = Integer.parseInt(v.getTag().toString());
		if (tagId==R.string.delete) {
			//delete the template;
			getContentResolver().delete(ContentUris.withAppendedId(getIntent().getData(), eventId), null, null);
			// Closes the editor once its row has been deleted.
			finish();
		} 
        
        
	}

}
