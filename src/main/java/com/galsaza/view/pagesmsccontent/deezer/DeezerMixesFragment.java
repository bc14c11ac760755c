/*
 * Shows the children of one Deezer mix entry as categories in a slide-down picker and, for the
 * picked category, its mixes in a list that can be played on tap or long-pressed for a menu. The
 * entry must be set through setMix before the view is created, because initViews calls
 * refreshMixes just once. selectMix records the chosen index and then fetches that category's url
 * with ArtistDetailLoader. Both the immediate cache result and the result from a per-selection
 * MixCallback go into onMixesLoaded, which fills the list only when its index still equals
 * selectedIndex, so replies for an earlier pick are ignored. The picker's show and hide animations
 * share the animating flag, which blocks toggling while a slide runs.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.log.LogManager.ActionLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.DeezerMixesAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.common.adapter.TypeListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class DeezerMixesFragment extends BaseFragment {

    View headerView;

    private TextView titleView;

    private Button backButton;

    private Button moreButton;

    /**
     * 下拉视图。
     */
    private RelativeLayout pullDownView = null;

    /**
     * 类型文字TextView。
     */
    private TextView typeText = null;

    /**
     * 下拉箭头。
     */
    private ImageView arrowView = null;

    /**
     * 容器。
     */
    private RelativeLayout container = null;

    /**
     * 类型列表Adapter。
     */
    private TypeListAdapter typeAdapter = null;

    /**
     * 类型列表。
     */
    private ListView typeList = null;

    /**
     * 下拉布局。
     */
    private LinearLayout pullDownLayout = null;

    /**
     * DeezerEntry。
     */
    private DeezerEntry mix = null;

    /**
     * 歌曲列表Adapter。
     */
    private DeezerMixesAdapter mixAdapter = null;

    /**
     * Only stores the entry. It is read by refreshMixes during initViews, so calling this after
     * the view exists does not refresh the picker.
     */
    public void setMix(DeezerEntry mix) {
        this.mix = mix;
    }

    /**
     * Mix列表。
     */
    private List<DeezerEntry> mixes = null;

    /**
     * Mix列表Name。
     */
    private List<String> mixNames = null;

    /**
     * 当前选中的索引。
     */
    private int selectedIndex;

    /**
     * 单击监听器。
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // 返回
                FragmentNavigator.goBack(getActivity());

            } else if (v == moreButton) {
                BaseFragment fragment = new DeezerSearchFragment();
                showFragment(getActivity(), R.id.vfrag, fragment, true);

            } else if (v == pullDownView) {
                // 下拉
                if (mixNames == null || mixNames.size() == 0) {
                    return;
                }

                if (animating) {
                    return;
                }

                if (typeList.getVisibility() == ListView.VISIBLE) {
                    hideList();
                } else {
                    showList();
                }
            }
        }
    };

    /**
     * 正在动画。
     */
    private boolean animating = false;

    /**
     * 上次加载的Mix地址。
     */
    private String lastUrl = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deezer_mixes, null);
            initViews();
            bindListeners();
            initData();
        }

        return rootView;
    }

    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);

        pullDownView = (RelativeLayout) rootView.findViewById(R.id.pull_down);
        typeText = (TextView) rootView.findViewById(R.id.type);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_arrow);
        container = (RelativeLayout) rootView.findViewById(R.id.container);

        pullDownLayout = (LinearLayout) rootView.findViewById(R.id.layou_pull_dowm);

        typeList = (ListView) rootView.findViewById(R.id.type_list);
        typeAdapter = new TypeListAdapter(getActivity());
        typeList.setAdapter(typeAdapter);

        // Header
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinStrings.getString(WAApplication.instance, 0, "deezer_Mixes").toUpperCase());

        backButton = (Button) rootView.findViewById(R.id.vback);

        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        ptrListView = (PTRListView) rootView.findViewById(R.id.vlist);
        ptrListView.getRefreshableView().setDivider(null);

        mixAdapter = new DeezerMixesAdapter(this);
        ptrListView.setAdapter(mixAdapter);

        // Runs at view creation after both adapters exist, because showMixes fills typeAdapter and
        // selectMix loads data into mixAdapter.
        refreshMixes();
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        pullDownView.setOnClickListener(clickListener);

        mixAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener<DeezerEntry>() {

            @Override
            public void onItemClick(int position, List<DeezerEntry> items) {
                DeezerEntry mix = items.get(position);
                if (mix == null) return;

                //播出歌曲
                SourceItemBase curSrcItemBase = new SourceItemBase();
                // A tap sends the mix to playback by url. The source item carries the title and
                // SearchUrl, and the track list is a single empty AlbumInfo at index 0.
                curSrcItemBase.Name = mix.title;
                curSrcItemBase.Source = "Deezer";
                curSrcItemBase.SearchUrl = mix.url;

                AlbumInfo curAlbumInfo = new AlbumInfo();
                List<AlbumInfo> curTracks = Arrays.asList(curAlbumInfo);
                int curTrackIndex = 0;

                PlayQueueService.play(curSrcItemBase, curTracks, curTrackIndex, new Object[0]);
                showPlayView(true);
            }
        });

        mixAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int position, List<DeezerEntry> items) {
                DeezerEntry item = items.get(position);
                if (item == null) return;

                // The menu acts on a one-element album list converted from the pressed entry.
                // setMix here is this fragment's own method, so the mix field now holds
                // item.related.
                List<AlbumInfo> albumList = Arrays.asList(new AlbumInfo[]{DeezerAlbumInfo.convert(item)});
                int trackIndex = 0;
                setAlbumInfos(albumList, trackIndex);
                setMix(item.related);
                setMenuOptions(false, 2, 3, 4, 5, 6, 7);
                setCurrentList(items, position);

                //show
                showMenu(rootView);
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) typeList.getLayoutParams();

                // 高度调整为括动的长度,即留出一部分空白，以便单击时隐藏范围
                layoutParams.height = (int) (container.getHeight() * 5 / 6.0);

                layoutParams.leftMargin = pullDownView.getLeft();
                layoutParams.rightMargin = pullDownView.getLeft();

                layoutParams.bottomMargin = (int) (container.getHeight() * 1 / 6.0);

                typeList.setLayoutParams(layoutParams);
            }
        });

        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category closes the picker at once, while the load started by
                // selectMix carries on.
                selectMix(position);

                hideList();
            }
        });

        pullDownLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // pullDownLayout is clickable only while the list is open, since showList and
                // hideList toggle this, so taps on the dimmed area close the list.
                if (typeList.getVisibility() == View.VISIBLE) {
                    hideList();
                }
            }
        });

    }

    /**
     * 显示类型列表
     */
    private void showList() {
        // Dims the bar's parent and the overlay, and makes the overlay clickable so taps outside
        // the list can close it.
        pullDownView.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
        ((RelativeLayout) pullDownView.getParent()).setBackgroundColor(resources.getColor(R.color.translucent));
        pullDownLayout.setBackgroundColor(resources.getColor(R.color.translucent));
        pullDownLayout.setClickable(true);

        // Slides the list in from one of its own heights above its place (y from -100% to 0) over
        // 300 ms. It is made visible right after the animation starts so the slide is drawn.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animating = false;
            }
        });

        typeList.startAnimation(animation);
        typeList.setVisibility(View.VISIBLE);

        animateArrow(true);
    }

    /**
     * 隐藏类型列表
     */
    private void hideList() {
        pullDownView.setBackgroundResource(R.drawable.transparent);
        ((RelativeLayout) pullDownView.getParent()).setBackgroundColor(resources.getColor(R.color.transparent));
        pullDownLayout.setBackgroundColor(resources.getColor(R.color.transparent));
        pullDownLayout.setClickable(false);

        // Slides the list up by its own height. Visibility is set to GONE only in onAnimationEnd,
        // so the list stays drawn during the slide.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                typeList.setVisibility(View.GONE);

                animating = false;
            }
        });

        typeList.startAnimation(animation);

        animateArrow(false);
    }

    /**
     * 动画显示收缩箭头
     */
    private void animateArrow(boolean pull) {
        RotateAnimation animation;
        if (pull) {
            // Opening turns the arrow from 0 to 180 degrees and closing turns it from 180 to 360,
            // so each toggle keeps the same direction and ends at its starting angle. setFillAfter
            // keeps the final angle after the animation ends.
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        animation.setDuration(300);
        animation.setFillAfter(true);

        arrowView.startAnimation(animation);
    }

    private void refreshMixes() {
        if (mix == null) {
            return;
        }

        // Does nothing when no entry or no children were supplied, leaving both the picker and the
        // list empty.
        if (mix.children == null || mix.children.items == null || mix.children.items.size() == 0) {
            return;
        }

        showMixes(mix);
    }

    private void showMixes(DeezerEntry mix) {
        if (this.mix.children == null || this.mix.children.items == null || this.mix.children.items.size() == 0) {
            return;
        }

        // Works on a copy, so the entry's own child list is not changed. removeAll with a list
        // holding only null drops every null element from the copy, not just the first one.
        mixes = new ArrayList<>(mix.children.items);
        mixes.removeAll(Arrays.asList((DeezerEntry) null));
        mixNames = extractNames(mixes);
        typeAdapter.setNames(mixNames);
        // A null names list means the copy was empty after dropping nulls. The picker adapter has
        // been given null and no category is selected.
        if (mixNames == null) {
            return;
        }

        if (mixNames.get(0) != null) {
            typeText.setText(mixNames.get(0));
        }

        selectMix(0);
    }

    /**
     * Null entries are skipped; showMixes drops them from the mixes first, so each name keeps its
     * mix's index.
     */
    private List<String> extractNames(List<DeezerEntry> mixes) {
        if (mixes == null || mixes.size() == 0) return null;

        List<String> names = new ArrayList<>();
        for (int i = 0; i < mixes.size(); i++) {
            DeezerEntry mixEntry = mixes.get(i);
            if (mixEntry != null) {
                names.add(mixEntry.title);
            }
        }
        return names;
    }

    /**
     * index must be valid for both mixNames and mixes. Callers pass 0 or a picker position, and
     * the index alignment between the two lists keeps either one in range.
     */
    private void selectMix(int index) {

        // 选择类型
        typeAdapter.setSelectedIndex(index);
        selectedIndex = index;
        typeText.setText(mixNames.get(index));

        DeezerEntry mix = mixes.get(index);
        // Picking the category that is already loaded skips the fetch and leaves the list and
        // dialog as they are. Each new pick gets its own MixCallback that carries its index and
        // url.
        if (lastUrl != null && lastUrl.equals(mix.url)) {
            return;
        }
        lastUrl = mix.url;
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000);
        // The cache result is handled at once with fromCache set to true. A cache miss keeps the
        // dialog open for the callback.
        onMixesLoaded(ArtistDetailLoader.load(mix.url, new MixCallback(index, mix.url)), true, index);
    }

    /**
     * Retries the url it was created with, so a retry still fetches the category it was made for
     * even if the selection has since changed. Failures one to three reload; the fourth logs,
     * closes the dialog and clears the page callback.
     */
    class MixCallback implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {

        private int mixIndex = -1;
        private String mixUrl;
        private int retryCount = 0;

        public MixCallback(int mixIndex, String mixUrl) {
            this.mixIndex = mixIndex;
            this.mixUrl = mixUrl;
        }

        @Override
        public void onSuccess(DeezerEntry result) {
            // A null result is ignored, without resetting retries or closing the dialog.
            if (result == null) return;

            retryCount = 0;
            onMixesLoaded(result, false, mixIndex);
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (++retryCount <= 3) {
                ArtistDetailLoader.load(mixUrl, MixCallback.this);

            } else {
                ActionLogger.log("MUZO-UI", "FragDeezerMixes中获取mixEntry失败超过3次");
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                setPageCallback(null);
            }
        }
    }

    /**
     * Example: picking index 1 and then index 3 before the reply for 1 arrives sets selectedIndex
     * to 3. The reply for 1 is then dropped, and only the reply for 3 fills the list and closes
     * the dialog. A failed cache lookup keeps the dialog open, while a failed network result
     * closes it.
     */
    private void onMixesLoaded(DeezerEntry mix, boolean fromCache, int index) {
        boolean success = mix != null && mix.children != null && mix.children.items != null && mix
                .children.items.size() > 0;

        if (!success) {
            if (!fromCache) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }

        } else if (selectedIndex == index) {
            mixAdapter.setItems(mix.children.items);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // On a fragment-hide menu message the list is redrawn later through handler. The null
        // check covers messages that arrive before initViews has built the adapter.
        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mixAdapter != null) {
                            mixAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
