/*
 * Lets the user set, change or remove a password, plus an optional hint, through a_Preferences.
 * onCreate picks the mode once, from whether a stored password exists, and records it in
 * isPasswordProtected. The save and cancel click handlers then branch on that flag. Changing or
 * removing first checks the old-password field against the stored value. Changing then reuses
 * savePassword, so a new password passes the same checks either way. UpdateTheme runs last in
 * onCreate because it tints views that onCreate has just bound to fields.
 */
package com.mivino.planner.remind.schedule;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class a_AddPassword extends Activity {
	private Resources resources;
	TableRow oldPasswordRow;
	EditText oldPassword, newPassword, newPasswordAgain, hint;
	boolean isDarkTheme = false;
	/**
	 * Set only in onCreate and never refreshed. Every successful save or removal calls finish, so
	 * the flag cannot drift from the stored state while this screen is open.
	 */
	boolean isPasswordProtected = false;
	Button save, cancel, backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dark style has to be applied before super.onCreate and setContentView, or the
		// inflated views would keep the default theme.
		isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
		if(isDarkTheme){
			setTheme(R.style.AppThemeDark);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_add_password);
		
		boolean isPortraitModeLocked = a_Preferences.getIsPortraitModeLocked(getBaseContext());
		if(isPortraitModeLocked){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}	
		
		resources = getResources();
		TextView title = findViewById(R.id.title);
		title.setText(R.string.LPassword);
		// The header layout also contains add and recursive buttons, which are hidden because this
		// screen has no use for them.
		Button recursiveButton = findViewById(R.id.recursive_icon);
		Button addButton = findViewById(R.id.add);
		addButton.setVisibility(View.GONE);
		recursiveButton.setVisibility(View.GONE);

		// The view with id style acts as the back button. When shown it just closes the screen
		// without saving.
		backButton = findViewById(R.id.style); // back button
		boolean isShownBackButton = a_Preferences.getIsShownBackButton(getBaseContext());
		if(isShownBackButton){
			backButton.setBackgroundResource(R.drawable.back);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					finish();					
				}
				
			});
		} else {
			backButton.setVisibility(View.GONE);
		}

		// initialize
		oldPasswordRow = findViewById(R.id.old_password_row);
		oldPassword = findViewById(R.id.old_password);
		newPassword = findViewById(R.id.new_password);
		newPasswordAgain = findViewById(R.id.new_password_again);
		hint = findViewById(R.id.hint);
		save = findViewById(R.id.save);
		cancel = findViewById(R.id.cancel);
		// A null stored password is the only case treated as unprotected. Any non-null value puts
		// the screen in update/disable mode.
		if (a_Preferences.getPassword(getBaseContext()) == null) {
			isPasswordProtected = false;
		} else {
			isPasswordProtected = true;
		}

		// In protected mode the old-password row stays visible, save becomes "update" and cancel
		// becomes "disable". Otherwise the row is hidden and cancel simply closes the screen.
		if (isPasswordProtected) {
			newPassword.setHint(R.string.new_password);
			newPasswordAgain.setHint(R.string.reenterpasswd);
			oldPassword.setHint(R.string.LPassword);
			save.setText(R.string.update);
			cancel.setText(R.string.disable);
		} else {
			oldPasswordRow.setVisibility(View.GONE);
			newPassword.setHint(R.string.new_password);
			newPasswordAgain.setHint(R.string.reenterpasswd);
			save.setText(R.string.LSetPass);
			cancel.setText(R.string.cancel);
		}

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isPasswordProtected) {
					updatePassword();
				} else {
					savePassword();
				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isPasswordProtected) {
					removePassword();
				} else {
					finish();
				}
			}

		});

		// Prefilling the stored hint means an update keeps the existing hint unless the user edits
		// it, because savePassword always saves the field's current text.
		String getHint = a_Preferences.getPasswordHint(getBaseContext());
		if (getHint != null)
			hint.setText(getHint);
		
		UpdateTheme();
	}
	
	/**
	 * Does nothing in the light theme. SRC_IN keeps each drawable's shape but replaces its colour,
	 * so buttons take the header colour and input underlines take the text colour.
	 */
	public void UpdateTheme(){
		if(isDarkTheme){
			a_DarkTheme theme = a_Preferences.getDarkTheme(getBaseContext());
			
			RelativeLayout layout = findViewById(R.id.main_layout);
			layout.setBackgroundColor(theme.getBackgroundColor());

			LinearLayout headerLayout = findViewById(R.id.header);
			headerLayout.setBackgroundColor(theme.getHeaderColor());
			
			View dropShadow = findViewById(R.id.drop_shadow_view);
			dropShadow.setBackgroundColor(theme.getBackgroundColor());

			LinearLayout footerLayout = findViewById(R.id.footer);
			footerLayout.setBackgroundColor(theme.getBackgroundColor());
			
			TextView oldPasswordTextView = findViewById(R.id.old_password_textview);
			oldPasswordTextView.setTextColor(theme.getTextColor());
			
			TextView newPasswordTextView = findViewById(R.id.new_password_textview);
			newPasswordTextView.setTextColor(theme.getTextColor());
			
			TextView passwordAgainTextView = findViewById(R.id.password_again_textview);
			passwordAgainTextView.setTextColor(theme.getTextColor());
			
			TextView hintTextView = findViewById(R.id.hint_textview);
			hintTextView.setTextColor(theme.getTextColor());
			
			oldPassword.setTextColor(theme.getTextColor());
			newPassword.setTextColor(theme.getTextColor());
			newPasswordAgain.setTextColor(theme.getTextColor());
			hint.setTextColor(theme.getTextColor());
			
			PorterDuffColorFilter
			headerFilter = new PorterDuffColorFilter(theme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
			
			save.getBackground().setColorFilter(headerFilter);
			cancel.getBackground().setColorFilter(headerFilter);
			
			PorterDuffColorFilter
			textFilter = new PorterDuffColorFilter(theme.getTextColor(), PorterDuff.Mode.SRC_IN);
			
			oldPassword.getBackground().setColorFilter(textFilter);
			newPassword.getBackground().setColorFilter(textFilter);
			newPasswordAgain.getBackground().setColorFilter(textFilter);
			hint.getBackground().setColorFilter(textFilter);
			
			save.setTextColor(theme.getMainButtonTextColor());
			cancel.setTextColor(theme.getMainButtonTextColor());
			
			backButton.setBackgroundResource(theme.getBackArrow());
		}
	}

	// create password
	public void savePassword() {
		String newPass = newPassword.getText().toString();
		String newPassAgain = newPasswordAgain.getText().toString();
		// The checks run in order (empty, then shorter than 5, then mismatch), and the first
		// failure shows its toast and returns. For example, "abcd" typed twice fails the length
		// check. "abcde" against "abcdf" passes the length check and fails on the mismatch.
		if (newPass.length() == 0) {
			Toast.makeText(getBaseContext(),
					resources.getString(R.string.empty_newpassword),
					Toast.LENGTH_LONG).show();
			return;
		} else if (newPass.length() < 5) {
			Toast.makeText(getBaseContext(),
					resources.getString(R.string.newpassword_length),
					Toast.LENGTH_LONG).show();
			return;
		} else if (!newPass.equals(newPassAgain)) {
			Toast.makeText(getBaseContext(),
					resources.getString(R.string.password_notmatch),
					Toast.LENGTH_LONG).show();
			return;
		}
		// The hint is saved as typed, so an empty field saves an empty hint.
		String passwordHint = hint.getText().toString();

		a_Preferences.savePassword(getBaseContext(), newPass);
		a_Preferences.savePasswordHint(getBaseContext(), passwordHint);
		// The "enabled" toast appears for both first-time setup and updates, since updatePassword
		// ends by calling this method.
		Toast.makeText(getBaseContext(), resources.getString(R.string.enabled),
				Toast.LENGTH_LONG).show();
		finish();
		return;
	}

	// update password
	public void updatePassword() {

		// Only the old password is checked here. The new entries are validated in savePassword, so
		// a correct old password with a bad new one still shows savePassword's toasts and saves
		// nothing.
		String getPassword = oldPassword.getText().toString();

		if (getPassword.length() == 0) {
			Toast.makeText(getBaseContext(),
					resources.getString(R.string.enter_password),
					Toast.LENGTH_LONG).show();
			return;
		} else if ((!(a_Preferences.getPassword(getBaseContext())
				.equals(getPassword)))) {
			Toast.makeText(getBaseContext(),
					resources.getString(R.string.incorrect_passwd),
					Toast.LENGTH_LONG).show();
			return;
		}

		savePassword();
	}

	// delete password
	public void removePassword() {

		// Uses the same old-password check as updatePassword. A wrong or empty entry leaves the
		// stored password and hint untouched.
		String oldPass = oldPassword.getText().toString();

		if (oldPass.length() == 0) {
			Toast.makeText(getBaseContext(),
					resources.getString(R.string.enter_password),
					Toast.LENGTH_LONG).show();
			return;
		} else if ((!(a_Preferences.getPassword(getBaseContext())
				.equals(oldPass)))) {
			Toast.makeText(getBaseContext(),
					resources.getString(R.string.incorrect_passwd),
					Toast.LENGTH_LONG).show();
			return;
		}

		// Both password and hint are saved as null, and the password uses the same null that
		// onCreate tests when choosing the unprotected mode.
		a_Preferences.savePassword(getBaseContext(), null);
		a_Preferences.savePasswordHint(getBaseContext(), null);
		Toast.makeText(getBaseContext(), resources.getString(R.string.disabled),
				Toast.LENGTH_LONG).show();
		finish();
	}
}
