/*
 * Builds the Qobuz main page from two parts. The first is a row of six radio tabs, each swapping a
 * child fragment into the container; the fragment is created on first use and reused afterwards.
 * The second is a slide-out pull list menu: its header shows the user name and a logout link, and
 * its five entries open Search, Playlists, Favorites, Purchases or Streaming pages in the
 * R.id.vfrag frame. onCreateView inflates the layout once and runs initViews, bindListeners and
 * applyTheme in that order, since the later two use views found by the first. onResume refreshes
 * the genre-count badge, and the more button opens the genre picker. Logging out goes through a
 * confirm dialog, then a user-info request, then a switch to the login page.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.qobuz.AudioSettingsManager;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.QobuzSlideMenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzMenuItem;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.dlg.OptionDialog;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.favorites.FavoritesFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.playlists.PlaylistsFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases.PurchasesFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.search.SearchFragment;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.streaming.StreamingQualityFragment;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class QobuzMainFragment extends QobuzBaseFragment {

    /**
     * Tab number from 1 to 6, matching highlightTab's positions. It is static, so every instance
     * shares it and it outlives this fragment. It starts at 1 because initViews always places tab
     * 1's fragment first.
     */
    public static int selectedTab = 1;

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView genreCountView = null;
    private RadioGroup radioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    private RadioButton radioFour = null;
    private RadioButton radioFive = null;
    private RadioButton radioSix = null;
    private FrameLayout fragmentContainer = null;
    private LinearLayout slideMenuLayout = null;
    private PTRListView listView = null;
    private ImageView slideMenuButton = null;
    /**
     * Slide menu entries in display order: Search, Playlists, Favorites, Purchases, Streaming.
     * Positions coming from the adapter index this list, both in messageHandler and in
     * openMenuFragment.
     */
    private List<QobuzMenuItem> menuItems = new ArrayList<QobuzMenuItem>();
    private QobuzSlideMenuAdapter menuAdapter = null;
    private TextView logoutView = null;

    private Resources resources = null;

    /**
     * Child fragments for tabs 1 to 6 in order. Each is created on first selection and kept, so
     * returning to a tab reuses the same instance instead of building a new one.
     */
    private Fragment playlistFragment = null;
    private Fragment playlistsTabFragment = null;
    private Fragment streamingChartsFragment = null;
    private Fragment downloadChartsFragment = null;
    private Fragment selectedFragment = null;
    private Fragment selectedByMediaFragment = null;

    /**
     * Bound to the looper of the thread that creates the fragment. msg.what carries the tapped
     * menu position, which is turned into that entry's title so the adapter highlights it.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int position = msg.what;
            String itemTitle = menuItems.get(position).title;
            menuAdapter.setSelectedItem(itemTitle);
            menuAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Accent-tinted tab highlight, built lazily by applyTheme or highlightTab and then handed to
     * whichever tab is selected.
     */
    Drawable drawable=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContentPagerHelper.setTabsVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so the layout is inflated and wired only on the
        // first call. Later calls return the same tree with its listeners and placed fragments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_main_content, null);
            initViews();
            bindListeners();
            applyTheme();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so a change made in the genre picker shows as soon as the user
        // returns.
        updateGenreCount();
    }

    /**
     * Shows the number of comma-separated genre ids only when it is below the size of the list
     * from getSelectedGenres. With a list of 5 and ids 12,34 the badge reads 2. Five or more ids,
     * a null or empty list, or an empty id string blank and hide it. INVISIBLE rather than GONE
     * keeps the badge's space in the layout.
     */
    private void updateGenreCount() {
        List<QobuzBaseItem> selectedGenres = AudioSettingsManager.getInstance().getSelectedGenres();
        if(selectedGenres == null || !(selectedGenres != null && selectedGenres.size() > 0)) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
            return;
        }

        String selectedIds =  AudioSettingsManager.getInstance().getSelectedGenreIds();
        if(StringUtils2.isEmpty(selectedIds)) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
            return;
        }

        String[] parts = selectedIds.split(",");

        if(!(parts != null && parts.length > 0)) {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
            return;
        }

        if (parts.length < selectedGenres.size()) {
            genreCountView.setText("" + parts.length);
            genreCountView.setVisibility(View.VISIBLE);
        } else {
            genreCountView.setText("");
            genreCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();

        titleView = (TextView)rootView.findViewById(R.id.vtitle);
        backButton = (Button)rootView.findViewById(R.id.vback);
        moreButton = (Button)rootView.findViewById(R.id.vmore);
        genreCountView = (TextView) rootView.findViewById(R.id.vgenre_count);
        radioGroup = (RadioGroup)rootView.findViewById(R.id.vradio_group);
        radioOne = (RadioButton)rootView.findViewById(R.id.radio_one);
        radioTwo = (RadioButton)rootView.findViewById(R.id.radio_two);
        radioThree = (RadioButton)rootView.findViewById(R.id.radio_three);
        radioFour = (RadioButton)rootView.findViewById(R.id.radio_four);
        radioFive = (RadioButton)rootView.findViewById(R.id.radio_five);
        radioSix = (RadioButton)rootView.findViewById(R.id.radio_six);
        fragmentContainer = (FrameLayout)rootView.findViewById(R.id.container);
        slideMenuLayout = (LinearLayout)rootView.findViewById(R.id.layout_slide_menu);
        slideMenuButton = (ImageView)rootView.findViewById(R.id.viv_slidemenu);
        listView = (PTRListView)rootView.findViewById(R.id.vcombox_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setJustScrolling(true);

        radioOne.setText(SkinStrings.getString("qobuz_New_Releases"));
        radioTwo.setText(SkinStrings.getString("qobuz_Qobuz_Playlist"));
        radioThree.setText(SkinStrings.getString("qobuz_Streaming_charts"));
        radioFour.setText(SkinStrings.getString("qobuz_Download_charts"));
        radioFive.setText(SkinStrings.getString("qobuz_Selected_by_Qobuz"));
        radioSix.setText(SkinStrings.getString("qobuz_Selected_by_the_Media"));

        titleView.setText(SkinStrings.getString("qobuz_Qobuz").toUpperCase());

        initPageView(rootView);

        // The more button is made visible with the Qobuz more icon as its background;
        // bindListeners wires it to the genre picker.
        moreButton.setVisibility(View.VISIBLE);
        Drawable moreDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.selector_icon_qobuz_more);
        moreButton.setBackground(moreDrawable);

        // Menu items

        QobuzMenuItem searchItem = new QobuzMenuItem();
        // Each entry's title doubles as its key. openMenuFragment compares it against the same
        // skin strings, so a title must stay equal to its string for the entry to open anything.
        searchItem.title = SkinStrings.getString("qobuz_Search");
        searchItem.defaultIconRes = R.drawable.sourcemanage_qobuz_002_default;
        searchItem.selectedIconRes = R.drawable.sourcemanage_qobuz_002_selected;
        menuItems.add(searchItem);

        QobuzMenuItem playlistsItem = new QobuzMenuItem();
        playlistsItem.title = SkinStrings.getString("qobuz_Playlists");
        playlistsItem.defaultIconRes = R.drawable.sourcemanage_qobuz_004_default;
        playlistsItem.selectedIconRes = R.drawable.sourcemanage_qobuz_004_selected;
        menuItems.add(playlistsItem);

        QobuzMenuItem fashionsItem = new QobuzMenuItem();
        fashionsItem.title = SkinStrings.getString("qobuz_Favorites");
        fashionsItem.defaultIconRes = R.drawable.sourcemanage_qobuz_005_default;
        fashionsItem.selectedIconRes = R.drawable.sourcemanage_qobuz_005_selected;
        menuItems.add(fashionsItem);

        QobuzMenuItem purchaseItem = new QobuzMenuItem();
        purchaseItem.title = SkinStrings.getString("qobuz_Purchases");
        purchaseItem.defaultIconRes = R.drawable.sourcemanage_qobuz_006_default;
        purchaseItem.selectedIconRes = R.drawable.sourcemanage_qobuz_006_selected;
        menuItems.add(purchaseItem);

        QobuzMenuItem streamingItem = new QobuzMenuItem();
        streamingItem.title = SkinStrings.getString("qobuz_Streaming");
        streamingItem.defaultIconRes = R.drawable.sourcemanage_qobuz_028_default;
        streamingItem.selectedIconRes = R.drawable.sourcemanage_qobuz_028_selected;
        menuItems.add(streamingItem);

        // Header row shown above the menu entries, holding the logout link and the user name.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_qobuz_slidemenu_header, null);
        logoutView = (TextView)headerView.findViewById(R.id.vlogout);
        TextView userNameTxt = (TextView)headerView.findViewById(R.id.vlable_email);
        // The user name is filled in only when a current device with a device UUID exists;
        // otherwise the header keeps the layout's own text.
        if(WAApplication.instance.currentDevice != null) {
            DeviceInfoExt devInfoExt = WAApplication.instance.currentDevice.devInfoExt;
            if(devInfoExt != null && devInfoExt.getDeviceUUID() != null) {
                userNameTxt.setText(AudioSettingsManager.getInstance().getUserInfo().username);
            }
        }
        logoutView.setText(SkinStrings.getString("qobuz_logout"));
        // On older Android releases ListView accepted header views only before setAdapter, so the
        // header is added first.
        this.listView.getRefreshableView().addHeaderView(headerView);

        menuAdapter = new QobuzSlideMenuAdapter(context);
        menuAdapter.setItems(menuItems);
        listView.setAdapter(menuAdapter);

        logoutView.setOnClickListener(clickListener);

        // A tap queues the highlight update through messageHandler and then calls openMenuFragment
        // directly. The highlight therefore changes on a later pass of the message loop, after the
        // page has been requested.
        menuAdapter.setOnMenuItemClickListener(new QobuzSlideMenuAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                messageHandler.sendEmptyMessage(position);
                openMenuFragment(position);
            }
        });

        // Tab 1's fragment goes into the container at startup, matching selectedTab's initial 1
        // and the highlight that applyTheme sets.
        if(playlistFragment == null) {
            playlistFragment = new QobuzNewReleasesFragment();
        }

        FragmentNavigator.replaceFragment(getActivity(), R.id.container, playlistFragment, false);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        slideMenuLayout.setOnClickListener(clickListener);
        slideMenuButton.setOnClickListener(clickListener);

        // Tab changes go through onTabSelected, which picks the fragment by comparing checkedId
        // with each button's id.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabSelected(checkedId);
            }
        });
    }

    @Override
    public void applyTheme() {
        // Each tab gets a two-colour state list for its text. The tinted drawable is built here
        // once so highlightTab can reuse it, and tab 1 is then marked to match the fragment
        // initViews placed.
        genreCountView.setTextColor(ThemeColors.accentColor);

        if(drawable==null){
            drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            drawable = SkinStrings.tintDrawable(drawable,ThemeColors.accentColor);
        }

        radioOne.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor,ThemeColors.linkColor));
        radioTwo.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor,ThemeColors.linkColor));
        radioThree.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor,ThemeColors.linkColor));
        radioFour.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor,ThemeColors.linkColor));
        radioFive.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor,ThemeColors.linkColor));
        radioSix.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor,ThemeColors.linkColor));
       highlightTab(1);
    }

    /**
     * Clears every tab's background, then gives the shared tinted drawable to the tab at position
     * 1 to 6; any other position leaves all six cleared. The null check repeats the lazy build so
     * the method still works if applyTheme has not run.
     */
    private void highlightTab(int position){
        if(drawable ==null){
            drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            drawable = SkinStrings.tintDrawable(drawable,ThemeColors.accentColor);
        }
        radioOne.setBackground((null));
        radioTwo.setBackground((null));
        radioThree.setBackground((null));
        radioFour.setBackground((null));
        radioFive.setBackground((null));
        radioSix.setBackground((null));
        if(drawable!=null) {
            if (1 == position) {
                radioOne.setBackground((drawable));
            }
            else if (2 == position) {
                radioTwo.setBackground((drawable));
            }
            else if (3 == position) {
                radioThree.setBackground((drawable));
            }
            else if(4 == position){
                radioFour.setBackground((drawable));
            }
            else if (5 == position) {
                radioFive.setBackground((drawable));
            }
            else if (6 == position) {
                radioSix.setBackground((drawable));
            }
        }

    }
    /**
     * Matches the tapped entry by title rather than by position, so reordering menuItems needs no
     * change here. A title matching none of the five strings opens nothing. Each tap creates a new
     * page instance in the R.id.vfrag frame.
     */
    private void openMenuFragment(int position) {
        QobuzMenuItem item = menuItems.get(position);
        if (item.title.equals(SkinStrings.getString("qobuz_Search"))) {
            SearchFragment fragment = new SearchFragment();
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        } else if (item.title.equals(SkinStrings.getString("qobuz_Playlists"))) {
            PlaylistsFragment fragment = new PlaylistsFragment();
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        } else if (item.title.equals(SkinStrings.getString("qobuz_Favorites"))) {
            FavoritesFragment fragment = new FavoritesFragment();
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        } else if (item.title.equals(SkinStrings.getString("qobuz_Purchases"))) {
            PurchasesFragment fragment = new PurchasesFragment();
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        } else if (item.title.equals(SkinStrings.getString("qobuz_Streaming"))) {
            StreamingQualityFragment fragment = new StreamingQualityFragment();
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        }
    }

    /**
     * Hides the slide menu, records the tab number, swaps that tab's cached or newly built
     * fragment into the container, then moves the highlight. An id matching no button leaves
     * selectedTab unchanged and only re-highlights the current tab.
     */
    private void onTabSelected(int checkedId){
        slideMenuLayout.setVisibility(View.GONE);

        if (radioOne.getId() == checkedId) {
            selectedTab = 1;
            if(playlistFragment == null) {
                playlistFragment = new QobuzNewReleasesFragment();
            }
            FragmentNavigator.replaceFragment(getActivity(), R.id.container, playlistFragment, false);

        } else if (radioTwo.getId() == checkedId) {
            selectedTab = 2;
            if(playlistsTabFragment == null) {
                playlistsTabFragment = new QobuzPlaylistFragment();
            }
            FragmentNavigator.replaceFragment(getActivity(), R.id.container, playlistsTabFragment, false);

        } else if (radioThree.getId() == checkedId) {
            selectedTab = 3;
            if(streamingChartsFragment == null) {
                streamingChartsFragment = new QobuzStreamingChartsFragment();
            }
            FragmentNavigator.replaceFragment(getActivity(), R.id.container, streamingChartsFragment, false);
        } else if(radioFour.getId() == checkedId) {
            selectedTab = 4;
            if(downloadChartsFragment == null) {
                downloadChartsFragment = new QobuzDownloadChartsFragment();
            }
            FragmentNavigator.replaceFragment(getActivity(), R.id.container, downloadChartsFragment, false);
        } else if (radioFive.getId() == checkedId) {
            selectedTab = 5;
            if(selectedFragment == null) {
                selectedFragment = new QobuzSelectedFragment();
            }
            FragmentNavigator.replaceFragment(getActivity(), R.id.container, selectedFragment, false);
        } else if (radioSix.getId() == checkedId) {
            selectedTab = 6;
            if(selectedByMediaFragment == null) {
                selectedByMediaFragment = new QobuzSelectedByMediaFragment();
            }
            FragmentNavigator.replaceFragment(getActivity(), R.id.container, selectedByMediaFragment, false);
        }
            highlightTab(selectedTab);
    }

    /**
     * Confirming sets the shared loggedOut flag before logout starts, then closes the dialog;
     * cancelling only closes it.
     */
    private void showLogoutDialog() {
        QobuzDialogHelper.show(getActivity(), SkinStrings.getString("qobuz_Logout"), SkinStrings.getString("qobuz_Would_you_like_to_log_out_"),
                SkinStrings.getString("qobuz_Cancel"),
                SkinStrings.getString("qobuz_Logout"),
                new OptionDialog.DialogClickListener() {
                    @Override
                    public void clickCancel() {
                        QobuzDialogHelper.dismiss();
                    }

                    @Override
                    public void clickOption() {
                        QobuzBaseFragment.loggedOut = true;
                        logout();
                        QobuzDialogHelper.dismiss();
                    }
                });
    }

    /**
     * Shows a progress dialog and schedules its removal after 20 * 1000 ms = 20 seconds, in case
     * no callback arrives, then asks for user info. Success hides the dialog and posts the switch
     * to the login page plus the activity's tab refresh; failure only hides the dialog.
     */
    private void logout() {
        String loadingMessage = SkinStrings.getString("qobuz_Please_wait");
        WAApplication.instance.showProgressDialog(getActivity(), true, loadingMessage);
        if(messageHandler == null) {
            return;
        }
        messageHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 20 * 1000);
        // Only success or failure matters here; the returned user-info item is never read.
        PlaylistApi.getUserInfo("Qobuz", new PlaylistApi.QobuzUserInfoCallback() {
            @Override
            public void onSuccess(QobuzGetUserInfoItem item) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                if(messageHandler == null) {
                    return;
                }
                // Posting keeps the page change and tab refresh on messageHandler's thread,
                // whatever thread the callback arrives on. The host activity must be a
                // MusicContentPagersActivity, since refreshTabs is reached through a cast.
                messageHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        QobuzLoginFragment loginFragment = new QobuzLoginFragment();
                        FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, loginFragment, false);
                        ((MusicContentPagersActivity)getActivity()).refreshTabs();
                    }
                });

            }
            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        });
    }

    /**
     * One listener serves back, more, the menu layout, the menu button and logout, told apart by
     * comparing references with each view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(backButton == v) {
                 goBack();
            } else if (moreButton == v) {
                // The genre picker runs as a separate activity; when the user returns, onResume
                // updates the genre badge.
                Intent intent = new Intent(getActivity(), QobuzGenresActivity.class);
                intent.putExtra("QobuzGenresActivity genre type", 3);
                ((MusicContentPagersActivity)getActivity()).startActivity(intent);
            } else if (slideMenuLayout == v) {
                // A tap that reaches the menu layout itself, rather than one of its entries,
                // closes the menu.
                slideMenuLayout.setVisibility(View.GONE);
            } else if (v == slideMenuButton) {
                // The menu button toggles: a VISIBLE menu becomes GONE, and any other state, GONE
                // or INVISIBLE, becomes VISIBLE.
                int status = slideMenuLayout.getVisibility();
                if (status == View.VISIBLE) {
                    slideMenuLayout.setVisibility(View.GONE);
                } else {
                    slideMenuLayout.setVisibility(View.VISIBLE);
                }

            } else if (v == logoutView) {
                showLogoutDialog();
            }
        }
    };

}
