/*
 * Exports calendar events to a CSV or an HTML file, chosen from a two-item grid. onCreate queries
 * the events sorted by start time and keeps the cursor for later; a selection passed in the
 * launching Intent filters the query, and the Intent's title then names the file. A grid tap
 * stores its position and starts the storage permission check. Whichever path ends with the
 * permission granted (at once, after the system prompt, or after returning from the app settings
 * screen) calls proceedAfterPermission, which dispatches on the stored position. Both exporters
 * walk the same shared cursor and pass the finished text to a_Utils.SaveToFile.
 */
package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mivino.planner.remind.schedule.db.DateSerializer;
import com.mivino.planner.remind.schedule.db.Event;

import java.util.ArrayList;

public class a_ExportCopy extends Activity {

	Context context;
	Resources resources;
	/**
	 * Event rows from onCreate's query, shared by every export; each export rewinds it with
	 * moveToFirst before reading.
	 */
	Cursor cursor;
	/**
	 * Base name for the saved file, without extension: the app name, unless the Intent carries a
	 * selection, in which case its TITLE extra replaces it.
	 */
	String fileName = "";
	/**
	 * Grid position of the last tap, read by proceedAfterPermission once the permission flow ends;
	 * -1 until a tap happens, which matches no case there.
	 */
	int gridClickedPosition = -1;
	/**
	 * True when the query is filtered by an Intent selection; the activity then closes itself
	 * after one export.
	 */
	boolean hasWhereCondition = false;

