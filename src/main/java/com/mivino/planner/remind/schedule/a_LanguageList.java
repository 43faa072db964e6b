/*
 * Lists the languages from a string array, saves the tapped one's code and name to preferences,
 * then leaves. It returns either to the settings screen that opened it or on to the user's default
 * main view. Each entry is split into a name and a code held in two index-aligned lists, so a list
 * position maps to both. The dark palette is applied after the views are built.
 */
package com.mivino.planner.remind.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class a_LanguageList extends Activity {
	private ListView listView;
	Context context;
	TextView title; 
	boolean isDarkTheme = false;
	Button backButton;
	boolean is_settings_call = false;
	ArrayList<String> langCode = new ArrayList<String>();
	ArrayList<String> langs = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 

		// The theme is set before super.onCreate and setContentView so the views inflate with it.
		isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
		if(isDarkTheme) {
			this.setTheme(R.style.AppThemeDark);			
		}
		
		super.onCreate(savedInstanceState);
		// Applies the saved language before the layout is inflated, so its strings come out in
		// that language.
		a_Utils.setLanguage(getBaseContext());
		setContentView(R.layout.a_preferences_layout);		
		if(a_Preferences.getIsPortraitModeLocked(getBaseContext())){
			setRequestedOrientation(
		    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		TextView titleScreen = findViewById(R.id.title);
		titleScreen.setText(R.string.language);

		Button settings = findViewById(R.id.recursive_icon);
		Button add = findViewById(R.id.add);
		add.setVisibility(View.GONE);
		settings.setVisibility(View.GONE);
		
		Intent intent = getIntent();		
		context = this;

		// The PREF_CALL extra marks a launch from settings; only then can the back button appear
		// and does finishing return there.
		if(intent.hasExtra(a_Utils.PREF_CALL))
			is_settings_call = true;
		
		backButton = findViewById(R.id.style);
		if( a_Preferences.getIsShownBackButton(context) && is_settings_call ) {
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
		

		// entries look like "Name[code]"
		String[] langsWithcode = getResources().getStringArray(R.array.languages);
		for( String item : langsWithcode ) {
			
			// Each entry must contain both brackets: "Deutsch[de]" gives code "de" and name
			// "Deutsch". If either bracket is missing, indexOf returns -1 and substring throws.
			String code = item.substring(item.indexOf('[') + 1, item.indexOf(']'));
			String name = item.replace("[" + code + "]", "");
			
			langs.add(name);
			langCode.add(code);
		}		
		
		a_CustomListAdapter adapter = new a_CustomListAdapter(this,langs);
		listView = findViewById(android.R.id.list);
		listView.setAdapter( adapter );	

		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.list_divider))); 
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				
				a_Preferences.setLanguageCode(context, langCode.get(position));
				a_Preferences.setLanguageName(context, langs.get(position));
				
				finishActivity();	
			}
		});
		// Set as soon as the list is built, before any choice, so it holds even if the user leaves
		// without choosing.
		a_Preferences.setIsLanguageShown(context, true);
		UpdateTheme();
	}
	
	public void UpdateTheme() {
		if( isDarkTheme ) {
			a_DarkTheme darkColors = a_Preferences.getDarkTheme(getBaseContext());
			
			RelativeLayout mainLayout = findViewById(R.id.main_layout);
			mainLayout.setBackgroundColor(darkColors.getBackgroundColor());
			
			LinearLayout header = findViewById(R.id.header);
			header.setBackgroundColor(darkColors.getHeaderColor());
			
			LinearLayout footer = findViewById(R.id.footer);
			footer.setBackgroundColor(darkColors.getHeaderColor());
			
			View dropShadowView = findViewById(R.id.drop_shadow_view);
			dropShadowView.setBackgroundColor(Color.parseColor("#5b5a5a"));
			
			RelativeLayout container = findViewById(R.id.container);
			container.setBackgroundColor(Color.parseColor("#5b5a5a"));
			
			backButton.setBackgroundResource(darkColors.getBackArrow());

			LinearLayout listContainer = findViewById(R.id.list_container);
			listContainer.setBackgroundResource(R.drawable.dark_rounded_corners);
		}
	}
	
	/**
	 * Re-applies the just-saved language, then either closes back to settings or starts the main
	 * view. Default view 2 opens the list style; every other value, including 1, opens the
	 * calendar style.
	 */
	public void finishActivity() {
		a_Utils.setLanguage(getBaseContext());
		
		if( is_settings_call ) {
			this.finish();
		} else {
			
			int defaultView = a_Preferences.getDefaultView(getBaseContext());
			if( defaultView == 1 ) {
				startActivity(new Intent(getBaseContext(), a_CalendarStyle.class) );
				this.finish();
			} else if( defaultView  == 2 ) {
				startActivity(new Intent(getBaseContext(), a_ListStyle.class) );
				this.finish();
			} else {
				startActivity(new Intent(getBaseContext(), a_CalendarStyle.class) );
				this.finish();
			}
		}				
	}
}
