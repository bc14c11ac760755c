package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.galsaza.action.FavoriteManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the music service's pages: loading and empty views, images, playback state and the
 * service's track option sheet. In local mode the host is the alarm music picker.
 */
public class BaseFragment extends com.galsaza.view.pagesmsccontent.BaseFragment {

    /** The source name the speaker and the account store know the service by. */
    public static final String SOURCE = "Rhapsody";
    private static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    protected Resources resources;
    protected Context context;
    protected PTRListView listView;
    protected PTRGridView gridView;
    protected PTRScrollView scrollView;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean localMode;
    protected String deviceId;
    private boolean loading;

    private SongOptionDialog menu;
    private final List<SongOptionItem> menuItems = new ArrayList<SongOptionItem>();
    private List<AlbumInfo> menuAlbums;
    private int menuSelected;
    private RhapsodyTrack menuTrack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        resources = context.getResources();
        localMode = context instanceof AlarmMusicSelectActivity;
        DeviceItem device = WAApplication.instance.currentDevice;
        deviceId = device == null ? null : device.uuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideObservable.getInstance().addObserver(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideObservable.getInstance().deleteObserver(this);
    }

    /** Starts the page's requests once its views exist. */
    protected void loadData() {
    }

    /** Shows the loading overlay for at most timeoutMs, or hides it. */
    public void showLoading(String msg, boolean show, long timeoutMs) {
        loading = show;
        if (show)
            WAApplication.instance.showProgressDialog(getActivity(), timeoutMs, msg);
        else
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
    }

    public boolean isLoading() {
        return loading;
    }

    public void showEmptyView(View root, boolean show, String msg) {
        setEmptyText(root, msg);
        setEmptyViewVisible(root, show);
    }

    public void loadImage(ImageView view, String url) {
        GlideMgtUtil.loadStringRes(context, view, url, GlideMgtUtil.defConfig, null);
    }

    public String getSourceType() {
        return SOURCE;
    }

    /** Without a speaker nothing can be played. */
    public boolean isDeviceBusy() {
        return WAApplication.instance.currentDevice == null;
    }

    /** Whether the speaker's current track is this track of the service. */
    public boolean isTrackPlaying(String trackId) {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device != null && trackId != null && trackId.equals(device.devInfoExt.getAlbumInfo().playUri);
    }

    /** Playback went to the speaker: the host shows its now-playing view. */
    public void setPlaybackStarted(boolean started) {
        if (getActivity() instanceof MusicContentPagersActivity)
            ((MusicContentPagersActivity) getActivity()).showPlayingView(started);
    }

    private List<SongOptionItem> menuItems() {
        if (menuItems.isEmpty()) {
            String[] names = SkinStrings.getStringArray("napster_song_options_array");
            for (int i = 0; i < names.length; i++) {
                SongOptionItem item = new SongOptionItem();
                item.strTitle = names[i];
                item.bVisible = false;
                item.option_Type = i;
                menuItems.add(item);
            }
        }
        return menuItems;
    }

    /** The tracks the sheet is for, and the one chosen. */
    public void setMenuAlbumList(List<? extends AlbumInfo> list, int sel) {
        menuAlbums = new ArrayList<AlbumInfo>(list);
        menuSelected = sel;
    }

    public void setMenuItemVisible(int option, boolean visible) {
        menuItems().get(option).bVisible = visible;
    }

    public void bindMenuTrack(RhapsodyTrack track) {
        menuTrack = track;
    }

    /** "Go to Album" needs the track's album. */
    public void bindMenuTrackAlbum(RhapsodyTrack track) {
        menuItems().get(10).bEnable = track.album != null;
    }

    /** "Go to Artist" needs the track's artist. */
    public void bindMenuTrackArtist(RhapsodyTrack track) {
        menuItems().get(9).bEnable = track.artist != null;
    }

    /** "Add to Favorites" shows while the track is not a favourite. */
    public void bindMenuTrackFavorite(RhapsodyTrack track) {
        setMenuItemVisible(2, !new FavoriteManager().isFavorite(RhapsodyAlbumInfo.convert(track, SOURCE)));
    }

    /** Builds the sheet's rows again from the options' flags. */
    public void resetMenuItems() {
        if (menu == null) {
            menu = new SongOptionDialog(getActivity());
            menu.setOnDismissListener(new SongOptionDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    MenuSlideObservable.getInstance().notifyChanged(MessageMenuType.TYPE_FRAGMENT_HIDE);
                }
            });
            menu.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {
                @Override
                public void onOptionClick(int position, List<SongOptionItem> options) {
                    onMenuOption(options.get(position).option_Type);
                }
            });
        }
        menu.setOptions(menuItems());
    }

    public void showMenu(View parent) {
        resetMenuItems();
        menu.setAlbums(menuAlbums, menuSelected);
        menu.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void onMenuOption(int option) {
        menu.dismiss();
        if (option == 2) {
            new FavoriteManager().addSong(menuAlbums.get(menuSelected), FAVORITES);
        } else if (option == 9 && menuTrack.artist != null) {
            ArtistDetailFragment f = new ArtistDetailFragment();
            f.setArtistInfo(menuTrack.artist);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        } else if (option == 10 && menuTrack.album != null) {
            AlbumDetailFragment f = new AlbumDetailFragment();
            f.setTrackId(menuTrack.id);
            f.setAlbum(menuTrack.album);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        }
    }
}
