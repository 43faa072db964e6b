/*
 * Provides the settings screen and a set of static accessors over the default shared preferences
 * that the rest of the app reads. onCreate applies the dark style and language, inflates the
 * preference list, fills each summary from stored values and attaches click and change listeners.
 * The static getters return fixed defaults when a key has never been written. Choosing a reminder
 * time stores hours and minutes and starts AlarmScheduler, while picking a sound goes through the
 * system ringtone picker and comes back in onActivityResult. Backup sets the operation field, then
 * CheckPermissions, the permission dialog, onRequestPermissionsResult and onActivityResult all
 * lead to proceedAfterPermission, which exports the database.
 */
package com.mivino.planner.remind.schedule;

import static android.preference.PreferenceManager.getDefaultSharedPreferences;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mivino.planner.remind.schedule.db.DBExportImport;
import com.mivino.planner.remind.schedule.mthemes.BlackCalendar;
import com.mivino.planner.remind.schedule.mthemes.BlueCalendar;
import com.mivino.planner.remind.schedule.mthemes.CyanCalendar;
import com.mivino.planner.remind.schedule.mthemes.OracleCalendar;
import com.mivino.planner.remind.schedule.mthemes.PinkCalendar;
import com.mivino.planner.remind.schedule.mthemes.Theme;
import com.mivino.planner.remind.schedule.reminder.AlarmScheduler;

/**
 * Registered in onCreate as the change listener for the list and checkbox preferences; the return
 * value of onPreferenceChange decides whether a new value is stored.
 */
public class a_Preferences extends PreferenceActivity implements OnPreferenceChangeListener
{
	/**
	 * Set to this activity in onCreate and read by the anonymous listeners, so it is only valid
	 * once onCreate has reached that assignment.
	 */
	public Context context;
    /**
     * Current reminder sound; passed to the picker as the existing choice so it opens with that
     * sound selected, and replaced when the picker returns a new one.
     */
    Uri tone;
	/**
	 * Built in onCreate from the running package name, so the rate link follows the package id the
	 * app is installed under.
	 */
	public String APP_PLAY_URL;
	Preference password, langListPref;
	/**
	 * Both read the same dark theme flag: isDarkTheme drives the styling of this instance, and
	 * isDarkThemeEnabled is the baseline that onPreferenceChange compares a toggle against.
	 */
	boolean isDarkTheme, isDarkThemeEnabled;
	private Resources resources;
	final int OPERATION_BACKUP_DROPBOX = 3;
	final int OPERATION_BACKUP_SD = 1;
    final int OPERATION_RESTORE_DROPBOX = 4;
    final int OPERATION_RESTORE_SD = 2;
	/**
	 * Tells proceedAfterPermission which action to run once storage permission is available; zero
	 * means nothing was requested, and the backup click sets it before checking permission.
	 */
	int operation = 0;
	/**
	 * Request codes: the first tags the runtime permission request, the second the trip to the app
	 * details settings screen, so the two callbacks can tell the results apart.
	 */
	private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
	private static final int REQUEST_PERMISSION_SETTING = 101;
	private boolean sentToSettings = false;
	Button backButton;
    Preference reminderTime;
    Preference reminderSound;
    private Preference.OnPreferenceClickListener reminderTimeClickListener;
    private Preference.OnPreferenceClickListener reminderSoundClickListener;
    private Preference.OnPreferenceClickListener passwordClickListener;
    private Preference.OnPreferenceClickListener langClickListener;
    private Preference.OnPreferenceClickListener bulkDeleteClickListener;
    private Preference.OnPreferenceClickListener backupClickListener;
    private Preference.OnPreferenceClickListener rateClickListener;
    private OnClickListener backButtonClickListener;
    protected static final String PRO_APP_PLAY_URL = "https://play.google.com/store/apps/details?id=com.mivino.planner.remind";


    /**
     * Runs when the user confirms the time picker opened from the reminder time preference.
     */
    public TimePickerDialog.OnTimeSetListener reminderTimeListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Update the reminder preferences
            saveAlarmHours(context, hourOfDay);
            saveAlarmMinutes(context, minute);

            // Update the PreferenceScreen view
            reminderTime.setSummary(a_Utils.buildTimeString(context, hourOfDay, minute));

