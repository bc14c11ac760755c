/*
 * Runs a live search as the user types, sending each keyword to RhapsodyApi as four searches
 * (artists, tracks, albums, playlists) and showing each category's reply in its own section. The
 * text watcher drives the flow: it sets the clear button, hint and "Searching" line, resets the
 * empty view, then starts the searches. SearchResultCallback fills the matching adapter and keeps
 * four has-flags, shared with performSearch, that decide when the "no result" view shows. Replies
 * whose keyword no longer matches the input are ignored. Taps on items open detail fragments, and
 * the More buttons open SearchMoreFragment on a tab.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallbacks;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodyPlaylist;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.custom_view.ObserveScrollView;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;

public class RhapsodySearchFragment extends BaseFragment
{
    private EditText searchInput = null;
    private Button deleteButton = null;
    private TextView cancelButton = null;

    /**
     * The hint is shown only until the first text change; nothing in this class makes it visible
     * again.
     */
    private RelativeLayout hintLayout = null;
    TextView hintText;
    TextView searchIcon;
    /**
     * Shows the current keyword while its searches run, and is hidden by the first reply, success
     * or failure, that matches the current input.
     */
    private RelativeLayout searchingLayout = null;
    private ImageView loadingIcon = null;
    private TextView loadingText = null;

    private RelativeLayout resultLayout = null;
    /**
     * One container per category; a section is visible only while the latest matching reply for
     * that category holds at least one item.
     */
    private View artistsResultLayout = null, tracksResultLayout = null, albumsResultLayout = null, playlistsResultLayout = null;
    /**
     * Each More button opens SearchMoreFragment on a fixed tab: 0 artists, 1 tracks, 2 albums, 3
     * playlists.
     */
    private Button moreArtistsButton = null, moreTracksButton = null, moreAlbumsButton = null, morePlaylistsButton = null;
    private ExpendListView artistsList = null, tracksList = null, albumsList = null, playlistsList = null;
    /**
     * Each adapter holds the list last given to it, and ItemClickListener reads items back from it
     * by tapped position.
     */
    private com.galsaza.adapter.rhapsody.RhapsodyArtistAdapter artistAdapter = null;
    private com.galsaza.adapter.rhapsody.RhapsodyTrackAdapter trackAdapter = null;
    private com.galsaza.adapter.rhapsody.RhapsodyAlbumAdapter albumAdapter = null;
    private com.galsaza.adapter.rhapsody.RhapsodyPlaylistAdapter playlistAdapter = null;

    private ObserveScrollView scrollView = null;
    private TextView tracksTitle;
    private TextView artistsTitle;
    private TextView albumsTitle;
    private TextView playlistsTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept, so a later call returns the same view with its listeners and
        // search state, and setup runs only once. The order matters: bindListeners and applySkin
        // use the views that initViews looks up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_search,null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }


    @Override
    public void initViews() {
        super.initViews();
        searchInput = rootView.findViewById(R.id.et_search);
        deleteButton = rootView.findViewById(R.id.search_delete);
        cancelButton = rootView.findViewById(R.id.search_cancel);

        initPageView(rootView);

        hintLayout = rootView.findViewById(R.id.layout_search_hint);
        hintText = rootView.findViewById(R.id.vtxt1);
        hintText.setText(SkinStrings.getString(WAApplication.instance,0,"napster_Search_for_artists__albums__tracks__and_even_playlists"));
        searchIcon = rootView.findViewById(R.id.tv_search_icon);
        // The label is the two skin strings joined with nothing in between.
        searchIcon.setText(SkinStrings.getString("napster_Find_")+SkinStrings.getString("napster_your_favorite_music_n"));

        searchingLayout = rootView.findViewById(R.id.layout_searching);
        loadingIcon = rootView.findViewById(R.id.iv_loading);
        loadingText = rootView.findViewById(R.id.tv_loading);

        resultLayout = rootView.findViewById(R.id.layout_search_result);

        artistsResultLayout = rootView.findViewById(R.id.layout_artists_search_result);
        artistsTitle = rootView.findViewById(R.id.tv_artist_title);
        artistsTitle.setText(SkinStrings.getString(WAApplication.instance,0,"napster_Artists"));
        moreArtistsButton = rootView.findViewById(R.id.btn_search_more_artists);
        // Each More button shows the skin's label followed by " >", the same for all four
        // sections.
        moreArtistsButton.setText(SkinStrings.getString(WAApplication.instance,0,"napster_More")+" >");
        artistsList = rootView.findViewById(R.id.vlist_search_result_artists);
        artistsList.setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
        artistsList.setDividerHeight(resources.getDimensionPixelSize(R.dimen.width_1));
        artistAdapter = new com.galsaza.adapter.rhapsody.RhapsodyArtistAdapter(this);
        artistsList.setAdapter(artistAdapter);

        tracksResultLayout = rootView.findViewById(R.id.layout_tracks_search_result);
        tracksTitle = rootView.findViewById(R.id.tv_tracks_title);
        tracksTitle.setText(SkinStrings.getString(WAApplication.instance,0,"napster_Tracks"));
        moreTracksButton = rootView.findViewById(R.id.btn_search_more_tracks);
        moreTracksButton.setText(SkinStrings.getString(WAApplication.instance,0,"napster_More")+" >");
        tracksList = rootView.findViewById(R.id.vlist_search_result_tracks);
        tracksList.setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
        tracksList.setDividerHeight(resources.getDimensionPixelSize(R.dimen.width_1));
        trackAdapter = new com.galsaza.adapter.rhapsody.RhapsodyTrackAdapter(this);
        tracksList.setAdapter(trackAdapter);

        albumsResultLayout = rootView.findViewById(R.id.layout_albums_search_result);
        albumsTitle = rootView.findViewById(R.id.tv_albums_title);
        albumsTitle.setText(SkinStrings.getString(WAApplication.instance,0,"napster_Albums"));
        moreAlbumsButton = rootView.findViewById(R.id.btn_search_more_albums);
        moreAlbumsButton.setText(SkinStrings.getString(WAApplication.instance,0,"napster_More")+" >");
        albumsList = rootView.findViewById(R.id.vlist_search_result_albums);
        albumsList.setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
        albumsList.setDividerHeight(resources.getDimensionPixelSize(R.dimen.width_1));
        albumAdapter = new com.galsaza.adapter.rhapsody.RhapsodyAlbumAdapter(this);
        albumsList.setAdapter(albumAdapter);

        playlistsResultLayout = rootView.findViewById(R.id.layout_playlists_search_result);
        playlistsTitle = rootView.findViewById(R.id.tv_playlists_title);
        playlistsTitle.setText(SkinStrings.getString(WAApplication.instance,0,"napster_Playlists"));
        morePlaylistsButton = rootView.findViewById(R.id.btn_search_more_playlists);
        morePlaylistsButton.setText(SkinStrings.getString(WAApplication.instance,0,"napster_More")+" >");
        playlistsList = rootView.findViewById(R.id.vlist_search_result_playlists);
        playlistsList.setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
        playlistsList.setDividerHeight(resources.getDimensionPixelSize(R.dimen.width_1));
        playlistAdapter = new com.galsaza.adapter.rhapsody.RhapsodyPlaylistAdapter(this);
        playlistsList.setAdapter(playlistAdapter);

        scrollView = rootView.findViewById(R.id.main_view);

        searchInput.setHint(SkinStrings.getString("napster_Search"));
        // Focus goes to the search field at once, and toggleSoftInput flips the keyboard's state,
        // which brings it up when it is hidden.
        searchInput.requestFocus();
        cancelButton.setText(SkinStrings.getString("napster_Cancel"));
        ((InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // The loading icon's background must be an AnimationDrawable or this cast throws. It
        // starts here and keeps looping while the searching layout is shown or hidden around it.
        AnimationDrawable animation = (AnimationDrawable) loadingIcon.getBackground();
        // If the animation is planed to be played only one time, set it to be true
        animation.setOneShot(false);
        animation.start();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        cancelButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter is handled, by closing the keyboard; returning false lets the field
                // still process the key itself.
                if(keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    hideKeyboard();
                }
                return false;
            }
        });

        // Every change goes through here, including setText("") from the delete button, so
        // clearing the field resets the screen the same way as deleting by hand.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The steps run in order: show or hide the clear button, hide the hint, show or
                // hide the searching line, remove any earlier "no result" message, then start the
                // new searches.
                String keyword = s.toString();

                toggleClearButton(keyword);
                hideHint(keyword);
                updateSearchingState(keyword);

                showEmptyView(rootView, false, null);

                performSearch(keyword);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
            }
        });

        // A touch anywhere on the page drops focus and closes the keyboard; returning false lets
        // the touch reach the views below.
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(rootView.hasFocus())
                {
                    rootView.clearFocus();
                    hideKeyboard();
                }

                return false;
            }
        });

        // Each list gets its own listener whose category string selects the adapter and the screen
        // to open.
        artistsList.setOnItemClickListener(new ItemClickListener("artist"));
        tracksList.setOnItemClickListener(new ItemClickListener("track"));
        albumsList.setOnItemClickListener(new ItemClickListener("album"));
        playlistsList.setOnItemClickListener(new ItemClickListener("playlist"));

        moreArtistsButton.setOnClickListener(clickListener);
        moreTracksButton.setOnClickListener(clickListener);
        moreAlbumsButton.setOnClickListener(clickListener);
        morePlaylistsButton.setOnClickListener(clickListener);

        // Any scroll of the results closes the keyboard, whatever its direction or distance.
        scrollView.setScrollListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                hideKeyboard();
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by identity against the stored fields, so only these six views
            // trigger anything.
            if(v == cancelButton)
            {
                FragmentNavigator.goBack(getActivity());
            }
            else if(v == deleteButton)
            {
                // Clearing the text fires onTextChanged with an empty keyword, which hides this
                // button and empties all four adapters.
                searchInput.setText("");
            }
            else if(v == moreArtistsButton)
            {
                openMoreList(0);
            }
            else if(v == moreTracksButton)
            {
                openMoreList(1);
            }
            else if(v == moreAlbumsButton)
            {
                openMoreList(2);
            }
            else if(v == morePlaylistsButton)
            {
                openMoreList(3);
            }
        }
    };

    /**
     * Shows the clear button only while the field holds text, as judged by StringUtils2.isEmpty.
     */
    private void toggleClearButton(String keyword)
    {
        if(StringUtils2.isEmpty(keyword))
        {
            deleteButton.setVisibility(View.GONE);
        }
        else
        {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void hideHint(String keyword)
    {
        hintLayout.setVisibility(View.GONE);
    }

    /**
     * For the keyword "abc" the line reads the skin's searching text followed by 'abc' in single
     * quotes. An empty keyword just hides the layout.
     */
    private void updateSearchingState(String keyword)
    {
        if(StringUtils2.isEmpty(keyword))
        {
            searchingLayout.setVisibility(View.GONE);
        }
        else
        {
            loadingText.setText(SkinStrings.getString(WAApplication.instance,0,"napster_Searching")+"'"+keyword+"'");
            searchingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A single callback is created lazily and reused for every search and category. The four flags
     * are reset per search and each is set by its category's reply.
     */
    SearchResultCallback resultCallback;
    boolean hasArtists = false, hasTracks = false, hasAlbums = false, hasPlaylists = false;
    private void performSearch(String keyword)
    {
        // Results stay hidden until a matching reply arrives and makes them visible again.
        resultLayout.setVisibility(View.GONE);
        if(StringUtils2.isEmpty(keyword))
        {
            artistAdapter.setData(null);
            albumAdapter.setData(null);
            // The cast picks the List overload of setData, as a bare null would fit more than one.
            trackAdapter.setData((List<RhapsodyTrack>) null);
            playlistAdapter.setData(null);
        }
        else
        {
            if(resultCallback == null)
            {
                resultCallback = new SearchResultCallback();
            }

            // The callbacks decode the keyword they receive and compare it with the input, so the
            // encoding must round-trip. "a b" is sent as "a+b" and decodes back to "a b".
            String encoded = URLEncoder.encode(keyword);
            // Flags are cleared before the requests, so any category that has not answered yet
            // counts as empty.
            hasArtists = false;
            hasTracks = false;
            hasAlbums = false;
            hasPlaylists = false;
            // The first argument, 3, is the same size the callbacks compare against when deciding
            // to show a More button.
            RhapsodyApi.search(3, encoded, "artist", resultCallback);
            RhapsodyApi.search(3, encoded, "track", resultCallback);
            RhapsodyApi.search(3, encoded, "album", resultCallback);
            RhapsodyApi.search(3, encoded, "playlist", resultCallback);
        }
    }

    /**
     * Handles the replies of all four searches, using the quality string to tell which category a
     * reply belongs to.
     */
    class SearchResultCallback implements RhapsodyCallbacks.SearchListener
    {
        @Override
        public void onSuccess(List res, String quality, String keyword)
        {
            String decodeKeyword = URLDecoder.decode(keyword);
            // Example: typing "ab" then "abc" starts two rounds of searches. A late reply for "ab"
            // decodes to "ab", which differs from the input "abc", so it is dropped.
            boolean validResult = decodeKeyword.equals(searchInput.getText().toString());
            if(!validResult)
            {
                // A stale answer is dropped without touching the screen, so the current keyword's
                // results and its "Searching" indicator stay as they are.
            }
            else {
                // The first valid reply hides the searching line and reveals the result area.
                // Later replies only update their own section.
                searchingLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

                boolean hasRes = false;
                if(res != null && res.size() > 0)
                    hasRes = true;
                // A quality string that matches none of the four categories changes no section,
                // but still hides the searching line and re-runs the empty check.
                boolean isArtist = quality.equals("artist");
                if(isArtist)
                {
                    hasArtists = hasRes;
                    artistsResultLayout.setVisibility(hasRes?View.VISIBLE:View.GONE);
                    // More is visible when the reply is null or holds at least three items, and
                    // INVISIBLE keeps its space otherwise. Two artists hide it; three show it.
                    moreArtistsButton.setVisibility(res == null || res.size() >= 3?View.VISIBLE:View.INVISIBLE);
                    artistAdapter.setData(res);
                }
                else if(quality.equals("track"))
                {
                    hasTracks = hasRes;
                    tracksResultLayout.setVisibility(hasTracks?View.VISIBLE:View.GONE);
                    moreTracksButton.setVisibility(res == null || res.size() >= 3?View.VISIBLE:View.INVISIBLE);
                    trackAdapter.setData(res);
                }
                else if(quality.equals("album"))
                {
                    hasAlbums = hasRes;
                    albumsResultLayout.setVisibility(hasRes?View.VISIBLE:View.GONE);
                    moreAlbumsButton.setVisibility(res == null || res.size() >= 3?View.VISIBLE:View.INVISIBLE);
                    albumAdapter.setData(res);
                }
                else if(quality.equals("playlist"))
                {
                    hasPlaylists = hasRes;
                    playlistsResultLayout.setVisibility(hasPlaylists?View.VISIBLE:View.GONE);
                    morePlaylistsButton.setVisibility(res == null || res.size() >= 3?View.VISIBLE:View.INVISIBLE);
                    playlistAdapter.setData(res);
                }

                // Categories that have not answered still count as empty. So the "no result" view
                // can appear after an early empty reply and vanish when a later category returns
                // items.
                if(!hasArtists && !hasTracks && !hasAlbums && !hasPlaylists)
                    showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance,0,"napster_NO_Result"));
                else
                    showEmptyView(rootView, false, null);
            }
        }

        @Override
        public void onFailure(Throwable thr, String quality, String keyword)
        {
            // A failure for an earlier keyword is dropped, as a stale answer is in onSuccess.
            if(!URLDecoder.decode(keyword).equals(searchInput.getText().toString()))
                return;
            // A failed category is treated as empty: its section is hidden and its adapter
            // cleared. The searching line still goes away, so the page shows whatever the other
            // categories return.
            searchingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            if(quality.equals("artist"))
            {
                hasArtists = false;
                artistsResultLayout.setVisibility(View.GONE);
                artistAdapter.setData(null);
            }
            else if(quality.equals("track"))
            {
                hasTracks = false;
                tracksResultLayout.setVisibility(View.GONE);
                trackAdapter.setData((List<RhapsodyTrack>) null);
            }
            else if(quality.equals("album"))
            {
                hasAlbums = false;
                albumsResultLayout.setVisibility(View.GONE);
                albumAdapter.setData(null);
            }
            else if(quality.equals("playlist"))
            {
                hasPlaylists = false;
                playlistsResultLayout.setVisibility(View.GONE);
                playlistAdapter.setData(null);
            }

            // Same rule as in onSuccess: the "no result" view shows only while all four flags are
            // false.
            if(!hasArtists && !hasTracks && !hasAlbums && !hasPlaylists)
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance,0,"napster_NO_Result"));
            else
                showEmptyView(rootView, false, null);
        }
    }

    /**
     * Each branch rechecks the adapter's current list and returns on null, empty, or an
     * out-of-range position, so a tap never reads past the data the adapter now holds.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener
    {
        public ItemClickListener(String category)
        {
            this.category = category;
        }

        private String category;
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (category.equals("artist"))
            {
                if(artistAdapter.getData() == null || artistAdapter.getData().size() == 0)
                    return;
                if(position < 0 || position >= artistAdapter.getData().size())
                    return;
                RhapsodyArtistInfo artist = artistAdapter.getData().get(position);

                // An artist tap opens ArtistDetailFragment in the vfrag container with the tapped
                // artist.
                ArtistDetailFragment fragment = new ArtistDetailFragment();
                fragment.setArtistInfo(artist);
                FragmentNavigator.showFragment(RhapsodySearchFragment.this.getActivity(), R.id.vfrag, fragment, true);
            }
            else if(category.equals("track"))
            {
                if(trackAdapter.getData() == null || trackAdapter.getData().size() == 0)
                    return;
                if(position < 0 || position >= trackAdapter.getData().size())
                    return;
                RhapsodyTrack track = trackAdapter.getData().get(position);
                // A track with no album is ignored. Otherwise its album opens, given the track id
                // as well.
                if(track.album == null)
                    return;

                AlbumDetailFragment fragment = new AlbumDetailFragment();
                fragment.setTrackId(track.id);
                fragment.setAlbum(track.album);
                FragmentNavigator.showFragment(RhapsodySearchFragment.this.getActivity(), R.id.vfrag, fragment, true);
            }
            else if(category.equals("album"))
            {
                if(albumAdapter.getData() == null || albumAdapter.getData().size() == 0)
                    return;
                if(position < 0 || position >= albumAdapter.getData().size())
                    return;
                RhapsodyAlbum album = albumAdapter.getData().get(position);

                // An album tap opens AlbumDetailFragment with only the album, no track id.
                AlbumDetailFragment fragment = new AlbumDetailFragment();
                fragment.setAlbum(album);
                FragmentNavigator.showFragment(RhapsodySearchFragment.this.getActivity(), R.id.vfrag, fragment, true);
            }
            else if(category.equals("playlist"))
            {
                if(playlistAdapter.getData() == null || playlistAdapter.getData().size() == 0)
                    return;
                if(position < 0 || position >= playlistAdapter.getData().size())
                    return;
                RhapsodyPlaylist playlist = playlistAdapter.getData().get(position);

                // A playlist tap opens PlaylistFragment with the tapped playlist.
                PlaylistFragment fragment = new PlaylistFragment();
                fragment.setPlaylist(playlist);
                FragmentNavigator.showFragment(RhapsodySearchFragment.this.getActivity(), R.id.vfrag, fragment, true);
            }
        }
    }

    /**
     * Passes the raw, unencoded input text and the tab index to SearchMoreFragment, and does
     * nothing while the field is empty.
     */
    private void openMoreList(int index)
    {
        String keyword = searchInput.getText().toString();
        if(StringUtils2.isEmpty(keyword))
            return;
        SearchMoreFragment fragment = new SearchMoreFragment();
        fragment.setKeyword(keyword);
        fragment.setTabIndex(index);
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // Buttons and section titles both take the theme's accent color.
        int btnColor = ThemeColors.accentColor;
        int lightColor = ThemeColors.accentColor;

        // The search icon is tinted with the secondary text color and placed above the label.
        // setCompoundDrawables needs explicit bounds, so they are set to the drawable's minimum
        // size first. If either the lookup or the tint returns null, the icon and its text color
        // are left unchanged.
        Drawable searchIco = SkinStrings.getDrawable(WAApplication.instance,0,"icon_available_search_an");
        if(searchIco != null)
        {
            int ico_color = ThemeColors.secondaryTextColor;
            searchIco = SkinStrings.tintDrawable(WAApplication.instance, searchIco, ico_color);
            if(searchIco != null)
            {
                searchIco.setBounds(0, 0, searchIco.getMinimumWidth(), searchIco.getMinimumHeight());
                searchIcon.setCompoundDrawables(null, searchIco, null, null);
                searchIcon.setTextColor(ThemeColors.primaryTextColor);
            }
        }

        hintText.setTextColor(ThemeColors.secondaryTextColor);

        // Each pair is colored only when both its button and its title were found.
        if(moreArtistsButton != null && artistsTitle != null)
        {
            moreArtistsButton.setTextColor(btnColor);
            artistsTitle.setTextColor(lightColor);
        }
        if(moreTracksButton != null && tracksTitle != null)
        {
            moreTracksButton.setTextColor(btnColor);
            tracksTitle.setTextColor(lightColor);
        }
        if(moreAlbumsButton != null && albumsTitle != null)
        {
            moreAlbumsButton.setTextColor(btnColor);
            albumsTitle.setTextColor(lightColor);
        }
        if(morePlaylistsButton != null && playlistsTitle != null)
        {
            morePlaylistsButton.setTextColor(btnColor);
            playlistsTitle.setTextColor(lightColor);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The keyboard is closed when the fragment is destroyed, so it does not stay open over the
        // next screen.
        hideKeyboard();
    }

    /**
     * Uses the search field's window token, so it needs an attached activity and the field from
     * initViews.
     */
    public void hideKeyboard()
    {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Besides the base handling, only a MessageMenuObject of type TYPE_FRAGMENT_HIDE matters here.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject)
        {
            MessageMenuObject message = (MessageMenuObject) data;
            if (message.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)
            {
                // The refresh is posted to handler rather than run at once, and it redraws only
                // the track list from the adapter's current data.
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        if(trackAdapter != null)
                            trackAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

}
