/*
 * Shared base of the iHeartRadio pages, which sets up where the pages open, whether the page picks
 * an alarm sound or plays, and what the speaker is playing. On each resume it asks the speaker for
 * its current queue and keeps that queue's SearchUrl in a static field shared by all pages;
 * isCurrentStation compares ids against it. It also asks for the speaker's iHeartRadio user and
 * calls onVisibleRefresh when none is logged in. play() builds the source item that both playback
 * and the alarm picker use. The song-option choices go to addToFavorites or removeFromFavorites,
 * whose results come back through AddFavoriteCallback.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.liveradio;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.DeviceActions;
import com.galsaza.action.iheartradio.IHeartRadioActionManager;
import com.galsaza.action.iheartradio.IHeartRadioDeviceManager;
import com.galsaza.action.iheartradio.api.IHeartRadioAction;
import com.galsaza.app.WAApplication;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioFavorite;
import com.galsaza.service.PlayQueueService;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.DialogHelper;
import com.google.gson.JsonParser;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;

import java.util.Arrays;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the iHeartRadio pages: the host the pages open each other in, the spinner, the empty
 * view, the song options that add to or remove from My Stations, and the play view.
 */
public abstract class IHeartRadioBaseFragment extends BaseFragment {

    /** Where the iHeartRadio pages open: the host activity and its page container. */
    public static class PageHelper {
        private final FragmentActivity activity;
        /**
         * The id of the container view the pages are placed in.
         */
        private final int fragId;

        public PageHelper(FragmentActivity activity, int fragId) {
            this.activity = activity;
            this.fragId = fragId;
        }

        public FragmentActivity getFragmentActivity() {
            return activity;
        }

        public int getFragId() {
            return fragId;
        }
    }

    /** Ends an add to or a remove from My Stations: closes the menu and reloads the favourites. */
    public class AddFavoriteCallback implements IHeartRadioAction.ActionCallback {
        @Override
        public void onSuccess() {
            // The spinner is turned off before the menu closes, so nothing is left spinning over
            // the page.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            optionDialog.dismiss();
            // The reload passes true and the same deviceId the page uses; its result is not used
            // here, so this callback does not redraw the page.
            IHeartRadioAction.loadFavorites(deviceId, 999, 0, true, new IHeartRadioAction.ListCallback() {
                @Override
                public void onSuccess(List items, boolean hasMoreData) {
                }

                @Override
                public void onFailure(Throwable error) {
                }
            });
        }

        @Override
        public void onFailure(Throwable error) {
            // On failure the option menu stays open, so the user can pick the item again.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("iheartradio_Fail"));
        }
    }

    /**
     * Behaves exactly like AddFavoriteCallback; only its type differs, so it can be held in its
     * own field.
     */
    public class DeleteFavoriteCallback extends AddFavoriteCallback {
    }

    /** The SearchUrl of what the speaker played when a page last came into view. */
    private static String playingUrl;

    public PageHelper pageHelper;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Resources resources = WAApplication.instance.getResources();
    protected PTRGridView gridView;
    protected PTRListView ptrListView;
    /** Key of the speaker whose iHeartRadio user the page shows. */
    protected String deviceId = IHeartRadioActionManager.getInstance().currentDeviceKey();
    protected boolean useSecondaryDevice;
    /** Hosted by the alarm music picker: a tap picks the item instead of playing it. */
    public boolean alarmMode;
    protected AddFavoriteCallback addFavoriteCallback;
    protected DeleteFavoriteCallback deleteFavoriteCallback;

    /**
     * Only has an effect if called before onAttach, because onAttach builds a default helper only
     * when none is set.
     */
    public void setPageHelper(PageHelper pageHelper) {
        this.pageHelper = pageHelper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (pageHelper == null) {
            // The default helper uses the hosting activity and this fragment's own id, which is
            // its container view id when it was added to a container.
            pageHelper = new PageHelper(getActivity(), getId());
        }
        // This is worked out again on every attach, so the same class plays in the music pages and
        // picks in the alarm picker.
        alarmMode = getActivity() instanceof AlarmMusicSelectActivity;
    }

