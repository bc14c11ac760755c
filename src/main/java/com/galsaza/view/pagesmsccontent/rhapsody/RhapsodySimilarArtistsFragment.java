/*
 * Lists similar artists, opens an artist's detail page when one is tapped, and keeps the list's
 * scroll position across pause and resume. initViews reads the data once and the root view is
 * reused afterwards, so it must be passed to setSimilarArtists before the view is first built.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.medion.speaker.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.adapter.rhapsody.SimilarArtistAdapter;
import com.galsaza.adapter.rhapsody.SimilarArtistAdapter.SimilarArtistClickListener;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodySimilarArtist;

public class RhapsodySimilarArtistsFragment extends BaseFragment
{
    private SimilarArtistAdapter similarAdapter = null;

    private RhapsodySimilarArtist similarArtists;

    public void setSimilarArtists(RhapsodySimilarArtist similar)
    {
        similarArtists = similar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            applySkin();
        }

        return rootView;
    }

    @Override
    public void initViews()
    {
        listView = rootView.findViewById(R.id.vlist);
        listView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.transparent)));
        listView.getRefreshableView().setDividerHeight(0);

        initPageView(rootView);

        // With no data no adapter is set, and the list stays empty.
        if (similarArtists == null)
        {
            return;
        }

        similarAdapter = new SimilarArtistAdapter(this, similarArtists);
        // The adapter reports the tapped artist directly, so no list position is mapped here.
        similarAdapter.setClickListener(new SimilarArtistClickListener()
        {
            @Override
            public void onArtistClick(RhapsodyArtistInfo artist)
            {
                ArtistDetailFragment fragment = new ArtistDetailFragment();
                fragment.setArtistInfo(artist);
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
        listView.setAdapter(similarAdapter);
    }

    @Override
    public void bindListeners()
    {

    }

    @Override
    public void applySkin()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // On the first resume both values are 0, which puts the list at its top.
        listView.getRefreshableView().setSelectionFromTop(scrollPosition, scrollOffset);
    }

    int scrollPosition = 0;
    int scrollOffset = 0;

    @Override
    public void onPause()
    {
        super.onPause();

        // Saves the first visible row and its top offset. A row partly scrolled off has a negative
        // top, for example -40 when 40 px are hidden, so onResume restores the exact pixel
        // position.
        scrollPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View v = listView.getRefreshableView().getChildAt(0);
        // With no child row the offset falls back to 0.
        scrollOffset = (v == null) ? 0 : v.getTop();
    }
}
