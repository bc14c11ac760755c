/*
 * Builds the radio section's main page: a header with back and search buttons, a tab group that
 * swaps child fragments into a container, and a slide-out menu list that opens further pages.
 * onCreateView inflates the layout only once and then runs initViews, bindListeners, initData and
 * initPageView in that order, because each later step uses the views found in initViews. After
 * that it starts the user info, station and settings loads. The tab listener writes the static
 * selectedTabIndex, which every instance shares. Each visible refresh shows a logged-out notice
 * unless IHeartRadioApi.skipLogoutPrompt is set; the settings page sets that flag before its own
 * logout, and the refresh clears it so only one notice is skipped.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.api.IHeartRadioApi;
import com.galsaza.action.iheartradio.api.IHeartRadioRequests;
import com.galsaza.adapter.iheartradio.MenuListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.MenuItem;
import com.galsaza.model.newiheartradio.SettingItem;
import com.galsaza.view.dlg.OptionDialog;
import com.galsaza.view.pagesmsccontent.ContentPagerHelper;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.ForYouFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.IHeartRadioBaseFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.IHeartRadioListFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.LiveRadioFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.LiveRadioFragment2;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.MyStationsFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.PodcastsFragment;
import com.galsaza.view.pagesmsccontent.newiheartradio.liveradio.IHeartRadioSearchFragment;

import config.palette.ColorPalette;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * iHeartRadio主页面
 * 三标签: For You / My Stations / Perfect For
 */
public class IHeartRadioMainFragment extends IHeartRadioBaseFragment implements Observer {

    // 标签
    private Fragment forYouFragment;
    /**
     * Created the first time the second tab is checked and reused after that. Its page helper is
     * set only when it is created, while the other two tab fragments get theirs on every switch.
     */
    private Fragment myStationsFragment;
    /**
     * Built the first time the third tab is checked; initViews hides that tab's radio button.
     */
    private Fragment perfectForFragment;

    /**
     * Static, so the value outlives any one instance and is shared by all of them; only
     * tabChangeListener writes it.
     */
    public static int selectedTabIndex = 0; // 0:ForYou, 1:MyStations, 2:PerfectFor

    // 头部
    View header;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private ImageView slideMenuIcon = null;
    /**
     * Overlay menu panel. Tapping slideMenuIcon shows it, and tapping the panel itself or changing
     * tabs hides it.
     */
    private LinearLayout slideMenu = null;
    /**
     * Pull-to-refresh list inside the slide menu. Its click positions are offset by one, as
     * handled in the item click listener.
     */
    private PTRListView listView = null;
    /**
     * Stays null unless loadMenuItems finds an activity on pageHelper; the item click listener
     * reads its items.
     */
    private MenuListAdapter menuAdapter = null;

    // 标签
    private RadioGroup tabRadioGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private RadioButton radioThree = null;
    /**
     * Frame with id R.id.container that the tab fragments are swapped into.
     */
    protected FrameLayout container = null;
    private LinearLayout tabHostLayout = null;

    RelativeLayout slideContent;

