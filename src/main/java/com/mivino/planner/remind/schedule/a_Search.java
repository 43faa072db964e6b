/*
 * Searches stored events by title or description as the user types, and lists the matches in a
 * list that starts empty. Each keystroke builds a LIKE selection, runs a new managed query against
 * the intent's data URI and swaps the result into a_SimpleCursorAdapterEventList, which keeps its
 * own copy of the cursor for binding rows. Tapping a row, or choosing edit from its long-press
 * menu, opens a_AddEvent with the row id. Delete removes the row through the content resolver and
 * then broadcasts widget updates. An AdMob banner loads on create, and only if it fails does a
 * Facebook native banner load, with one delayed re-bind that onDestroy cancels.
 */
package com.mivino.planner.remind.schedule;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivino.planner.remind.schedule.db.Event;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class a_Search extends Activity
{
	/**
	 * Holds the single delayed ad refresh that Fb_nativebanner posts; onDestroy clears it.
	 */
	private final Handler handler = new Handler();
	ListView listView;
	TextView noEvent;
	EditText searchEditText;
	ImageView clearSearchBox;
	Button backButton;
	public SimpleCursorAdapter adapter;
	/**
	 * Read once at create time, it decides both the activity theme and whether UpdateTheme
	 * recolours anything.
	 */
	boolean isDarkTheme = false;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The theme has to be set before super.onCreate and setContentView so the inflated layout
		// picks it up.
		isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());		
		if(isDarkTheme)
			setTheme(R.style.AppThemeDark);			
		super.onCreate(savedInstanceState);
		// admogbanner looks up R.id.adView, so it can only run after the layout has been set.
		setContentView(R.layout.a_search);	admogbanner();
		if(a_Preferences.getIsPortraitModeLocked(getBaseContext()))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


		Intent intent = getIntent();
		// Later queries, the context-menu row URI and the delete URI all start from
		// getIntent().getData(), so a launch without data falls back to the event table URI.
		if (intent.getData() == null)
			intent.setData(Event.CONTENT_URI);

		((TextView)findViewById(R.id.title)).setText(R.string.search);
		Button button = findViewById(R.id.recursive_icon);

		Button buttonAdd = findViewById(R.id.add);
		buttonAdd.setVisibility(Button.GONE);
	    button.setVisibility(Button.GONE);

	    backButton = findViewById(R.id.style);
		if(a_Preferences.getIsShownBackButton(getBaseContext()))
		{
			backButton.setBackgroundResource(R.drawable.back);
			backButton.setVisibility(Button.VISIBLE);
		    backButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					finish();
				}
			});
		}
		else
			backButton.setVisibility(Button.GONE);

		noEvent = findViewById(R.id.no_event);
		searchEditText = findViewById(R.id.search);
		clearSearchBox = findViewById(R.id.clear_search_box);
		listView = findViewById(R.id.event_list);

		String[] from = new String[] {Event.TITLE};
		// Uses the same selection as an empty search box, so the screen opens as if nothing had
		// been typed yet.
		Cursor cursor = managedQuery(Event.CONTENT_URI, a_CalendarStyle.PROJECTION, "_id = -1", null, Event.DEFAULT_SORT_ORDER);
		cursor.moveToFirst();

		// The adapter's getView fills each row itself and never reads from or to.
		adapter = new a_SimpleCursorAdapterEventList(this, R.layout.list_item, cursor, true, from, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(adapter);
		
		ColorDrawable divider = new ColorDrawable(this.getResources().getColor(R.color.list_divider)); 
		listView.setBackgroundColor(Color.rgb(255, 255, 255));
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView list, View view, int position, long id)
			{
				Intent intent = new Intent(getBaseContext(), a_AddEvent.class);
				// The id is the row's _id as the cursor adapter reports it, passed as a string
				// extra under "_id", the same way the context menu's edit action passes it.
				intent.putExtra("_id", ""+id);
				startActivity(intent);
			}
		});

		// Registers the activity itself, so long presses on rows reach onCreateContextMenu below.
		listView.setOnCreateContextMenuListener(this);

		searchEditText.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear icon is visible only while the box holds text.
				if(searchEditText.getText().toString().equals(""))
					clearSearchBox.setVisibility(View.GONE);
				else
					clearSearchBox.setVisibility(View.VISIBLE);
				String whereClause = null;
				int length = searchEditText.getText().length();
				String token = searchEditText.getText().toString();
				if(length > 0)
				{
					// Each single quote is doubled, as SQL string literals require, so typing it's
					// becomes LIKE '%it''s%' on both the title and description columns.
					token = token.replaceAll("'", "''");
					whereClause = Event.TITLE + " LIKE '%" + token + "%'" + " OR " + Event.DESCRIPTION + " LIKE '%" + token + "%'";
				}
				else
					whereClause = "_id = -1";
				// changeCursor below closes the old cursor, so the activity stops managing it
				// first and does not later requery or close it itself.
				stopManagingCursor(adapter.getCursor());
				Cursor cursor = managedQuery(getIntent().getData(), a_CalendarStyle.PROJECTION, whereClause, null, Event.DEFAULT_SORT_ORDER);
				
				// Any hit, or an empty query, hides the no-results label; it is only shown for a
				// non-empty query with zero rows.
				if(cursor.getCount() != 0 || length == 0)
					noEvent.setVisibility(View.GONE);
				else if(length > 0)
					noEvent.setVisibility(View.VISIBLE);
				
				// The adapter's override also replaces the cursor field that its getView reads, so
				// rows come from this new query.
				adapter.changeCursor(cursor);
				adapter.notifyDataSetChanged();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			public void afterTextChanged(Editable s)
			{
			}
		});
		
		clearSearchBox.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				clearSearchBox.setVisibility(View.GONE);
				// Setting empty text fires onTextChanged, which resets the list and hides the
				// no-results label.
				searchEditText.setText("");			
			}
		});
		UpdateTheme();
	}
	
	/**
	 * Only the dark theme needs work here; the light theme keeps the layout's own colours. Both
	 * search icons are tinted with the background colour using SRC_IN, which keeps each icon's
	 * shape and replaces its colour.
	 */
	public void UpdateTheme()
	{
		if(isDarkTheme)
		{
			a_DarkTheme darkTheme = a_Preferences.getDarkTheme(getBaseContext());
			RelativeLayout layout = findViewById(R.id.main_layout);
			layout.setBackgroundColor(darkTheme.getBackgroundColor());
			LinearLayout header = findViewById(R.id.header);
			header.setBackgroundColor(darkTheme.getHeaderColor());
			findViewById(R.id.drop_shadow_view).setBackgroundColor(darkTheme.getBackgroundColor());
			// Replaces the back drawable set in onCreate, even when the button is hidden.
			backButton.setBackgroundResource(darkTheme.getBackArrow());
			PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(darkTheme.getBackgroundColor(), PorterDuff.Mode.SRC_IN);
			ImageView img = findViewById(R.id.search_image);
			img.setColorFilter(colorFilter);
			clearSearchBox.setColorFilter(colorFilter);
			noEvent.setTextColor(darkTheme.getTextColor());
		}
	}

	/**
	 * Inflates the shared list context menu, then adds items for any activities that handle the
	 * alternative category on this row's URI. If menuInfo is not adapter info, the cast throws and
	 * the menu is left unfilled.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		try
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.list_context_menu, menu);

			// For a row with id 7, this gives the data URI with /7 appended.
			Intent intent = new Intent(null, Uri.withAppendedPath(getIntent().getData(), Integer.toString((int)info.id)));
			intent.addCategory("android.intent.category.ALTERNATIVE");
			menu.addIntentOptions(Menu.CATEGORY_ALTERNATIVE, 0, 0, new ComponentName(this, a_ListStyle.class), null, intent, 0, null);
		}
		catch(ClassCastException e)
		{
		}
	}

	/**
	 * Edit opens the same editor that a row tap opens. Delete removes the row at the id-appended
	 * URI and then refreshes the home-screen widgets. Other items go to the superclass, and a
	 * menuInfo of the wrong type returns false.
	 */
	public boolean onContextItemSelected(MenuItem item)
	{
		try
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			Uri uri = ContentUris.withAppendedId(getIntent().getData(), info.id);

			switch (item.getItemId())
			{
				case R.id.context_edit:
					Intent intent = new Intent(getBaseContext(), a_AddEvent.class);
					intent.putExtra("_id", ""+info.id);
					startActivity(intent);
					return true;
	
				case R.id.context_delete:
					getContentResolver().delete(uri, null, null);
					updateWidget();
					return true;
			}
			return super.onContextItemSelected(item);
		}
		catch(ClassCastException e)
		{
			return false;
		}
	}
	
	/**
	 * Sends the custom update action to both widget providers, each broadcast carrying the ids of
	 * that provider's placed widgets.
	 */
	public void updateWidget()
	{
		Intent updateIntent = new Intent(this, WidgetProvider.class);
		updateIntent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProvider.class)));
		sendBroadcast(updateIntent);

        // notifyAppWidgetViewDataChanged exists from Honeycomb on, so newer systems also mark the
        // lists collection views as changed before the broadcast; older systems get only the
        // broadcast.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            Intent updateListIntent = new Intent(this, WidgetProviderTodayBills.class);
            updateListIntent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
            AppWidgetManager  appWidgetManager = AppWidgetManager.getInstance(getApplication());
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class));
            appWidgetManager.notifyAppWidgetViewDataChanged(ids, R.id.lists);
            updateListIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(updateListIntent);
        }
        else
        {
            Intent updateListIntent = new Intent(this, WidgetProviderTodayBills.class);
            updateListIntent.setAction("planner.appwidget.action.APPWIDGET_UPDATE");
            updateListIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), WidgetProviderTodayBills.class)));
            sendBroadcast(updateListIntent);
        }
	}

    /**
     * Drops the pending ten-minute ad refresh, so it neither keeps this screen alive nor touches
     * its views after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs only as the fallback when the AdMob banner fails to load. It registers the test device
     * id from resources, requests a native banner ad and inflates it once it has loaded.
     */
    public void Fb_nativebanner() {
        // Instantiate a NativeBannerAd object.
        AdSettings.addTestDevice(getResources().getString(R.string.FB_TestngID));
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");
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

        // Request an ad
        nativeBannerAd.loadAd();

        // The refresh runs once, ten minutes after the request. It re-binds the same ad object
        // only if it has loaded and is not invalidated, and never requests a new ad.
        final long AD_REFRESH_TIME = 600000; // 10 minutes
        final Runnable r = new Runnable() {
            public void run()
            {
                // Refresh native ad
                if(nativeBannerAd != null && nativeBannerAd.isAdLoaded())
                {
                    if(nativeBannerAd.isAdInvalidated() == true) {
                        return;
                    }
                    inflateAd(nativeBannerAd);
                }
            }
        };
        handler.postDelayed(r,AD_REFRESH_TIME);
    }
    /**
     * Builds the native banner view into native_banner_ad_container, replacing whatever an earlier
     * call put there, then binds the ad's texts and clickable views.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Releases the views from a previous binding, because the delayed refresh calls this
        // method again for the same ad.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        ViewGroup nativeAdContainer = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        // Inflate the banner ad layout we created
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_nativebanner, nativeAdContainer, false);
        nativeAdContainer.removeAllViews();
        nativeAdContainer.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The container in the layout must itself be a NativeAdLayout for this cast to succeed.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, (NativeAdLayout) nativeAdContainer);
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
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button respond to clicks; the icon view is passed
        // separately for the ad's icon.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction( adView, nativeAdIconView, clickableViews);
    }

    /**
     * Shows the banner and loads it with a default request. The listener is attached after loadAd,
     * and only its failure callback does anything beyond logging: it starts the native banner
     * fallback.
     */
    private void admogbanner() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            public void onAdClosed() {
            }

            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("Admob bnr Fail=====", String.valueOf(errorCode));
                Fb_nativebanner();
            }

            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            public void onAdLoaded() {

            }

            @Override
            public void onAdClicked() {

            }
        });

    }
}
