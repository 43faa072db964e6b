/*
 * Acts as the app's entry gate. It applies the saved theme, portrait lock and language, starts
 * banner ads, and then either routes on at once or opens a_Password_Activity when a password is
 * stored. Routing in startMainActivity re-arms both alarm variants from the saved hour and minute
 * and counts stored events. It then opens the language list, the calendar view or the list view,
 * and finishes this activity. For ads, the Google banner loads first; if it fails, an Audience
 * Network native banner is requested, inflated when it loads, and re-inflated once ten minutes
 * later through adRefreshHandler, which onDestroy clears.
 */
package com.mivino.planner.remind.schedule;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivino.planner.remind.schedule.db.Event;
import com.mivino.planner.remind.schedule.reminder.AlarmScheduler;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class a_Main extends AppCompatActivity {

    /**
     * Built with no looper argument, so it posts to the thread that creates the activity, the main
     * thread; it holds only the delayed native-ad re-inflate.
     */
    private final Handler adRefreshHandler = new Handler();
    Dialog passwordDialog;
    AlertDialog.Builder builder;
    Context context;
    EditText passwordText;
    boolean isDarkTheme = false;
    boolean isIncorrectPassword = false;
    boolean isPasswordDialogVisible = false;
    boolean showPayDialog = false;

    public static int MAX_EVENTS = 10;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the views already
        // inflated keep the default theme.
        isDarkTheme = a_Preferences.getIsDarkTheme(getBaseContext());
        if (isDarkTheme) {
            setTheme(R.style.AppThemeDark);
        }
        super.onCreate(savedInstanceState);
        a_Utils.setLanguage(getBaseContext());
        context = this;
        setContentView(R.layout.list_view);
        if (a_Preferences.getIsPortraitModeLocked(context)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

//        Admob
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Both ad SDKs are initialised before admogbanner, because a failed Google banner falls
        // back to the Audience Network banner inside the same activity.
        AudienceNetworkAds.initialize(this);
        admogbanner();

        FrameLayout calendarHeader = findViewById(R.id.calendar_header);
        // This screen only routes onward, so the calendar header and the style and add buttons are
        // hidden.
        calendarHeader.setVisibility(View.GONE);

        Button styleButton = findViewById(R.id.style);
        Button addButton = findViewById(R.id.add);

        addButton.setVisibility(View.GONE);
        styleButton.setVisibility(View.GONE);


        // A null stored password means no lock, so routing runs at once. Otherwise the password
        // screen is started on top, this activity is not finished, and that screen performs the
        // same routing after a correct entry.
        if (a_Preferences.getPassword(getBaseContext()) == null) {
            startMainActivity();
        } else {
            if (!isPasswordDialogVisible) {
                Intent intent = new Intent(this, a_Password_Activity.class);
                startActivity(intent);
            }
        }
    }

    public void loadContent() {
    }

    public void startMainActivity() {
        // The same saved hour and minute are passed for both flag values, so both alarm variants
        // are re-armed every time routing runs.
        int hours = a_Preferences.getAlarmHours(context);
        int minutes = a_Preferences.getAlarmMinutes(context);
        AlarmScheduler.SetAlarm(context, false, hours, minutes);
        AlarmScheduler.SetAlarm(context, true, hours, minutes);

        // Only the row count is used, so the projection is kept to id and title. The cursor is
        // closed straight after counting, and a failing close is swallowed so routing still goes
        // ahead.
        Cursor cur = managedQuery(Event.CONTENT_URI, new String[]{
                Event._ID, Event.TITLE}, null, null,
                Event.DEFAULT_SORT_ORDER);
        int eventsCount = cur.getCount();
        try {
            cur.close();
        } catch (Exception er) {
        }

        int defaultView = a_Preferences.getDefaultView(getBaseContext());
        // show the language list first while it was never shown and there are no events
        if ((!a_Preferences.getIsLanguageShown(context)) && (eventsCount == 0)) {
            Intent intent = new Intent(context, a_LanguageList.class);
            startActivity(intent);
            finish();
        } else {
            // A default view of 1 opens the calendar and 2 opens the list. Any other value, such
            // as 0 or one that was never saved, falls back to the calendar. Every branch calls
            // finish so Back does not return to this gate.
            if (defaultView == 1) {
                Intent intent = new Intent(getBaseContext(), a_CalendarStyle.class);
                startActivity(intent);
                finish();
            } else if (defaultView == 2) {
                Intent intent = new Intent(getBaseContext(), a_ListStyle.class);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(getBaseContext(), a_CalendarStyle.class);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If loadContent throws, the flag is reset and onCreate is run again with no saved
            // state. This repeats the theme, ad and routing steps.
            if (!isPasswordDialogVisible) loadContent();
        } catch (Exception e) {
            isIncorrectPassword = false;
            onCreate(null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest intent rather than the one that
        // first created the activity.
        setIntent(intent);
        loadContent();
    }

    /**
     * Sets showPayDialog, then shows a yes/no dialog. Yes opens the store page for the app, and No
     * dismisses it and continues into normal routing.
     */
    public void showDownloadFullVersionDialog(Context con) {
        showPayDialog = true;
        final Dialog msgDialog = new Dialog(con, R.style.FullHeightDialog);
        msgDialog.setContentView(R.layout.dialog);
        msgDialog.setCancelable(true);
        final Resources res = con.getResources();
        TextView title = msgDialog.findViewById(R.id.title);
        TextView msg = msgDialog.findViewById(R.id.tvmessagedialogtext);
        Button yes_Button = msgDialog
                .findViewById(R.id.bmessageDialogYes);
        Button no_Button = msgDialog.findViewById(R.id.bmessageDialogNo);
        title.setText(R.string.download_message);
        msg.setText(res.getString(R.string.download_message_text));
        yes_Button.setText(res.getString(R.string.yes));
        no_Button.setText(res.getString(R.string.no));
        yes_Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                msgDialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.mivino.planner.remind")));
            }
        });
        no_Button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                msgDialog.dismiss();
                startMainActivity();
            }
        });
        // Dark theme colours from a_DarkTheme are applied only when the dark theme is on;
        // otherwise the layout's own colours stay.
        if (a_Preferences.getIsDarkTheme(con)) {
            a_DarkTheme currentTheme = a_Preferences.getDarkTheme(con);
            title.setTextColor(currentTheme.getTitleColor());
            title.setBackgroundColor(currentTheme.getHeaderColor());
            LinearLayout titlelayout = msgDialog.findViewById(R.id.title_layout);
            titlelayout.setBackgroundColor(currentTheme
                    .getHeaderColor());
            LinearLayout layout = msgDialog.findViewById(R.id.layout_root);
            layout.setBackgroundColor(currentTheme
                    .getBackgroundColor());
            msgDialog.findViewById(R.id.line_view)
                    .setBackgroundColor(currentTheme
                            .getBackgroundColor());
            msg.setTextColor(currentTheme.getTextColor());
            // SRC_IN replaces the button backgrounds' colour with the header colour while keeping
            // their shape and transparency.
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(currentTheme.getHeaderColor(), PorterDuff.Mode.SRC_IN);
            yes_Button.getBackground().setColorFilter(porterDuffColorFilter);
            no_Button.getBackground().setColorFilter(porterDuffColorFilter);
            yes_Button.setTextColor(currentTheme.getMainButtonTextColor());
            no_Button.setTextColor(currentTheme.getMainButtonTextColor());
        }
        // A dialog that fails to show, for instance because the window is no longer valid, is
        // ignored instead of crashing the caller.
        try {
            msgDialog.show();
        } catch (Exception e) {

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
     * Registers the test device, then requests a native banner whose listener inflates it on load.
     * The refresh is posted only once per call, 600000 ms (10 × 60 × 1000) after the request.
     */
    public void Fb_nativebanner() {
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
        adRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The re-inflate is skipped unless the ad has loaded and has not been invalidated
                // since, so an expired ad is never shown again.
                if (nativeBannerAd == null || !nativeBannerAd.isAdLoaded()) {
                    return;
                }
                if (nativeBannerAd.isAdInvalidated()) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }
        }, 600000);
    }

    // Inflate Native Banner Ad into Container
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Unregistering first detaches the ad from any earlier row, so a re-inflate does not leave
        // two views registered for clicks.
        nativeBannerAd.unregisterView();
        ViewGroup viewgroup = findViewById(R.id.native_banner_ad_container);
        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Passing the container with attachToRoot false gives the row the container's layout
        // params. addView then attaches it exactly once, in place of any earlier row.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_nativebanner, viewgroup, false);

        // Clearing the container before adding keeps exactly one ad row in it after each inflate.
        viewgroup.removeAllViews();
        viewgroup.addView(adView);
        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The container is cast to NativeAdLayout, so the view with this id in the layout must be
        // of that type or the cast throws.
        AdOptionsView adOptionsView = new AdOptionsView(getApplicationContext(), nativeBannerAd, (NativeAdLayout) viewgroup);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Shows the AdMob banner view, requests an ad and attaches a listener. Only the failure
     * callback does anything.
     */
    private void admogbanner() {
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error code is logged, and then the native banner is requested as the
                // fallback, so each failed Google load starts one Audience Network request.
                Log.e("Admob bnr Fail=====", String.valueOf(errorCode));
                Fb_nativebanner();

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

    }
}
