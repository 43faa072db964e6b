/*
 * A single Android screen that creates a new calendar event or edits an existing one, and saves it
 * through the app's content provider. onCreate fills the form with defaults or with the stored row
 * named by the "_id" extra, and the is_update flag then decides whether a save inserts a new row
 * or updates that one. The title, date, times, priority, status, reminder and description live in
 * fields and views that the pickers, the template list and the save methods all read and write.
 * Pressing save first runs an interstitial ad flow, and the event is written only from that flow's
 * closing callbacks. Each write or delete is followed by a broadcast that refreshes the home
 * screen widgets.
 */
package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;
import com.mivino.planner.remind.schedule.db.Template;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also acts as the item-click listener for the overflow popup list that popupWindowMenu builds
 * when an existing event is being edited.
 */
public class a_AddEvent extends Activity implements OnItemClickListener
{
    /**
     * Runs the delayed refresh of the native banner. Because it is a field, onDestroy can cancel
     * what Fb_nativebanner posted.
     */
    private final Handler adRefreshHandler = new Handler();
    Button backButton;
    Button save;
    Button saveAndNew;
    Button cancel;
    Button template;
    EditText eventTitle;
    EditText description;
    EditText date;
    EditText startTime;
    EditText endTime;
    /**
     * Times of day in 24-hour values. onCreate starts them at 8:00 and 22:00, and a loaded event,
     * a template or the time pickers can replace them.
     */
    int startHour;
    int startMin;
    int endHour;
    int endMin;
    Cursor templateCursor;
    Context context;
    /**
     * Use Calendar conventions: month is zero-based (0 is January), which matches what
     * DatePickerDialog takes and returns.
     */
    int day;
    int month;
    int year;
    /**
     * Row id of the event being edited. It is set only when the "_id" lookup finds a row, and
     * updateEvent, delete and share build their URI from it.
     */
    long eventId;
    Spinner priority;
	Spinner remindBefore;
    Spinner status;
	/**
	 * Created only in edit mode, so it is null while a new event is being entered.
	 */
	PopupWindow popupWindowMenu;
    /**
     * Fallback interstitial, created only when the AdMob interstitial fails to load. It is a field
     * so its load callback can call show() on it.
     */
    private InterstitialAd interstitialAd;

    @SuppressLint("WrongConstant")
	public void onCreate(Bundle bundle)
    {
        // The theme is read and applied before super.onCreate and setContentView, because views
        // inflated before setTheme would keep the default theme.
        isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());

        if (isDarkTheme)
            setTheme(R.style.AppThemeDark);

        super.onCreate(bundle);
        setContentView(R.layout.a_add_event);

        admogbanner();

        // This only fixes the orientation when the preference is on. Otherwise the manifest or the
        // system decides.
        if (a_Preferences.getIsPortraitModeLocked(getBaseContext()))
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final Intent intent = getIntent();

        // Without extra data the intent falls back to the events URI. The "_id" query and every
        // ContentUris.withAppendedId call below use getIntent().getData() as the base.
        if(intent.getData() == null) {
            intent.setData(Event.CONTENT_URI);
        }

        TextView title = findViewById(R.id.title);
        title.setText(R.string.event);
        context = this;
        
        // Kept in a field because the priority adapter and the save methods compare spinner labels
        // against these strings.
        resources = getResources();
        Button recursiveIcon = findViewById(R.id.recursive_icon);
        Button addButton = findViewById(R.id.add);
        addButton.setVisibility(View.GONE);
        recursiveIcon.setVisibility(View.GONE);
        
        backButton = findViewById(R.id.style);
        
        // The header's style button doubles as a back button that just finishes the activity. When
        // the preference is off, it is hidden.
        if(a_Preferences.getIsShownBackButton(context))
        {
	        backButton.setBackgroundResource(R.drawable.back);
	        backButton.setVisibility(View.VISIBLE);
	        backButton.setOnClickListener(new OnClickListener()
	        {
	            public void onClick(View v)
	            {
	                finish();
	            }
	        });
        }
        else
        {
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
        template = findViewById(R.id.template);
        
        // The form defaults to today's date. The stored event or the "date" extra may overwrite it
        // below.
        final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DATE);
		
		//Set Priority Spinner
    	priority = this.findViewById(R.id.priority);
    	
    	// List order fixes spinner positions: 0 high, 1 normal, 2 low. Both the load mapping and
    	// the colour branches depend on these positions.
    	List<String> priorityList = new ArrayList<String>();
    	priorityList.add(resources.getString(R.string.priority_high));
    	priorityList.add(resources.getString(R.string.priority_normal));
    	priorityList.add(resources.getString(R.string.priority_low));
    	
