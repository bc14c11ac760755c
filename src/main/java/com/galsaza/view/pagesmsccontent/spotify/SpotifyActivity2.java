/*
 * Shows a reduced Spotify notice layout in which the previous button, the title and the next
 * button are hidden, leaving a text link and a RUN NOW button. RUN NOW launches Spotify through
 * its package launch intent and closes the screen, or shows a toast and stays open when the app is
 * missing. The link opens the Spotify Connect support page in a browser.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BrowserUtils;

public class SpotifyActivity2 extends Activity{

	private Typeface bookTypeface;
	private Typeface boldTypeface;
	
	Button prevButton = null;
	Button nextButton = null;
	Button setupButton = null;
	TextView titleText = null;
	
	TextView webVisitText = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spotify_notice_bigmo);
		
		bookTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Gotham-Book.ttf");
		boldTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Gotham-Bold.ttf");
		
		initViews();
		setListeners();
		initExtras();
	}
	
	public void initViews()
	{
		prevButton = (Button)findViewById(R.id.veasy_link_prev);
		prevButton.setVisibility(View.INVISIBLE);
		
		titleText = (TextView)findViewById(R.id.vtxt_title);
		titleText.setVisibility(View.INVISIBLE);
		
		nextButton = (Button)findViewById(R.id.veasy_link_next);
		// GONE rather than INVISIBLE, so the close icon set on the next line takes no space until
		// the button is shown; its handler only finishes the screen.
		nextButton.setVisibility(View.GONE);
		nextButton.setBackgroundResource(R.drawable.select_icon_close);
		
		// web visit
		webVisitText = (TextView)findViewById(R.id.spotify_web_visit);
		
		setupButton = (Button)findViewById(R.id.btn_spotify_setting);
		
		if(webVisitText != null)
			webVisitText.setText(SkinStrings.getString("Once you have connected to the 2.4GHz band on your Wi-Fi router, Press the ADD BIG MO button to set up your speaker"));
		
		if(setupButton != null)
			setupButton.setText(SkinStrings.getString("spotify_RUN_NOW"));
		
		// The back label is set even though the button starts invisible, so it is ready if that
		// visibility is changed.
		prevButton.setText( SkinStrings.formatTitle(SkinStrings.getString("spotify_Back")));
	}
	
	public void setListeners()
	{
		prevButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SpotifyActivity2.this.finish();
				
			}
		});
		
		nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				SpotifyActivity2.this.finish();	
			}
		});
		
		webVisitText.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				openSupportPage();
			}
		});
		
		setupButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// check and run
				PackageManager manager = WAApplication.instance.getApplicationContext().getPackageManager();
				Intent i = new Intent();
				// A null result means the Spotify package is not installed or has no launcher
				// entry; the toast is then shown with the parent activity as its host.
				i = manager.getLaunchIntentForPackage("com.spotify.music");
				if (i == null){
					
					WAApplication.instance.showToast(SpotifyActivity2.this.getParent(), true, SkinStrings.getString("spotify_Find_no_Spotify__would_like_to_download_"));
					return;
				}
				startActivity(i);
				SpotifyActivity2.this.finish();
			}
		});
		
	}
	
	public void initExtras()
	{
	}
	
	private void openSupportPage()
	{
		// Unlike SpotifyActivity, the address is fixed in code rather than read from SkinStrings,
		// so it does not change with the skin.
		String webUrl = "https://support.spotify.com/us/learn-more/guides/#!/article/spotify-connect";
		BrowserUtils.openUrl(SpotifyActivity2.this, webUrl);
	}
}