	/**
	 * Builds the screen and runs the query once. names and images are parallel lists, so index 0
	 * (CSV) and index 1 (HTML) are the positions proceedAfterPermission switches on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {             

		super.onCreate(savedInstanceState);	
		setContentView(R.layout.tools);
		Intent intent = getIntent();
		resources = getResources();
		TextView title = findViewById(R.id.title);
		title.setText(R.string.export);

		Button add = findViewById(R.id.add);
		add.setVisibility(View.GONE);

		context = this;
		Button backButton = findViewById(R.id.style);
		
		if( a_Preferences.getIsShownBackButton(context)) {
			backButton.setBackgroundResource(R.drawable.back);
			backButton.setVisibility(View.VISIBLE);	
			backButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {	
					finish();
				} 		
			});
		} else {
			backButton.setVisibility(View.GONE);	
		}
		fileName = resources.getString(R.string.app_name);
		ArrayList<Integer> names = new ArrayList<Integer>();
		ArrayList<Integer> images = new ArrayList<Integer>();

		names.add(R.string.export_csv);
		names.add(R.string.export_html);
		images.add(R.drawable.csv_icon);
		images.add(R.drawable.html_icon);

		String selection = null;
		// Only when the WHERE extra is present are the selection and file name overridden; without
		// it the query returns all events.
		if(intent.hasExtra(a_Utils.WHERE)){
			selection = intent.getStringExtra(a_Utils.WHERE);
			fileName = intent.getStringExtra(a_Utils.TITLE);
			hasWhereCondition = true;
		}

		String[] projection = a_CalendarStyle.PROJECTION;
		String sortOrder = Event.EVENT_START_TIME+ " ASC ";

		// managedQuery ties the cursor to this activity's lifecycle, so it is not closed here;
		// rows come back in ascending start time.
		cursor = managedQuery(Event.CONTENT_URI, projection, selection, null,
				sortOrder);

		GridView gridview = findViewById(R.id.gridview);

		gridview.setAdapter(new a_GridListAdapter(this,names, images));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tap only records which export was chosen. The export itself runs later from
				// proceedAfterPermission, possibly after the permission prompt or the settings
				// screen has returned.
				gridClickedPosition = position;
				CheckPermissions();

			}
		});

	}

	/**
	 * Builds the whole CSV in memory as one string and saves it as fileName plus .csv; an empty
	 * cursor saves nothing and shows a toast instead.
	 */
	public void exportCSV(Cursor cursor){		

		// Header row of seven localized column names, in the same order as the fields appended for
		// each event below.
		String csv = resources.getString(R.string.name) +","+
				resources.getString(R.string.date) + ","+ 
				resources.getString(R.string.start_time) + ","+
				resources.getString(R.string.end_time)+ ","+
				resources.getString(R.string.status) + ","+
				resources.getString(R.string.priority) + ","+
				resources.getString(R.string.notes) + "\n"; 

		if (cursor.getCount() > 0) {    		            
			// Rewinds first because the cursor is shared, and a previous export leaves it past the
			// last row.
			cursor.moveToFirst();	              
			for (int i = 0; i < cursor.getCount(); i++) {	     

				String title = cursor.getString(cursor.getColumnIndex(Event.TITLE));
				int status =  cursor.getInt(cursor.getColumnIndex(Event.STATUS));
				String statusStr = "";
				// Any status value outside the four known states is written as not started.
				if( status == a_Utils.TASK_STATE_NOT_STARTED ) {
					statusStr = resources.getString(R.string.status_not_started);
				} else if( status == a_Utils.TASK_STATE_STARTED ) {
					statusStr = resources.getString(R.string.status_started);
				} else if( status == a_Utils.TASK_STATE_WAITING ) {
					statusStr = resources.getString(R.string.status_waiting);
				} else if( status == a_Utils.TASK_STATE_COMPLETED ){
					statusStr = resources.getString(R.string.status_completed);
				} else {
					statusStr = resources.getString(R.string.status_not_started);
				}

				DateSerializer date_ser_start = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_START_TIME)));
				DateSerializer date_ser_end = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_END_TIME)));

				DateSerializer date_ser = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_DATE)));
				// The month is printed as getMonth plus one, so getDay 5 with getMonth 2 yields "5
				// - 3 - " followed by the year.
				String event_date = date_ser.getDay() + " - " + ( date_ser.getMonth() + 1 ) + " - " + date_ser.getYear();

				int hours_start = date_ser_start.getHours();
				int mins_start =  date_ser_start.getMinutes();
				int hours_end = date_ser_end.getHours();
				int mins_end = date_ser_end.getMinutes();	

				String timeStrStart = a_Utils.buildTimeString(this, hours_start, mins_start);
				String timeStrEnd = a_Utils.buildTimeString(this, hours_end, mins_end);

				String notes = cursor.getString(cursor.getColumnIndex(Event.DESCRIPTION));
				int priority_id = cursor.getInt(cursor.getColumnIndex(Event.PRIORITY_ID));
				String priority = "";
				// Unknown priority ids fall back to the normal label, like the status default
				// above.
				if( priority_id == a_Utils.PRIORITY_LEVEL_HIGH ) {
					priority = resources.getString(R.string.priority_high);
				} else if( priority_id == a_Utils.PRIORITY_LEVEL_NORMAL ) {
					priority = resources.getString(R.string.priority_normal);
				} else if( priority_id == a_Utils.PRIORITY_LEVEL_LOW ){
					priority = resources.getString(R.string.priority_low);
				} else {
					priority = resources.getString(R.string.priority_normal);
				}	

				// Only title and notes pass through a_Utils.csvField; the date, times, status and
				// priority are appended as they are.
				csv += a_Utils.csvField(title) + "," + event_date + "," + timeStrStart + ","+
						timeStrEnd+ "," + statusStr + "," + priority + "," + a_Utils.csvField(notes) + "\n"; 			

				cursor.moveToNext();	               
			}
			//write to file			
			a_Utils.SaveToFile(getBaseContext(),resources, fileName + ".csv", csv);

		} else {
			Toast.makeText(getBaseContext(), R.string.empty_file_content, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the same per-row mapping as exportCSV, but emits a bordered HTML table with a colored
	 * header row and saves it as fileName plus .html.
	 */
	public void exportHTML(Cursor cursor){		

		String html = "<html><body>"
				+"<center><h1 style='color:#168da5;'>"
				+ resources.getString(R.string.app_name) + "</h1>"
				+"<br/><br/>"
				+"<table style='border:1px solid #e3e3e3;border-collapse:collapse;' cellpadding='10' cellspacing='0'>";

		html += "<tr  bgcolor='#168da5' style='color: white;'>"
				+ "<td style='border:1px solid #e3e3e3;'><b>"+resources.getString(R.string.name)+ "</b></td>"
				+ "<td style='border:1px solid #e3e3e3;'><b>"+resources.getString(R.string.date)+ "</b></td>"
				+ "<td style='border:1px solid #e3e3e3;'><b>"+resources.getString(R.string.start_time) +"</b></td>"
				+ "<td style='border:1px solid #e3e3e3;'><b>"+resources.getString(R.string.end_time) +"</b></td>"
				+ "<td style='border:1px solid #e3e3e3;'><b>"+resources.getString(R.string.status)+ "</b></td>"
				+ "<td style='border:1px solid #e3e3e3;'><b>"+resources.getString(R.string.priority) + "</b></td>"
				+ "<td style='border:1px solid #e3e3e3;'><b>"+resources.getString(R.string.notes)+ "</b></td>"
				+ "</tr>";

		if (cursor.getCount() > 0) {    		            
			cursor.moveToFirst();	              
			for (int i = 0; i < cursor.getCount(); i++) {	     

				String title = cursor.getString(cursor.getColumnIndex(Event.TITLE));
				int status =  cursor.getInt(cursor.getColumnIndex(Event.STATUS));
				String statusStr = "";
				if( status == a_Utils.TASK_STATE_NOT_STARTED ) {
					statusStr = resources.getString(R.string.status_not_started);
				} else if( status == a_Utils.TASK_STATE_STARTED ) {
					statusStr = resources.getString(R.string.status_started);
				} else if( status == a_Utils.TASK_STATE_WAITING ) {
					statusStr = resources.getString(R.string.status_waiting);
				} else if( status == a_Utils.TASK_STATE_COMPLETED ){
					statusStr = resources.getString(R.string.status_completed);
				} else {
					statusStr = resources.getString(R.string.status_not_started);
				}

				DateSerializer date_ser_start = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_START_TIME)));
				DateSerializer date_ser_end = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_END_TIME)));

				DateSerializer date_ser = new DateSerializer(cursor.getLong(cursor.getColumnIndex(Event.EVENT_DATE)));
				String event_date = date_ser.getDay() + " - " + ( date_ser.getMonth() + 1 ) + " - " + date_ser.getYear();

				int hours_start = date_ser_start.getHours();
				int mins_start =  date_ser_start.getMinutes();
				int hours_end = date_ser_end.getHours();
				int mins_end = date_ser_end.getMinutes();	

				String timeStrStart = a_Utils.buildTimeString(this, hours_start, mins_start);
				String timeStrEnd = a_Utils.buildTimeString(this, hours_end, mins_end);

				String notes = cursor.getString(cursor.getColumnIndex(Event.DESCRIPTION));
				int priority_id = cursor.getInt(cursor.getColumnIndex(Event.PRIORITY_ID));
				String priority = "";
				if( priority_id == a_Utils.PRIORITY_LEVEL_HIGH ) {
					priority = resources.getString(R.string.priority_high);
				} else if( priority_id == a_Utils.PRIORITY_LEVEL_NORMAL ) {
					priority = resources.getString(R.string.priority_normal);
				} else if( priority_id == a_Utils.PRIORITY_LEVEL_LOW ){
					priority = resources.getString(R.string.priority_low);
				} else {
					priority = resources.getString(R.string.priority_normal);
				}	

				// Alternates row shading by loop index: rows 0, 2 and 4 are white, rows 1, 3 and 5
				// light gray.
				if ((i % 2 == 0)) {
					html += "<tr bgcolor='#ffffff'>";
				} else {
					html += "<tr bgcolor='#f6f6f6'>";
				}

				// Title and notes are escaped with TextUtils.htmlEncode, so markup characters in
				// user text show as plain text; a null note becomes an empty cell.
				html += "<td style='border:1px solid #e3e3e3;'>" + TextUtils.htmlEncode(title) + "</td>"
						+ "<td style='border:1px solid #e3e3e3;'>" + event_date + "</td>"
						+ "<td style='border:1px solid #e3e3e3;'>" + timeStrStart + "</td>"
						+ "<td style='border:1px solid #e3e3e3;'>" + timeStrEnd + "</td>"
						+ "<td style='border:1px solid #e3e3e3;'>" + statusStr + "</td>"
						+ "<td style='border:1px solid #e3e3e3;'>" + priority + "</td>"			
						+ "<td style='border:1px solid #e3e3e3;'>" + (notes == null ? "" : TextUtils.htmlEncode(notes)) + "</td>"			

						+"</tr>";			
				cursor.moveToNext();	               
			}

			// The table and page tags are closed only after the loop, so they stay balanced for
			// any row count above zero.
			html +="</table></center></body></html>";		

			//write to file			
			a_Utils.SaveToFile(getBaseContext(),resources, fileName + ".html", html);

		} else {
			Toast.makeText(getBaseContext(), R.string.empty_file_content, Toast.LENGTH_SHORT).show();
		}
	}

	public void exportPDF(Cursor cursor){		

	}
	
	/**
	 * Handles the return from the app settings screen, which reports no permission result of its
	 * own, so the permission is checked again here. If it is still missing, nothing happens and no
	 * export runs.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_PERMISSION_SETTING) {
		if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
      == PackageManager.PERMISSION_GRANTED) {
          //Got Permission
         proceedAfterPermission();
      }
		}
	}
			
	/**
	 * The request code passed to requestPermissions; onRequestPermissionsResult ignores any
	 * other answer.
	 */
	private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    /**
     * Request code for launching the app settings screen, matched in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;
    /**
     * Decides how to reach a granted storage permission: proceed at once, explain and ask again,
     * send the user to settings, or ask for the first time. shouldShowRequestPermissionRationale
     * is false both before the first request and after a permanent refusal, so the saved
     * preference flag is what tells those two cases apart. Any exception is shown as a toast
     * carrying its message.
     */
    @SuppressLint("WrongConstant")
  	public void CheckPermissions() {
	try{
    //Below Marshmallow, or when already granted, go straight on
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
      == PackageManager.PERMISSION_GRANTED) {
        proceedAfterPermission();
      } else { 
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
        	//Explain and ask again
        	showPermissionsDialog(true);
        }else{ 
		if(a_Preferences.getWritePermission(context)){
			//Asked before and refused: offer to open the settings
			showPermissionsDialog(false);
		}else{
			//First time asking
			ActivityCompat.requestPermissions(this,new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, EXTERNAL_STORAGE_PERMISSION_CONSTANT);		
		}  
         } 
        //Remember that the permission has been asked for
        a_Preferences.saveWritePermission(context, true);  
      } 
       	}catch(Exception ex){ 	
      Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show(); 
		}
	}
    
    /**
     * Shows the in-app explanation dialog. With isAsk true, Allow re-runs the system request; with
     * false, Allow opens the app details settings screen. Cancel only dismisses the dialog, so no
     * export runs.
     */
    public void showPermissionsDialog(boolean isAsk){
	final Dialog dialog = new Dialog(context, R.style.FullHeightDialog); 		
	dialog.setContentView(R.layout.dialog);
	dialog.setCancelable(true);	
	Resources resources =  context.getResources();
    TextView messageText = dialog.findViewById(R.id.tvmessagedialogtext);
	final Button yesButton = dialog.findViewById(R.id.bmessageDialogYes);
	Button noButton = dialog.findViewById(R.id.bmessageDialogNo);
	TextView title = dialog.findViewById(R.id.title);
	title.setText(R.string.permission_storage_title);
	messageText.setText(resources.getString(R.string.allow_permission));
	yesButton.setText(resources.getString(R.string.allow));
	noButton.setText(resources.getString(R.string.cancel));	
    yesButton.setOnClickListener(new View.OnClickListener() {
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		   if(isAsk){
		       ActivityCompat.requestPermissions(a_ExportCopy.this,new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" }, EXTERNAL_STORAGE_PERMISSION_CONSTANT);		
		   }else{ //the user ticked "Don't ask again!", so we must help him go to Settings
		       Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		       // The package URI points the settings screen at this app's own details page.
		       Uri uri = Uri.fromParts("package", getPackageName(), null);
		       intent.setData(uri);
		       // Started for a result so onActivityResult can recheck the permission once the user
		       // comes back.
		       startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
		       Toast.makeText(getBaseContext(),R.string.permission_alert_storage,Toast.LENGTH_LONG).show(); 		       
		   }
		}
	 });
	noButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		    	public void onClick(View v) {
		    		dialog.dismiss();
		    	}
	    	});
	dialog.show();
    }
 
    //Runs the export chosen in the grid once the permission is there
    private void proceedAfterPermission() {	
    // The toast is queued before the export, which then runs on the calling thread.
    Toast.makeText(getBaseContext(),R.string.reading_data,Toast.LENGTH_LONG).show(); 
    switch(gridClickedPosition){   
    case 0:
    	exportCSV(cursor);	
    	// A filtered export closes the screen after saving, returning to whatever launched it; an
    	// unfiltered one stays open for another choice.
    	if( hasWhereCondition ) {
    		finish();
    	}
    	break;
    case 1:
    	exportHTML(cursor);    	
    	if( hasWhereCondition ) {
    		finish();
    	}
    	break;
    case 2:
    	exportPDF(cursor); 
    	if( hasWhereCondition ) {
    		finish();
    	}
    	break;
    }
    }  
     
    /**
     * Receives the system prompt's answer. Only the single storage permission is requested, so
     * only grantResults[0] is checked, and an empty array counts as not granted.
     */
    @TargetApi(Build.VERSION_CODES.M) @Override    
    public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {	
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
         switch (requestCode) {     
         case EXTERNAL_STORAGE_PERMISSION_CONSTANT: 
         //if the user has just tapped on Allow button...    
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {   	    
                proceedAfterPermission(); 
                }else if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")){//denied, but not permanently
            	showPermissionsDialog(true);   
            }else{
               //permanently denied
              Toast.makeText(getBaseContext(),"Unable to get Permission",Toast.LENGTH_LONG).show(); 	           
            } 
          	break;                
        }     
    }	
}
