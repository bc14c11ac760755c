/*
 * Shows a fixed disclaimer and terms screen: a header whose title is a localized string in upper
 * case, a long body of terms, and a back button that closes the activity. The more button is
 * hidden and has no handler. onDestroy passes the activity to ActivityCleaner after the
 * framework's own teardown.
 */
package com.galsaza.view.pagesmsccontent.spotify;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.utils.ActivityCleaner;

public class StereoBoommInfo extends Activity {

	Button backButton = null;
	Button moreButton = null;
	TextView titleText = null;
	
	TextView termsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stereoboomm_notice);
		initViews();
		setListeners();
		initExtras();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityCleaner.clean(this);
	}
	
	public void initViews()
	{
		//Button instances
		backButton = (Button)findViewById(R.id.vback); 

		titleText = (TextView)findViewById(R.id.vtitle);
		termsText = (TextView)findViewById(R.id.vtxt_label);
		
		if(termsText != null) {
			// The whole body, paragraph breaks included, is passed to SkinStrings.getString as its
			// key, and the returned string is shown. Nothing is set when the layout has no such
			// view.
			termsText.setText(SkinStrings.getString("Copyright © 2016 TE GROUP NV\n\n\n\n"
					+ "These terms and conditions give the rights to use certain features on your device. You must agree to these terms and conditions before "
					+ "using the device. "
					+ "Your use of the device confirms or constitutes your agreement to be bound by these terms and conditions. If you do not agree"
					+ " to these terms and conditions, you may return your device to the point of purchase within 7 or 14 days from the purchase date. "
					+ "These terms and conditions do not replace any terms, disclaimers or conditions which were provided with your purchase. All such "
					+ "terms, conditions and disclaimers remain in full force.\n\n\n"
					+ "You must have a valid age to use and confirm the terms and conditions, at least 14 years, depending on the country.\n\n"
					+ "You are not allowed to analyse, modify, engineer or tamper with the software or hardware of the device and connected software "
					+ "or hardware.\n\n"
					+ "You are solely responsible for the streams of data which you stream to the device. The device is a ‘receiver’ that will be "
					+ "programmed by the user to receive content.\n\n"
					+ "You (the user of the device) are solely responsible for the follow up of copyright laws, intellectual property or proprietary laws.\n\n"
					+ "TE Group has not any control on the content nor is liable for any selection of content or is not related to any content or its "
					+ "nature or its delivery.\n\n"
					+ "TE Group does not guarantee the accuracy, reliability, completeness of the delivery of content.\n\n"
					+ "TE Group does not guarantee access to any particular stream or content or provider of content.\n\n"
					+ "TE Group has the right to make any change without prior notice to the hardware, software and the agreements, "
					+ "including those terms and conditions\n"
					+ "All rights reserved.\n\n"
					+ "TE Group will respect your privacy and the privacy laws.\n\n"
					+ "TE Group will not be liable to you or any other party for any damage or loss or interruption or other problem due "
					+ "to the or relating to the "
					+ "(use of) the device.\n\n"
					+ "Warranty will be according to the warranty laws, and never exceed the amount of the purchase of the device.\n\n"
					+ "The software is provided ‘AS IS’ and gives you the non-exclusive, non-transferrable right to use on 1 device under license. "
					+ "The software is not sold.\n\n"
					+ "For warranty disclaimer: see www.stereoBoomm.com and the user manual provided "
					+ "with the product.\n\n"
					+ "For any warranty issue, you can contact support@stereoboomm.com\n\n\n\n"));	
		}
		
		String str = SkinStrings.getString("Disclaimer and privacy information");
    	// The title is upper-cased after the lookup, so the localized value decides the wording
    	// and this line only the case.
    	titleText.setText(str.toUpperCase());
    	
		moreButton = (Button)findViewById(R.id.vmore);
		// INVISIBLE hides the button but still keeps its space in the header.
		moreButton.setVisibility(View.INVISIBLE);
	}
	
	public void setListeners()
	{
		// Back is the only control with a handler; finishing closes this screen and returns to the
		// one before it.
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				StereoBoommInfo.this.finish();	
			}
			
		});
	}
	
	public void initExtras()
	{
	
	}

	

}
