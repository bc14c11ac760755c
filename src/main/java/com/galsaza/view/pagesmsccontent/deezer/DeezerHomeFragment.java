/*
 * Builds the Deezer start page. onResume first checks for a stored Deezer user and, if there is
 * none, replaces this page with the login page. Otherwise it loads the home entry once and lists
 * its children, and each child opens a page chosen by its id. It also hands the search section to
 * DeezerSearchFragment through a static field.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.deezer.DeezerUserStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;

/**
 * The Deezer hub: charts, mixes, genres, the library and search, as the service's home entry
 * lists them. Without a signed-in account the login page takes its place.
 */
public class DeezerHomeFragment extends BaseFragment {

    private DeezerLibraryFragment.LibraryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view destruction, so inflation and listener binding happen only the
        // first time; later calls return the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        rootView.findViewById(R.id.vheader).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(getString(R.string.home_deezer).toUpperCase());
        initPageView(rootView);
        ptrListView = (PTRListView) rootView.findViewById(R.id.vlist);
        adapter = new DeezerLibraryFragment.LibraryAdapter();
        ptrListView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vback).setOnClickListener(v -> closePage());
        rootView.findViewById(R.id.vmore).setOnClickListener(
                v -> showFragment(getActivity(), R.id.vfrag, new DeezerSearchFragment(), true));
        ptrListView.setOnItemClickListener((parent, view, position, id) -> {
            DeezerEntry item = (DeezerEntry) parent.getItemAtPosition(position);
            BaseFragment page;
            // Ids are matched by substring in this order, so an id containing both "charts" and
            // "genres" opens the charts page, and an id matching none opens search.
            if (item.id.contains("charts")) {
                DeezerChartsFragment charts = new DeezerChartsFragment();
                charts.setChartsData(item);
                page = charts;
            } else if (item.id.contains("mixes")) {
                DeezerMixesFragment mixes = new DeezerMixesFragment();
                mixes.setMix(item);
                page = mixes;
            } else if (item.id.contains("genres")) {
                GenresFragment genres = new GenresFragment();
                genres.setGenre(item);
                page = genres;
            } else if (item.id.contains("library")) {
                DeezerLibraryFragment library = new DeezerLibraryFragment();
                library.setMix(item);
                page = library;
            } else {
                page = new DeezerSearchFragment();
            }
            showFragment(getActivity(), R.id.vfrag, page, true);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeezerUserStore.getInstance().getUserInfo() == null) {
            // The login page is opened with addToBackStack false, and the rest of onResume is
            // skipped.
            showFragment(getActivity(), R.id.vfrag, new LoginFragment(), false);
            return;
        }
        // A filled list means home was loaded before, so it is not fetched again on later resumes.
        if (adapter.getCount() > 0)
            return;
        String url = getString(R.string.deezer_base_url) + "/home";
        ArtistDetailLoader.load(url, new ArtistDetailLoader.LoadCallback2<DeezerEntry>() {
            @Override
            public void onSuccess(DeezerEntry home) {
                // Every section whose id contains "search" is written to the static config; when
                // there are several, the last one wins.
                for (DeezerEntry section : home.children)
                    if (section.id.contains("search"))
                        DeezerSearchFragment.sConfig = section;
                adapter.setItems(home.children);
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the list stays empty, so the next resume tries the load again.
                WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
            }
        });
    }
}
