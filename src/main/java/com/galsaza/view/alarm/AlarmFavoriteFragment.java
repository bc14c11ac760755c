/*
 * Lets the user pick one of the speaker's presets as the alarm sound. onCreateView builds or
 * reuses the root view, then initViews themes the page and starts loadPresets. loadPresets asks
 * PlayQueueService for the current device's preset queue, turns it into the albums list and hands
 * that list to the adapter. A row click marks a single entry as selectedAlbum. Done turns the
 * selection into an AlarmAlbumItem, gives it to the host AlarmSettingMainActivity, notifies
 * AlbumInfoManager and navigates back. Back leaves the activity's alarm item unchanged.
 */
package com.galsaza.view.alarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.adapter.AlarmFavoriteAdapter;
import com.galsaza.view.dlg.PresetFilter;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟设置，选择电台
 */
public class AlarmFavoriteFragment extends AlarmBaseFragment {
    View rootView;

    View headerView;

    View contentView;

    ListView listView;

    Context context;

    RelativeLayout emptyLayout;

    Button moreButton;

    Button backButton;

    TextView titleView;

    View placeholderView = null;

    ImageView leftIcon = null;

    ImageView rightIcon = null;

    ImageView centerIcon = null;

    AlarmFavoriteAdapter adapter;

    Activity activity;

    String title = "";

    Handler handler = new Handler();

    List<AlbumInfo> albums;

    List<org.teleal.cling.support.playqueue.callback.b.b> playQueue;

    AlbumInfo selectedAlbum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field and reused when the view is recreated; because a
        // view can have only one parent, it is first detached from its old container, otherwise
        // returning it would fail when it is added again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_alarm_favorite, null);
        else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        // These run on every view creation, so listeners are bound again and the presets are
        // reloaded each time the page is shown.
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.vlist1);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        headerView = rootView.findViewById(R.id.vheader);
        contentView = rootView.findViewById(R.id.vcontent1);

        title = SkinStrings.getString("devicelist_Preset_Content");
        titleView.setText(title.toUpperCase());
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setText(SkinStrings.getString("alarm_Done"));
        // The content view is themed, so the header is only styled if it sits inside vcontent1;
        // clearing the background afterwards removes the icon that initPageView put on the
        // right-hand button, leaving it as a plain "Done" text button.
        initPageView(contentView);
        moreButton.setBackground(null);

        setEmptyText(rootView, SkinStrings.getString("favorite_Favorites_is_empty_"));
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);

        adapter = new AlarmFavoriteAdapter(getActivity());
        listView.setAdapter(adapter);
        loadPresets();
        emptyLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindListeners() {
        // Consuming every touch on the root keeps taps from reaching pages stacked underneath this
        // fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a selection, Done behaves like Back; with one, the stored title and
                // one-based preset number are what the alarm later uses.
                if (null != selectedAlbum) {
                    AlarmAlbumItem item = new AlarmAlbumItem("", "");
                    item.setTitle(selectedAlbum.title);
                    item.setPresetIndex(selectedAlbum.presetIndex);
                    // The cast requires this fragment to be hosted by AlarmSettingMainActivity;
                    // any other host throws a ClassCastException here.
                    AlarmSettingMainActivity ac = (AlarmSettingMainActivity) activity;
                    ac.setAlbumItem(item);

                    AlbumInfoManager.getInstance().notifyChanged(item);
                    FragmentNavigator.goBack(getActivity());
                } else {
                    FragmentNavigator.goBack(getActivity());
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every row's flag is cleared first, so at most one row is marked after the click
                // and the adapter can draw a single check.
                for (int i = 0; i < albums.size(); i++) {
                    albums.get(i).iMoreStatus = 0;
                }

                AlbumInfo mAlbum = albums.get(position);
                // After the reset above, the clicked row's flag is always 0, so a non-empty title
                // decides the branch; an empty preset slot clears the selection and shows a toast
                // instead.
                if (0 == mAlbum.iMoreStatus && !TextUtils.isEmpty(mAlbum.title)) {
                    mAlbum.iMoreStatus = 1;
                    selectedAlbum = mAlbum;
                    // The preset number is one-based and follows the row position, e.g. tapping
                    // the third row (position 2) stores preset 3.
                    mAlbum.presetIndex = position + 1;
                } else {
                    mAlbum.iMoreStatus = 0;
                    selectedAlbum = null;

                    String sValue = SkinStrings.getString("alarm_Content_is_empty__please_choose_a_valid_music");
                    WAApplication.instance.showToast(getActivity(), true, sValue);

                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initData() {
        resetState();
    }

    private void resetState() {

    }

    public void loadPresets() {
        // The progress dialog has a 10-second fallback (10 * 1000 ms) that hides it if neither
        // callback arrives; both callbacks remove this pending runnable through
        // removeCallbacksAndMessages.
        WAApplication.instance.showProgressDialog(activity, true, SkinStrings.getString("alarm_Loading____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(activity, false, null);
            }
        }, 10 * 1000);

        // The callback may come from another thread, so the list is built in a runnable posted to
        // this fragment's handler and not directly in the callback.
        PlayQueueService.getPresetQueue(WAApplication.instance.currentDevice, new PlayQueueService.PlayQueueCallback() {
            @Override
            public void onPlayQueueLoaded(final List<org.teleal.cling.support.playqueue.callback.b.b> queue) {
                WAApplication.instance.showProgressDialog(activity, false, null);
                if (handler == null) {
                    return;
                }

                // Passing null removes every pending runnable and message on the handler, which
                // includes the 10-second dialog timeout.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter == null) {
                            return;
                        }

                        // The number of slots shown is the device's reported preset count, capped
                        // at the app limit; e.g. a device reporting 10 with AppConfig.presetCount
                        // of 6 gives 6.
                        int presetCount = WAApplication.instance.currentDevice.devStatus.preset_key;
                        if (presetCount > AppConfig.presetCount) {
                            presetCount = AppConfig.presetCount;
                        }

                        playQueue = PresetFilter.filterByPreset(queue, presetCount);
                        albums = new ArrayList<AlbumInfo>();

                        // Each queue entry becomes one AlbumInfo in the same order, so list
                        // positions match the entries returned by PresetFilter.filterByPreset; the
                        // same entry value is stored as both source and sourceType.
                        for (org.teleal.cling.support.playqueue.callback.b.b item : playQueue) {
                            AlbumInfo albumInfo = new AlbumInfo();
                            albumInfo.setTitle(item.a);
                            albumInfo.playUri = item.b;
                            albumInfo.source = item.e_3;
                            albumInfo.sourceType = item.e_3;
                            albums.add(albumInfo);
                        }

                        adapter.setAlbums(albums);
                    }
                });
            }

            // On failure only the dialog and its timeout are cleared; albums and the adapter keep
            // whatever they held before.
            @Override
            public void onError(Throwable error) {
                WAApplication.instance.showProgressDialog(activity, false, null);
                handler.removeCallbacksAndMessages(null);
            }
        });
    }
}
