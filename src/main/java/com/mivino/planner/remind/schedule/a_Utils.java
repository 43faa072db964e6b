package com.mivino.planner.remind.schedule;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

/**
 * Contains constants that are used by almost everything.
 */
public class a_Utils{

	
	// Actions
	public static final int PREF_RESPONSE = 1893;
	public static final int PREF_REQUEST = 1892;
	
	
	// all other activities should use this key to return the chosen time and date
	// in the intent to onActivityResult
	public static final String PREF_RETURN = "pref_return";
	public static final String PREF_CALL = "pref_call";
	
	/*
	 * Used to indicate that the user didn't choose a specific day of the month
	 * and that the time and date is given by the present day of the month.
	 */
	public static final int CALENDAR_PRESENT_MONTH_DAY = 2;	
	
	/*
	 * Used to indicate that the user didn't choose a specific day of the month
	 * and that the time and date is given by the previous day of the month.
	 */
	public static final int CALENDAR_PREVIOUS_MONTH_DAY = 1;	
		
	/*
	 * Used to indicate that the user didn't choose a specific day of the month
	 * and that the time and date is given by the next day of the month.
	 */
	public static final int CALENDAR_NEXT_MONTH_DAY = 4;	
	
	/*
	 * Used to indicated that the user didn't choose a specific date and that only the time is given for today's date
	 */
	public static final int CALENDAR_TODAY = 3;	
	
	public static final int TASK_STATE_NOT_STARTED = 1;	
	public static final int TASK_STATE_STARTED = 2;
	public static final int TASK_STATE_WAITING = 3;
	public static final int TASK_STATE_COMPLETED = 4;
	
	// The remind field
	public static final int REMIND_NO = 0;
	public static final int REMIND_YES = 1;
	
	/*
	 * Values for persistent events: reminder_state
	 */	
	public static final int REMINDER_BEFORE_NO_REMINDER = 0;
	public static final int REMINDER_BEFORE_SAME_DAY = 1;
	public static final int REMINDER_BEFORE_ONE_DAY = 2;
	public static final int REMINDER_BEFORE_TWO_DAYS = 3;
	public static final int REMINDER_BEFORE_THREE_DAYS = 4;
	public static final int REMINDER_BEFORE_FOUR_DAYS = 5;
	public static final int REMINDER_BEFORE_FIVE_DAYS = 6;

	
	/*
	 * Values for persistent events: priority_level
	 */
	public static final int PRIORITY_LEVEL_LOW = 1;
	public static final int PRIORITY_LEVEL_NORMAL = 2;
	public static final int PRIORITY_LEVEL_HIGH = 3;
	
	public static final String DATE = "date";
	public static final String TITLE = "title";
	public static final String EVENT_ID = "event_id";
	public static final String WHERE = "where";
	public static final String LANG_NAME = "lang_name";
	public static final String LANG_CODE = "lang_code";
	
	/**
	 * Builds a display time. Format 2 gives 24-hour time with an unpadded hour, such as 9:05. Any
	 * other value gives 12-hour time: hour 13 with minute 7 gives "1:07 PM", hour 0 gives "12:07
	 * AM" and hour 12 gives "12:07 PM".
	 */
	public static String buildTimeString(Context ctxt, int hour, int minute) {
		String minuteString = Integer.toString(minute);
		
		// Single-digit minutes are padded, so 5 shows as "05".
		if(minute < 10) {
			minuteString = "0" + minuteString;
		}		
		int timeFormat = a_Preferences.getTimeFormat(ctxt);
		
		if(timeFormat == 2){			
				return hour + ":" + minuteString;
			}

			
		else {
			String hourString;
			
			if (hour > 12) {
				hourString = Integer.toString(hour - 12);
			}
			else if (hour == 0) {
				// midnight is shown as 12 AM
				hourString = "12";
			}
			else {
				hourString = Integer.toString(hour);
			}
			
			String symbol;

			if (hour < 12) {
				symbol = "AM";
			}
			else {
				symbol = "PM";
			}
			
			return hourString + ":" + minuteString + " " + symbol;
		}
	}
		/**
		 * i indexes R.array.list_month directly, so a value outside the array's length throws.
		 */
		public static String getMonthAsString(int i,Context c) {
			Resources r = c.getResources();
			return r.getStringArray(R.array.list_month)[i];
		}
		public static String getMonthShortName(int monthInt, Context c) {
		    // French takes four letters and other languages three. A month name shorter than the
		    // limit is returned whole.
		    int maxLength= 3;
		    if(a_Preferences.getLanguageCode(c).equalsIgnoreCase("fr"))
		    	maxLength=4;
		       
		    String month = getMonthAsString(monthInt,c);
		    return month.length() >= maxLength ? month.substring(0, maxLength) : month;
		}	
		
