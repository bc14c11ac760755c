/*
 * Shows a grid of albums for one chosen category, with a dropdown above it to switch category.
 * onCreateView builds the view once, running initViews (which finds the views, attaches the
 * adapter and starts category loading), then bindListeners and initData. Categories come from a
 * cache or from an async load whose callback calls applyCategories; that picks a starting index
 * and calls selectCategory, which requests albums for that category. The album callback drops
 * replies whose id is not the currently selected category's, so only the latest selection fills
 * the grid. Tapping an album opens its detail page, and the more button opens search.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.adapter.iheartradio.AlbumAdapter;
import com.galsaza.adapter.iheartradio.AlbumAdapter.OnAlbumClickListener;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.model.IHeartRadioCategory;
import com.galsaza.model.newiheartradio.model.RadioItem2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.rhapsody.popup.GenreDropdownPopup;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class PodcastsFragment extends IHeartRadioBaseFragment {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private RelativeLayout pullDownLayout;

    private TextView typeView;
    private ImageView arrowView;
    private GenreDropdownPopup typePopup;
    private RelativeLayout contentLayout;

    private List<String> categoryNames = null;
    private List<IHeartRadioCategory> categories = null;
    private List<RadioItem2> albumItems = null;
    private AlbumAdapter adapter = null;
    /**
     * Index into categories and categoryNames of the category whose albums were last requested;
     * album callbacks compare reply ids against it.
     */
    private int selectedIndex;
    /**
     * The callbacks below are created lazily and then reused for every later request.
     */
    CategoryLoadCallback categoryCallback = null;
    AlbumLoadCallback stationCallback = null;
    AlbumClickHandler albumClickHandler = null;
    View headerView;
    View foregroundView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so views, listeners and data are set up only on the first
        // call and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_liveradio, null);
            initViews();
            bindListeners();
            initData();
            initPageView(rootView);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Podcasts").toUpperCase());
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
        gridView = (PTRGridView) rootView.findViewById(R.id.vgrid);
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));

        pullDownLayout = (RelativeLayout) rootView.findViewById(R.id.pull_down);
        typeView = (TextView) rootView.findViewById(R.id.type);
        // Only a starting colour; initData replaces it with the theme title colour.
        typeView.setTextColor(0xffffffff);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
        contentLayout = (RelativeLayout) rootView.findViewById(com.fmxos.platform.R.id.layout_content);
        foregroundView = rootView.findViewById(R.id.view_forground);
        foregroundView.setVisibility(View.GONE);

        // The adapter has to exist here because bindListeners sets the album click listener on it.
        adapter = new AlbumAdapter(this);
        gridView.setAdapter(adapter);

        // With cached categories this runs selectCategory at once, so typeView and the other views
        // must already be found above.
        loadCategories();
    }

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search page gets the same pageHelper so it opens in the same container.
                IHeartRadioSearchFragment f = new IHeartRadioSearchFragment();
                f.setPageHelper(pageHelper);
                FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), f, true);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(pageHelper.getFragmentActivity());
            }
        });

        if (albumClickHandler == null) {
            albumClickHandler = new AlbumClickHandler();
        }
        adapter.setOnAlbumClickListener(albumClickHandler);

        pullDownLayout.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                int x = pullDownLayout.getLeft();
                int h = contentLayout.getHeight() * 5 / 6;
                int[] xy = new int[2];
                pullDownLayout.getLocationOnScreen(xy);
                int y = xy[1] + pullDownLayout.getHeight();
                if (v == pullDownLayout) {
                    // The popup is built on the first tap and reused after that, with the
                    // dropdown's width and 5/6 of the content height; for content 1200 px high
                    // that is 1000 px.
                    if (typePopup == null) {
                        typePopup = new GenreDropdownPopup(pageHelper.getFragmentActivity(), pullDownLayout.getWidth(), contentLayout.getHeight() * 5 / 6);
                        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // 关闭
                                pullDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                                foregroundView.setVisibility(View.GONE);
                                animateArrow(false);
                            }
                        });
                        typePopup.setItems(categoryNames);
                        typePopup.setSelectedIndex(0);
                        typePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                                // The list position is one past the category index, so position 1
                                // selects category 0; position 0 and anything past the last
                                // category do nothing.
                                position -= 1;
                                if (position < 0 || position >= categories.size()) {
                                    return;
                                }

                                selectCategory(position);
                                typePopup.setSelectedIndex(position);
                                typePopup.dismiss();
                            }
                        });
                    }
                    // The tap toggles the popup. Before it opens, names and selection are set
                    // again, because categories may have loaded or changed since the popup was
                    // built. Closing it here runs the dismiss listener, which restores the
                    // background, foreground and arrow.
                    if (!typePopup.isShowing()) {
                        // 打开
                        foregroundView.setVisibility(View.VISIBLE);
                        typePopup.setItems(categoryNames);
                        typePopup.setSelectedIndex(selectedIndex);
                        typePopup.showAsDropDown(pullDownLayout, 0, 0, 0);
                        pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                        animateArrow(true);
                    } else {
                        foregroundView.setVisibility(View.GONE);
                        typePopup.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Turns the arrow 0 to 180 degrees on open and 180 to 360 on close over 100 ms; fillAfter
     * keeps the final angle, so it stays flipped while open and ends upright (360 equals 0) when
     * closed.
     */
    private void animateArrow(boolean open) {
        RotateAnimation ra;
        if (open) {
            ra = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        } else {
            ra = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        }
        ra.setDuration(100);
        // 设置保持动画结束时的位置
        ra.setFillAfter(true);
        arrowView.startAnimation(ra);
    }

    @Override
    public void initData() {
        super.initData();
        // Tints the arrow with the theme title colour; if the tint returns null, the layout's own
        // image stays.
        Drawable dr = SkinStrings.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_iheartliveradio_001_default), ThemeColors.titleColor);
        if (dr != null) {
            arrowView.setImageDrawable(dr);
        }

        typeView.setTextColor(ThemeColors.titleColor);
    }

    private void loadCategories() {
        // A non-empty cached list is used directly; otherwise the categories are loaded
        // asynchronously and CategoryLoadCallback applies them.
        categories = IHeartRadioAction.getCachedCategories();
        if (categories == null || categories.size() == 0) {
            if (categoryCallback == null) {
                categoryCallback = new CategoryLoadCallback();
            }
            IHeartRadioAction.loadCategories(false, categoryCallback);
        } else {
            applyCategories();
        }
    }

    private void applyCategories() {
        // Both callers pass only a non-empty list, so the names list is never null here. With two
        // categories the starting index below is min(3, 1) = 1.
        categoryNames = extractCategoryNames(categories);
        // The page opens on the category at index 3, the fourth entry, or on the last when there
        // are fewer. selectCategory also starts its album load.
        int first = Math.min(3, categoryNames.size() - 1);
        typeView.setText(categoryNames.get(first));
        selectCategory(first);
    }

    /**
     * Returns the names in list order and skips null entries; a null or empty list gives null.
     */
    private List<String> extractCategoryNames(List<IHeartRadioCategory> categories) {
        if (categories == null || categories.size() == 0)
            return null;
        List<String> results = new ArrayList<String>();
        IHeartRadioCategory c;
        for (int i = 0; i < categories.size(); i++) {
            c = categories.get(i);
            if (c != null) {
                results.add(c.name);
            }
        }
        return results;
    }

    private void selectCategory(int position) {
        // Empty lists and out-of-range positions are ignored, leaving the current selection and
        // grid as they are.
        if (categories == null || categories.size() == 0) {
            return;
        }
        if (position < 0 || position >= categories.size()) {
            return;
        }

        // The index is stored before the request so AlbumLoadCallback can match the reply to this
        // category.
        selectedIndex = position;
        typeView.setText(categoryNames.get(selectedIndex));

        // A loading indicator with a 10000L limit covers the wait; the album callbacks hide the
        // progress dialog on every path that does not return early.
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Loading____"), true, 10000L);
        if (stationCallback == null) {
            stationCallback = new AlbumLoadCallback();
        }
        IHeartRadioAction.loadAlbums(categories.get(position).id, true, stationCallback);
    }

    /**
     * An empty result or a failure hides the dropdown and shows the no-results view; a failure
     * also shows a toast. A non-empty result is stored and applied, which selects a category and
     * loads its albums.
     */
    class CategoryLoadCallback implements IHeartRadioAction.ListCallback<IHeartRadioCategory> {
        @Override
        public void onSuccess(List<IHeartRadioCategory> results, boolean fromCache) {
            if (results == null || results.size() == 0) {
                pullDownLayout.setVisibility(View.GONE);
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                return;
            }
            pullDownLayout.setVisibility(View.VISIBLE);
            showEmptyView(rootView, false, null);
            categories = results;
            applyCategories();
        }

        @Override
        public void onFailure(Throwable error) {
            pullDownLayout.setVisibility(View.GONE);
            showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    class AlbumLoadCallback implements IHeartRadioAction.OnAlbumLoadListener<RadioItem2, String> {
        @Override
        public void onSuccess(String id, List<RadioItem2> results, boolean fromCache) {
            // Discards replies for a category no longer selected; if the user picks category 2 and
            // then 5 before 2's albums arrive, the late reply for 2 is ignored.
            if (!id.equals(categories.get(selectedIndex).id)) {
                return;
            }
            if (results == null || results.size() == 0) {
                // An empty result clears the grid so albums from the previous category are not
                // left on screen.
                adapter.setData(null);
                albumItems = null;
                showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
                WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
                return;
            }

            albumItems = results;
            adapter.setData(albumItems);

            showEmptyView(rootView, false, null);
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }

        @Override
        public void onFailure(String id, Throwable error) {
            if (!id.equals(categories.get(selectedIndex).id)) {
                return;
            }
            // A failed load clears the grid, shows the no-results view and adds a toast on top of
            // what the empty path does.
            adapter.setData(null);
            albumItems = null;
            showEmptyView(rootView, true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_No_results"));
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
            WAApplication.instance.showToast(pageHelper.getFragmentActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "iheartradio_Fail"));
        }
    }

    /**
     * Opens the detail page for the tapped album, passing the item and pageHelper; a null entry at
     * that position does nothing.
     */
    class AlbumClickHandler implements OnAlbumClickListener<RadioItem2> {
        @Override
        public void onAlbumClick(int position, List<RadioItem2> albums) {
            RadioItem2 album = albums.get(position);
            if (album == null) {
                return;
            }

            AlbumDetailFragment f = new AlbumDetailFragment();
            f.setAlbum(album);
            f.setPageHelper(pageHelper);
            FragmentNavigator.showFragment(pageHelper.getFragmentActivity(), pageHelper.getFragId(), f, true);
        }
    }
}
