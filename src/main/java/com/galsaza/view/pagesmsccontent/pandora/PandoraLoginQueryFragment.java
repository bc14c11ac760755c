/*
 * Shows a page asking the user to log in to Pandora before using it. The title bar's "more" button
 * is turned into a plain text Login button that swaps in PandoraLoginFragment, and the back button
 * is wired through the base class's bindBackButton. Like the login page, it keeps its inflated
 * root view between view creations and runs initViews, bindListeners and applySkin in that order.
 */
package com.galsaza.view.pagesmsccontent.pandora;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.pandora.PandoraAction;
import com.galsaza.action.skin.SkinInstaller;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.Observable;

import config.ThemeColors;

public class PandoraLoginQueryFragment extends BasePandoraFragment {
	PTRScrollView scroller;
	TextView labelView = null;
	TextView titleView;
	Button backButton;
	Button moreButton;
	PandoraAction pandoraAction;
	private Resources resources = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pandoraAction = new PandoraAction();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached root view is detached from any previous parent, since a view may have only
		// one parent.
		if(rootView == null)
			rootView = inflater.inflate(R.layout.frag_pandora_login_query, null);
		else
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
		}
		
		this.initViews();
		this.bindListeners();
		this.applySkin();
		
		return rootView;
	}

	@Override
	public void initViews() {
		resources = WAApplication.instance.getResources();
	    scroller = (PTRScrollView)rootView.findViewById(R.id.vscroller);
		labelView = (TextView)rootView.findViewById(R.id.vpandora_label);
	    titleView = (TextView)rootView.findViewById(R.id.vtitle);
		backButton = (Button)rootView.findViewById(R.id.vback);
		moreButton = (Button)rootView.findViewById(R.id.vmore);
		
		// The "more" button serves as the Login button: text from skin strings, white text,
		// padding and no background.
		moreButton.setText(SkinStrings.getString("pandora_Login"));
		moreButton.setTextColor(this.getResources().getColor(R.color.white));
		moreButton.setPadding(10,10,10,10);
		moreButton.setVisibility(View.VISIBLE);
		initPageView(rootView);
	
		moreButton.setBackgroundDrawable(null);
		
		
		labelView.setText(SkinStrings.getString("pandora_Please_login_to_access_Pandora"));
		titleView.setText(SkinStrings.getString("Pandora").toUpperCase());
		 scroller.setMode(PullToRefreshBase.Mode.BOTH);
		 scroller.setJustScrolling(true);
		 scroller.getRefreshableView().setFillViewport(true);
	}

	@Override
	public void bindListeners() {
	
		// Back handling comes from the base class rather than a listener written here.
		bindBackButton(backButton);
		
		moreButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				// Replaces this page with the login form in the vfrag container; nothing happens
				// if the fragment has no activity.
				PandoraLoginFragment pandoraLoginFragment = new PandoraLoginFragment();
				if (getActivity() == null) return;			
				FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, pandoraLoginFragment, false);
				return;
									
			}});
		
	}

	@Override
	public void applySkin() {	
		this.applyTextColors();	
	}
	
	/**
	 * The label takes the title color and the scroller the content background color, both read
	 * from ThemeColors when the view is created.
	 */
	private void applyTextColors()
	{
		labelView.setTextColor(ThemeColors.titleColor);
		scroller.setBackgroundColor(ThemeColors.contentBackgroundColor);
	}

	@Override
	public void onSkinChanged()
	{
	}
	

	@Override
	public void update(Observable observable, Object data)
	{
		super.update(observable, data);
		// Skin change events are passed to onSkinChanged after the base update runs.
		if(data instanceof SkinInstaller.SkinChangeEvent)
		{
			this.onSkinChanged();
		}
    }
	
	
}
