/*
 * Shows a Spotify Connect help screen with a themed header and back button, an intro, five steps
 * with tinted icons, a support link, a "don't show again" checkbox and a RUN NOW button. onCreate
 * looks up the views, attaches listeners and applies theme colors, and may then trigger RUN NOW at
 * once when the stored help preference is off. RUN NOW asks the package manager for Spotify's
 * launch intent and either starts it and closes this screen, or shows a toast and stays open. The
 * checkbox writes the help preference through AppSettings, and onCreate reads that same value on
 * the next launch.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.settings.AppSettings;
import com.galsaza.utils.BrowserUtils;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.utils.HtmlTextUtils;

import config.ThemeColors;

public class SpotifyActivity extends Activity{

	TextView introText;
	TextView linkText;
	ImageView guideImage;
	
	TextView openAppStepText;
	TextView playSongStepText;
	TextView tapSongStepText;
	TextView tapConnectStepText;
	TextView selectSpeakerStepText;
	
	Button backButton = null;
	Button moreButton = null;
	Button runNowButton = null;
	
	CheckBox dontShowCheckBox = null;
	
	TextView titleText = null;
	TextView webVisitText = null;
	
	RelativeLayout contentLayout;
	View headerView;
	
	private Resources resources = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spotify_notice);
		
		// The order matters: performClick below relies on the handlers that setListeners attaches,
		// and setupView themes the fields that initViews looks up.
		initViews();
		setListeners();
		setupView();
		// With "Don't show again" ticked, opening the help runs Spotify at once, as RUN NOW does.
		if (!AppSettings.isShowSpotifyHelp())
			runNowButton.performClick();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityCleaner.clean(this);
	}
	
	public void initViews()
	{
		// Cached here because applyThemeColors loads its drawables through this field, so
		// initViews must run before setupView.
		resources = WAApplication.instance.getResources();
	
		contentLayout = (RelativeLayout)findViewById(R.id.vcontent);
		headerView = findViewById(R.id.vheader);
		
		//Button instances
		backButton = (Button)findViewById(R.id.vback);
		backButton.setVisibility(View.VISIBLE);
		titleText = (TextView)findViewById(R.id.vtitle);
		titleText.setText("Spotify".toUpperCase());
		
		// The back icon is wrapped and tinted with a two-color state list built from the header
		// title color and the secondary color; if the helper returns null, the layout's own
		// background stays.
		Drawable drawable = SkinStrings.tintDrawable(SkinStrings.wrapDrawable(resources.getDrawable(R.drawable.select_icon_menu_back)), SkinStrings.createColorStateList(ThemeColors.headerTitleColor, ThemeColors.secondaryColor));
		if(drawable!=null)
			backButton.setBackground(drawable);
		
		introText = (TextView)findViewById(R.id.txt1);
		linkText = (TextView)findViewById(R.id.txt2);
		
		guideImage = (ImageView)findViewById(R.id.img1);
		
		openAppStepText = (TextView)findViewById(R.id.txt_spotify_step0);
		playSongStepText = (TextView)findViewById(R.id.txt_spotify_step1);
		tapSongStepText = (TextView)findViewById(R.id.txt_spotify_step2);
		tapConnectStepText = (TextView)findViewById(R.id.txt_spotify_step3);
		selectSpeakerStepText = (TextView)findViewById(R.id.txt_spotify_step4);
		
		moreButton = (Button)findViewById(R.id.vmore);
		moreButton.setVisibility(View.INVISIBLE);
		
		// web visit
		webVisitText = (TextView)findViewById(R.id.spotify_web_visit);
		
		runNowButton = (Button)findViewById(R.id.btn_spotify_setting);
		
		dontShowCheckBox = (CheckBox)findViewById(R.id.radiobutton_spotify_help_show);
		// This runs before setListeners attaches the change listener, so the reset never writes
		// the preference. The box therefore starts unticked on every open, whatever value is
		// stored.
		dontShowCheckBox.setChecked(false);
		
		introText.setText(SkinStrings.getString("spotify_Spotify_lets_you_listen_to_millions_of_songs___the_artists_you_love__the_latest_hits__and_di"));
		linkText.setText(SkinStrings.getString("spotify_For_information_on_how_to_setup_and_use_Spotify_Connect_please_visit"));
		
		openAppStepText.setText(SkinStrings.getString("spotify_Open_the_Spotify_App_"));
		playSongStepText.setText(SkinStrings.getString("spotify_Play_any_song_of_your_choosing_"));
		tapSongStepText.setText(SkinStrings.getString("spotify_Tap_the_song_that_is_currently_playing_at_the_bottom_of_the_app_"));
		// applyThemeColors later replaces this plain text with an HTML version that carries an
		// inline icon.
		tapConnectStepText.setText(SkinStrings.getString("spotify_Tap_the_Spotify_Connect_icon___myicon___"));
		selectSpeakerStepText.setText(SkinStrings.getString("spotify_Select_your_speaker__or_speaker_group_from_the_list_"));
		
		// The label uses the same string key that openSupportPage opens in the browser, so the
		// text shown matches the page that opens.
		webVisitText.setText(SkinStrings.getString("spotify_https___support_spotify_com_us_learn_more_guides____article_spotify_connect"));
		dontShowCheckBox.setText(SkinStrings.getString("spotify_Don_t_show_again_"));
		runNowButton.setText(SkinStrings.getString("spotify_RUN_NOW"));
	}
	
	public void setListeners()
	{
		// initViews makes this button invisible, but the handler still closes the screen if the
		// button is ever shown.
		moreButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SpotifyActivity.this.finish();	
			}
			
		});
		
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SpotifyActivity.this.finish();	
			}
		});
		
		webVisitText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openSupportPage();
			}
		});
		
		runNowButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// check and run
				PackageManager manager = WAApplication.instance.getApplicationContext().getPackageManager();
				Intent i = new Intent();
				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher entry; that is the case handled below.
				i = manager.getLaunchIntentForPackage("com.spotify.music");
				if (i == null){
					
					// The screen stays open after the toast, so the user can still read the steps
					// or follow the support link.
					WAApplication.instance.showToast(SpotifyActivity.this.getParent(), true, SkinStrings.getString("spotify_Find_no_Spotify__would_like_to_download_"));
					return;
				}
				startActivity(i);
				// Closing after the launch means returning from Spotify does not land back on this
				// help screen.
				SpotifyActivity.this.finish();
			}
		});
		
		dontShowCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking stores false, which hides the help next time so that onCreate goes
				// straight to RUN NOW; unticking stores true again.
				if(isChecked)
					AppSettings.setShowSpotifyHelp(false);
				else
					AppSettings.setShowSpotifyHelp(true);	
			}
		});
	}
	
	public void setupView()
	{

		applyTheme();
	}


	private void applyTheme()
	{
		applyThemeColors();
	}
	
	private void applyThemeColors()
	{
		// Every view handled here is null-checked, so a layout that lacks one of these ids still
		// themes the rest. Each of the five steps gets an accent-tinted icon as its left compound
		// drawable, and a view is left as it is when tinting returns null.
		if(guideImage!=null) {
			Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_spotifyguide_001),ThemeColors.accentColor);
			if(drawable!=null)
				guideImage.setBackground(drawable);
		}
			
		if(introText != null)
			introText.setTextColor(ThemeColors.textColor);
		
		if(linkText != null)
			linkText.setTextColor(ThemeColors.textColor);
		
		if(openAppStepText != null) {
			openAppStepText.setTextColor(ThemeColors.textColor);
			Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_spotify_001),ThemeColors.accentColor);
			if(drawable!=null) 
				openAppStepText.setCompoundDrawables(drawable, null, null, null);
			
		}
			
		
		if(playSongStepText != null)	{
			playSongStepText.setTextColor(ThemeColors.textColor);
			Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_spotify_002),ThemeColors.accentColor);
			if(drawable!=null)
				playSongStepText.setCompoundDrawables(drawable, null, null, null);
		}
			
		if(tapSongStepText != null)	{
			tapSongStepText.setTextColor(ThemeColors.textColor);
			
			Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_spotify_003),ThemeColors.accentColor);
			if(drawable!=null)
				tapSongStepText.setCompoundDrawables(drawable, null, null, null);
		}
			
		if(tapConnectStepText != null) {
			tapConnectStepText.setTextColor(ThemeColors.textColor);
			
			String rawText = SkinStrings.getString("spotify_Tap_the_Spotify_Connect_icon___myicon___");
			// Double quotes are stripped from the localized text. String.format then fills its
			// format specifier with an img tag whose src is the connect icon's resource id written
			// as decimal digits, so "Tap %s" becomes "Tap <img src='…'/>". Html.fromHtml passes
			// that src to the image getter from HtmlTextUtils to get the drawable. If the text has
			// no specifier, the argument is ignored and no icon appears.
			rawText = rawText.replaceAll("\"", "");
			// the placeholder is replaced by an inline image of the Spotify Connect icon
			Object[] formatArgs = {"<img src='" + R.drawable.sourcemanage_spotify_connect + "'/>"};
			String htmlText = String.format(rawText, formatArgs);
			
			Context htContext = WAApplication.instance.getApplicationContext();
			tapConnectStepText.setText(Html.fromHtml(htmlText, HtmlTextUtils.getImageGetter(htContext), null));
			
			
			// Besides the inline icon, this row also gets its own step icon on the left, like the
			// other steps.
			Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_spotify_005),ThemeColors.accentColor);
			if(drawable!=null)
				tapConnectStepText.setCompoundDrawables(drawable, null, null, null);
			
		}
			
			
		if(selectSpeakerStepText != null) {
			selectSpeakerStepText.setTextColor(ThemeColors.textColor);
			Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_spotify_008),ThemeColors.accentColor);
			if(drawable!=null)
				selectSpeakerStepText.setCompoundDrawables(drawable, null, null, null);
		}
			
		
		if(webVisitText != null)
			webVisitText.setTextColor(ThemeColors.accentColor);
		
		if(dontShowCheckBox!=null)
			dontShowCheckBox.setTextColor(ThemeColors.secondaryColor);
		
		// RUN NOW's background is tinted with a two-color state list built from buttonNormalColor
		// and buttonPressedColor.
		Drawable drawable = SkinStrings.tintDrawable(SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.btn_background)),
				SkinStrings.createColorStateList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor));
        if(drawable!=null && runNowButton!=null)
        	runNowButton.setBackground(drawable);
		
		if(headerView!=null) {
			headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
		}
		
		if(titleText!=null) {
			titleText.setTextColor(ThemeColors.headerTitleColor);
		}
		
		if(contentLayout!=null) {
			contentLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
	}
	private void openSupportPage()
	{
		// Reads the address from the same key used for the link label and hands it to
		// BrowserUtils, with this activity as the context.
		String webUrl = SkinStrings.getString("spotify_https___support_spotify_com_us_learn_more_guides____article_spotify_connect");
		BrowserUtils.openUrl(SpotifyActivity.this, webUrl);
	}
}
