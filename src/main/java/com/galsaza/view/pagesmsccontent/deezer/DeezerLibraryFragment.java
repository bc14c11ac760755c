/*
 * Shows a Deezer user's library as a one-column list of entry titles and opens a matching detail
 * fragment when one is tapped. The entry to show comes in through setMix. onResume fetches that
 * entry's children with ArtistDetailLoader only when it has none yet, and sends both the immediate
 * return value and the later LibraryCallback result into onMixLoaded. On success onMixLoaded
 * stores the loaded entry back into selectedMix and fills LibraryAdapter, so a later resume skips
 * the fetch. Item taps read the adapter's list and choose the target fragment from the tapped
 * entry's id.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.log.LogManager.ActionLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

import config.ThemeColors;

public class DeezerLibraryFragment extends BaseFragment {

    View headerView;

    private TextView titleView;

    private Button backButton;

    private Button moreButton;

    /**
     * 菜单列表Adapter。
     */
    private LibraryAdapter libraryAdapter = null;

    /**
     * 选择的Mix。
     */
    private DeezerEntry selectedMix = null;

    /**
     * Keeps the current entry when the new one has the same url, so an entry whose children are
     * already loaded is not swapped for a bare copy that would make onResume fetch again. A null
     * argument is ignored.
     */
    public void setMix(DeezerEntry mix) {
        if (mix == null) return;

        if (selectedMix != null && selectedMix.url.equals(mix.url)) return;

        this.selectedMix = mix;
    }

    /**
     * 单击监听器。
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back pops the navigation stack. The more button pushes a new search fragment into
            // the vfrag container, using the same showFragment call as every library item below.
            if (v == backButton) {
                // 返回
                FragmentNavigator.goBack(getActivity());

            } else if (v == moreButton) {
                BaseFragment fragment = new DeezerSearchFragment();
                showFragment(getActivity(), R.id.vfrag, fragment, true);

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once. Later requests for the view return the same
        // rootView, with its adapter and any loaded items still in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initViews();
            bindListeners();
            initData();
        }

        return rootView;
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_My_Library").toUpperCase());

        backButton = (Button) rootView.findViewById(R.id.vback);

        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        ptrListView = (PTRListView) rootView.findViewById(R.id.vlist);
        ptrListView.getRefreshableView().setDivider(null);

        // The adapter starts empty and gets items only from onMixLoaded.
        setupAdapter();


    }

    private void setupAdapter() {
        libraryAdapter = new LibraryAdapter();
        ptrListView.setAdapter(libraryAdapter);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read from the adapter rather than from selectedMix, so a tap acts on
                // exactly what is shown.
                List<DeezerEntry> items = libraryAdapter.getItems();
                if (items == null || items.size() == 0) return;

                // The list position is one ahead of the adapter index: position 1 maps to item 0.
                // Position 0, and any position past the end, fails the range check and does
                // nothing.
                int index = position - 1;
                if (index >= 0 && index < items.size()) {
                    DeezerEntry libraryItem = items.get(index);

                    // The first substring in this order that is found in the lower-cased id picks
                    // the target, so an id such as user/LIBRARY.Albums becomes user/library.albums
                    // and opens AlbumListFragment. An id matching none of them does nothing.
                    String entryId = libraryItem.id.toLowerCase();
                    if (entryId.contains("library.tracks")) {
                        // Favourite tracks open as an editable track list. The history and
                        // personal branches below use the same fragment without setEditable.
                        TrackListFragment fragment = new TrackListFragment();
                        fragment.setFromLibrary(true);
                        fragment.setEntry(libraryItem);
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEmptyText(SkinStrings.getString("Empty"));
                        fragment.setEditable(true);
                        showFragment(getActivity(), R.id.vfrag, fragment, true);

                    } else if (entryId.contains("library.playlists")) {
                        // This is the only branch that calls setPlaylistEditable in addition to
                        // setEditable.
                        PlaylistsFragment fragment = new PlaylistsFragment();
                        fragment.setEntry(libraryItem);
                        fragment.setFromLibrary(true);
                        fragment.setEditable(true);
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEmptyText(SkinStrings.getString(WAApplication.instance, 0, "deezer_No_Favorite_Playlists"));
                        fragment.setPlaylistEditable(true);

                        showFragment(getActivity(), R.id.vfrag, fragment, true);

                    } else if (entryId.contains("library.albums")) {
                        AlbumListFragment fragment = new AlbumListFragment();
                        fragment.setFromLibrary(true);
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEmptyText(SkinStrings.getString(WAApplication.instance, 0, "deezer_No_Favorite_Albums"));
                        fragment.setEntry(libraryItem);
                        showFragment(getActivity(), R.id.vfrag, fragment, true);

                    } else if (entryId.contains("library.artists")) {
                        DeezerArtistsFragment fragment = new DeezerArtistsFragment();
                        fragment.setFromLibrary(true);
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEmptyText(SkinStrings.getString(WAApplication.instance, 0, "deezer_No_Favorite_Artists"));
                        fragment.setEntry(libraryItem);
                        showFragment(getActivity(), R.id.vfrag, fragment, true);

                    } else if (entryId.contains("library.programs")) {
                        // The programs, followings and followers branches do not call
                        // setFromLibrary, unlike the other branches.
                        ProgramsFragment fragment = new ProgramsFragment();
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEmptyText(SkinStrings.getString(WAApplication.instance, 0, "deezer_No_Favorite_Mixes"));
                        fragment.setEntry(libraryItem);
                        showFragment(getActivity(), R.id.vfrag, fragment, true);

                    } else if (entryId.contains("library.history")) {
                        TrackListFragment fragment = new TrackListFragment();
                        fragment.setFromLibrary(true);
                        fragment.setEntry(libraryItem);
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEmptyText(SkinStrings.getString("Empty"));
                        showFragment(getActivity(), R.id.vfrag, fragment, true);

                    } else if (entryId.contains("library.personal")) {
                        TrackListFragment fragment = new TrackListFragment();
                        fragment.setFromLibrary(true);
                        fragment.setEntry(libraryItem);
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEmptyText(SkinStrings.getString("Empty"));
                        showFragment(getActivity(), R.id.vfrag, fragment, true);
                    } else if (entryId.contains("library.followings")) {
                        FollowingsFragment fragment = new FollowingsFragment();
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEntry(libraryItem);
                        showFragment(getActivity(), R.id.vfrag, fragment, true);
                    } else if (entryId.contains("library.followers")) {
                        FollowersFragment fragment = new FollowersFragment();
                        fragment.setTitle(libraryItem.title.toUpperCase());
                        fragment.setEntry(libraryItem);
                        showFragment(getActivity(), R.id.vfrag, fragment, true);
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // A fetch happens only when the entry has no children yet. An entry that was passed in
        // with children, or one already filled by onMixLoaded, skips it.
        if (selectedMix == null) {
            return;
        }

        if (selectedMix.children == null || selectedMix.children.items == null || selectedMix.children.items.size() == 0) {
            // One callback is created lazily and reused across resumes, so its retryCount carries
            // over between resumes and is reset only by a non-null success.
            if (loadCallback == null) {
                loadCallback = new LibraryCallback();
            }

            showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000);
            // load's return value is handled at once as a cache result, and the callback later
            // delivers the network result. A null or empty cache result leaves the loading dialog
            // open for the callback.
            onMixLoaded(ArtistDetailLoader.load(selectedMix.url, loadCallback), true);
        }
    }

    LibraryCallback loadCallback = null;

    /**
     * fromCache decides whether a failed result closes the dialog: a failed cache lookup keeps it
     * open because the callback is still pending, while a failed network result closes it. On
     * success the loaded entry replaces selectedMix, which stops onResume from fetching again.
     */
    private void onMixLoaded(DeezerEntry library, boolean fromCache) {
        boolean success = library != null && library.children != null && library.children.items != null && library
                .children.items.size() != 0;

        if (!success) {
            if (!fromCache) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }

        } else {
            selectedMix = library;

            List<DeezerEntry> items = library.children.items;
            libraryAdapter.setItems(items);

            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Retries the fetch after a failure up to three times. Failures one to three each start a new
     * load of selectedMix's current url; the fourth logs, closes the dialog and clears the page
     * callback, so at most four loads run before giving up.
     */
    class LibraryCallback implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {

        private int retryCount = 0;

        @Override
        public void onSuccess(DeezerEntry result) {
            // A null result is dropped without resetting retryCount or closing the dialog.
            if (result == null) return;

            retryCount = 0;
            onMixLoaded(result, false);
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (++retryCount <= 3) {
                ArtistDetailLoader.load(selectedMix.url, LibraryCallback.this);

            } else {
                ActionLogger.log("MUZO-UI", "Deezer FragDeezerMyLibrary中获取libraryEntry失败超过3次");
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                setPageCallback(null);
            }
        }
    }

    /**
     * Holds the list reference it is given, without copying it, and shows each entry's title in a
     * single TextView per row.
     */
    public static class LibraryAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(WAApplication.instance);

        private List<DeezerEntry> items;

        public void setItems(List<DeezerEntry> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public List<DeezerEntry> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty. getItem and getView index the list directly and rely on
            // being asked only for positions below getCount.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView holder;

            View itemView = convertView;
            // Recycled rows keep their TextView in the view tag, so only new rows pay for
            // inflation and findViewById.
            if (convertView == null) {
                itemView = inflater.inflate(R.layout.rhapsody_menu_item1, null);
                holder = (TextView) itemView.findViewById(R.id.tv_name);

                itemView.setTag(holder);

            } else {
                holder = (TextView) itemView.getTag();
            }

            holder.setText(items.get(position).title);

            // The colour is applied on every bind, so recycled rows always take the current
            // ThemeColors.titleColor value.
            holder.setTextColor(ThemeColors.titleColor);
            return itemView;
        }
    }

}
