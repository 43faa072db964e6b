/*
 * Holds the fixed dark-theme palette as stateless getters: colors come back as ARGB ints parsed
 * from hex strings, and images come back as drawable resource ids. a_LanguageList.UpdateTheme
 * reads them from an instance it gets through a_Preferences.getDarkTheme.
 */
package com.mivino.planner.remind.schedule;

import android.graphics.Color;

public class a_DarkTheme {
	public int getBackgroundColor(){
		return Color.parseColor("#2e2e2e");
	}

	public int getTitleColor(){
		return Color.parseColor("#FFFFFF");
	}

	public int getHeaderColor(){
		return Color.parseColor("#000000");
	}

	public int getOtherButtonColor(){
		return Color.parseColor("#9b9a9a");
	}

	public int getTextColor(){
		return Color.parseColor("#e3e3e3");
	}

	public int getSubTextColor(){
		// Color.parseColor reads eight-digit strings as #AARRGGBB, so the leading pair is alpha
		// and this white is partly transparent.
		return Color.parseColor("#B3FFFFFF");
	}

	public int getListDividerColor(){
		return Color.parseColor("#1FFFFFFF");
	}

	public int getBackArrow(){
		return R.drawable.dark_back;
	}

	public int getListDrawable(){
		return R.drawable.list_selector_dark;
	}

	public int getMainButtonImage(){
		return R.drawable.button_bg_dark;
	}

	public int getMainButtonTextColor(){
		return Color.WHITE;
	}

	public int getOtherButtonTexttColor(){
		return Color.WHITE;
	}
}
