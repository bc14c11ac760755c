/*
 * Shows the top-level audio catalogue page with three radio tabs, categories, live channels and
 * hosts, each backed by its own cached list that feeds one shared XmlyCategoryAdapter. On the
 * first activity creation it sends an initial data request and, once that succeeds, chains a
 * category request; later views reuse the cached categories. A tab change shows that tab's cached
 * list or, if it is empty, requests it through XmlyActions. Every result reaches the adapter
 * through showItems, which posts to a Handler. currentType ties this together: it picks the list a
 * row click opens, the request a tab load sends, and whether a returning result is drawn.
 */
package com.galsaza.view.pagesmsccontent.ximalaya;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinStrings;
import com.galsaza.action.ximalaya.XmlyActions;
import com.galsaza.action.ximalaya.XmlyListCallback;
import com.galsaza.adapter.ximalaya.XmlyCategoryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.xmly.XmlyCategoryDetailFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.host.XmlyHostDetailFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.live.XmlyLiveDetailFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.more.XmlyMoreFragment;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜马拉雅新主页
 */
public class XmlyNewMainFragment extends XmlyBaseFragment {

    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView emptyLabel = null;
    private Resources res = null;
    private XmlyCategoryAdapter adapter = null;
    /**
     * Bound to the thread that creates the fragment; showItems posts each adapter update to it, so
     * updates run on that thread's looper in the order they were posted.
     */
    Handler handler = new Handler();
    /**
     * Set only by the initial request: true after it succeeds, false after it fails. It outlives
     * the view, so onActivityCreated sends the request again only while this is still false.
     */
    private boolean loaded = false;