    /** Back in view: reads what the speaker plays and whether its iHeartRadio user is still logged in. */
    @Override
    public void onResume() {
        super.onResume();
        // The reply comes back asynchronously, so isCurrentStation can read the previous page's
        // value until it arrives.
        DeviceActions.send(WAApplication.instance.currentDevice, "getCurrentQueue", new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    // Any RuntimeException here sets playingUrl to null, so isCurrentStation then
                    // returns false. Malformed JSON, a reply that is not an AlexaAlarmResponse, or
                    // a missing "SearchUrl" key (get returns null) all raise one.
                    playingUrl = JsonParser.parseString(((AlexaAlarmResponse) obj).data).getAsJsonObject()
                            .get("SearchUrl").getAsString();
                } catch (RuntimeException e) {
                    playingUrl = null;
                }
            }
        });
        IHeartRadioDeviceManager.getInstance().getUserInfo(WAApplication.instance.currentDevice, "iHeartRadio",
                new IHeartRadioDeviceManager.IHeartRadioUserInfoCallback() {
                    @Override
                    public void onSuccess(NIHeartRadioGetUserInfoItem info) {
                        // The isResumed check stops a reply that arrives after the page has left
                        // view from refreshing it.
                        if ("not login".equals(info.msg) && isResumed()) {
                            onVisibleRefresh();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                    }
                });
    }

    /** Called when the page comes into view and the speaker has no iHeartRadio user logged in. */
    protected void onVisibleRefresh() {
    }

    /** Shows the spinner with the message, for at most timeoutMs. */
    public void showLoading(String message, boolean show, long timeoutMs) {
        if (show) {
            // This overload takes the timeout; the other one, with false and null, hides the
            // spinner.
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), timeoutMs, message);
        } else {
            WAApplication.instance.showProgressDialog(pageHelper.getFragmentActivity(), false, null);
        }
    }

    public void showEmptyView(View root, boolean show, String text) {
        // The text is set before the view is shown, so the old text never flashes.
        setEmptyText(root, text);
        setEmptyViewVisible(root, show);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /** The song options of iHeartRadio: 0 removes the album from My Stations, 1 adds it. */
    @Override
    protected int getOptionsMode() {
        return 4;
    }

    @Override
    protected void onSongOptionSelected(int position) {
        // Position 0 removes; every other position, including ones past the two items, adds.
        if (position == 0) {
            removeFromFavorites();
        } else {
            addToFavorites();
        }
    }

    public boolean hasSelectedAlbum() {
        // The index must lie inside optionDialog.albums; a negative index, such as -1, means
        // nothing is selected.
        return optionDialog.selectedIndex >= 0 && optionDialog.selectedIndex < optionDialog.albums.size();
    }

    /** The song options' add item. */
    public void addToFavorites() {
    }

    /** The song options' remove item. */
    public void removeFromFavorites() {
    }

    /** Whether the speaker already plays the item with this id. */
    public boolean isCurrentStation(String id) {
        // The "/" makes the match exact on the last path part: for ".../station/123", the id "123"
        // matches but "23" does not. A null playingUrl always gives false.
        return playingUrl != null && playingUrl.endsWith("/" + id);
    }

    /** Shows the host's now-playing view; play tells whether playback was just started. */
    public void showPlayView(boolean play) {
        // With any other host activity nothing happens.
        if (pageHelper.getFragmentActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) pageHelper.getFragmentActivity()).showPlayingView(true);
        }
    }

    /** Plays the address on the speaker and shows the play view; in alarm mode picks it instead. */
    protected void play(String name, String url, boolean isRadio) {
        // The same source item serves both cases below: the alarm picker stores it, and the play
        // queue plays it.
        SourceItemBase source = new SourceItemBase();
        source.Name = name;
        source.Source = "iHeartRadio";
        source.SearchUrl = url;
        source.isRadio = isRadio;
        source.Quality = "0";
        source.hasMedia = false;
        // alarmMode is only true when onAttach found an AlarmMusicSelectActivity host, and the
        // cast below relies on that.
        if (alarmMode) {
            AlarmAlbumItem item = new AlarmAlbumItem("iHeartRadio", source);
            item.setTitle(name);
            ((AlarmMusicSelectActivity) getActivity()).selectAlbumItem(item);
            return;
        }
        // The queue is given one new AlbumInfo and starts at index 0, and then the now-playing
        // view is opened.
        PlayQueueService.play(source, Arrays.asList(new AlbumInfo()), 0);
        showPlayView(true);
    }

    /** Tells that artist radio is off for this account (explicit content setting). */
    public void showCustomRadioTip() {
        // The title is empty, and the only button closes the dialog through DialogHelper.
        DialogHelper.showConfirmDialog(pageHelper.getFragmentActivity(), "",
                SkinStrings.getString("iheartradio_Custom_radio_is_off"), SkinStrings.getString("iheartradio_OK"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissDialog();
                    }
                });
    }

    /** The id of the artist radio of this artist in My Stations, or null. */
    public String getFavoriteId(String artistId) {
        // Searches the favourites IHeartRadioAction holds for deviceId and returns the first whose
        // contentId matches. A null list gives null, and artistId must not be null because equals
        // is called on it.
        List<IHeartRadioFavorite> favorites = IHeartRadioAction.getFavorites(deviceId);
        if (favorites != null) {
            for (IHeartRadioFavorite favorite : favorites) {
                if (artistId.equals(favorite.contentId)) {
                    return favorite.id;
                }
            }
        }
        return null;
    }

    /** Whether the host's shared title bar is shown over the page (the pages draw their own header). */
    public boolean shouldShowTitle() {
        return true;
    }

    protected int getBackgroundColor() {
        return 0;
    }

    protected void onPageReady() {
    }

    protected boolean hasTypeSelector() {
        return true;
    }

    protected int getHeaderLayoutRes() {
        return 0;
    }
}
