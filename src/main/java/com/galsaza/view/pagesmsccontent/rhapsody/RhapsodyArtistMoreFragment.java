/*
 * Shows one artist's name and three tabs (tracks, albums, similar artists), placing the matching
 * child fragment into a container inside this page. The setters must run before the view is first
 * created, and setTabIndex picks which tab is checked and filled at that point. Tab fragments are
 * built lazily, kept in fields and reused on later switches, while the title text and a tinted
 * background follow the selected tab. The back button returns to the previous page and the more
 * button opens the search page.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyAlbum;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodySimilarArtist;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import java.util.List;

public class RhapsodyArtistMoreFragment extends BaseFragment
{
    /**
     * Data handed to each child fragment when it is created; setter calls made after that do not
     * reach fragments already built.
     */
    private List<RhapsodyTrack> tracks;
    private List<RhapsodyAlbum> albums;
    private RhapsodySimilarArtist similarArtists;
    private RhapsodyArtistInfo artist;

    private Button backButton = null;
    private TextView titleText = null;
    private Button moreButton = null;

    private TextView artistNameText = null;
    private RadioGroup tabGroup;
    private RadioButton tracksTab;
    private RadioButton albumsTab;
    private RadioButton similarTab;

    /**
     * Cached tab fragments: each is created at most once, either in initViews for the starting tab
     * or on first selection in the tab listener, and then reused.
     */
    private RhapsodyAlbumListFragment tracksFragment = null;
    private RhapsodyAlbumsFragment albumsFragment = null;
    private RhapsodySimilarArtistsFragment similarFragment = null;

    private FrameLayout container = null;

    public void setTracks(List<RhapsodyTrack> trackList)
    {
        tracks = trackList;
    }

    public void setAlbums(List<RhapsodyAlbum> albumList)
    {
        albums = albumList;
    }

    public void setSimilarArtists(RhapsodySimilarArtist similar)
    {
        similarArtists = similar;
    }

    public void setArtist(RhapsodyArtistInfo artistInfo)
    {
        artist = artistInfo;
    }

    /**
     * -1 means no tab: initViews then checks no radio button and places no child fragment, and
     * selectTabBackground(-1) leaves every tab without a background. Any value other than 0, 1 and
     * 2 behaves the same way.
     */
    private int tabIndex = -1;

    public void setTabIndex(int index)
    {
        tabIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Built once; later calls return the existing root, so the starting-tab setup in initViews
        // does not run again.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_rhapsody_artist_more, null);
            initViews();
            bindListeners();
            applySkin();
        }

        return rootView;
    }

    @Override
    public void initViews()
    {
        backButton = rootView.findViewById(R.id.vback);
        titleText = rootView.findViewById(R.id.vtitle);
        moreButton = rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        container = rootView.findViewWithTag("artist_more_container");
        // give the tab container its own id so tab fragments can be placed into it
        container.setId((int) SystemClock.uptimeMillis());

        artistNameText = rootView.findViewById(R.id.artist_name);
        // With no artist, the name text keeps whatever the layout gives it.
        if (artist != null)
        {
            artistNameText.setText(artist.name);
        }

        tabGroup = rootView.findViewById(R.id.rg_tab);
        tracksTab = rootView.findViewById(R.id.radio_one);
        albumsTab = rootView.findViewById(R.id.radio_two);
        similarTab = rootView.findViewById(R.id.radio_three);

        tracksTab.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks"));
        albumsTab.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Albums"));
        similarTab.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Similar_Artists"));

        // initViews runs before bindListeners, so checking a radio button here does not fire the
        // tab listener. Each branch therefore has to create and place the starting fragment
        // itself, and applySkin later sets that tab's background.
        if (tabIndex == 0)
        {
            tabGroup.check(R.id.radio_one);

            titleText.setText(
                SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks").toUpperCase());

            // Stored in the field so the tab listener reuses this instance instead of creating a
            // second one.
            tracksFragment = new RhapsodyAlbumListFragment();
            tracksFragment.setCategory(artist);
            tracksFragment.setAlbums(tracks);
            // Uses the container's id rather than R.id.vfrag, so the child fragment is shown
            // inside this page.
            FragmentNavigator.replaceFragment(getActivity(), container.getId(), tracksFragment, false);
        }
        else if (tabIndex == 1)
        {
            tabGroup.check(R.id.radio_two);

            titleText.setText(
                SkinStrings.getString(WAApplication.instance, 0, "napster_Albums").toUpperCase());

            albumsFragment = new RhapsodyAlbumsFragment();
            albumsFragment.setAlbums(albums);
            FragmentNavigator.replaceFragment(getActivity(), container.getId(), albumsFragment, false);
        }
        else if (tabIndex == 2)
        {
            tabGroup.check(R.id.radio_three);

            titleText.setText(SkinStrings
                .getString(WAApplication.instance, 0, "napster_Similar_Artists").toUpperCase());

            similarFragment = new RhapsodySimilarArtistsFragment();
            similarFragment.setSimilarArtists(similarArtists);
            FragmentNavigator.replaceFragment(getActivity(), container.getId(), similarFragment, false);
        }
    }

    @Override
    public void bindListeners()
    {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // This local shadows the field and only feeds selectTabBackground, so the field
                // keeps the value given to setTabIndex. If checkedId matches none of the three
                // buttons, it stays 0 and the tracks tab gets the background.
                int tabIndex = 0;

                if (checkedId == R.id.radio_one)
                {
                    tabIndex = 0;

                    titleText.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Tracks")
                        .toUpperCase());

                    // The first selection builds the fragment with the current artist and tracks;
                    // later selections reuse it.
                    if (tracksFragment == null)
                    {
                        tracksFragment = new RhapsodyAlbumListFragment();
                        tracksFragment.setCategory(artist);
                        tracksFragment.setAlbums(tracks);
                    }

                    FragmentNavigator.replaceFragment(getActivity(), container.getId(), tracksFragment, false);
                }
                else if (checkedId == R.id.radio_two)
                {
                    tabIndex = 1;

                    titleText.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Albums")
                        .toUpperCase());

                    if (albumsFragment == null)
                    {
                        albumsFragment = new RhapsodyAlbumsFragment();
                        albumsFragment.setAlbums(albums);
                    }

                    FragmentNavigator.replaceFragment(getActivity(), container.getId(), albumsFragment, false);
                }
                else if (checkedId == R.id.radio_three)
                {
                    tabIndex = 2;

                    titleText.setText(SkinStrings
                        .getString(WAApplication.instance, 0, "napster_Similar_Artists").toUpperCase());

                    if (similarFragment == null)
                    {
                        similarFragment = new RhapsodySimilarArtistsFragment();
                        similarFragment.setSimilarArtists(similarArtists);
                    }
                    
                    FragmentNavigator.replaceFragment(getActivity(), container.getId(), similarFragment, false);
                }

                selectTabBackground(tabIndex);
            }
        });
    }

    /**
     * A single tinted drawable serves all tabs; it is created on first use and moved to whichever
     * tab is selected.
     */
    Drawable tabBackground = null;

    private void selectTabBackground(int selected)
    {
        // Built and tinted with the theme accent color only once; later calls reuse it.
        if (tabBackground == null)
        {
            tabBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab));
            tabBackground = SkinStrings.tintDrawable(tabBackground, ThemeColors.accentColor);
        }

        // All three tabs are cleared first so that at most one of them shows the background when
        // the drawable moves between tabs.
        tracksTab.setBackground(null);
        albumsTab.setBackground(null);
        similarTab.setBackground(null);

        // If building the drawable gave null, every tab is left without a background.
        if (tabBackground != null)
        {
            if (selected == 0)
            {
                tracksTab.setBackground(tabBackground);
            }
            else if (1 == selected)
            {
                albumsTab.setBackground(tabBackground);
            }
            else if (2 == selected)
            {
                similarTab.setBackground(tabBackground);
            }
        }
    }

    @Override
    public void applySkin()
    {
        applyTabTextColors();
        // Uses the field tabIndex, which is how the starting tab gets its background, since the
        // tab listener is not fired for it.
        selectTabBackground(tabIndex);
    }

    private void applyTabTextColors()
    {
        // Each tab gets its own state list built from the same two theme colors.
        tracksTab.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
        albumsTab.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
        similarTab.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
    }

    /**
     * Shared by the back and more buttons, which are told apart by reference comparison.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == backButton)
            {
                FragmentNavigator.goBack(getActivity());
            }
            else if (v == moreButton)
            {
                RhapsodySearchFragment fragment = new RhapsodySearchFragment();
                // The search page goes into the main vfrag area, not into the tab container.
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    };
}
