/*
 * Builds and shows the "My Music" start page as a list of bars (phone, USB disk or TF card, home
 * music share, up to two playlists, all playlists, recently played) and opens a sub-page when a
 * bar is tapped. The bar list is rebuilt from scratch on every resume and whenever a
 * TYPE_LOC_MUSIC_BARS menu-slide message arrives. A TYPE_MDS_CHANGED message updates only the home
 * share count. When the current device reports USB or TF storage, the device's current queue is
 * fetched asynchronously, retried on error, and attached to the storage bar. Adapter refreshes
 * from callbacks are posted through a shared Handler, and each sub-page is shown in R.id.vfrag
 * with this fragment recorded as the current one.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.FavoriteManager;
import com.galsaza.action.PlayHistoryManager;
import com.galsaza.action.PlaylistManager;
import com.galsaza.action.skin.SkinInstaller;
import com.galsaza.adapter.MyMusicBarAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.LocalMusicCounter;
import com.galsaza.model.MyMusicBarItem;
import com.galsaza.model.MyMusicBarType;
import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DeviceService;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.localmusic.LocalPhoneFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

import config.AppConfig;

public class MyMusicBarFragment extends BaseMyMusicFragment {
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, which here is the
     * thread that first loads this class; every refresh coming from a callback is posted through
     * it.
     */
    static Handler mainHandler = new Handler();

    View rootView;

    View headerView;

    ListView listView;

    Button backButton, moreButton;

    TextView titleView;

    /**
     * The adapter is given this same list instance in initViews, and loadMusicBars clears and
     * refills it in place before calling refresh, so the list must never be replaced by a new one.
     */
    List<MyMusicBarItem> musicBarItems = new ArrayList<MyMusicBarItem>();

    MyMusicBarAdapter barAdapter = null;

    private Resources resources = null;

    PlaylistManager playlistManager;
    /**
     * Used here only to look up the song count of a playlist by its name.
     */
    FavoriteManager playlistCapacityHelper;
    PlayHistoryManager playHistoryManager;

    /**
     * retryCount counts consecutive queue errors and is reset on any successful load; it is a
     * field shared by every loadUsbQueue call, not kept per bar.
     */
    private final int maxRetryCount = 5;
    private int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playlistManager = new PlaylistManager();
        playHistoryManager = new PlayHistoryManager();
        playlistCapacityHelper = new FavoriteManager();
        MenuSlideObservable.getInstance().addObserver(this);
        int storagePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (storagePermission != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideObservable.getInstance().deleteObserver(this);
        ActivityCleaner.clean(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_menu_mymusic_bar, null);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int type = 0;
        if (requestCode == 10 && grantResults.length > 0)
            type = grantResults[0];
    }


    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.vheader);
        listView = (ListView) rootView.findViewById(R.id.vlist);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        this.initPageView(rootView);

        String title = SkinStrings.getString("mymusic_My_Music");
        titleView.setText(title.toUpperCase());
        moreButton.setText(SkinStrings.getString("mymusic_Edit"));
        moreButton.setVisibility(View.INVISIBLE);
        barAdapter = new MyMusicBarAdapter(getActivity(), musicBarItems);
        listView.setAdapter(barAdapter);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        barAdapter.setMusicBarListener(new MyMusicBarClickHandler());
    }

    @Override
    public void initData() {
        initContentLayout();
    }

    private void initContentLayout() {
        RelativeLayout contentLayout = (RelativeLayout) rootView.findViewById(R.id.vcontent);
    }

    //Lifecircle
    @Override
    public void onResume() {
        // Bars are rebuilt on every resume, so counts changed in a sub-page opened from here show
        // up on return.
        super.onResume();
        loadMusicBars();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The final order is phone, storage bar, home share (optional), a nameless spacer, zero to two
     * playlist bars, the all-playlists bar plus a spacer, and recently played plus a spacer. With
     * two playlists and home share shown this gives 10 items; with home share hidden and no
     * playlists it gives 7.
     */
    private void loadMusicBars() {

        final MyMusicBarItem mbi_Phone = new MyMusicBarItem(MyMusicBarType.TYPE_LOCAL_PHONE, SkinStrings.getString("content_Phone"), R.drawable.icon_mymusic_phone, "icon_mymusic_phone");
        MyMusicBarItem mbi_USB_Disk = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, SkinStrings.getString("mymusic_USB_Disk"), R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
        final MyMusicBarItem mbi_Wlan = new MyMusicBarItem(MyMusicBarType.TYPE_WLAN, SkinStrings.getString("mymusic_Home_Music_Share"), R.drawable.icon_mymusic_wlan, "icon_mymusic_wlan");
        final MyMusicBarItem mbi_LocalMore = new MyMusicBarItem(MyMusicBarType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");

        final MyMusicBarItem mbi_DefineSongList = new MyMusicBarItem(MyMusicBarType.TYPE_DEFINED_SONG_LIST, SkinStrings.getString("mymusic_My_Playlists"), R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");
        // Uses the same type and placeholder name as mbi_DefineSongList. Its barName is replaced
        // with the second playlist's name only when exactly two playlists exist.
        final MyMusicBarItem mbi_SelectSongList = new MyMusicBarItem(MyMusicBarType.TYPE_DEFINED_SONG_LIST, SkinStrings.getString("mymusic_My_Playlists"), R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");
        final MyMusicBarItem mbi_ListMore = new MyMusicBarItem(MyMusicBarType.TYPE_DEFINED_ALL, SkinStrings.getString("mymusic_My_Playlists"), R.drawable.icon_mymusic_define_song, "icon_mymusic_define_song");
        final MyMusicBarItem mbi_ListMore_More = new MyMusicBarItem(MyMusicBarType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");

        final MyMusicBarItem mbi_RecentPlayed = new MyMusicBarItem(MyMusicBarType.TYPE_LAST_PLAYED, SkinStrings.getString(WAApplication.instance, 0, "mymusic_Recently_Played"), R.drawable.icon_mymusic_lastplayed, "icon_mymusic_lastplayed");
        final MyMusicBarItem mbi_RecentMore = new MyMusicBarItem(MyMusicBarType.TYPE_EMPTY, "", R.drawable.icon_local_more_n, "icon_local_more_n");

        // Clearing first keeps repeated calls, on each resume and each TYPE_LOC_MUSIC_BARS
        // message, from adding the bars twice.
        musicBarItems.clear();
        musicBarItems.add(mbi_Phone);

        // Without a current device the default USB bar is added exactly as constructed; validity
        // and capacity are left untouched.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (null != deviceItem) {
            String usbDiskName = SkinStrings.getString("mymusic_USB_Disk");
            // When both modes are on, the TF check runs after the USB check, so if both result
            // strings match, the TF card bar wins. If neither matches, the default bar stays with
            // its constructed state.
            if (deviceItem.usbMode && deviceItem.tfMode) {
                if (deviceItem.usbResult.contains("AXX+USB+001")) {
                    mbi_USB_Disk = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, usbDiskName, R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                    mbi_USB_Disk.valid = true;
                }
                if (deviceItem.tfResult.contains("AXX+MMC+001")) {
                    mbi_USB_Disk = new MyMusicBarItem(MyMusicBarType.TYPE_TF_CARD, SkinStrings.getString("mymusic_TF_Card"), R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                    mbi_USB_Disk.valid = true;
                }
            } else if (deviceItem.usbMode && !deviceItem.tfMode) {
                mbi_USB_Disk = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, usbDiskName, R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                mbi_USB_Disk.valid = true;
            } else if (!deviceItem.usbMode && deviceItem.tfMode) {
                mbi_USB_Disk = new MyMusicBarItem(MyMusicBarType.TYPE_TF_CARD, SkinStrings.getString("mymusic_TF_Card"), R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                mbi_USB_Disk.valid = true;
            } else {
                mbi_USB_Disk.valid = false;
            }

            // These play-medium checks run after the mode checks and override them:
            // "songlist-local" forces a valid USB bar and "songlist-local_tf" forces a valid TF
            // bar. Both checks call equalsIgnoreCase on the medium, so devInfoExt and its medium
            // must be non-null.
            if (deviceItem.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local")) {
                mbi_USB_Disk = new MyMusicBarItem(MyMusicBarType.TYPE_USB_DISK, SkinStrings.getString("mymusic_USB_Disk"), R.drawable.icon_mymusic_usb, "icon_mymusic_usb");
                mbi_USB_Disk.valid = true;
            }

            if (deviceItem.devInfoExt.getDlnaPlayMedium().equalsIgnoreCase("songlist-local_tf")) {
                mbi_USB_Disk = new MyMusicBarItem(MyMusicBarType.TYPE_TF_CARD, SkinStrings.getString("mymusic_TF_Card"), R.drawable.icon_mymusic_tf, "icon_mymusic_tf");
                mbi_USB_Disk.valid = true;
            }
            // Whichever storage bar was chosen gets capacity -1 whenever a device exists.
            mbi_USB_Disk.barCapacity = -1;
        }
        musicBarItems.add(mbi_USB_Disk);

        if (!AppConfig.hideHomeMusicShare)
            musicBarItems.add(mbi_Wlan);
        mbi_LocalMore.setValid(true);
        musicBarItems.add(mbi_LocalMore);

        // at most two of the user's playlists get their own bar
        List<String> playlistNames = playlistManager.getPlaylistNames();
        int nPlaylistCount = playlistNames.size();
        // With three or more playlists neither single bar is added, and only the all-playlists bar
        // represents them.
        if (nPlaylistCount == 1) {
            // The chained assignment stores the name on the bar and keeps it locally for the count
            // lookup.
            String barName = mbi_DefineSongList.barName = playlistNames.get(0);
            mbi_DefineSongList.setBarCapacity(playlistCapacityHelper.getSongCount(barName));
            mbi_DefineSongList.setValid(true);
            musicBarItems.add(mbi_DefineSongList);
        } else if (nPlaylistCount == 2) {
            mbi_DefineSongList.barName = playlistNames.get(0);
            mbi_SelectSongList.barName = playlistNames.get(1);
            mbi_DefineSongList.setBarCapacity(playlistCapacityHelper.getSongCount(mbi_DefineSongList.barName));
            mbi_SelectSongList.setBarCapacity(playlistCapacityHelper.getSongCount(mbi_SelectSongList.barName));
            mbi_DefineSongList.setValid(true);
            mbi_SelectSongList.setValid(true);
            musicBarItems.add(mbi_DefineSongList);
            musicBarItems.add(mbi_SelectSongList);
        }
        // The all-playlists bar and the three spacers are added whatever the playlist count is.
        mbi_ListMore.setValid(true);
        mbi_ListMore_More.setValid(true);
        musicBarItems.add(mbi_ListMore);
        musicBarItems.add(mbi_ListMore_More);

        mbi_RecentPlayed.setValid(true);
        mbi_RecentMore.setValid(true);
        musicBarItems.add(mbi_RecentPlayed);
        musicBarItems.add(mbi_RecentMore);
        // Capacities are set after the items are already in the list; this works because the list
        // holds references and the adapter refresh comes later.
        mbi_Phone.setBarCapacity(org.wireme.mediaserver.f.b());
        mbi_Phone.setValid(true);
        // Reads the playlist count again, so with three playlists this bar shows 3 while no single
        // playlist bar exists.
        mbi_ListMore.setBarCapacity(playlistManager.getPlaylistNames().size());
        mbi_RecentPlayed.setBarCapacity(playHistoryManager.getCount());

        if (!AppConfig.hideHomeMusicShare) {
            int wlanMusicCount = LocalMusicCounter.getInstance().getCount();
            mbi_Wlan.setBarCapacity(wlanMusicCount);
            // The home share bar is enabled only when the counter reports at least one song.
            if (0 == wlanMusicCount) {
                mbi_Wlan.setValid(false);
            } else {
                mbi_Wlan.setValid(true);
            }
        }

        //refresh ui
        barAdapter.refresh();

        // The queue is fetched only if the device has USB or TF mode on and the chosen bar is
        // valid. A bar forced valid by the play medium alone, with both modes off, triggers no
        // fetch.
        if (null != deviceItem && (deviceItem.usbMode || deviceItem.tfMode) && mbi_USB_Disk.isValid())
            loadUsbQueue(mbi_USB_Disk);

    }

    /**
     * Does nothing when no DeviceService exists. On success the bar is marked valid if the queue
     * is non-empty, and each track is tagged "USBDiskQueue" before the list is stored on the bar.
     * An empty list is still stored but leaves the valid flag as it was. A null list stores
     * nothing, but a refresh is still posted.
     */
    private void loadUsbQueue(final MyMusicBarItem bar) {
        DeviceService deviceService = WAApplication.instance.getDeviceService();
        if (null != deviceService) {
            deviceService.requestCurrentQueue(new DeviceService.QueueCallback() {

                @Override
                public void onQueueLoaded(SourceCurrentQueueItem result) {
                    retryCount = 0;
                    List<AlbumInfo> queue = result.tracksList;
                    if (null != queue) {
                        if (queue.size() > 0) {
                            bar.setValid(true);
                        }
                        for (AlbumInfo ai : queue)
                            ai.sourceType = "USBDiskQueue";
                        bar.setAlbumInfos(queue);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            barAdapter.refresh();
                        }
                    });
                }

                @Override
                public void onQueueError(Throwable error) {
                    // Each error increments the shared counter. Below the limit, the callback
                    // thread sleeps one second and then calls loadUsbQueue again, which sends a
                    // new request. After the fifth straight failure the bar gets capacity 0, is
                    // marked invalid, a refresh is posted, and retrying stops.
                    retryCount++;
                    if (retryCount >= maxRetryCount) {
                        bar.setBarCapacity(0);
                        bar.valid = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                barAdapter.refresh();
                            }
                        });
                        return;
                    }
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    loadUsbQueue(bar);
                }
            });
        }
    }

    /**
     * Shared by openLastPlayed and openRecentList. It returns without navigating when the fragment
     * is no longer attached to an activity.
     */
    private void openRecentPlayed() {
        String recent = SkinStrings.getString(WAApplication.instance, 0, "mymusic_Recently_Played");
        RecentlyPlayedFragment frag = new RecentlyPlayedFragment();
        if (getActivity() == null)
            return;
        frag.setTitle(recent);
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentNavigator.setCurrentFragment(getActivity(), this);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msg = (MessageMenuObject) data;
            if (msg.getType() == MessageMenuType.TYPE_MDS_CHANGED) {
                refreshWlanBarCapacity();
            } else if(msg.getType() == MessageMenuType.TYPE_LOC_MUSIC_BARS){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMusicBars();
                    }
                });
            } else if (data instanceof SkinInstaller.SkinChangeEvent) {
                onSkinChanged();
            }
        }
    }

    /**
     * Updates the first TYPE_WLAN bar in the adapter's items, posts a refresh and stops there.
     * When home share is hidden, no such bar exists and nothing happens. Unlike loadMusicBars,
     * only the count changes here; the valid flag keeps its last value. Any exception is printed
     * and swallowed.
     */
    private void refreshWlanBarCapacity() {

        try {
            if (null != barAdapter) {
                List<MyMusicBarItem> list = barAdapter.getItems();

                for (MyMusicBarItem bar : list) {
                    if (bar.musicBarType == MyMusicBarType.TYPE_WLAN) {
                        bar.setBarCapacity(LocalMusicCounter.getInstance().getCount());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                barAdapter.refresh();
                            }
                        });
                        return;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSkinChanged() {

    }

    /**
     * Every method builds its target fragment, returns if the activity is gone, shows the fragment
     * in R.id.vfrag and records this fragment as the current one.
     */
    private class MyMusicBarClickHandler implements MyMusicBarAdapter.MyMusicBarListener {

        @Override
        public void openLocalPhone(MyMusicBarItem bar) {

            LocalPhoneFragment lm = new LocalPhoneFragment();
            // Pick mode is on unless AppConfig.disableLocalMusicPick turns it off.
            lm.setPickMode(true);
            if (AppConfig.disableLocalMusicPick) {
                lm.setPickMode(false);
            }

            if (getActivity() == null)
                return;

            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, lm, true);
            FragmentNavigator.setCurrentFragment(getActivity(), MyMusicBarFragment.this);

        }

        @Override
        public void openAlbumList(MyMusicBarItem bar) {
            // A bar with capacity -1 or 0, the values loadMusicBars and the retry limit give the
            // storage bar, opens nothing here. Otherwise the page receives the bar's albumInfos,
            // such as the queue stored by loadUsbQueue.
            if (bar.barCapacity > 0) {
                AlbumListFragment al = new AlbumListFragment();

                if (getActivity() == null)
                    return;

                al.setAlbumInfos(bar.albumInfos);
                al.setTitle(bar.barName);
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, al, true);
                FragmentNavigator.setCurrentFragment(getActivity(), MyMusicBarFragment.this);
            }
        }

        @Override
        public void openHomeShare(MyMusicBarItem bar) {
            final String pattern = "mymusic_Home_Music_Share";
            String home_shared = SkinStrings.getString(pattern);
            HomeShareFragment hs = new HomeShareFragment();

            if (getActivity() == null)
                return;
            hs.setTitle(home_shared);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, hs, true);
            FragmentNavigator.setCurrentFragment(getActivity(), MyMusicBarFragment.this);
        }

        @Override
        public void openDeviceMusic(MyMusicBarItem bar) {
            // The bar name serves as the title, the device name and the device id alike.
            String name = bar.barName;
            if (null == name || null == name)
                return;

            DeviceMusicFragment dm = new DeviceMusicFragment();
            if (getActivity() == null)
                return;

            dm.setTitle(name);
            dm.setDeviceName(name);
            dm.setDeviceId(name);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, dm, true);
            FragmentNavigator.setCurrentFragment(getActivity(), MyMusicBarFragment.this);
        }

        @Override
        public void openPlaylists(MyMusicBarItem bar) {
            final String pattern = "mymusic_My_Playlists";
            String my_playlist = SkinStrings.getString(pattern);
            // The title comes from the same skin string the playlist bars use as their placeholder
            // name.
            MyMusicPlaylistFragment mp = new MyMusicPlaylistFragment();

            if (getActivity() == null)
                return;
            mp.setTitle(my_playlist);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, mp, true);
            FragmentNavigator.setCurrentFragment(getActivity(), MyMusicBarFragment.this);
        }

        @Override
        public void openLastPlayed(MyMusicBarItem bar) {
            openRecentPlayed();
        }

        @Override
        public void openRecentList(MyMusicBarItem bar) {
            openRecentPlayed();
        }
    }
}
