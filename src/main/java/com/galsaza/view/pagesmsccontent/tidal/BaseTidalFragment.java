/*
 * Holds the state and helpers shared by the TIDAL pages. onCreate records the current speaker's
 * uuid and whether the host is the alarm music picker. Subclasses override loadData to fetch a
 * page from offset and set total, and loadMoreOnPullUp uses those two fields to ask for the next
 * page. A chosen track either plays through PlayQueueService and opens the playing view or, in
 * alarm mode, is wrapped as an alarm album item and passed to the host. The favourite entry in the
 * song options posts the selected track for the stored user and reports the result by toast.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.service.PlayQueueService;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinStrings;

import java.util.List;
import java.util.function.IntSupplier;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the TIDAL pages: the speaker they act for, alarm mode (hosted by AlarmMusicSelectActivity),
 * playing, and the TIDAL favourite of a track's song options.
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
    /** A paged list's next offset, and how many items the server has. */
    protected int offset, total;

    /** A pull-up at the list's end loads the page after the loaded items while the server has more. */
    protected <T extends View> void loadMoreOnPullUp(PullToRefreshBase<T> list, final IntSupplier loaded) {
        // Only a pull from the end starts a refresh, so this list never reloads from the top.
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<T>() {
            @Override
            public void onRefresh(PullToRefreshBase<T> view) {
                // loaded is read when the pull happens, so it counts every page appended so far.
                // For example, with 50 items loaded and total 120, offset becomes 50 and a
                // subclass loading 50 at a time asks for items 50 to 99. When everything is
                // loaded, the indicator is closed here because no load callback will close it.
                if (loaded.getAsInt() < total) {
                    offset = loaded.getAsInt();
                    loadData();
                } else {
                    view.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once, when the fragment is created.
        deviceId = WAApplication.instance.currentDevice.uuid;
        // Alarm mode depends on the class of the host activity, so the same page class serves both
        // browsing and the alarm picker.
        isAlarm = getActivity() instanceof AlarmMusicSelectActivity;
    }

    /**
     * Empty by default; subclasses send their request here, starting at offset, and their callback
     * sets total.
     */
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
        // LastPlayIndex is 1-based, so position 2 in the list is stored as "3".
        source.LastPlayIndex = "" + (position + 1);
        // Tagged with the "Tidal" source; both the name and the title take the source's name,
        // which the caller sets before this call.
        AlarmAlbumItem item = new AlarmAlbumItem("Tidal", source);
        item.setName(source.Name);
        item.setTitle(source.Name);
        ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(item);
    }

    public void openPlayView() {
        ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
    }

    public void playLocal(SourceItemBase source, List<AlbumInfo> tracks, int index) {
        // Queues the whole list, starts it at index, then shows the playing view.
        PlayQueueService.play(source, tracks, index);
        openPlayView();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /** The song options' favourite entry adds the track to the user's TIDAL favourites. */
    @Override
    public void onTidalAddToFavoritesIfMissing() {
        // The options dialog holds the listed tracks and the selected row; that track's song_id is
        // sent as the trackId.
        AlbumInfo track = optionDialog.albums.get(optionDialog.selectedIndex);
        // Needs a stored TIDAL user, whose userId and sessionId identify the account in the
        // request.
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
    }

    void toast(String key) {
        // Looks up the message by its skin string key and shows it through the application's toast
        // helper.
        WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(key));
    }
}
