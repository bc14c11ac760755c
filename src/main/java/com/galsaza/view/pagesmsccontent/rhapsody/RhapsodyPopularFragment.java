/*
 * Builds a three-tab page (tracks, albums, artists) for one Rhapsody category and swaps a child
 * fragment into R.id.container as the selected tab changes. onCreateView inflates the layout once
 * and then runs initViews, bindListeners and initData in that order. Because of that order,
 * setCategory and setAlbums must be called before the view is first created for their values to
 * reach the header and the first child. Each tab's child fragment is built on first selection and
 * kept in a field, so later taps reuse it. selectTab moves one shared tinted drawable behind the
 * current tab, and the header title follows the same choice.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.model.rhapsody.RhapsodyArtist;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

import config.ThemeColors;

public class RhapsodyPopularFragment extends BaseFragment {
	private TextView tagName;
    private TextView title;
    private Button backButton;
    private Button moreButton;
    private RadioGroup tabGroup;
    private RadioButton tracksTab;
    private RadioButton albumsTab;
    private RadioButton artistsTab;
    
    private RhapsodyTracksFragment tracksFragment;
    private RhapsodyGridFragment albumsFragment;
    private RhapsodyGridFragment2 artistsFragment;
    
    /**
     * Read in initViews for the tag label and whenever a child fragment is first built, so a
     * change after those points does not reach fragments already created.
     */
    private RhapsodyArtist category = null;
    /**
     * Passed only to the albums grid, and only at the moment that grid is first created.
     */
    private List<RhapsodyAlbum> albums = null;
    /**
     * Built on the first selectTab call and then reused, so a single Drawable instance is moved
     * from tab to tab rather than one per tab.
     */
    Drawable tabBackground = null;
    
    public void setCategory(RhapsodyArtist category0)
    {
    	category = category0;
    }
    
    public void setAlbums(List<RhapsodyAlbum> albums0)
    {
    	albums = albums0;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// rootView survives view recreation, so setup and the initial tracks fragment happen only
    	// once per fragment instance, and later calls just return the cached view.
    	if (rootView == null)
    	{
    		rootView = inflater.inflate(R.layout.frag_rhapsody_popular, null);
	        
	        initViews();
	        bindListeners();
	        initData();
    	}
    	return rootView;
    }    
    
    @Override
    public void initViews()
    {
    	tagName = (TextView)rootView.findViewById(R.id.vtxt_tag_name);

    	title = (TextView)rootView.findViewById(R.id.vtitle);
    	title.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks").toUpperCase());
        backButton = (Button)rootView.findViewById(R.id.vback);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        tabGroup = (RadioGroup)rootView.findViewById(R.id.rg_tab);       
        tracksTab = (RadioButton)rootView.findViewById(R.id.radio_one);        
        albumsTab = (RadioButton)rootView.findViewById(R.id.radio_two);        
        artistsTab = (RadioButton)rootView.findViewById(R.id.radio_three);
        
        tracksTab.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks"));
        albumsTab.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Albums"));
        artistsTab.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Artists"));
        
        // With no category, the tag label keeps whatever visibility the layout gives it.
        if (category != null)
        {
        	tagName.setVisibility(View.VISIBLE);
            tagName.setText(category.name);
        }
    }
    
    @Override
    public void bindListeners()
    {
    	tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {				
				if(checkedId == R.id.radio_one)
		        {
					selectTab(0);
					title.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks").toUpperCase());
					// initData has already created tracksFragment, so this branch normally reuses
					// that instance instead of building a new one.
					if (tracksFragment == null)
					{
						tracksFragment = new RhapsodyTracksFragment();
						if (category != null)
				        {
							tracksFragment.setCategory(category);
				        }
					}
					FragmentNavigator.replaceFragment(getActivity(), R.id.container, tracksFragment, false);
		        }
		        else if(checkedId == R.id.radio_two)
		        {
		        	selectTab(1);
		        	title.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Albums").toUpperCase());
		        	if (albumsFragment == null)
					{
		        		albumsFragment = new RhapsodyGridFragment();
						if (category != null)
				        {
							albumsFragment.setCategory(category);
				        }
						if (albums != null)
				        {
							albumsFragment.setAlbums(albums);
				        }
					}
		        	FragmentNavigator.replaceFragment(getActivity(), R.id.container, albumsFragment, false);
		        } 
		        else if(checkedId == R.id.radio_three)
		        {
		        	selectTab(2);
		        	title.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Artists").toUpperCase());
		        	if (artistsFragment == null)
					{
		        		artistsFragment = new RhapsodyGridFragment2();
						if (category != null)
				        {
							artistsFragment.setCategory(category);
				        }
					}
		        	FragmentNavigator.replaceFragment(getActivity(), R.id.container, artistsFragment, false);		        	
		        }
			}
		});
    	
    	backButton.setOnClickListener(navClickListener);
    	moreButton.setOnClickListener(navClickListener);
    }
    
    @Override
    public void initData()
    {
    	// Highlights the tracks tab's background directly through selectTab without changing the
    	// RadioGroup's checked button, so the change listener is not triggered here.
    	resetTabs();
        // Created here rather than through the listener so the tracks list shows as soon as the
        // page opens; the listener later finds this instance non-null and reuses it.
        tracksFragment = new RhapsodyTracksFragment();
		if (category != null)
        {
			tracksFragment.setCategory(category);
        }
		FragmentNavigator.replaceFragment(getActivity(), R.id.container, tracksFragment, false);
    }
    
    private void resetTabs()
    {
    	applyTabTextColors();
    	selectTab(0);
    }
    
    private void applyTabTextColors()
    {
    	// Each tab gets its own ColorStateList built from the theme's normal and highlight colors,
    	// so the checked tab's text changes color through its state.
    	tracksTab.setTextColor(SkinStrings.createColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextHighlightColor));
    	albumsTab.setTextColor(SkinStrings.createColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextHighlightColor));
    	artistsTab.setTextColor(SkinStrings.createColorStateList(ThemeColors.tabTextColor, ThemeColors.tabTextHighlightColor));
    }
    
    // Shows the tinted tab background only behind the selected tab
    private void selectTab(int index)
    {
    	if (tabBackground == null)
    	{
    		tabBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab));
    		tabBackground = SkinStrings.tintDrawable(tabBackground, ThemeColors.accentColor);
    	}

    	// Clearing all three first means at most one tab shows the background. An index other than
    	// 0, 1 or 2 leaves every tab bare, as does a null result from the wrap or tint step.
    	tracksTab.setBackground(null);
    	albumsTab.setBackground(null);
    	artistsTab.setBackground(null);
    	
    	if (tabBackground != null)
    	{
        	if (index == 0)
        	{
        		tracksTab.setBackground(tabBackground);
        	}
        	else if (1 == index)
        	{
        		albumsTab.setBackground(tabBackground);
        	}
        	else if (2 == index)
        	{
        		artistsTab.setBackground(tabBackground);
        	}
    	}
    }
    
    /**
     * Assigned when the fragment object is constructed, so it already exists when bindListeners
     * hands it to both buttons; the target is told apart by comparing the clicked view with the
     * button fields.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (v == backButton)
        	{
        		FragmentNavigator.goBack(getActivity());
        	}
        	else if (v == moreButton)
        	{
        		RhapsodySearchFragment frag = new RhapsodySearchFragment();
            	FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frag, true);
        	}
        }
    };
}