    private RadioGroup radioGroup = null;
    private RadioButton rb1 = null;
    private RadioButton rb2 = null;
    private RadioButton rb3 = null;
    /**
     * Per-tab caches that start empty. A successful load replaces the whole list with the
     * delivered one, so the null checks below also cover a null result. A list stays until it is
     * replaced, so revisiting a tab that holds items does not reload it.
     */
    private List<XmlyNewBaseItem> categoryItems = new ArrayList<>();
    private List<XmlyNewBaseItem> liveItems = new ArrayList<>();
    private List<XmlyNewBaseItem> hostItems = new ArrayList<>();
    /**
     * Selected tab: 1 = categories, 2 = live, 3 = hosts, matching rb1, rb2 and rb3. It decides
     * which list openItem indexes and whether a load result is shown.
     */
    private int currentType = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_main;
    }

    @Override
    public void initViews() {
        this.res = WAApplication.instance.getResources();
        this.emptyLabel = (TextView) rootView.findViewById(R.id.id_emptylable);
        this.titleView = (TextView) rootView.findViewById(R.id.vtitle);
        this.backButton = (Button) rootView.findViewById(R.id.vback);
        this.moreButton = (Button) rootView.findViewById(R.id.vmore);
        this.moreButton.setVisibility(View.VISIBLE);
        this.initPageView(rootView);
        this.radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        this.rb1 = (RadioButton) rootView.findViewById(R.id.radio_one);
        this.rb2 = (RadioButton) rootView.findViewById(R.id.radio_two);
        this.rb3 = (RadioButton) rootView.findViewById(R.id.radio_three);

        this.rb1.setText(SkinStrings.getString("fenlei"));
        this.rb2.setText(SkinStrings.getString("zhibo"));
        this.rb3.setText(SkinStrings.getString("zhubo"));
        this.emptyLabel.setText(SkinStrings.getString("search_No_search_result"));

        this.titleView.setText(SkinStrings.getString("ximalaya_XIMALAYA").toUpperCase());
        this.emptyLabel.setVisibility(View.GONE);
        // listView is used only after initListView. It is cast to the pullable list type so both
        // pull directions can be switched off, which leaves the list static.
        this.initListView(rootView);
        ((PullableListViewWithControl) this.listView).setCanPullDown(false);
        ((PullableListViewWithControl) this.listView).setCanPullUp(false);
        // One adapter serves all three tabs; showItems swaps its items and type rather than
        // creating a new adapter.
        this.adapter = new XmlyCategoryAdapter(getActivity());
        this.listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        this.bindBackButton(this.backButton);
        // Both pull gestures are disabled in initViews, so each callback only ends the gesture at
        // once, without loading anything.
        this.pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.b() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreCompleted();
            }
        });
        // The clicked position indexes the current tab's list; see openItem.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openItem(position);
            }
        });
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmlyMoreFragment f = new XmlyMoreFragment();
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
            }
        });
        // Each check change is passed to onTabChanged with the id of the newly checked button.
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                onTabChanged(id);
            }
        });
    }

    /**
     * Picks the list by currentType and casts the row to that tab's item type. Category rows give
     * the detail page a title taken from category_name as well as the item, while live and host
     * rows pass only the item. Each detail page is shown in the vfrag container.
     */
    private void openItem(int position) {
        if (currentType == 1) {
            // 分类
            XmlyCategoryDetailFragment detail = new XmlyCategoryDetailFragment();
            detail.setTitle(((XmlyNewCategoriesListItem) categoryItems.get(position)).category_name);
            detail.setCategory(categoryItems.get(position));
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, detail, true);
        } else if (currentType == 2) {
            // 直播
            XmlyLiveDetailFragment f = new XmlyLiveDetailFragment();
            f.setLiveInfo((XmlyNewZhiboItemInfo) liveItems.get(position));
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        } else if (currentType == 3) {
            // 主播
            XmlyHostDetailFragment f = new XmlyHostDetailFragment();
            f.setHostInfo((XmlyNewZhuboItemInfo) hostItems.get(position));
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        }
    }

    /**
     * currentType is set before anything else because showItems and loadCurrentTab both read it.
     * Example: a first tap on the live tab with liveItems empty sets it to 2 and calls
     * loadCurrentTab, which sends loadLiveChannels. A later visit after that load succeeded shows
     * the cached list without a request. An id that matches none of the three buttons changes
     * nothing.
     */
    private void onTabChanged(int id) {
        if (id == rb1.getId()) {
            currentType = 1;
            if (categoryItems != null && categoryItems.size() > 0) {
                showItems(categoryItems);
            } else {
                loadCurrentTab();
            }
        } else if (id == rb2.getId()) {
            currentType = 2;
            if (liveItems != null && liveItems.size() > 0) {
                showItems(liveItems);
            } else {
                loadCurrentTab();
            }
        } else if (id == rb3.getId()) {
            currentType = 3;
            if (hostItems != null && hostItems.size() > 0) {
                showItems(hostItems);
            } else {
                loadCurrentTab();
            }
        }
    }

    /**
     * The base theme update runs first, then the tab buttons are recoloured.
     */
    @Override
    public void onThemeChanged() {
        this.updateBaseTheme(true);
        applyTheme();
    }

    /**
     * Each radio button gets a text colour list built from the theme's border and link colours. It
     * also gets its own tintDrawable result, made from the same tab background drawable tinted
     * with the link colour.
     */
    private void applyTheme() {
        rb1.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
        rb2.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
        rb3.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
        Drawable d1 = SkinStrings.tintDrawable(drawable, ThemeColors.linkColor);
        Drawable d2 = SkinStrings.tintDrawable(drawable, ThemeColors.linkColor);
        Drawable d3 = SkinStrings.tintDrawable(drawable, ThemeColors.linkColor);
        rb1.setBackground(d1);
        rb2.setBackground(d2);
        rb3.setBackground(d3);
    }

    /**
     * The progress dialog shown here stays up through the whole chain. The initial callback hides
     * it on error, or otherwise passes on to the category load, whose callback hides it.
     */
    private void loadCategories() {
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("ximalaya_Loading____"));
        XmlyActions.loadInitialData(this.initLoadCallback);
    }

    /**
     * Each tab has its own request. The callback is built with the tab number, so the result is
     * filed under the tab that asked for it even if the user has switched tabs since.
     */
    private void loadCurrentTab() {
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("ximalaya_Loading____"));
        if (currentType == 1) {
            XmlyActions.loadCategories(tabLoadCallback(1));
        } else if (currentType == 2) {
            XmlyActions.loadLiveChannels(tabLoadCallback(2));
        } else if (currentType == 3) {
            XmlyActions.loadHosts(tabLoadCallback(3));
        }
    }

    /**
     * The adapter gets the type current when the items are handed in, so a tab change before the
     * runnable runs cannot pair them with another tab's type. A null or empty list shows the empty
     * label instead of rows.
     */
    private void showItems(final List<XmlyNewBaseItem> items) {
        if (handler == null) return;
        final int type = currentType;
        handler.post(new Runnable() {
            public void run() {
                // If no adapter exists when the runnable runs, the update is dropped.
                if (adapter == null) return;
                if (null != items && items.size() > 0) {
                    emptyLabel.setVisibility(View.GONE);
                } else {
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                adapter.setCurrentType(type);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Drives the first start. On success it records loaded and moves straight on to the category
     * request with the dialog still showing. On failure it clears loaded so the next
     * onActivityCreated tries again, hides the dialog and shows the empty label.
     */
    XmlyListCallback initLoadCallback = new XmlyListCallback() {
        @Override
        public void onSuccess(List<XmlyNewBaseItem> items) {
            loaded = true;
            XmlyActions.loadCategories(tabLoadCallback(1));
        }

        @Override
        public void onError(Throwable error) {
            loaded = false;
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            emptyLabel.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The result replaces the list of the tab it was asked for, and is shown if that tab is still
     * current.
     */
    XmlyListCallback tabLoadCallback(final int type) {
        return new XmlyListCallback() {
            @Override
            public void onSuccess(List<XmlyNewBaseItem> items) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                if (type == 1) {
                    categoryItems = items;
                } else if (type == 2) {
                    liveItems = items;
                } else if (type == 3) {
                    hostItems = items;
                }
                // Example: a host request (type 3) that returns after the user has gone back to
                // categories fills hostItems but draws nothing. The hosts then appear from the
                // cache on the next visit to that tab.
                if (type == currentType) {
                    showItems(items);
                }
            }

            @Override
            public void onError(Throwable error) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                // A failure keeps the tab's old list and redraws whichever tab is current now; if
                // that cache is empty, showItems shows the empty label.
                if (currentType == 1) {
                    showItems(categoryItems);
                } else if (currentType == 2) {
                    showItems(liveItems);
                } else if (currentType == 3) {
                    showItems(hostItems);
                }
            }
        };
    }

    /**
     * ActivityCleaner.clean runs after the base teardown and is given this fragment's activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCleaner.clean(getActivity());
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Always starts on the category tab. The load below runs only until the initial request
        // has succeeded once; after that a new view shows the categories already loaded.
        currentType = 1;
        if (!loaded) {
            loadCategories();
        } else {
            showItems(categoryItems);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