		public static boolean getIsVietnameseLang(Context c) {
			if(a_Preferences.getLanguageCode(c).equalsIgnoreCase("vi"))
				return true;
			else
				return false;
		}
		
		public static boolean getIsEnglishLang(Context c) {
			if(a_Preferences.getLanguageCode(c).equalsIgnoreCase("en"))
				return true;
			else
				return false;
		}
		
		public static void setLanguage(Context c)
		{
			// This also changes the process-wide default locale, not only this context's
			// resources.
			Locale locale = new Locale(a_Preferences.getLanguageCode(c)); 
			Locale.setDefault(locale);
			Configuration config = c.getResources().getConfiguration();
			config.locale = locale;
			// setLayoutDirection exists only from API 17, so older versions keep their current
			// direction.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				config.setLayoutDirection(config.locale);
			}
			c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());  
			
		}
		public static String getFormattedDate(Context c, int day, int month, int year)
		{
			// The month short name comes first, then the day and the year, separated by single
			// spaces, with no padding on the day.
			return a_Utils.getMonthShortName(month,c) + " " + (day) + " " + year;
		}
		/**
		 * Returns value as one CSV field: empty for null, and in quotes with its quotes doubled
		 * when it holds a comma, a quote or a line break.
		 */
		public static String csvField(String value)
		{
			if(value == null)
				return "";
			if(value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r"))
				return "\"" + value.replace("\"", "\"\"") + "\"";
			return value;
		}

		/**
		 * Writes content to a folder named after the app on external storage, replacing any
		 * existing file of the same name. Every outcome, including failure, is reported only
		 * through a toast.
		 */
		public static void SaveToFile(Context c, Resources r, String fileName, String content)
		{
			Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if(!isSDPresent)
			{
				Toast.makeText(c, R.string.no_sdcard_detected, Toast.LENGTH_SHORT).show();
				return;
			}
			try
			{
				Toast.makeText(c, R.string.config_save_progress_text, Toast.LENGTH_SHORT).show();
				String m_path = Environment.getExternalStorageDirectory().getPath() + File.separator + c.getResources().getString(R.string.app_name) + File.separator ;
				File folder = new File(m_path);
				// mkdir creates only this one folder level.
				if(!folder.exists())
					folder.mkdir();
				// Lines are written with CRLF endings.
				content = content.replace("\n", "\r\n");
				//Create a file to save the text
				File file = new File ( m_path + fileName.trim().replace(" ", "_").replace("\\", "_").replace("/", "_").replace(":", "_").replace("*", "_").replace("?", "_").replace("\"", "_").replace("'", "_").replace("<", "_").replace(">", "_").replace("|", "_") );
				if(!file.exists())
					file.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				// Closing the writer closes the file stream too, also when the write fails.
				try(OutputStreamWriter outWriter = new OutputStreamWriter(fileOutputStream))
				{
					outWriter.append(content);
				}
				Toast.makeText(c, r.getString(R.string.budget_details_amount_saved) + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			}
			catch(Exception ex)
			{
				Toast.makeText(c, ex.getMessage(), Toast.LENGTH_SHORT).show();
				System.err.println(ex.getStackTrace());
			}
		}
		
		/**
		 * Returns the reminder time in the same milliseconds as eventTime, stepping back whole
		 * days of 86,400,000 ms. No reminder, same day and any unknown value return eventTime
		 * unchanged.
		 */
		public static long calculateReminderDate(int reminder, long eventTime)
		{
			long reminderDate = eventTime;
			if(reminder==a_Utils.REMINDER_BEFORE_ONE_DAY)
			{
				reminderDate = eventTime - 24*3600*1000L;
			}
			else if(reminder==a_Utils.REMINDER_BEFORE_SAME_DAY || reminder==a_Utils.REMINDER_BEFORE_NO_REMINDER)
			{
				reminderDate = eventTime ;
			}
			else if(reminder==a_Utils.REMINDER_BEFORE_TWO_DAYS)
			{
				reminderDate = eventTime - 24*3600*1000L*2;
			}
			else if(reminder==a_Utils.REMINDER_BEFORE_THREE_DAYS)
			{
				reminderDate = eventTime - 24*3600*1000L*3;
			}
			else if(reminder==a_Utils.REMINDER_BEFORE_FOUR_DAYS)
			{
				// Four days is 3 + 1 days, which is 345,600,000 ms before eventTime.
				reminderDate = eventTime - 24*3600*1000L*3 - 24*3600*1000L;
			}
			else if(reminder==a_Utils.REMINDER_BEFORE_FIVE_DAYS)
			{
				// Five days is 3 + 2 days, which is 432,000,000 ms before eventTime.
				reminderDate = eventTime - 24*3600*1000L*3 - 24*3600*1000L*2;
			}
			return reminderDate;
		}
}