    	priorityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, priorityList) 
    	{
    		@Override
    		public View getDropDownView(int position, View convertView,ViewGroup parent) 
    		{
    			View view = super.getDropDownView(position, convertView, parent);
    			CheckedTextView tv = (CheckedTextView) view;

    			if(tv == null)
    				return view;

    			// Colors follow the order of priorityList: 0 is high, 1 is normal, 2 is low. Reordering
    			// priorityList means changing these branches and the id mappings as well.
    			if(position == 0){
    				tv.setTextColor(resources.getColor(R.color.priority_high)) ;
    			}
    			else if(position == 1){
    				tv.setTextColor(resources.getColor(R.color.priority_normal)) ;
    			}
    			else if(position == 2){
    				tv.setTextColor(resources.getColor(R.color.priority_low)); 		   
    			}
    			return view;
    		}	
    	};
    	priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priority.setAdapter(priorityAdapter);
      	// A new event starts at normal priority, which is position 1.
      	priority.setSelection(1); 
       	
      	//Set Remind before Spinner
    	remindBefore = this.findViewById(R.id.remind);
    	
    	// Positions 0 to 6 are no reminder, same day, then one to five days before. saveEvent and
    	// updateEvent write these positions as REMIND_BEFORE values 0 to 6 by matching the label
    	// text.
    	List<String> remindList = new ArrayList<String>();
    	remindList.add(resources.getString(R.string.no_reminder));
    	remindList.add(resources.getString(R.string.remind_before_same_day));
    	remindList.add(resources.getString(R.string.remind_before_one_day));
    	remindList.add(resources.getString(R.string.remind_before_two_days));
    	remindList.add(resources.getString(R.string.remind_before_three_days));
    	remindList.add(resources.getString(R.string.remind_before_four_days));
    	remindList.add(resources.getString(R.string.remind_before_five_days));
    	
    	ArrayAdapter<String> remindAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, remindList);
    	remindAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remindBefore.setAdapter(remindAdapter);
        // A new event defaults to a same-day reminder, which is position 1.
        remindBefore.setSelection(1); 
        
        //Set Status Spinner
    	status = this.findViewById(R.id.task_status);
    	
    	List<String> statusList = new ArrayList<String>();
    	statusList.add(resources.getString(R.string.status_not_started));
    	statusList.add(resources.getString(R.string.status_started));
    	statusList.add(resources.getString(R.string.status_waiting));
    	statusList.add(resources.getString(R.string.status_completed));
    	
    	ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusList);
    	statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(statusAdapter);
        status.setSelection(0); 
		
    	// The defaults give a new event 8:00 to 22:00 unless a stored event is loaded.
    	startHour = 8;
    	startMin  = 0;
    	endHour = 22;
    	endMin = 0;
    	
    	// Edit mode is entered only when the "_id" extra names a row that exists. An id with no
    	// match leaves the form as a new event with is_update false.
    	if(intent.hasExtra("_id"))
		{
    		String selection = "_id = ?";
    		String[] selectionArgs = new String[] { getIntent().getStringExtra("_id") };
    	   
			// managedQuery ties the cursor's life to this activity, so it is not closed here.
			Cursor cursor = managedQuery(getIntent().getData(), a_CalendarStyle.PROJECTION, selection, selectionArgs, Event.DEFAULT_SORT_ORDER);
			
			// Loading a row switches the screen into update mode. The stored date and times are
			// split back into the same fields the pickers use.
			if (cursor.getCount() > 0) 
			{
				cursor.moveToFirst();
				
				is_update = true;
				
				// Saved for updateEvent and the delete and share actions, which address the row as
				// the intent's data URI plus this id.
				eventId = cursor.getLong(cursor.getColumnIndex("_id"));
				eventTitle.setText(cursor.getString(cursor.getColumnIndex(Event.TITLE)));
				
				DateSerializer unserializedDate = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_DATE)));
				
				DateSerializer unSerializedStartTime = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_START_TIME)));
				
				DateSerializer unSerializedEndTime = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_END_TIME)));
				
				year = unserializedDate.getYear();
				month = unserializedDate.getMonth();
				day = unserializedDate.getDay();
				 
				startHour = unSerializedStartTime.getHours();
				startMin = unSerializedStartTime.getMinutes();
				 
				endHour = unSerializedEndTime.getHours();
				endMin = unSerializedEndTime.getMinutes();
					
				// The stored priority and status ids are translated into spinner positions. Any id
				// that matches no known constant falls back to normal priority.
				int priorityId = cursor.getInt(cursor.getColumnIndex(Event.PRIORITY_ID));
				int statusId = cursor.getInt(cursor.getColumnIndex(Event.STATUS));
				if(priorityId == a_Utils.PRIORITY_LEVEL_HIGH)
				{
					priority.setSelection(0);
				}
				else if(priorityId == a_Utils.PRIORITY_LEVEL_NORMAL)
				{
					priority.setSelection(1);
				}
				else if(priorityId == a_Utils.PRIORITY_LEVEL_LOW)
				{
					priority.setSelection(2);
				}
				else
				{
					priority.setSelection(1);
				}

				// Status ids 1 to 4 map to positions 0 to 3 in the order of statusList. An unknown id
				// falls back to not started.
				if(statusId == a_Utils.TASK_STATE_NOT_STARTED)
				{
					status.setSelection(0);
				}
				else if(statusId == a_Utils.TASK_STATE_STARTED)
				{
					status.setSelection(1);
				}
				else if(statusId == a_Utils.TASK_STATE_WAITING)
				{
					status.setSelection(2);
				}
				else if(statusId == a_Utils.TASK_STATE_COMPLETED)
				{
					status.setSelection(3);
				}
				else
				{
					status.setSelection(0);
				}
					
				description.setText(cursor.getString(cursor.getColumnIndex(Event.DESCRIPTION)));
				
				// A value that matches none of the branches leaves the spinner at the same-day
				// default set earlier.
				int remind_before = cursor.getInt(cursor.getColumnIndex(Event.REMIND_BEFORE));
				if(remind_before == a_Utils.REMINDER_BEFORE_NO_REMINDER)
				{
					if(cursor.getInt(cursor.getColumnIndex(Event.IS_REMIND)) == a_Utils.REMIND_YES)
					{
						remindBefore.setSelection(1);
					}
					else
					{
						// A stored "no reminder" shows as same day if IS_REMIND equals REMIND_YES,
						// and as no reminder otherwise.
						remindBefore.setSelection(0);
					}
				}
				else if(remind_before == a_Utils.REMINDER_BEFORE_SAME_DAY)
				{
					remindBefore.setSelection(1);
				}
				else if(remind_before == a_Utils.REMINDER_BEFORE_ONE_DAY)
				{
					remindBefore.setSelection(2);
				}
				else if(remind_before == a_Utils.REMINDER_BEFORE_TWO_DAYS)
				{
					remindBefore.setSelection(3);
				}
				else if(remind_before == a_Utils.REMINDER_BEFORE_THREE_DAYS)
				{
					remindBefore.setSelection(4);
				}
				else if(remind_before == a_Utils.REMINDER_BEFORE_FOUR_DAYS)
				{
					remindBefore.setSelection(5);
				}
				else if(remind_before == a_Utils.REMINDER_BEFORE_FIVE_DAYS)
				{
					remindBefore.setSelection(6);
				}
				
				// In edit mode the buttons read Update and Duplicate. The Duplicate label goes
				// with the saveAndNew handler switching the form back to insert mode.
				save.setText(resources.getString(R.string.update));
				saveAndNew.setText(resources.getString(R.string.duplicate));
			}
		}
	
		// This runs after the "_id" load, so a "date" extra overrides the stored event's date. The
		// extra is a string holding a serialized long, and Long.parseLong throws
		// NumberFormatException if it is not numeric.
		if(intent.hasExtra("date")) 
		{
			DateSerializer unserializedDate = new DateSerializer(Long.parseLong(intent.getStringExtra("date")));
			year = unserializedDate.getYear();
			month = unserializedDate.getMonth();
			day = unserializedDate.getDay();
		}
		
		// Each picker opens on the current field values, and its listener writes the choice back
		// and refreshes the text.
		date.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
             {
                 (new DatePickerDialog(context, dateSetListener, year, month, day )).show();
            }
        });
		
		startTime.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				 (new TimePickerDialog(context, startTimeListener, startHour, startMin, false)).show();	
			}
		});

	    endTime.setOnClickListener(new OnClickListener() {
	        public void onClick(View v)
	         {
	             (new TimePickerDialog(context, endTimeListener, endHour, endMin, false)).show();
	        }
	    });

        
        // Save does not write directly. loadInterstitial shows an ad first, and the event is saved
        // or updated only when that flow ends (ad closed, fallback dismissed or fallback error).
        save.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	loadInterstitial();
            
             }
        });
        
        saveAndNew.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
            	
	            	// In edit mode the first press saves nothing: it clears is_update and restores
	            	// the Save labels, so the next save inserts the loaded values as a new row. In
	            	// insert mode a successful save reopens a blank form.
	            	if(is_update)
	            	{
	            		is_update = false;
	            		save.setText(R.string.save);
	        			saveAndNew.setText(R.string.saveandnew);
	            	}
	            	else if (saveEvent())
	                {
	            		// finish() is called before startActivity. The new instance still starts,
	            		// and this one leaves the back stack.
	            		finish();
	                    startActivity(new Intent(getBaseContext(), a_AddEvent.class));
	                }
            }
        });

        cancel.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
        
        
        // The template list fills the form from a stored template without saving anything.
        template.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                showTemplatesList();
            }
        });
		
		// The text fields are filled only after every source (defaults, stored row, "date" extra)
		// has set the fields.
		updateDate();
        updateStartTime();
        updateEndTime();
        
        // The more button and its popup menu are offered only in edit mode, since share and delete
        // need an existing eventId.
        if(is_update)
        {
        	ArrayList<String> elementArray = new ArrayList<String>();
            // Each entry is a label, then "::", then the R.string id. menuAdapter splits on "::"
            // and onItemClick parses the id back, so a label must not contain "::".
            elementArray.add (getString (R.string.menu_share) + "::" + R.string.menu_share);
            elementArray.add (getString (R.string.delete) + "::" +R.string.delete); 
            
            // The popup reads popUpContents, so the array must be filled before popupWindowMenu()
            // builds its adapter.
            popUpContents = new String[elementArray.size()];
            elementArray.toArray(popUpContents);
            
        	// The header's add button is reused as this more button. It was hidden earlier and is
        	// made visible here.
        	popupWindowMenu = popupWindowMenu();
        	
        	TextView moreButton = findViewById(R.id.add);
            moreButton.setBackgroundResource(R.drawable.ic_more);
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) 
    			{
    				// Shown under the pressed button with a one-pixel left offset. onItemClick
    				// dismisses it after a choice.
    				popupWindowMenu.showAsDropDown(v, -1, 0);
    			}
    		});
        }
        
		//================================Theme update==================================
		UpdateTheme();
    }

    /**
     * Store the picked time in the fields saveEvent and updateEvent read, then refresh the shown
     * text.
     */
    public TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() 
	{
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				startHour = hourOfDay;
				startMin = minute;
				updateStartTime();
			}
		};
		
    public TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() 
	{
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				endHour = hourOfDay;
				endMin = minute;
				updateEndTime();
			}
		};

	/**
	 * True while the form edits a stored row. It selects updateEvent over saveEvent when an
	 * interstitial flow ends, and it hides delete and share in the options menu.
	 */
	boolean is_update;
    /**
     * Popup menu entries in the "label::id" form built in onCreate.
     */
    String[] popUpContents;
    public Resources resources;
    private ArrayAdapter<String> priorityAdapter;
    boolean isDarkTheme = false;
    /**
     * Applies the dark palette from preferences to this screen's views. In the light theme it does
     * nothing, and the layout's own colours stay.
     */
    public void UpdateTheme() 
    { 	
        //================================Theme update==================================
        
        if(isDarkTheme){

            a_DarkTheme dt = a_Preferences.getDarkTheme(context);

            RelativeLayout main_layout = findViewById(R.id.main_layout);
            main_layout.setBackgroundColor(dt.getBackgroundColor());

            LinearLayout header = findViewById(R.id.header);
            header.setBackgroundColor(dt.getHeaderColor());

            findViewById(R.id.drop_shadow_view).setBackgroundColor(dt.getBackgroundColor());

            LinearLayout footer = findViewById(R.id.footer);
            footer.setBackgroundColor(dt.getBackgroundColor());

            TextView textViewName = findViewById(R.id.name_textview);
            textViewName.setTextColor(dt.getTextColor());

            TextView textViewDate = findViewById(R.id.date_textview);
            textViewDate.setTextColor(dt.getTextColor());

            TextView textViewstartTime = findViewById(R.id.start_time_textview);
            textViewstartTime.setTextColor(dt.getTextColor());

            TextView textViewendTime = findViewById(R.id.end_time_textview);
            textViewendTime.setTextColor(dt.getTextColor());

            TextView textViewstatus = findViewById(R.id.status_TextView);
            textViewstatus.setTextColor(dt.getTextColor());

            TextView textViewremind = findViewById(R.id.remind_textview);
            textViewremind.setTextColor(dt.getTextColor());

            TextView textViewpriority = findViewById(R.id.priority_textview);
            textViewpriority.setTextColor(dt.getTextColor());

            TextView textViewdescription = findViewById(R.id.description_textview);
            textViewdescription.setTextColor(dt.getTextColor());

            eventTitle.setTextColor(dt.getTextColor());
            date.setTextColor(dt.getTextColor());
            startTime.setTextColor(dt.getTextColor());
            endTime.setTextColor(dt.getTextColor());
            description.setTextColor(dt.getTextColor());

            // SRC_IN keeps each drawable's shape and alpha but paints it in the header colour, so
            // the buttons take that colour.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(dt.getHeaderColor(), PorterDuff.Mode.SRC_IN);
            save.getBackground().setColorFilter(filter);
            saveAndNew.getBackground().setColorFilter(filter);
            cancel.getBackground().setColorFilter(filter);
            template.getBackground().setColorFilter(filter);

            // Tints the input underlines and spinner backgrounds in the text colour.
            PorterDuffColorFilter filter1 = new PorterDuffColorFilter(dt.getTextColor(), PorterDuff.Mode.SRC_IN);
            eventTitle.getBackground().setColorFilter(filter1);
            date.getBackground().setColorFilter(filter1);
            startTime.getBackground().setColorFilter(filter1);
            endTime.getBackground().setColorFilter(filter1);
            description.getBackground().setColorFilter(filter1);
            status.getBackground().setColorFilter(filter1);
            priority.getBackground().setColorFilter(filter1);
            remindBefore.getBackground().setColorFilter(filter1);

            save.setTextColor(dt.getMainButtonTextColor());
            saveAndNew.setTextColor(dt.getMainButtonTextColor());
            cancel.setTextColor(dt.getMainButtonTextColor());
            template.setTextColor(dt.getMainButtonTextColor());

            backButton.setBackgroundResource(dt.getBackArrow());

            // A spinner creates its shown view again on each selection, so the text colour is set
            // on every selection instead of once.
            priority.setOnItemSelectedListener
                    (new OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            if(view != null){
                                TextView spinnerText = (TextView) view;
                                spinnerText.setTextColor(dt.getTextColor());
                            }
                        }
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            status.setOnItemSelectedListener
                    (new OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            if(view != null){
                                TextView spinnerText = (TextView) view;
                                spinnerText.setTextColor(dt.getTextColor());
                            }
                        }
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            remindBefore.setOnItemSelectedListener
                    (new OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            if(view != null){
                                TextView spinnerText = (TextView) view;
                                spinnerText.setTextColor(dt.getTextColor());
                            }
                        }
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
       }
        
                                         //================================Theme update===================================
    }

	/**
	 * Each of these three refreshes one text field from the date or time fields and must be called
	 * after those fields change.
	 */
	public void updateDate()
	{
		date.setText(a_Utils.getFormattedDate(context, day, month, year));
	}

	public void updateStartTime()
	{
		startTime.setText(a_Utils.buildTimeString(this, startHour, startMin));
	}
	
	public void updateEndTime()
	{
		endTime.setText(a_Utils.buildTimeString(this, endHour, endMin));
	}
    
    /**
     * Opens a dialog that lists stored templates. Picking one copies its title, date, times,
     * priority, status and description into the form, and the dialog closes even when no row
     * matches.
     */
    public void showTemplatesList()
    {
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.a_list,findViewById(R.id.main_layout_1));
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(layout);
        final AlertDialog dialog = alertBuilder.create();
        
        Button recursiveIcon = layout.findViewById(R.id.recursive_icon);
        Button addButton = layout.findViewById(R.id.add);
        addButton.setVisibility(View.GONE);
        recursiveIcon.setVisibility(View.GONE);
        Button style = layout.findViewById(R.id.style);
        
        if(a_Preferences.getIsShownBackButton(context))
        {
	        style.setBackgroundResource(R.drawable.back);
	        style.setVisibility(View.VISIBLE);
	        style.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.cancel();
										
				}
	        });
        
        }
        else
        {
        	style.setVisibility(View.GONE);
        }
        
        ListView list = layout.findViewById(R.id.list);
        String[] from = new String[]{Template.TITLE};  
        // A managed cursor, shared by the list adapter and the click handler below.
        templateCursor = managedQuery(Template.CONTENT_URI, a_Templates.PROJECTION, null, null, Template.DEFAULT_SORT_ORDER);
        templateCursor.moveToFirst();
        // The two ids fill the item layout's text1 and text2 views. What each shows is decided by
        // a_SimpleCursorAdapterEventList.
        SimpleCursorAdapter adapter = new a_SimpleCursorAdapterEventList(this, R.layout.list_item, templateCursor, true, from, new int[]{android.R.id.text1,android.R.id.text2,});
      
        list.setAdapter(adapter);
        list.setDivider(new ColorDrawable(this.getResources().getColor(R.color.list_divider))); 
        list.setDividerHeight(1);
        list.setOnItemClickListener(new OnItemClickListener() 
        {
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long templateId) 
			{
				 // The adapter moves this same cursor while it binds rows, so the scan first
				 // rewinds it to the first row.
				 templateCursor.moveToFirst(); 
				 for(int i = 0; i < templateCursor.getCount(); i++)
				 {
					// The clicked row is found by comparing the _id column with the adapter's item
					// id, walking forward one row per miss.
					if(templateId == templateCursor.getLong(templateCursor.getColumnIndex("_id")))
					{
						eventTitle.setText(templateCursor.getString(templateCursor.getColumnIndex(Event.TITLE)));
						DateSerializer unserializedDate = new DateSerializer(templateCursor.getLong(templateCursor.getColumnIndex(Event.EVENT_DATE)));
						DateSerializer unSerializedStartTime = new DateSerializer(templateCursor.getLong(templateCursor.getColumnIndex(Event.EVENT_START_TIME)));
						DateSerializer unSerializedEndTime = new DateSerializer(templateCursor.getLong(templateCursor.getColumnIndex(Event.EVENT_END_TIME)));
						
						year = unserializedDate.getYear();
						month = unserializedDate.getMonth();
						day = unserializedDate.getDay();
						 
						startHour = unSerializedStartTime.getHours();
						startMin = unSerializedStartTime.getMinutes();
						 
						endHour = unSerializedEndTime.getHours();
						endMin = unSerializedEndTime.getMinutes();
						
						int priorityId = templateCursor.getInt(templateCursor.getColumnIndex(Event.PRIORITY_ID));
						int statusId = templateCursor.getInt(templateCursor.getColumnIndex(Event.STATUS));
						if(priorityId == a_Utils.PRIORITY_LEVEL_HIGH)
						{
							priority.setSelection(0);
						}
						else if(priorityId == a_Utils.PRIORITY_LEVEL_NORMAL)
						{
							priority.setSelection(1);
						}
						else if(priorityId == a_Utils.PRIORITY_LEVEL_LOW)
						{
							priority.setSelection(2);
						}
						else
						{
							priority.setSelection(1);
						}

						if(statusId == a_Utils.TASK_STATE_NOT_STARTED)
						{
							status.setSelection(0);
						}
						else if(statusId == a_Utils.TASK_STATE_STARTED)
						{
							status.setSelection(1);
						}
						else if(statusId == a_Utils.TASK_STATE_WAITING)
						{
							status.setSelection(2);
						}
						else if(statusId == a_Utils.TASK_STATE_COMPLETED)
						{
							status.setSelection(3);
						}
						else
						{
							status.setSelection(0);
						}
						description.setText(templateCursor.getString(templateCursor.getColumnIndex(Event.DESCRIPTION)));
						
						updateDate();
	           	        updateStartTime();
	           	        updateEndTime();
						break;
					}
					else
					{
						templateCursor.moveToNext();
					}
				 }
			
				// Closes the dialog after the scan, whether or not a template matched.
				dialog.dismiss();
			}
		});
        
        TextView templatesTitle =layout.findViewById(R.id.title);
        templatesTitle.setText(R.string.templates);
        
        // Opens the template editor on top of this screen. The open list is not requeried here.
        Button addTemplate = layout.findViewById(R.id.add_to_list);
        addTemplate.setText(R.string.add_template);
        addTemplate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) 
			{	
				startActivity(new Intent(context, a_AddTemplate.class));
			}
		});       
        // Only the header, background, back arrow and the add button's tint follow the dark
        // palette.
        if(isDarkTheme){

            a_DarkTheme dt = a_Preferences.getDarkTheme(context);

            RelativeLayout main_layout = layout.findViewById(R.id.main_layout_1);
            main_layout.setBackgroundColor(dt.getBackgroundColor());

            LinearLayout header = layout.findViewById(R.id.header);
            header.setBackgroundColor(dt.getHeaderColor());
            layout.findViewById(R.id.drop_shadow_view).setBackgroundColor(Color.parseColor("#5b5a5a"));
            RelativeLayout list_layout = layout.findViewById(R.id.container);
            list_layout.setBackgroundColor(Color.parseColor("#5b5a5a"));

            style.setBackgroundResource(dt.getBackArrow());

            PorterDuffColorFilter filter = new PorterDuffColorFilter(dt.getHeaderColor(), PorterDuff.Mode.SRC_IN);

            LinearLayout container = layout.findViewById(R.id.list_container);
            container.setBackgroundResource(R.drawable.dark_rounded_corners);
            addTemplate.getBackground().setColorFilter(filter);

        } 
        adapter.notifyDataSetChanged();
        dialog.show();
    }
  
    /**
     * Inserts a new event row from the form and refreshes the widgets. It returns false and writes
     * nothing when the trimmed title is empty, so callers finish the screen only on true.
     */
    public boolean saveEvent()
    {
        String title = eventTitle.getText().toString().trim();

        if (title.length() == 0) 
        {
            Toast.makeText(context, R.string.no_event_title, Toast.LENGTH_SHORT).show();
            return false;
        }
        
        DateSerializer todayTime = new DateSerializer();

        ContentValues values = new ContentValues();
        values.put(Event.TITLE, title);
        
        // All three timestamps share the chosen day. The event date is fixed at 0:00, and the
        // start and end add their hour and minute.
        DateSerializer eventDate = new DateSerializer(year, month, day, 0, 0);
        DateSerializer eventStartTime = new DateSerializer(year, month, day, startHour, startMin);
        DateSerializer eventEndTime = new DateSerializer(year, month, day, endHour, endMin);
        values.put(Event.EVENT_DATE, eventDate.getSerializedDate());
        values.put(Event.EVENT_START_TIME, eventStartTime.getSerializedDate());
        values.put(Event.EVENT_END_TIME, eventEndTime.getSerializedDate());
        
        // Stored ids come from matching the selected label against the string resources: high 3,
        // normal 2, low 1, and anything else 2.
        String p = priority.getSelectedItem().toString(); 
        if(p.equals(resources.getString(R.string.priority_high))){
        	values.put(Event.PRIORITY_ID, 3);
    	}else if(p.equals(resources.getString(R.string.priority_normal))){
    		values.put(Event.PRIORITY_ID, 2);
    	}else if(p.equals(resources.getString(R.string.priority_low))){
    		values.put(Event.PRIORITY_ID, 1); 		   
    	}else{
    		values.put(Event.PRIORITY_ID, 2); 
    	} 
        
        String s = status.getSelectedItem().toString(); 
        if(s.equals(resources.getString(R.string.status_not_started))){
        	values.put(Event.STATUS, 1);
    	}else if(s.equals(resources.getString(R.string.status_started))){
    		values.put(Event.STATUS, 2);
    	}else if(s.equals(resources.getString(R.string.status_waiting))){
    		values.put(Event.STATUS, 3); 		   
    	}else if(s.equals(resources.getString(R.string.status_completed))){
    		values.put(Event.STATUS, 4); 		   
    	}else{
    		values.put(Event.STATUS, 1); 
    	} 
        
        values.put(Event.DESCRIPTION, description.getText().toString().trim());
        
        // The reminder label maps to its spinner position, so "two days" is stored as 3. An
        // unknown label stores 0.
        String r = remindBefore.getSelectedItem().toString(); 
        if(r.equals(resources.getString(R.string.no_reminder))){
        	values.put(Event.REMIND_BEFORE, 0);
    	}else if(r.equals(resources.getString(R.string.remind_before_same_day))){
    		values.put(Event.REMIND_BEFORE, 1);
    	}else if(r.equals(resources.getString(R.string.remind_before_one_day))){
    		values.put(Event.REMIND_BEFORE, 2); 		   
    	}else if(r.equals(resources.getString(R.string.remind_before_two_days))){
    		values.put(Event.REMIND_BEFORE, 3);
    	}else if(r.equals(resources.getString(R.string.remind_before_three_days))){
    		values.put(Event.REMIND_BEFORE, 4);
    	}else if(r.equals(resources.getString(R.string.remind_before_four_days))){
    		values.put(Event.REMIND_BEFORE, 5); 		   
    	}else if(r.equals(resources.getString(R.string.remind_before_five_days))){
    		values.put(Event.REMIND_BEFORE, 6); 		   
    	}else{
    		values.put(Event.REMIND_BEFORE, 0); 
    	}  
        // IS_REMIND is reset to 0 on every save.
        values.put(Event.IS_REMIND, 0); 
    	// The reminder date is derived from the REMIND_BEFORE value just put and the event date at
    	// 0:00, using a_Utils.calculateReminderDate.
    	values.put(Event.REMINDER_DATE, a_Utils.calculateReminderDate(values.getAsInteger(Event.REMIND_BEFORE), eventDate.getSerializedDate()));
    	
    	values.put(Event.CREATED_DATE, todayTime.getSerializedDate());
        // Inserted at Event.CONTENT_URI directly, not at the intent's data URI that updateEvent
        // uses.
        getContentResolver().insert(Event.CONTENT_URI, values);

        updateWidget();
		return true;
    }
    
    /**
     * Builds the same values as saveEvent, but writes them over the row at the intent's data URI
     * plus eventId. It also checks the title and returns false when it is empty.
     */
    public boolean updateEvent()
    {
    	 String title = eventTitle.getText().toString().trim();

         if (title.length() == 0) 
         {
             Toast.makeText(context, R.string.no_event_title, Toast.LENGTH_SHORT).show();
             return false;
         }
         
         DateSerializer todayTime = new DateSerializer();

         ContentValues values = new ContentValues();
         values.put(Event.TITLE, title);
         
         DateSerializer eventDate = new DateSerializer(year, month, day, 0, 0);
         DateSerializer eventStartTime = new DateSerializer(year, month, day, startHour, startMin);
         DateSerializer eventEndTime = new DateSerializer(year, month, day, endHour, endMin);
         
         values.put(Event.EVENT_DATE, eventDate.getSerializedDate());
         values.put(Event.EVENT_START_TIME, eventStartTime.getSerializedDate());
         values.put(Event.EVENT_END_TIME, eventEndTime.getSerializedDate());
         
         String p = priority.getSelectedItem().toString(); 
         if(p.equals(resources.getString(R.string.priority_high))){
         	values.put(Event.PRIORITY_ID, 3);
     	}else if(p.equals(resources.getString(R.string.priority_normal))){
     		values.put(Event.PRIORITY_ID, 2);
     	}else if(p.equals(resources.getString(R.string.priority_low))){
     		values.put(Event.PRIORITY_ID, 1); 		   
     	}else{
     		values.put(Event.PRIORITY_ID, 2); 
     	} 
         
         String s = status.getSelectedItem().toString(); 
         if(s.equals(resources.getString(R.string.status_not_started))){
         	values.put(Event.STATUS, 1);
     	}else if(s.equals(resources.getString(R.string.status_started))){
     		values.put(Event.STATUS, 2);
     	}else if(s.equals(resources.getString(R.string.status_waiting))){
     		values.put(Event.STATUS, 3); 		   
     	}else if(s.equals(resources.getString(R.string.status_completed))){
     		values.put(Event.STATUS, 4); 		   
     	}else{
     		values.put(Event.STATUS, 1); 
     	} 
         
         values.put(Event.DESCRIPTION, description.getText().toString().trim());
         
         String r = remindBefore.getSelectedItem().toString(); 
         if(r.equals(resources.getString(R.string.no_reminder))){
         	values.put(Event.REMIND_BEFORE, 0);
     	}else if(r.equals(resources.getString(R.string.remind_before_same_day))){
     		values.put(Event.REMIND_BEFORE, 1);
     	}else if(r.equals(resources.getString(R.string.remind_before_one_day))){
     		values.put(Event.REMIND_BEFORE, 2); 		   
     	}else if(r.equals(resources.getString(R.string.remind_before_two_days))){
     		values.put(Event.REMIND_BEFORE, 3);
     	}else if(r.equals(resources.getString(R.string.remind_before_three_days))){
     		values.put(Event.REMIND_BEFORE, 4);
     	}else if(r.equals(resources.getString(R.string.remind_before_four_days))){
     		values.put(Event.REMIND_BEFORE, 5); 		   
     	}else if(r.equals(resources.getString(R.string.remind_before_five_days))){
     		values.put(Event.REMIND_BEFORE, 6); 		   
     	}else{
     		values.put(Event.REMIND_BEFORE, 0); 
     	}  
         values.put(Event.IS_REMIND, 0); 
     	values.put(Event.REMINDER_DATE, a_Utils.calculateReminderDate(values.getAsInteger(Event.REMIND_BEFORE), eventDate.getSerializedDate()));
     	
     	values.put(Event.CREATED_DATE, todayTime.getSerializedDate());
         
         // eventId is the id loaded in onCreate. It is only meaningful while is_update was set by
         // that load.
         Uri eventUri = ContentUris.withAppendedId(getIntent().getData(), eventId);
         getContentResolver().update(eventUri, values, null, null);
         
         updateWidget();
         return true;
    }
    
    /**
     * Inflates the options menu and adds any alternative activities that handle this event URI.
     * Delete and share are hidden for a new event.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.clear();
        getMenuInflater().inflate(R.menu.event_option_menu, menu);

        final Intent intent = new Intent(null, getIntent().getData());
        intent.addCategory("android.intent.category.ALTERNATIVE");
        menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, a_AddEvent.class), null, intent, 0, null);
        
        // Both need a stored row, so they are hidden and disabled until an event has been loaded.
        if(!is_update)
        {
        	MenuItem deleteMenu = menu.findItem(R.id.menu_delete);
            deleteMenu.setEnabled(false);
            deleteMenu.setVisible(false);
            MenuItem shareMenu = menu.findItem(R.id.menu_share);
            shareMenu.setEnabled(false);
            shareMenu.setVisible(false);
        }
        
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Delete and share here do the same work as the popup menu's items in onItemClick.
        switch (item.getItemId()) 
        {
        case R.id.menu_delete:
        {
        	// The row is removed at once, with no confirmation. The widgets are then refreshed and
        	// the screen closes.
        	final Uri eventUri = ContentUris.withAppendedId(getIntent().getData(), eventId);
            getContentResolver().delete(eventUri, null, null);
            
            updateWidget();
            finish();
            return true;
        }
        
        case R.id.menu_save:
        {
        	// Goes through the Save button, so the menu save also runs the interstitial flow
        	// before writing.
        	save.performClick();
        	return true;
        }
        
        case R.id.menu_cancel:
        {
        	finish();
        	return true;
        }
        
        case R.id.menu_share:
        {
        	 // Month is written as month + 1 because it is zero-based. Minutes are plain numbers,
        	 // so with the default times the line reads "8:0 - 22:0".
        	 String message = getString(R.string.name) + " : " + eventTitle.getText().toString() + "\n" +
        	 getString(R.string.date) + " : " + day + "-" + (month + 1) + "-" + year + "\n" +
        	 getString(R.string.time) + " : " + startHour + ":" + startMin + " - " + endHour + ":" + endMin + "\n" +
        	 getString(R.string.status) + " : " + status.getSelectedItem().toString() + "\n" +
        	 getString(R.string.priority) + " : " + priority.getSelectedItem().toString() + "\n" + 
        	 description.getText().toString();
             
             String subject = eventTitle.getText().toString();
              
            Intent i = new Intent("android.intent.action.SEND");
			i.setType("text/plain");
			i.putExtra("android.intent.extra.TEXT", message);
			i.putExtra("android.intent.extra.SUBJECT", subject);
			startActivity(Intent.createChooser(i, getResources().getString(R.string.share_via)));
        	return true;
        }
        
	        default:
	            break;
        }

       
        return super.onOptionsItemSelected(item);
    }
    
	/**
	 * Broadcasts an update action to both widget providers with all their current widget ids, so
	 * home screen widgets redraw after any insert, update or delete.
	 */
	public void updateWidget() 
	{
		Intent intent = new Intent(this, WidgetProvider.class);
		intent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(), WidgetProvider.class)));
		this.sendBroadcast(intent);

		//======== List widget ========
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and later, notifyAppWidgetViewDataChanged also tells the collection behind
			// R.id.lists to reload its data, in addition to the broadcast.
			Intent intentUpcoming = new Intent(this, WidgetProviderTodayBills.class);
			intentUpcoming.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.getApplication());
			int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(this.getApplication(), WidgetProviderTodayBills.class));
			appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.lists);
			intentUpcoming.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			this.sendBroadcast(intentUpcoming);
		}else{
			Intent intentUpcoming = new Intent(this, WidgetProviderTodayBills.class);
			intentUpcoming.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
			intentUpcoming.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(), WidgetProviderTodayBills.class)));
			this.sendBroadcast(intentUpcoming);
		}

	}
	 
	/**
	 * Builds the overflow menu from popUpContents. Rows are handled by this activity's
	 * onItemClick, and the popup is 160 dips wide, converted to pixels.
	 */
	public PopupWindow popupWindowMenu() 
	{
	    final PopupWindow popupWindow = new PopupWindow(this);
	    ListView listView = new ListView(this);
	    listView.setAdapter(menuAdapter(popUpContents));
	    listView.setScrollingCacheEnabled (false);
	    listView.setOnItemClickListener(this);
	    popupWindow.setFocusable(true);
	    popupWindow.setWidth(a_CalendarStyle.GetPixelsFromDips(160, getResources()));
	    popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
	    
	    popupWindow.setContentView(listView);
	    return popupWindow;

	}
	
	/**
	 * Each row splits its entry on "::", shows the label and stores the id string as the view's
	 * tag for onItemClick.
	 */
	private ArrayAdapter<String> menuAdapter(String[] popUpContents) {

	    return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, popUpContents) {
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            String[] entry = getItem(position).split("::");
	            String text = entry[0];

	            // A new TextView is made for every row, and convertView is not reused.
	            TextView tv = new TextView(a_AddEvent.this);
	            tv.setText(text);
	            tv.setTag(entry[1]);
	            tv.setTextSize(20);
	            tv.setPadding(10, 10, 10, 10);
	            tv.setTextColor(Color.WHITE);
	            return tv;
	        }
	    };
	}

	/**
	 * Handles a popup menu choice. The popup is closed first, then the tag is parsed back into the
	 * R.string id that was packed into the entry.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Rows from menuAdapter are built with a_AddEvent.this, so this cast holds for them.
		a_AddEvent act = (a_AddEvent) view.getContext();
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
	    animation.setDuration(10);
	    view.startAnimation(animation);
	    act.popupWindowMenu.dismiss();
	    
	    // The tag holds the id as text, so Integer.parseInt turns it back into the int to compare
	    // with the resource ids.
	    int value = Integer.parseInt(view.getTag().toString());
		if(value == R.string.delete)
		{
			Uri eventUri = ContentUris.withAppendedId(getIntent().getData(), eventId);
	        getContentResolver().delete(eventUri, null, null);
	        updateWidget();
	        finish();			
		}
		else if(value == R.string.menu_share)
		{
			 String message = getString(R.string.name) + " : " + eventTitle.getText().toString() + "\n" +
		        	 getString(R.string.date) + " : " + day + "-" + (month + 1) + "-" + year + "\n" +
		        	 getString(R.string.time) + " : " + startHour + ":" + startMin + " - " + endHour + ":" + endMin + "\n" +
		        	 getString(R.string.status) + " : " + status.getSelectedItem().toString() + "\n" +
		        	 getString(R.string.priority) + " : " + priority.getSelectedItem().toString() + "\n" + 
		        	 description.getText().toString();
		             
		             String subject = eventTitle.getText().toString();
		              
		            Intent i = new Intent("android.intent.action.SEND");
					i.setType("text/plain");
					i.putExtra("android.intent.extra.TEXT", message);
					i.putExtra("android.intent.extra.SUBJECT", subject);
					startActivity(Intent.createChooser(i, getResources().getString(R.string.share_via)));
		        	
		}
	}
    
    /**
     * Drops the pending ten-minute ad refresh, so it neither keeps this screen alive nor touches
     * its views after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        adRefreshHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fallback banner, started only when the AdMob banner fails to load. Once the ad has loaded it
     * is shown, and a one-shot redraw is posted for ten minutes later.
     */
    public void Fb_nativebanner() {

        // Registers the device id from resources as a test device with the ads library.
        AdSettings.addTestDevice(getResources().getString(R.string.FB_TestngID));

        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("TAG", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("TAG", "Native ad is loaded and ready to be displayed!");
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("TAG", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("TAG", "Native ad impression logged!");
            }
        });
        nativeBannerAd.loadAd();
        // Runs once, 600000 ms (ten minutes) later, unless onDestroy has removed it first.
        adRefreshHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // A redraw happens only for an ad that has loaded and is still valid. Otherwise
                // the current view stays as it is.
                if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded()) {
                    return;
                }
                // Skip an ad that has been invalidated
                if (nativeBannerAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }
        }, 600000);
    }
    /**
     * Rebuilds the native banner view inside the container and registers its title and
     * call-to-action button for clicks. It can run twice: once on load and once from the refresh.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Releases any views from an earlier registration, so the second call does not leave the
        // ad bound to views that are removed.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_nativebanner, nativeAdLayout, false);
        // The container holds one ad view: an earlier one is removed before this one is added.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The whole ad view is registered, with the icon view as the media view, while only the
        // title and the button are clickable.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Loads the AdMob banner when the screen is created. Its only behaviour is in
     * onAdFailedToLoad, which logs the error code and starts the fallback banner.
     */
    private void admogbanner() {

        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("Admob bnr Fail=====", String.valueOf(errorCode));
                Fb_nativebanner();
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLoaded() {

            }
        });


    }

    /**
     * Shows a progress dialog, then asks for an AdMob interstitial. If that fails to load, it asks
     * for an interstitial from the second network instead. The dialog is dismissed when the AdMob
     * ad loads or closes, or when the fallback is dismissed or reports an error.
     */
    private void loadInterstitial() {
        // The dialog stays up until one of the callbacks dismisses it, so the form cannot be
        // changed during the ad flow.
        final ProgressDialog dialog = ProgressDialog.show(this, getResources().getString(R.string.app_name),
                "Don't Touch the Screen, Please Wait... .");

        final com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Saving happens in only three callbacks: onAdClosed here, and the fallback's
        // onInterstitialDismissed and onError. onAdLoaded shows the ad and leaves the save to its
        // close.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mInterstitialAd.show();
                // Dismissed after show(), so the dialog does not cover the interstitial.
                dialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

                interstitialAd = new InterstitialAd(a_AddEvent.this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
                // Set listeners for the Interstitial Ad
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                        Log.e("FB Interstatial", "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback: the form is saved as in onAdClosed.
                        Log.e("FB Interstatial", "Interstitial ad dismissed.");
                        dialog.dismiss();
                        // is_update decides between updating the loaded row and inserting a new
                        // one. The screen finishes only if the write succeeded, so an empty title
                        // keeps the form open after the toast.
                        if (is_update) {
                            if (updateEvent()) {

                                finish();
                            }
                        } else if (saveEvent()) {

                            finish();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Log.e("FB Interstatial", "Interstitial ad failed to load: " + adError.getErrorMessage());
                        dialog.dismiss();
                        if (is_update) {
                            if (updateEvent()) {

                                finish();
                            }
                        } else if (saveEvent()) {

                            finish();
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        Log.d("FB Interstatial", "Interstitial ad is loaded and ready to be displayed!");
                        // Show the ad
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.d("FB Interstatial", "Interstitial ad clicked!");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.d("FB Interstatial", "Interstitial ad impression logged!");
                    }
                });
                // If the fallback loads, its onAdLoaded shows it at once, and the event is saved
                // when it is dismissed.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                dialog.dismiss();
                // Same save-or-update step as the fallback callbacks, run after the user closes
                // the AdMob interstitial.
                if (is_update) {
                    if (updateEvent()) {

                        finish();
                    }
                } else if (saveEvent()) {
                    finish();
                }
            }
        });

    }
    /**
     * Copies the picked date into the fields, keeping the zero-based month, and refreshes the date
     * text. Times are untouched, so the start and end move to the new day on the next save.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() 
    {
            public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) 
            {
                year = years; 
                month = monthOfYear;
                day = dayOfMonth;
                updateDate();
            }
      };    
}
