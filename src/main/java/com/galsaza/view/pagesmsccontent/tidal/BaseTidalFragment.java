package com.galsaza.view.pagesmsccontent.tidal;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the TIDAL pages: the speaker they act for, alarm mode (hosted by AlarmMusicSelectActivity),
 * playing, and a track's options menu (favourites 0, add to playlist 4, play next 5).
 */
public abstract class BaseTidalFragment extends BaseFragment {

    /** The current speaker's uuid, the key of the TIDAL account store. */
    public String deviceId;
    public boolean isLoggedIn;
    /** Picking alarm music: a chosen track goes to the host instead of playing. */
    public boolean isAlarm;
    /** Playing on the phone instead of the speaker; this app plays on the speaker. */
    public boolean isLocalPlay;
    public ListView listView;
    public PullToRefreshLayout refreshLayout;
    public PTRGridView ptrGridView;
    protected boolean loadCancelled;

    private SongOptionDialog optionDialog;
    private final boolean[] optionVisible = new boolean[6];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = WAApplication.instance.currentDevice.uuid;
        isAlarm = getActivity() instanceof AlarmMusicSelectActivity;
    }

    public void loadData() {
    }

    /** A category page of the catalogue with all three sections, titled by the string key. */
    public static TiDalMainBaseItem category(String titleKey, String path) {
        TiDalMainBaseItem item = new TiDalMainBaseItem();
        item.name = SkinStrings.getString(titleKey);
        item.path = path;
        item.hasPlaylists = item.hasAlbums = item.hasTracks = true;
        return item;
    }

    void applyTheme() {
    }

    /** The page's pull-to-refresh layout (refresh_view) and its list (content_view). */
    public void initPullListView(View v) {
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        listView = (ListView) v.findViewById(R.id.content_view);
    }

    public void setLoadCancelled(boolean cancelled) {
        loadCancelled = cancelled;
    }

    /** Alarm mode: hands the chosen source to the host, with the track it starts at. */
    public void onSourceSelected(SourceItemBase source, List<AlbumInfo> tracks, int position) {
        source.LastPlayIndex = "" + (position + 1);
        AlarmAlbumItem item = new AlarmAlbumItem("Tidal", source);
        item.setName(source.Name);
        item.setTitle(source.Name);
        ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(item);
    }

    public void openPlayView() {
        ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
    }

    public void playLocal(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        PlayQueueService.play(source, tracks, index);
        openPlayView();
    }

    /** The tracks the menu acts on and the chosen one. */
    protected void showAlbums(List<AlbumInfo> albums, int selectedIndex) {
        if (optionDialog == null) {
            optionDialog = new SongOptionDialog(getActivity());
        }
        optionDialog.setAlbums(albums, selectedIndex);
    }

    public void setOptionsVisible(boolean visible, int... index) {
        for (int i : index) {
            optionVisible[i] = visible;
        }
    }

    protected void showOptionsDialog(View parent) {
        List<SongOptionItem> options = new ArrayList<SongOptionItem>();
        String[] titles = {"tidal_Add_to_Favorites", null, null, null, "tidal_Add_to_Playlist", "tidal_Play_Next"};
        for (int i = 0; i < titles.length; i++) {
            if (optionVisible[i]) {
                SongOptionItem item = new SongOptionItem();
                item.option_Type = i;
                item.strTitle = SkinStrings.getString(titles[i]);
                options.add(item);
            }
        }
        optionDialog.setOptions(options);
        optionDialog.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position, List<SongOptionItem> items) {
                optionDialog.dismiss();
                onOption(items.get(position).option_Type, optionDialog.albums.get(optionDialog.selectedIndex));
            }
        });
        optionDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void onOption(int type, AlbumInfo track) {
        if (type == 4) {
            startActivity(new Intent(getActivity(), TabTidalMgtActivity.class).putExtra("ADD_TO_PLAYLIST", track));
        } else if (type == 0) {
            TiDalGetUserInfoItem user = TidalUserStore.getInstance().getUserInfo();
            TidalActionHelper.addFavorite(user.userId, "tracks", "trackId", "" + track.song_id, user.sessionId,
                    new TidalActionHelper.ActionCallback() {
                        @Override
                        public void onSuccess(String result) {
                            toast("tidal_Added_successfully");
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            toast("tidal_Added_failed");
                        }
                    });
        } else {
            SourceItemBase current = new SourceItemBase();
            current.Name = "CurrentQueue";
            PlayQueueService.addToQueue(current, track, 1, new ResultCallback() {
                @Override
                public void onSuccess(Map map) {
                    toast("tidal_Added_successfully");
                }

                @Override
                public void onFailure(Throwable e) {
                    toast("tidal_Added_failed");
                }
            });
        }
    }

    void toast(String key) {
        WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(key));
    }
}