    /**
     * Filled by loadMenuItems with four entries, then handed to menuAdapter.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * One handler serves the back, search, slide icon and slide panel views, telling them apart by
     * comparing identity with the fields set in initViews.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v) {
            // Inside the content pager activity, back reveals that activity's menu; under any
            // other host activity it finishes the activity.
            if (v == backButton) {
                if (pageHelper.getFragmentActivity() instanceof MusicContentPagersActivity)
                    ((MusicContentPagersActivity) pageHelper.getFragmentActivity())
                            .setMenuVisible(true);
                else pageHelper.getFragmentActivity().finish();
            } else if (v == moreButton) {
                // Search opens as a new page in pageHelper's fragment slot, the same way the menu
                // entries below do.
                IHeartRadioSearchFragment fragment = new IHeartRadioSearchFragment();
                fragment.setPageHelper(pageHelper);
                FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), fragment, true);
            } else if (v == slideMenu) {
                // A tap on the open panel closes it, and a tap on the icon below opens it.
                slideMenu.setVisibility(View.GONE);
            } else if (v == slideMenuIcon) {
                slideMenu.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The slide menu is closed first so it does not cover the new tab. Each tab fragment is made
     * on first use and kept in its field, so returning to a tab puts the same instance back.
     */
    RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            slideMenu.setVisibility(View.GONE);
            if (radioOne.getId() == checkedId) {
                selectedTabIndex = 0;
                if (forYouFragment == null) {
                    forYouFragment = new ForYouFragment();
                }
                ((ForYouFragment) forYouFragment).setPageHelper(pageHelper);
                // Tabs go into this page's own R.id.container through getActivity(), not into
                // pageHelper's fragment slot the way the menu pages do.
                FragmentNavigator.replaceFragment(getActivity(), R.id.container, forYouFragment, false);
            } else if (radioTwo.getId() == checkedId) {
                selectedTabIndex = 1;
                if (myStationsFragment == null) {
                    myStationsFragment = new MyStationsFragment();
                    ((MyStationsFragment) myStationsFragment).setPageHelper(pageHelper);
                }
                // If pageHelper was null when this fragment was first built, it is never set later
                // for this tab.
                FragmentNavigator.replaceFragment(getActivity(), R.id.container, myStationsFragment, false);
            } else if (radioThree.getId() == checkedId) {
                selectedTabIndex = 2;
                if (perfectForFragment == null) {
                    perfectForFragment = new IHeartRadioListFragment();
                }
                ((IHeartRadioListFragment) perfectForFragment).setPageHelper(pageHelper);
                FragmentNavigator.replaceFragment(getActivity(), R.id.container, perfectForFragment, false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once. If the fragment's view is recreated, the same rootView
        // comes back, so the menu items, listeners and first tab are not added a second time.
        if (rootView == null) {
            // Inflated with a null parent, so no layout params from the container are applied to
            // the root.
            rootView = inflater.inflate(R.layout.frag_niheartradio_private_maincontent, null);
            // initViews must come first, because bindListeners, initData and the colour and menu
            // setup all dereference the views it finds.
            initViews();
            bindListeners();
            initData();
            initPageView(rootView);
            // These loads start only on first inflation, after the views and the first tab are in
            // place.
            IHeartRadioRequests.loadUserInfo(false, null);
            IHeartRadioRequests.loadStations(false, null);
            IHeartRadioRequests.loadSettings(false, null);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns off swiping between content pages while this page is shown; the settings page's
        // onActivityCreated turns it back on.
        ContentPagerHelper.setPagingEnabled(false);
    }

    @Override
    public void initViews() {
        container = rootView.findViewById(R.id.container);

        header = rootView.findViewById(R.id.vheader);
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);

        tabHostLayout = rootView.findViewById(R.id.tabhost_layout);
        tabRadioGroup = rootView.findViewById(R.id.vradio_group);
        radioOne = rootView.findViewById(R.id.radio_one);
        radioTwo = rootView.findViewById(R.id.radio_two);
        radioThree = rootView.findViewById(R.id.radio_three);

        moreButton = rootView.findViewById(R.id.vmore);
        // The header's more button is reused as a search button; headerClickListener opens the
        // search page when it is tapped.
        moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
        moreButton.setVisibility(View.VISIBLE);

        // 隐藏第三个 tab
        radioThree.setVisibility(View.GONE);

        // 设置标签文字
        radioOne.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_For_You"));
        radioTwo.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_My_Stations"));
        // The third label is still set even though that tab is hidden just above.
        radioThree.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Perfect_For"));

        slideMenuIcon = rootView.findViewById(R.id.viv_slidemenu);
        slideContent = rootView.findViewById(R.id.vslidecontent);
        slideMenu = rootView.findViewById(R.id.layout_slide_menu);
        listView = rootView.findViewById(R.id.vcombox_list);
        // Pulling is enabled in both directions. The list gets its adapter later, in
        // loadMenuItems.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setJustScrolling(true);

        // The header title shows the label in upper case.
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_iHeartRadio").toUpperCase());
    }

    @Override
    public void bindListeners() {
        // All four views share headerClickListener, which branches on which view was clicked.
        moreButton.setOnClickListener(headerClickListener);
        backButton.setOnClickListener(headerClickListener);
        slideMenuIcon.setOnClickListener(headerClickListener);
        slideMenu.setOnClickListener(headerClickListener);
        tabRadioGroup.setOnCheckedChangeListener(tabChangeListener);

        // Menu entries are matched by their shown title, so these labels must use the same skin
        // string keys that loadMenuItems used to build the items.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each label is resolved once, when this listener is created in bindListeners.
            final String liveRadioLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Live_Radio");
            final String customRadioLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Custom_Radio");
            final String podcastsLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Podcasts");
            final String settingsLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Settings");

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // List positions include the pull-to-refresh header row, so one is subtracted. For
                // example, a tap on the first entry arrives as 1 and becomes index 0, while the
                // header becomes -1 and is ignored, as is any index past the adapter's last item.
                pos -= 1;
                if (pos < 0 || pos >= menuAdapter.getItems().size()) return;
                MenuItem item = menuAdapter.getItems().get(pos);
                // The tapped title is marked as selected and the list is redrawn before any
                // navigation starts.
                menuAdapter.setSelected(item.title);
                menuAdapter.notifyDataSetChanged();

                // The Live Radio entry opens LiveRadioFragment2, while Custom Radio below opens
                // LiveRadioFragment.
                if (item.title.equals(liveRadioLabel)) {
                    LiveRadioFragment2 f = new LiveRadioFragment2();
                    f.setPageHelper(pageHelper);
                    FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), f, true);
                } else if (item.title.equals(customRadioLabel)) {
                    LiveRadioFragment f = new LiveRadioFragment();
                    f.setPageHelper(pageHelper);
                    FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), f, true);
                } else if (item.title.equals(podcastsLabel)) {
                    PodcastsFragment f = new PodcastsFragment();
                    f.setPageHelper(pageHelper);
                    FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), f, true);
                } else if (item.title.equals(settingsLabel)) {
                    // Settings also flags the item itself as selected. The settings page gets a
                    // newly built row list, so it shows the user info as it stands at the moment
                    // of the tap.
                    item.selected = true;
                    IHeartRadioSettingsFragment f = new IHeartRadioSettingsFragment();
                    // Must be called before the page's view exists, because the settings page
                    // passes its items to its adapter only when it creates its views.
                    f.setItems(buildSettingsItems());
                    f.setPageHelper(pageHelper);
                    FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), f, true);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Colours are applied before the menu is built; both rely on views found in initViews.
        applyThemeColors();
        loadMenuItems();
        if (forYouFragment == null) {
            forYouFragment = new ForYouFragment();
        }
        ((ForYouFragment) forYouFragment).setPageHelper(pageHelper);
        // The first tab is shown directly rather than by checking its radio button.
        // tabChangeListener is not called here, so selectedTabIndex keeps its previous value.
        FragmentNavigator.replaceFragment(getActivity(), R.id.container, forYouFragment, false);
    }

    private void loadMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        // Four entries in a fixed order: Live Radio, Custom Radio, Podcasts, Settings.
        MenuItem m1 = new MenuItem();
        m1.title = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Live_Radio");
        menuItems.add(m1);
        MenuItem m2 = new MenuItem();
        m2.title = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Custom_Radio");
        menuItems.add(m2);
        MenuItem m3 = new MenuItem();
        m3.title = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Podcasts");
        menuItems.add(m3);
        MenuItem m4 = new MenuItem();
        m4.title = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Settings");
        menuItems.add(m4);

        // Without an activity from pageHelper no adapter is made, so menuAdapter stays null and
        // the menu list stays empty.
        if (pageHelper != null && pageHelper.getFragmentActivity() != null) {
            menuAdapter = new MenuListAdapter(pageHelper.getFragmentActivity());
            menuAdapter.setItems(menuItems);
            listView.setAdapter(menuAdapter);
        }
    }

    /**
     * 应用主题色
     */
    private void applyThemeColors() {
        // tab 及标题文字颜色
        radioOne.setTextColor(ColorPalette.whitePercent100Color);
        // All three tab labels and the title use the same white from the palette.
        radioTwo.setTextColor(ColorPalette.whitePercent100Color);
        radioThree.setTextColor(ColorPalette.whitePercent100Color);
        titleView.setTextColor(ColorPalette.whitePercent100Color);
    }

    /**
     * 构建设置列表数据 (类型 0: 分组标题, 1: 条目)
     */
    private List<SettingItem> buildSettingsItems() {
        // Rows alternate between section headers (type 0, null value) and item rows (type 1). The
        // settings page shows them in this order: Account, Logged In As, Options, Explicit
        // Content, Legal, Terms of Use, Privacy Policy.
        List<SettingItem> items = new ArrayList<>();
        String accountLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Account");
        String optionsLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Options");
        String legalLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Legal");
        String loggedInLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Logged_In_As");
        String explicitLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Explicit_Content");
        String termsLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Terms_of_Use");
        String privacyLabel = SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Privacy_Policy");

        // Account section
        items.add(new SettingItem(accountLabel, 0, null));

        // Logged In As
        String name = IHeartRadioActionManager.getInstance().getUserInfo(deviceId).name;
        // A missing user name is shown as an empty string rather than null.
        items.add(new SettingItem(loggedInLabel, 1, name == null ? "" : name));

        // Options section
        items.add(new SettingItem(optionsLabel, 0, null));

        // Explicit Content
        String cr = IHeartRadioActionManager.getInstance().getUserInfo(deviceId).customRadio;
        // A customRadio of "0" maps to Off and "1" maps to On; any other value leaves the row's
        // value null.
        String crValue = null;
        if (cr.equals("0")) {
            crValue = SkinStrings.getString("iheartradio_Off");
        } else if (cr.equals("1")) {
            crValue = SkinStrings.getString("iheartradio_On");
        }
        items.add(new SettingItem(explicitLabel, 1, crValue));

        // Legal section
        items.add(new SettingItem(legalLabel, 0, null));

        // Terms of Use
        items.add(new SettingItem(termsLabel, 1, null));

        // Privacy Policy
        items.add(new SettingItem(privacyLabel, 1, null));

        return items;
    }

    // ==================== Visible Refresh ====================

    @Override
    protected void onVisibleRefresh() {
        // The base refresh runs before the logout check.
        super.onVisibleRefresh();
        // 设置了跳过标志时只跳过一次，否则弹出“帐号已登出”提示
        if (IHeartRadioApi.skipLogoutPrompt) {
            // The one-shot flag is cleared right away, so only this refresh is skipped and the
            // next one shows the notice again.
            IHeartRadioApi.skipLogoutPrompt = false;
            return;
        }
        // Without the flag, every visible refresh shows the logged-out notice.
        showLogoutDialog();
    }

    /**
     * Kept in a field so that a later call can close a notice that is still on screen before
     * showing a new one.
     */
    OptionDialog logoutDialog = null;
    private void showLogoutDialog() {
        // Shown only under the content pager activity, because the confirm action calls
        // resetContent on that activity.
        if (pageHelper.getFragmentActivity() == null
                || !(pageHelper.getFragmentActivity() instanceof MusicContentPagersActivity)) {
            return;
        }

        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }

        // The dialog is shown first and gets its text and button set while it is already showing.
        logoutDialog = new OptionDialog(pageHelper.getFragmentActivity(), R.style.CustomDialog);
        logoutDialog.show();
        logoutDialog.setTitle(null);
        logoutDialog.setMessage(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_iHeartRadio_account_has_logout"));
        logoutDialog.setButtonText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_I_got_it"));
        // A single-button dialog that neither the back key nor an outside touch can close, so the
        // user has to confirm it.
        logoutDialog.showCancelButton(false);
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.setCancelable(false);

        logoutDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the notice, resets the pager's content and puts the login page
                // in place of this page in pageHelper's slot.
                logoutDialog.dismiss();
                // 重置内容并切回登录页
                if (pageHelper.getFragmentActivity() != null &&
                        pageHelper.getFragmentActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) pageHelper.getFragmentActivity()).resetContent();
                    IHeartRadioLoginFragment fragment = new IHeartRadioLoginFragment();
                    fragment.setPageHelper(pageHelper);
                    FragmentNavigator.replaceFragment(pageHelper.getFragmentActivity(),
                            pageHelper.getFragId(), fragment, false);
                }
            }
        });
    }

    @Override
    public boolean shouldShowTitle() {
        // Returns false, so the base class shows no title; this page's own header holds the title.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
