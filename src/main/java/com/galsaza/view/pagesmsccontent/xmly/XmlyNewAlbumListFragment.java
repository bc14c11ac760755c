/*
 * Lists the albums of one category in three tabs, hot, recently updated and classic, requesting
 * them twenty at a time through XmlyActions.loadAlbums with the category id and title given to
 * setCategory. Each tab keeps its own item list, page counter and more-flag, while a single
 * loading flag lets only one request run at a time. A returned page is appended to its tab's list,
 * or replaces the list when it is empty, and is drawn only if its tab is still selected. Otherwise
 * showLoaded starts the selected tab's load if that tab has nothing yet.
 */
package com.galsaza.view.pagesmsccontent.xmly;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.galsaza.action.ximalaya.XmlyActions;
import com.galsaza.action.ximalaya.XmlyAlbumCallback;
import com.galsaza.adapter.AbsListScrollListener;
import com.galsaza.adapter.ximalaya.XmlyAlbumAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.ListItemViewHelper;
import com.galsaza.view.pagesmsccontent.ximalaya.XmlyBaseFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.more.XmlyMoreFragment;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表页
 */
public class XmlyNewAlbumListFragment extends XmlyBaseFragment {

    private TextView titleView = null;
    private TextView emptyLabel = null;
    private Button backButton = null;
    private Button moreButton = null;
    /**
     * Created in initViews and shared by all three tabs, which swap their items and type into it.
     */
    XmlyAlbumAdapter albumAdapter;
    /**
     * Bound to the thread that creates the fragment. Loaded pages and cached tab contents are
     * posted to it before they are merged or drawn.
     */
    Handler handler = new Handler();
    /**
     * Set by loadPage when a request goes out and cleared by that request's callback on success or
     * error. While it is set, loadPage returns at once, so a tab switch or pull-up during a load
     * sends nothing; showLoaded makes up for a refused tab switch.
     */
    private boolean loading = false;

    private RadioGroup radioGroup = null;
    private RadioButton rb1 = null;
    private RadioButton rb2 = null;
    private RadioButton rb3 = null;
    private int currentType = 1; // 1=hot, 2=recent, 3=classic

    private List<XmlyNewBaseItem> hotItems = new ArrayList<>();
    private List<XmlyNewBaseItem> recentItems = new ArrayList<>();
    private List<XmlyNewBaseItem> classicItems = new ArrayList<>();
    /**
     * True when that tab's last page came back non-empty, so the end is found only when an empty
     * page arrives. With 45 albums and pages of 20, page 3 returns 5 and still sets the flag, so
     * another pull-up asks for page 4; an empty result there clears the flag.
     */
    private boolean hotHasMore = false;
    private boolean recentHasMore = false;
    private boolean classicHasMore = false;
    /**
     * Page number per tab, starting at 1. It is raised before each load-more request for that tab,
     * and lowered again when that request fails.
     */
    private int hotPage = 1;
    private int recentPage = 1;
    private int classicPage = 1;

    private Resources resources = null;
    /**
     * Passed unchanged to each loadAlbums call; it is 0, and the title is empty, until setCategory
     * is called.
     */
    private int categoryId = 0;
    private String categoryTitle = "";
    /**
     * Container of the tab strip; initViews makes it visible and applyTheme gives it the content
     * background.
     */
    private LinearLayout tabLayout;