            // Update the AlarmManager
            setIsIntialReminderSet(context);
            // Both values are committed synchronously and the initial-reminder flag is set before
            // AlarmScheduler starts, so anything it reads from preferences already sees the new
            // time.
            startActivity(new Intent(context, AlarmScheduler.class));
        }
    };

	/**
	 * Builds the whole screen; onResume also calls it again on the same instance when the language
	 * changes, so each step here runs again in that case.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onCreate(Bundle savedInstanceState)
	{
		// Set the theme
		isDarkTheme = getIsDarkTheme(getBaseContext());
		// The dark style is read and applied before super.onCreate because an activity theme must
		// be set before its views are created.
		if (isDarkTheme)
			this.setTheme(R.style.PreferencesThemeDark);

		super.onCreate(savedInstanceState);

		// Runs before the preferences and layout are inflated below, so any locale it sets is in
		// effect when their strings load.
		a_Utils.setLanguage(getBaseContext());

		this.addPreferencesFromResource(R.layout.preferences);

		// Supplies the header, back button and list container that the rest of onCreate and
		// UpdateTheme look up by id.
		setContentView(R.layout.a_preferences_layout);

		// Set the orientation mode
		if (getIsPortraitModeLocked(getBaseContext()))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		((TextView) findViewById(R.id.title)).setText(R.string.settings);

		findViewById(R.id.add).setVisibility(View.GONE);

		// Assigned only here; the listeners below and reminderTimeListener read it.
		context = this;

		backButton = findViewById(R.id.style);
		// getIsShownBackButton returns true for any non-null context, so the back button is shown
		// and finishes the activity when clicked.
		if (a_Preferences.getIsShownBackButton(context))
		{
			backButton.setBackgroundResource(R.drawable.back);
			backButton.setVisibility(View.VISIBLE);

			backButton.setOnClickListener(backButtonClickListener = new OnClickListener()
			{
				public void onClick(View arg0)
				{
					finish();
				}
			});
		}
		else
			backButton.setVisibility(View.GONE);

		resources = getResources();

		APP_PLAY_URL = "https://play.google.com/store/apps/details?id="+this.getPackageName();

		// Each list preference shows its current entry label as summary; because this activity is
		// the change listener, onPreferenceChange keeps the summary in step after later edits.
		ListPreference preference = (ListPreference) findPreference(resources.getString(R.string.preference_view));
		preference.setSummary(preference.getEntry());
		preference.setOnPreferenceChangeListener(this);

		preference = (ListPreference) findPreference(resources.getString(R.string.preference_calendar));
		preference.setSummary(preference.getEntry());
		preference.setOnPreferenceChangeListener(this);

		preference = (ListPreference) findPreference(resources.getString(R.string.preference_week_start_day));
		preference.setSummary(preference.getEntry());
		preference.setOnPreferenceChangeListener(this);

		preference = (ListPreference) findPreference(resources.getString(R.string.preference_sort_by));
		preference.setSummary(preference.getEntry());
		preference.setOnPreferenceChangeListener(this);

		preference = (ListPreference) findPreference(resources.getString(R.string.preference_time_format));
		preference.setSummary(preference.getEntry());
		preference.setOnPreferenceChangeListener(this);

		preference = (ListPreference) findPreference(resources.getString(R.string.preference_snooze));
		preference.setSummary(preference.getEntry());
		preference.setOnPreferenceChangeListener(this);

        // With nothing saved the summary is formatted from hour 10 and minute 0, the defaults of
        // getAlarmHours and getAlarmMinutes.
        reminderTime = findPreference(resources.getString(R.string.preference_remind_time));
        reminderTime.setSummary(a_Utils.buildTimeString(this, getAlarmHours(context), getAlarmMinutes(context)));
        reminderTime.setOnPreferenceClickListener(reminderTimeClickListener = new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {

                // Launch the TimePickerDialog
                new TimePickerDialog(context, reminderTimeListener, getAlarmHours(context), getAlarmMinutes(context), false).show();

                return true;
            }
        });

        reminderSound = findPreference(resources.getString(R.string.preference_remind_sound));
        tone = getReminderSound(context);

        reminderSound.setOnPreferenceClickListener(reminderSoundClickListener = new Preference.OnPreferenceClickListener()
        {
            public boolean onPreferenceClick(Preference preference) {

                // Opens the system ringtone picker limited to notification sounds; request code 5
                // is matched in onActivityResult to receive the picked URI.
                final Intent ringtone =  new Intent("android.intent.action.RINGTONE_PICKER");

                ringtone.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
                ringtone.putExtra("android.intent.extra.ringtone.TITLE", "Reminder Sound");
                ringtone.putExtra("android.intent.extra.ringtone.EXISTING_URI", tone);

                a_Preferences.this.startActivityForResult(ringtone, 5);

                return true;
            }
        });

        // getRingtone returns null when the sound cannot be loaded, and the title lookup can
        // throw; either way the exception is swallowed and the summary keeps whatever the
        // preferences resource declares.
        try {
            reminderSound.setSummary(RingtoneManager.getRingtone(this, tone).getTitle(this));
        } catch (Exception e)
        {
        }

		// The summary reflects only whether a password is stored: null means off, any stored value
		// means on. onResume repeats this check after a_AddPassword returns.
		password = findPreference(resources.getString(R.string.preference_password));
		password.setOnPreferenceClickListener(passwordClickListener = new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(context, a_AddPassword.class));
				return true;
			}
		});
		if (a_Preferences.getPassword(context) == null)
			password.setSummary(R.string.off);
		else
			password.setSummary(R.string.on);

		// Shows the stored language name, defaulting to English; onResume compares this summary
		// with the stored name to notice a change made in a_LanguageList.
		langListPref = findPreference(getString(R.string.preference_lang));
		langListPref.setSummary(a_Preferences.getLanguageName(context));

		langListPref.setOnPreferenceClickListener(langClickListener = new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				Intent intent = new Intent(context, a_LanguageList.class);
				intent.putExtra(a_Utils.PREF_CALL, true);
				startActivity(intent);

				return true;
			}
		});

		// Baseline for onPreferenceChange: a toggle that differs from this value restarts the
		// screen so onCreate applies the other style.
		isDarkThemeEnabled = getIsDarkTheme(context);
		CheckBoxPreference checkBoxPref = (CheckBoxPreference) findPreference(resources.getString(R.string.preference_is_dark_theme));
		checkBoxPref.setOnPreferenceChangeListener(this);

		final Preference bulkDeletePref = findPreference(resources.getString(R.string.preference_bulk_delete));
		bulkDeletePref.setOnPreferenceClickListener(bulkDeleteClickListener = new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				startActivity(new Intent(context, a_BulkDelete.class));
				return true;
			}
		});

		final Preference backupPref = findPreference(resources.getString(R.string.preference_backup));
		backupPref.setOnPreferenceClickListener(backupClickListener = new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				// The operation is recorded before CheckPermissions because the export may only
				// run later, from a permission or settings callback that reads this field to know
				// what to do.
				operation = OPERATION_BACKUP_SD;
				CheckPermissions();
				return true;
			}
		});

		final Preference rateInPlayStorePref = findPreference(resources.getString(R.string.preference_rate));
		rateInPlayStorePref.setOnPreferenceClickListener(rateClickListener = new OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				// Opens the store page in APP_PLAY_URL with a generic view intent, so any app that
				// handles the link can take it.
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(APP_PLAY_URL)));
				return true;
			}
		});

		// Runs last because it recolours views found by id in the content view set above,
		// including the back button.
		UpdateTheme();
	}

	/**
	 * Updates the look of the preference screen when user has enabled dark theme.
	 */
	public void UpdateTheme()
	{
		// The light theme needs nothing here; the dark branch overrides backgrounds with colours
		// from a_DarkTheme and fixed colour values.
		if (isDarkTheme)
		{
			a_DarkTheme theme = getDarkTheme(getBaseContext());

			findViewById(R.id.main_layout).setBackgroundColor(theme.getBackgroundColor());
			findViewById(R.id.header).setBackgroundColor(theme.getHeaderColor());
			findViewById(R.id.footer).setBackgroundColor(theme.getHeaderColor());

			findViewById(R.id.header_title_bar).setBackgroundColor(theme.getHeaderColor());
			findViewById(R.id.drop_shadow_view).setBackgroundColor(Color.parseColor("#5b5a5a"));
			findViewById(R.id.container).setBackgroundColor(Color.parseColor("#5b5a5a"));
			findViewById(R.id.title).setBackgroundColor(Color.TRANSPARENT);

			// Replaces the back drawable set in onCreate with the theme's arrow.
			backButton.setBackgroundResource(theme.getBackArrow());

			findViewById(R.id.list_container).setBackgroundResource(R.drawable.dark_rounded_corners);
		}
	}

	/**
	 * Save user password.
	 *
	 * @param password
	 */
	static public void savePassword(Context context, String password)
	{
		// commit writes synchronously and its boolean result is ignored; every setter in this
		// class uses the same pattern.
		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putString(context.getResources().getString(R.string.preference_password), password);
		prefsEditor.commit();
	}

	/**
	 * Get password saved by savePassword.
	 *
	 * @return password or null
	 */
	static public String getPassword(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);
		// The null default lets callers treat absence as no password, as onCreate and onResume do.
		return prefs.getString(context.getResources().getString(R.string.preference_password), null);
	}

	/**
	 * Save user password hint.
	 *
	 * @param hint the hint
	 */
	static public void savePasswordHint(Context context, String hint)
	{
		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putString(context.getResources().getString(R.string.preference_password_hint), hint);
		prefsEditor.commit();
	}

	/**
	 * Get password hint saved by savePasswordHint.
	 *
	 * @return password hint or null
	 */
	static public String getPasswordHint(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);
		return prefs.getString(context.getResources().getString(R.string.preference_password_hint), null);
	}

	/**
	 * Hours and minutes are stored as ints under separate keys; the time picker listener writes
	 * both, one after the other.
	 */
	static public void saveAlarmHours(Context context, int hours) {

		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putInt(context.getResources().getString(R.string.preference_alarm_hours), hours);
		prefsEditor.commit();
	}

	static public void saveAlarmMinutes(Context context, int minutes) {

		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putInt(context.getResources().getString(R.string.preference_alarm_minutes), minutes);
		prefsEditor.commit();
	}

	static public int getAlarmHours(Context context) {

		SharedPreferences prefs = getDefaultSharedPreferences(context);
		return prefs.getInt(context.getResources().getString(R.string.preference_alarm_hours), 10);
	}

	static public int getAlarmMinutes(Context context) {

		SharedPreferences prefs = getDefaultSharedPreferences(context);
		return prefs.getInt(context.getResources().getString(R.string.preference_alarm_minutes), 0);
	}

	/**
	 * ListPreference values are persisted as strings, so numeric settings are parsed here. An
	 * absent key gives 1, and a non-numeric stored value makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	static public int getTimeFormat(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		String timeFormat = prefs.getString(context.getResources().getString(R.string.preference_time_format), null);
		if (timeFormat == null)
			return 1;
		else
			return Integer.valueOf(timeFormat);
	}

	/**
	 * Same parse-with-default pattern as getTimeFormat, defaulting to 1.
	 */
	static public int getDefaultView(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		String view = prefs.getString(context.getResources().getString(R.string.preference_view), null);
		if (view == null)
			return 1;
		else
			return Integer.valueOf(view);
	}

	/**
	 * Same pattern, defaulting to 2 when the sort list has never been saved.
	 */
	static public int getSortBy(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		String sort_by = prefs.getString(context.getResources().getString(R.string.preference_sort_by), null);
		if (sort_by == null)
			return 2;
		else
			return Integer.valueOf(sort_by);
	}

	static public Theme getCalendarTheme(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		String calendarTheme = prefs.getString(context.getResources().getString(R.string.preference_calendar), null);
		int theme_id = 0;
		if (calendarTheme == null)
			theme_id = 1;
		else
			theme_id = Integer.valueOf(calendarTheme);

		// Trace: nothing stored gives id 1 and BlackCalendar; "3" gives CyanCalendar; any id
		// outside 1 to 5, such as "7", falls through to BlueCalendar, the same class as id 2.
		if (theme_id == 1)
			return new BlackCalendar();
		else if (theme_id == 2)
			return new BlueCalendar();
		else if (theme_id == 3)
			return new CyanCalendar();
		else if (theme_id == 4)
			return new PinkCalendar();
		else if (theme_id == 5)
			return new OracleCalendar();
		else
			return new BlueCalendar();
	}

	/**
	 * Defaults to false when the checkbox has never been saved.
	 */
	static public boolean getIsHideCompleted(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		return prefs.getBoolean(context.getResources().getString(R.string.preference_is_completed), false);
	}

	/**
	 * Marks in shared preferences that the reminder time has been set.
	 */
	static public void setIsIntialReminderSet(Context context) {

		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putBoolean(context.getResources().getString(R.string.preference_is_reminder_set), true);
		prefsEditor.commit();
	}

	/**
	 * Reads false until the reminder time listener first stores a time.
	 */
	static public boolean getIsIntialReminderSet(Context context) {

		SharedPreferences prefs = getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getResources().getString(R.string.preference_is_reminder_set), false);
	}

	static public Uri getReminderSound(Context context) {

		SharedPreferences prefs = getDefaultSharedPreferences(context);

		// Get the saved sound URI, falling back to the default notification sound
		String uriPath = prefs.getString(context.getResources().getString(R.string.preference_remind_sound), null);

		Uri notificationSound;
		// The URI string is written by onActivityResult; without one the system default
		// notification sound URI is returned, so callers get a URI even before a sound is picked.
		if (uriPath != null)
			notificationSound = Uri.parse(uriPath);
		else
			notificationSound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		return notificationSound;
	}

	/**
	 * Gives 15 when the snooze list has never been saved, otherwise the parsed stored value.
	 */
	static public int getSnoozeMins(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		String snoozeMins = prefs.getString(context.getResources().getString(R.string.preference_snooze), null);
		if (snoozeMins == null)
			return 15;
		else
			return Integer.valueOf(snoozeMins);
	}

	static public void setIsLanguageShown(Context context, boolean isShown)
	{
		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putBoolean(context.getString(R.string.preference_lang_shown), isShown);
		prefsEditor.commit();
	}

	/**
	 * Defaults to false until setIsLanguageShown stores a value.
	 */
	static public boolean getIsLanguageShown(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		return prefs.getBoolean(context.getString(R.string.preference_lang_shown), false);
	}

	/**
	 * Set language code
	 * @param langCode String - The language code of the chosen language
	 */
	static public void setLanguageCode(Context context, String langCode)
	{
		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putString(context.getString(R.string.preference_lang), langCode);
		prefsEditor.commit();
	}

	/**
	 * Get user selected language
	 *
	 * @return language code or "en"
	 */
	static public String getLanguageCode(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		// The code and the name are stored under separate keys; onResume watches only the name, so
		// changing the code alone does not rebuild this screen.
		return prefs.getString(context.getString(R.string.preference_lang), "en");
	}

	/**
	 * Set language name
	 * @param langName String - The language name of the chosen language
	 */
	static public void setLanguageName(Context context, String langName)
	{
		SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
		prefsEditor.putString(context.getString(R.string.preference_lang_name), langName);
		prefsEditor.commit();
	}

	/**
	 * Get user selected language name
	 *
	 * @return language name or "English"
	 */
	static public String getLanguageName(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		return prefs.getString(context.getString(R.string.preference_lang_name), "English");
	}

	/**
	 * Never reads preferences: it throws NullPointerException for a null context and otherwise
	 * returns true.
	 */
	static public boolean getIsShownBackButton(Context context)
	{
		if (context == null)
			throw new NullPointerException("context is null at method getIsShownBackButton");
		return true;
	}

	static public int getWeekStartDay(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		// Defaults to 0 when the week start list has never been saved.
		String startDay = prefs.getString(context.getResources().getString(R.string.preference_week_start_day), null);
		if (startDay == null)
			return 0;
		else
			return Integer.valueOf(startDay);
	}

	static public boolean getIsPortraitModeLocked(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		// Defaults to true, so portrait stays locked until the user turns the option off.
		return prefs.getBoolean(context.getResources().getString(R.string.preference_is_portrait_mode_lock), true);
	}

	static public boolean getIsDarkTheme(Context context)
	{
		SharedPreferences prefs = getDefaultSharedPreferences(context);

		return prefs.getBoolean(context.getResources().getString(R.string.preference_is_dark_theme), false);
	}

	static public a_DarkTheme getDarkTheme(Context context)
	{
		// Returns a fresh a_DarkTheme on each call; the context argument is not used.
		return new a_DarkTheme();
	}

	/**
	 * Returning true lets the framework persist newValue after the summary is updated.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if ( preference instanceof ListPreference )
		{
			ListPreference listPreference = (ListPreference) preference;
			// findIndexOfValue maps the new value string to its position in the values array, and
			// that index picks the display label; for example a value stored at position 1 shows
			// the second entry.
			preference.setSummary(listPreference.getEntries()[(listPreference.findIndexOfValue(newValue.toString()))]);
		}
		else if ( preference instanceof CheckBoxPreference )
		{
			CheckBoxPreference checkbBoxPreference = (CheckBoxPreference) preference;

			if (checkbBoxPreference.getKey().equals(resources.getString(R.string.preference_is_dark_theme)))
			{
				// Only a real change restarts the screen; the new instance is created after this
				// callback returns, by which point the checkbox has stored the new value for
				// onCreate to read. overridePendingTransition(0, 0) hides the swap animation.
				if ( (Boolean) newValue != isDarkThemeEnabled )
				{
					finish();
					startActivity(new Intent(context, a_Preferences.class));
					overridePendingTransition(0, 0);
				}
			}
		}

		return true;
	}

	@Override
	public void onResume()
	{
		// This runs on return from a_AddPassword and a_LanguageList, so the password summary is
		// refreshed here.
		super.onResume();

		if (a_Preferences.getPassword(context) == null)
			password.setSummary(R.string.off);
		else
			password.setSummary(R.string.on);

		// When the stored language name differs from the summary, onCreate(null) runs the full
		// setup again on this instance so the strings reload in the new language.
		if (!langListPref.getSummary().toString().equalsIgnoreCase(a_Preferences.getLanguageName(context)))
			onCreate(null);
	}

    /**
     * Handles two request codes: 5 from the ringtone picker, which stores the picked URI, and
     * REQUEST_PERMISSION_SETTING from the settings screen, after which the permission is checked
     * again. A cancelled picker fails the first test and does not match the second code, so it is
     * ignored.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (resultCode == RESULT_OK && requestCode == 5) {

            // The picker returns a null URI when silent is chosen, so nothing is saved in that
            // case.
            final Uri uri = data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");

            if (uri != null) {

                Log.i("Tag", uri.toString());
                tone = uri;

                SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
                // Saved as a string so getReminderSound can parse it back later.
                prefsEditor.putString(context.getResources().getString(R.string.preference_remind_sound), uri.toString());
                prefsEditor.commit();

                // Update the PreferenceScreen summary
                try
                {
                    reminderSound.setSummary(RingtoneManager.getRingtone(this, tone).getTitle(this));
                } catch (Exception e)
                {
                }
            }

        } else if (requestCode == REQUEST_PERMISSION_SETTING)
            if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                proceedAfterPermission();
    }

    /**
     * Returns whether the write permission has already been requested.
     * @param context
     * @return
     */
    static public boolean getWritePermission(Context context)
    {
        // CheckPermissions sets this once it has gone down the denied path and uses it to choose
        // the settings dialog over a fresh system request.
        SharedPreferences prefs = getDefaultSharedPreferences(context);

        return prefs.getBoolean(context.getResources().getString(R.string.preference_write_perms), false);
    }

    static public void saveWritePermission(Context context, boolean writePermissionsGranted)
    {
        SharedPreferences.Editor prefsEditor = getDefaultSharedPreferences(context).edit();
        prefsEditor.putBoolean(context.getResources().getString(R.string.preference_write_perms), writePermissionsGranted);
        prefsEditor.commit();
    }

	/**
	 * Below API 23 permissions are granted at install, so the export runs directly; from API 23
	 * the runtime grant is checked first.
	 */
	@SuppressLint("WrongConstant")
	public void CheckPermissions()
	{
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") !=
								PackageManager.PERMISSION_GRANTED)
				{
					// Trace: on the first tap there is no rationale and the flag is false, so the
					// system request appears. After one denial the rationale is true, so a dialog
					// re-requests. After a permanent denial the rationale is false but the flag is
					// true, so a dialog opens the app settings.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
						showPermissionsDialog(true);
					else
                    {
                        if (getWritePermission(context))
                            showPermissionsDialog(false);
                        else
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                    // Set on each pass through the denied branch, so the next tap that shows no
                    // rationale takes the settings route.
                    saveWritePermission(context, true);
				}
				else
					proceedAfterPermission();
			}
			else
				proceedAfterPermission();
		}
		catch (Exception e)
		{
			// Any exception from these checks is shown as a toast with its message instead of
			// propagating.
			Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * When true, Allow issues the runtime request again; when false, Allow opens this app's
	 * details settings and the result is handled in onActivityResult.
	 */
	public void showPermissionsDialog(boolean goToRequestPermission)
	{
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);

		dialog.setContentView(R.layout.dialog);
		// Cancelable, so back dismisses the dialog with no action, the same as Cancel.
		dialog.setCancelable(true);

		Resources resources = context.getResources();

		TextView dialogTextTitle = dialog.findViewById(R.id.title);
		TextView dialogTextMessage = dialog.findViewById(R.id.tvmessagedialogtext);
		Button dialogBtnYes = dialog.findViewById(R.id.bmessageDialogYes);
		Button dialogBtnNo = dialog.findViewById(R.id.bmessageDialogNo);

		dialogTextTitle.setText(R.string.permission_storage_title);
		dialogTextMessage.setText(resources.getString(R.string.allow_permission));
		dialogBtnYes.setText(resources.getString(R.string.allow));
		dialogBtnNo.setText(resources.getString(R.string.cancel));

		dialogBtnYes.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("WrongConstant")
			public void onClick(View v)
			{
				dialog.dismiss();

				if (goToRequestPermission)
					ActivityCompat.requestPermissions(a_Preferences.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
				else
				{
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					// The result comes back to onActivityResult under REQUEST_PERMISSION_SETTING,
					// which checks the permission again and runs the pending operation if it is
					// now granted.
					startActivityForResult(intent, REQUEST_PERMISSION_SETTING);

					Toast.makeText(getBaseContext(), R.string.permission_alert_storage, Toast.LENGTH_LONG).show();
				}
			}
		});

		dialogBtnNo.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		// Dark styling for the dialog; the SRC_IN filter replaces the colour of each button
		// background with the header colour while keeping its shape.
		if (getIsDarkTheme(context))
		{
			a_DarkTheme theme = getDarkTheme(context);

			dialogTextTitle.setTextColor(theme.getTitleColor());
			dialogTextTitle.setBackgroundColor(theme.getHeaderColor());

			dialog.findViewById(R.id.title_layout).setBackgroundColor(theme.getHeaderColor());
			dialog.findViewById(R.id.layout_root).setBackgroundColor(theme.getBackgroundColor());

			dialog.findViewById(R.id.line_view).setBackgroundColor(theme.getBackgroundColor());
			((TextView) dialog.findViewById(R.id.tvmessagedialogtext)).setTextColor(theme.getTextColor());

			PorterDuffColorFilter filter = new PorterDuffColorFilter(theme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
			dialogBtnYes.getBackground().setColorFilter(filter);
			dialogBtnNo.getBackground().setColorFilter(filter);
			dialogBtnYes.setTextColor(theme.getMainButtonTextColor());
			dialogBtnNo.setTextColor(theme.getMainButtonTextColor());
		}

		dialog.show();
	}

	/**
	 * Only OPERATION_BACKUP_SD leads to an action; any other value of operation, including the
	 * initial zero, does nothing.
	 */
	private void proceedAfterPermission()
	{
		switch (operation)
		{
			case OPERATION_BACKUP_SD:
				DBExportImport.exportDb(context);
				break;
		}
	}

	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case EXTERNAL_STORAGE_PERMISSION_CONSTANT:
				// grantResults is empty when the request is interrupted, so the length check keeps
				// that case away from the export and sends it to the rationale or toast branches.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					proceedAfterPermission();
				else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
					showPermissionsDialog(true);
				else
					Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
				break;
		}
	}
}
