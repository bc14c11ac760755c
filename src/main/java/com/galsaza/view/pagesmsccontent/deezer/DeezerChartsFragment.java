/*
 * Shows the Deezer charts page: a header, a row of four tabs built in code, and a container below
 * that holds one child list at a time. chartsData, set before the page resumes, holds one entry
 * per chart. Each resume splits it by type into tracks, albums, artists and playlists entries,
 * prepares a child fragment for each, and shows tracks right away. A tab change hands the matching
 * entry to its fragment, swaps that fragment into the container and retitles the header. Tab
 * indices 0 to 3 come from the order in which initTabs adds the buttons, and both the listener and
 * selectTab rely on that order.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

public class DeezerChartsFragment extends BaseFragment {


    View headerView;
    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    private RadioGroup tabGroup;

    /**
     * Holds the chart list as given; it is only read, on each resume.
     */
    private DeezerEntry chartsData = null;

    /**
     * Per-tab entries taken from chartsData by parseCharts. Each tab click passes its entry to its
     * fragment again.
     */
    private DeezerEntry tracksData = null;
    private DeezerEntry albumsData = null;
    private DeezerEntry artistsData = null;
    private DeezerEntry playlistsData = null;

    /**
     * Each fragment is created lazily by parseCharts or on the first tab click, then reused. The
     * exception is tracksFragment, which showTracks replaces whenever the tracks url changes.
     */
    private TrackListFragment tracksFragment = null;
    private AlbumListFragment albumsFragment = null;
    private DeezerArtistsFragment artistsFragment = null;
    private PlaylistListFragment playlistsFragment = null;

    public void setChartsData(DeezerEntry chartsData) {
        this.chartsData = chartsData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deezer_charts, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        // Starts on the tracks title because initTabs checks the first tab.
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Tracks").toUpperCase());
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a page opened over this one. The url check
        // in showTracks keeps this from rebuilding the tracks list each time.
        loadCharts();
    }

    private void loadCharts() {
        // Nothing is parsed until setChartsData has supplied a non-empty list; until then the page
        // shows only its header and tabs.
        if (chartsData == null) {
            return;
        }

        if (chartsData.page != null) {
            if (chartsData.page.items != null) {
                if (chartsData.page.items.size() > 0) {
                    parseCharts(chartsData);
                }
            }
        }

    }

    private void parseCharts(DeezerEntry charts) {
        if (charts == null) {
            return;
        }

        if (charts.page == null) {
            return;
        }

        if (charts.page.items == null) {
            return;
        }

        if (charts.page.items.size() == 0) {
            return;
        }

        // Matches on the lower-cased type containing a chart name. For example, "Charts.Albums"
        // becomes "charts.albums" and lands in the albums branch. Null entries and entries
        // matching no branch are skipped. Only tracks is shown now; the other three are just
        // prepared.
        for (int i = 0; i < charts.page.items.size(); i++) {
            DeezerEntry entry = charts.page.items.get(i);
            if (entry != null) {
                if (entry.type.toLowerCase().contains("charts.tracks")) {
                    showTracks(entry);
                } else if (entry.type.toLowerCase().contains("charts.albums")) {
                    albumsData = entry;
                    if (albumsFragment == null) {
                        albumsFragment = new AlbumListFragment();
                    }
                    albumsFragment.setEntry(albumsData);
                } else if (entry.type.toLowerCase().contains("charts.artists")) {
                    artistsData = entry;
                    if (artistsFragment == null) {
                        artistsFragment = new DeezerArtistsFragment();
                    }
                    // Uses setData, not setEntry, so the artists grid gets no header of its own
                    // and this page's header stays the only one.
                    artistsFragment.setData(artistsData);
                } else if (entry.type.toLowerCase().contains("charts.playlists")) {
                    playlistsData = entry;
                    if (playlistsFragment == null) {
                        playlistsFragment = new PlaylistListFragment();
                    }
                    playlistsFragment.setEntry(playlistsData);
                    playlistsFragment.setChartsMode(true);
                }
            }
        }
    }

    private void showTracks(DeezerEntry entry) {
        if (entry == null) {
            return;
        }

        // An entry with the same url as the tracks already shown changes nothing. Otherwise a
        // fresh TrackListFragment replaces the old one in the container.
        if (tracksData != null && tracksData.url.equals(entry.url)) {
            return;
        }

        tracksData = entry;
        tracksFragment = new TrackListFragment();
        tracksFragment.setEntry(tracksData);

        showFragment(getActivity(), R.id.deezer_charts_container, tracksFragment, false);
    }

    @Override
    public void bindListeners() {
        // headerClickListener is set by a field initializer, so it already exists when this runs.
        backButton.setOnClickListener(headerClickListener);
        moreButton.setOnClickListener(headerClickListener);

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All tabs are disabled for 500 ms after a change, so rapid taps can't start
                // several fragment swaps at once.
                setTabsEnabled(tabGroup, false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTabsEnabled(tabGroup, true);
                    }
                }, 500L);

                // checkedId is compared with the children's ids in order, so each branch matches
                // the button at that position.
                if (checkedId == tabGroup.getChildAt(0).getId()) {
                    selectTab(0);

                    if (tracksFragment == null) {
                        tracksFragment = new TrackListFragment();
                    }

                    // The tracks tab reuses the fragment showTracks last built and passes
                    // tracksData to it again.
                    tracksFragment.setEntry(tracksData);
                    showFragment(getActivity(), R.id.deezer_charts_container, tracksFragment, false);
                    titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Tracks").toUpperCase());
                } else if (checkedId == tabGroup.getChildAt(1).getId()) {
                    selectTab(1);
                    if (albumsFragment == null) {
                        albumsFragment = new AlbumListFragment();
                    }
                    albumsFragment.setEntry(albumsData);

                    showFragment(getActivity(), R.id.deezer_charts_container, albumsFragment, false);
                    titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Albums").toUpperCase());
                } else if (checkedId == tabGroup.getChildAt(2).getId()) {
                    selectTab(2);
                    if (artistsFragment == null) {
                        artistsFragment = new DeezerArtistsFragment();
                    }
                    // setData keeps the artists fragment's loaded pages when the same entry is
                    // passed again.
                    artistsFragment.setData(artistsData);
                    showFragment(getActivity(), R.id.deezer_charts_container, artistsFragment, false);
                    titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Artists").toUpperCase());
                } else if (checkedId == tabGroup.getChildAt(3).getId()) {
                    selectTab(3);
                    if (playlistsFragment == null) {
                        playlistsFragment = new PlaylistListFragment();
                    }
                    playlistsFragment.setEntry(playlistsData);
                    playlistsFragment.setChartsMode(true);
                    showFragment(getActivity(), R.id.deezer_charts_container, playlistsFragment, false);
                    titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Playlists").toUpperCase());
                }
            }
        });
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            } else if (v == moreButton) {
                DeezerSearchFragment searchFragment = new DeezerSearchFragment();
                showFragment(getActivity(), R.id.vfrag, searchFragment, true);
            }
        }
    };

    /**
     * Applies to every child of rg, whatever their count.
     */
    public void setTabsEnabled(RadioGroup rg, boolean enable) {
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setEnabled(enable);
        }
    }

    @Override
    public void initData() {
    }

    Drawable tabIndicator = null;

    /**
     * The tinted indicator is built once and reused. All four backgrounds are cleared before one
     * is set, so only one tab shows it. An index outside 0 to 3 leaves all four clear.
     */
    private void selectTab(int index) {
        if (tabIndicator == null) {
            tabIndicator = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabIndicator = SkinStrings.wrapDrawable(tabIndicator);
            tabIndicator = SkinStrings.tintDrawable(tabIndicator, ThemeColors.accentColor);
        }
        tabGroup.getChildAt(0).setBackground(null);
        tabGroup.getChildAt(1).setBackground(null);
        tabGroup.getChildAt(2).setBackground(null);
        tabGroup.getChildAt(3).setBackground(null);

        if (tabIndicator != null) {
            if (index == 0) {
                tabGroup.getChildAt(0).setBackground(tabIndicator);
            } else if (1 == index) {
                tabGroup.getChildAt(1).setBackground(tabIndicator);
            } else if (2 == index) {
                tabGroup.getChildAt(2).setBackground(tabIndicator);
            } else if (3 == index) {
                tabGroup.getChildAt(3).setBackground(tabIndicator);
            }
        }
    }


    private void initTabs() {
        if (tabGroup == null) {
            return;
        }

        // One LayoutParams with weight 1 is shared by all four buttons, so they split the row
        // evenly.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        RadioButton btnLeft = new RadioButton(getActivity());
        // Removing the button drawable hides the radio circle, leaving the text and the background
        // set by selectTab.
        btnLeft.setButtonDrawable(null);
        btnLeft.setChecked(false);
        btnLeft.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));


        btnLeft.setSingleLine(true);
        btnLeft.setEllipsize(TextUtils.TruncateAt.END);
        btnLeft.setGravity(Gravity.CENTER);
        btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_16));
        btnLeft.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Tracks"));
        btnLeft.setLayoutParams(lp);

        RadioButton btnMiddle1 = new RadioButton(getActivity());
        btnMiddle1.setButtonDrawable(null);
        btnMiddle1.setChecked(false);
        btnMiddle1.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));

        btnMiddle1.setSingleLine(true);
        btnMiddle1.setEllipsize(TextUtils.TruncateAt.END);
        btnMiddle1.setGravity(Gravity.CENTER);
        btnMiddle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_16));
        btnMiddle1.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Albums"));
        btnMiddle1.setLayoutParams(lp);

        RadioButton btnMiddle2 = new RadioButton(getActivity());
        btnMiddle2.setButtonDrawable(null);
        btnMiddle2.setChecked(false);
        btnMiddle2.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));

        btnMiddle2.setSingleLine(true);
        btnMiddle2.setEllipsize(TextUtils.TruncateAt.END);
        btnMiddle2.setGravity(Gravity.CENTER);
        btnMiddle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_16));
        btnMiddle2.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Artists"));
        btnMiddle2.setLayoutParams(lp);

        RadioButton btnRight = new RadioButton(getActivity());
        btnRight.setButtonDrawable(null);
        btnRight.setChecked(false);
        btnRight.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));

        btnRight.setSingleLine(true);
        btnRight.setEllipsize(TextUtils.TruncateAt.END);
        btnRight.setGravity(Gravity.CENTER);
        btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_16));
        btnRight.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Playlists"));
        btnRight.setLayoutParams(lp);


        // 添加到tab
        tabGroup.addView(btnLeft);
        tabGroup.addView(btnMiddle1);
        tabGroup.addView(btnMiddle2);
        tabGroup.addView(btnRight);

        // No change listener is registered yet, because bindListeners runs after initViews, so
        // checking the first tab here triggers nothing and selectTab(0) is called directly. The
        // tracks list itself arrives later, from showTracks on resume.
        btnLeft.setChecked(true);
        selectTab(0);
    }
}