    /**
     * Must be called before the view is built and the first page requested, because initViews
     * reads the title and each loadAlbums call sends both values.
     */
    public void setCategory(int catId, String catTitle) {
        categoryId = catId;
        categoryTitle = catTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_new_albumlist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Sends the first request, for the hot tab at its current page (1 on a new fragment); the
     * other tabs load when they are first selected.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateBaseTheme(true);
        loadPage(1, hotPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearPendingLoads();
    }

    /**
     * The header uses categoryTitle as it is at this point; a later setCategory does not change
     * it.
     */
    @Override
    public void initViews() {
        this.resources = WAApplication.instance.getResources();
        this.emptyLabel = (TextView) rootView.findViewById(R.id.id_emptylable);
        this.titleView = (TextView) rootView.findViewById(R.id.vtitle);
        this.backButton = (Button) rootView.findViewById(R.id.vback);
        this.moreButton = (Button) rootView.findViewById(R.id.vmore);
        this.tabLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
        tabLayout.setVisibility(View.VISIBLE);
        this.moreButton.setVisibility(View.VISIBLE);
        this.initPageView(rootView);

        this.radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        this.rb1 = (RadioButton) rootView.findViewById(R.id.radio_one);
        this.rb2 = (RadioButton) rootView.findViewById(R.id.radio_two);
        this.rb3 = (RadioButton) rootView.findViewById(R.id.radio_three);
        this.rb1.setText(SkinStrings.getString("ximalaya_Hot"));
        this.rb2.setText(SkinStrings.getString("ximalaya_Recent_update"));
        this.rb3.setText(SkinStrings.getString("ximalaya_Classic"));
        this.titleView.setText(categoryTitle.toUpperCase());
        this.emptyLabel.setText(SkinStrings.getString("ximalaya_No_Results"));
        this.emptyLabel.setVisibility(View.GONE);
        this.initListView(rootView);

        // The adapter's album click listener is attached in createAdapter before the adapter is
        // set on the list.
        this.albumAdapter = createAdapter();
        this.listView.setAdapter(albumAdapter);
    }

    @Override
    public void bindListeners() {
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmlyMoreFragment f = new XmlyMoreFragment();
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        this.pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.b() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshCompleted();
            }

            // Load-more acts on the current tab only, using that tab's own flag and page counter,
            // and only while no other request is in flight, which would refuse its page.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (currentType == 1) {
                    // Example: after the first hot page, hotPage is 1 and hotHasMore is true; a
                    // pull-up raises hotPage to 2 and requests page 2 of type 1. Testing loading
                    // here as well as in loadPage keeps the counter from rising for a request that
                    // loadPage would refuse.
                    if (hotHasMore && !loading) { hotPage ++ ; loadPage(1, hotPage); }
                    else setRefreshButtonInVisibale();
                } else if (currentType == 2) {
                    if (recentHasMore && !loading) { recentPage ++ ; loadPage(2, recentPage); }
                    else setRefreshButtonInVisibale();
                } else if (currentType == 3) {
                    if (classicHasMore && !loading) { classicPage ++ ; loadPage(3, classicPage); }
                    else setRefreshButtonInVisibale();
                }
            }
        });

        // Every scroll state change calls setInitShow(true) on the adapter, while a tab switch
        // calls setInitShow(false).
        this.listView.setOnScrollListener(new AbsListScrollListener() {
            @Override
            public void onListScrollStateChanged(AbsListView view, int scrollState) {
                albumAdapter.setInitShow(true);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    clearPendingLoads();
                }
            }

            // Loads a row's cover when the row becomes visible. If the row's vicon ImageView is
            // not found, the current tab's list is empty, or the position is past the end of that
            // list, the method returns without loading.
            @Override
            public void onItemVisible(AbsListView view, int position) {
                int targetViewId = R.id.vicon;
                ImageView contextView = ListItemViewHelper.findItemView(view, position, targetViewId);
                if (contextView == null) {
                    return;
                }
                String cover = "";
                if (currentType == 1) {
                    if (hotItems == null || hotItems.size() == 0) return;
                    if (position >= hotItems.size()) return;
                    XmlyNewAlbumListHotItem dataSource = (XmlyNewAlbumListHotItem) hotItems.get(position);
                    cover = dataSource.cover_url_large;
                } else if (currentType == 2) {
                    if (recentItems == null || recentItems.size() == 0) return;
                    if (position >= recentItems.size()) return;
                    XmlyNewAlbumListHotItem dataSource = (XmlyNewAlbumListHotItem) recentItems.get(position);
                    cover = dataSource.cover_url_large;
                } else if (currentType == 3) {
                    if (classicItems == null || classicItems.size() == 0) return;
                    if (position >= classicItems.size()) return;
                    XmlyNewAlbumListHotItem dataSource = (XmlyNewAlbumListHotItem) classicItems.get(position);
                    cover = dataSource.cover_url_large;
                }
                // Covers are requested as bitmaps at a square of width_80 pixels, with memory
                // caching allowed, the source image kept in the disk cache, and the adapter's
                // default cover used as both placeholder and error image.
                int coverSize = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
                ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(coverSize, coverSize);
                ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setPlaceHolderResId(albumAdapter.getDefaultCoverId())
                        .setErrorResId(albumAdapter.getDefaultCoverId())
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                        .setSize(overrideSize)
                        .build();
                GlideMgtUtil.loadStringRes(getContext(), contextView, cover, config, null);
            }

            @Override
            public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // clearPendingLoads runs and init-show is turned off before the switch. A tab that holds
        // items is redrawn through a posted runnable; an empty tab loads its current page.
        // Example: while hot is still loading, the user picks recent; currentType becomes 2,
        // loadPage(2, 1) is refused by the guard, and the recent load starts from showLoaded once
        // the hot page arrives.
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int id) {
                clearPendingLoads();
                albumAdapter.setInitShow(false);
                if (id == rb1.getId()) {
                    currentType = 1;
                    if (hotItems != null && hotItems.size() > 0) {
                        handler.post(new Runnable() { public void run() { showItems(hotItems); } });
                    } else {
                        loadPage(1, hotPage);
                    }
                } else if (id == rb2.getId()) {
                    currentType = 2;
                    if (recentItems != null && recentItems.size() > 0) {
                        handler.post(new Runnable() { public void run() { showItems(recentItems); } });
                    } else {
                        loadPage(2, recentPage);
                    }
                } else if (id == rb3.getId()) {
                    currentType = 3;
                    if (classicItems != null && classicItems.size() > 0) {
                        handler.post(new Runnable() { public void run() { showItems(classicItems); } });
                    } else {
                        loadPage(3, classicPage);
                    }
                }
            }
        });
    }

    /**
     * Only recolours the tabs; the base theme update runs in onActivityCreated.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * The strip and the radio group take the content_bg colour. Each button gets border and link
     * text colours and its own link-tinted background, as on the main page.
     */
    private void applyTheme() {
        this.tabLayout.setBackgroundColor(this.resources.getColor(R.color.content_bg));
        this.radioGroup.setBackgroundColor(this.resources.getColor(R.color.content_bg));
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
     * A click is resolved against the current tab's list, and the item is cast to the hot-list
     * item type whichever tab it came from, so all three tabs must hold items of that type.
     */
    private XmlyAlbumAdapter createAdapter() {
        XmlyAlbumAdapter adapter = new XmlyAlbumAdapter(getActivity());
        adapter.setOnAlbumClickListener(new XmlyAlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(int position, List<XmlyNewBaseItem> albums) {
                if (currentType == 1) {
                    XmlyNewBaseItem item = hotItems.get(position);
                    XmlyAlbumDetailFragment f = new XmlyAlbumDetailFragment();
                    f.setAlbum((XmlyNewAlbumListHotItem) item);
                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
                } else if (currentType == 2) {
                    XmlyNewBaseItem item = recentItems.get(position);
                    XmlyAlbumDetailFragment f = new XmlyAlbumDetailFragment();
                    f.setAlbum((XmlyNewAlbumListHotItem) item);
                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
                } else if (currentType == 3) {
                    XmlyNewBaseItem item = classicItems.get(position);
                    XmlyAlbumDetailFragment f = new XmlyAlbumDetailFragment();
                    f.setAlbum((XmlyNewAlbumListHotItem) item);
                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
                }
            }
        });
        return adapter;
    }

    private XmlyAlbumAdapter getAdapter() {
        return this.albumAdapter;
    }

    /**
     * Returns without effect while a request is in flight. Otherwise it sets the guard, shows the
     * progress dialog and asks for one page of 20 for the given tab. The callback is bound to that
     * tab, so the result is filed there even if the user switches tabs first.
     */
    private void loadPage(int type, int page) {
        if (loading) return;
        loading = true;
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("ximalaya_Loading____"));
        XmlyActions.loadAlbums(categoryId, categoryTitle, type, page, 20, albumCallback(type));
    }

    /**
     * Draws a list at once, so every caller here runs it from a runnable posted to handler. A null
     * or empty list shows the empty label. The adapter gets the list, then the current type, then
     * a redraw request.
     */
    private void showItems(List<XmlyNewBaseItem> items) {
        XmlyAlbumAdapter adapter = getAdapter();
        if (adapter == null) return;
        setRefreshButtonInVisibale();

        if (null != items && items.size() > 0) {
            emptyLabel.setVisibility(View.GONE);
        } else {
            emptyLabel.setVisibility(View.VISIBLE);
        }

        adapter.setItems(items);
        adapter.setCurrentType(currentType);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a loaded page if its tab is still selected. Otherwise the selected tab, whose request
     * the loading guard refused, is loaded if it has nothing yet.
     */
    private void showLoaded(int type, List<XmlyNewBaseItem> items) {
        List<XmlyNewBaseItem> current = currentType == 1 ? hotItems : currentType == 2 ? recentItems : classicItems;
        if (type == currentType) {
            showItems(items);
        } else if (current == null || current.isEmpty()) {
            // Example: a hot page arrives while recent is selected and empty. The hot page is
            // filed but not drawn, and loadPage(2, recentPage) sends the request that was refused
            // earlier; the guard was already cleared, so it goes out unless another request
            // started in the meantime.
            loadPage(currentType, currentType == 1 ? hotPage : currentType == 2 ? recentPage : classicPage);
        }
    }

    XmlyAlbumCallback albumCallback(final int type) {
        return new XmlyAlbumCallback() {
            @Override
            public void onSuccess(XmlyNewAlbumListItem album, List<XmlyNewBaseItem> items) {
                // The dialog and the guard are cleared at once, before the merge runs on the
                // handler, so a new request can start before this page is filed.
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                loading = false;

                if (handler == null) return;

                // The page is filed under the tab it was asked for.
                if (type == 1) {
                    handler.post(new Runnable() {
                        public void run() {
                            // Example on the hot tab: page 1 with 20 items replaces the empty
                            // list; page 2 with 20 items is appended, giving 40; an empty page 3
                            // appends nothing and clears hotHasMore. A null page clears the flag
                            // and makes the list null only if it was empty.
                            if (items != null && items.size() > 0) hotHasMore = true; else hotHasMore = false;
                            if (hotItems != null && hotItems.size() > 0) {
                                if (items != null) hotItems.addAll(items);
                            } else {
                                hotItems = items;
                            }
                            showLoaded(1, hotItems);
                        }
                    });
                } else if (type == 2) {
                    handler.post(new Runnable() {
                        public void run() {
                            // Same merge rules as the hot tab, applied to the recent list and its
                            // flag.
                            if (items != null && items.size() > 0) recentHasMore = true; else recentHasMore = false;
                            if (recentItems != null && recentItems.size() > 0) {
                                if (items != null) recentItems.addAll(items);
                            } else {
                                recentItems = items;
                            }
                            showLoaded(2, recentItems);
                        }
                    });
                } else if (type == 3) {
                    handler.post(new Runnable() {
                        public void run() {
                            // Same merge rules as the hot tab, applied to the classic list and its
                            // flag.
                            if (items != null && items.size() > 0) classicHasMore = true; else classicHasMore = false;
                            if (classicItems != null && classicItems.size() > 0) {
                                if (items != null) classicItems.addAll(items);
                            } else {
                                classicItems = items;
                            }
                            showLoaded(3, classicItems);
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable error) {
                // The guard is cleared so a later pull-up or tab switch can load again. The current
                // tab's cached items are redrawn, or the empty label is shown if there are none.
                // A failed load-more (its tab has more) gives its page back for the next pull-up.
                loading = false;
                // Example: a failed pull-up for page 3 of recent sets recentPage back to 2, so the
                // next pull-up asks for page 3 again. A failed first load leaves the flag false,
                // so the page stays at 1.
                if (type == 1 && hotHasMore) hotPage --;
                else if (type == 2 && recentHasMore) recentPage --;
                else if (type == 3 && classicHasMore) classicPage --;
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                handler.post(new Runnable() {
                    public void run() {
                        List<XmlyNewBaseItem> currentItems = null;
                        if (currentType == 1) currentItems = hotItems;
                        else if (currentType == 2) currentItems = recentItems;
                        else if (currentType == 3) currentItems = classicItems;
                        showItems(currentItems);
                    }
                });
            }
        };
    }

    private void clearPendingLoads() {
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

}
