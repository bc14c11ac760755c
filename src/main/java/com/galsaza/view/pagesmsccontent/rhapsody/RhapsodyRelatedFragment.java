/*
 * Shows a list of Rhapsody posts under a header bar and opens a PostDetailFragment for the tapped
 * row. Posts come either from setPosts, called before the view is created, or, when none were set,
 * from a staff-picks request made in onActivityCreated whose result is stored back into posts.
 * onCreateView builds the view only once and runs initViews, bindListeners and initData in that
 * order. Item clicks read the posts field, so taps land on the right post only while that field
 * holds what the adapter shows.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.adapter.rhapsody.GenreListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyPost;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

public class RhapsodyRelatedFragment extends BaseFragment {
	private Button backButton = null;
    private TextView title = null;
    private Button moreButton = null;
	View header;
	GenreListAdapter adapter;
	/**
	 * Null means nothing was supplied and triggers a fetch in onActivityCreated; an empty list is
	 * handled differently and loads nothing.
	 */
	private List<RhapsodyPost> posts = null;
	
    public void setPosts(List<RhapsodyPost> posts0)
    {
    	posts = posts0;
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	if (rootView == null)
    	{
    		rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
	        
	        initViews();
	        bindListeners();
	        initData();
    	}
    	return rootView;
    }
	
	@Override
	public void initViews()
	{
		header = rootView.findViewById(R.id.vheader);
        header.setVisibility(View.VISIBLE);
        backButton = (Button)rootView.findViewById(R.id.vback);        
        title = (TextView)rootView.findViewById(R.id.vtitle);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        title.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Related_Posts").toUpperCase());
                
        listView = (PTRListView) rootView.findViewById(R.id.vlist);
        adapter = new GenreListAdapter(this);
        listView.setAdapter(adapter);
        // A transparent divider with zero height makes rows sit directly against each other with
        // no visible separator line.
        listView.getRefreshableView().setDivider(new ColorDrawable(this.context.getColor(R.color.transparent)));
        listView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public void bindListeners()
	{		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (posts == null || posts.size() == 0)
	    			return;
	    		
	    		// list positions are offset by one header row
	    		int index = position -1;
	    		// For example, with three posts, position 1 maps to index 0 and position 3 to
	    		// index 2. Position 0 (the header) gives -1 and position 4 gives 3, and both
	    		// return without navigating.
	    		if (index < 0 || index >= posts.size())
		    	{
		    		return;
		    	}
	    		PostDetailFragment frag = new PostDetailFragment();
	    		frag.setPost(posts.get(index));
	        	FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frag, true);
			}		
		});
		
		backButton.setOnClickListener(navClickListener);
		moreButton.setOnClickListener(navClickListener);
	}

	@Override
	public void initData()
	{
		super.initData();
		updateView();
	}
	
	private void updateView()
	{
		
	}
	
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
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// A non-empty list given through setPosts is shown as is, with no request made.
    	if (posts != null && posts.size() > 0)
		{
			adapter.setData(posts);
		}
		// Opened without posts (from the home list), the page shows the editors' posts.
		else if (posts == null)
		{
			// Storing the result in posts as well as in the adapter lets onItemClick map taps onto
			// the fetched list. An empty list passed to setPosts matches neither branch, so the
			// adapter stays empty.
			RhapsodyApi.getStaffPicks(50, list -> {
				posts = list;
				adapter.setData(list);
			});
		}
    }
}
