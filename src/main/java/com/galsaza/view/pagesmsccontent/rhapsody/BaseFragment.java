/*
 * Shared base of the service's pages, tied to the host in onAttach and to the menu observable for
 * the fragment's lifetime. onAttach records the context, whether the host is the alarm picker, and
 * the current speaker's uuid. onActivityCreated then calls loadData, which subclasses override to
 * start their requests. The option sheet works in two steps: a row binds its track with
 * bindMenuTrack and the enable and visibility helpers, then the chosen option's handler reads that
 * track, or the dialog's selection, to open a page or add a favourite.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyTrack;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.utils.glide.GlideMgtUtil;


/**
 * Base of the music service's pages: loading and empty views, images, playback state and the
 * service's track option sheet. In local mode the host is the alarm music picker.
 */
public class BaseFragment extends com.galsaza.view.pagesmsccontent.BaseFragment {

    /** The source name the speaker and the account store know the service by. */
    public static final String SOURCE = "Rhapsody";
    /**
     * Name of the favourites list that onNapsterOption2 adds songs to.
     */
    private static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    protected Resources resources;
    protected Context context;
    protected PTRListView listView;
    protected PTRGridView gridView;
    protected PTRScrollView scrollView;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected boolean localMode;
    /**
     * Uuid of the speaker at attach time, or null without one. It is read again only on the next
     * attach.
     */
    protected String deviceId;
    /**
     * Mirrors the most recent showLoading call only.
     */
    private boolean loading;

    private RhapsodyTrack menuTrack;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        resources = context.getResources();
        // In local mode, pages pick alarm music instead of playing, and they skip the speaker
        // check.
        localMode = context instanceof AlarmMusicSelectActivity;
        DeviceItem device = WAApplication.instance.currentDevice;
        deviceId = device == null ? null : device.uuid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so menu messages reach the fragment for its
        // whole lifetime.
        MenuSlideObservable.getInstance().addObserver(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts once the host activity exists, after onCreateView has built the views
        // that subclasses fill.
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
        // When hiding, msg and timeoutMs are ignored.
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
        // Compares against the play URI of the speaker's current album info, so trackId must be
        // given in that form. A null id or no speaker gives false.
        return device != null && trackId != null && trackId.equals(device.devInfoExt.getAlbumInfo().playUri);
    }

    /** Playback went to the speaker: the host shows its now-playing view. */
    public void setPlaybackStarted(boolean started) {
        if (getActivity() instanceof MusicContentPagersActivity)
            ((MusicContentPagersActivity) getActivity()).showPlayingView(started);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /** The service's song options (napster_song_options_array). */
    @Override
    protected int getOptionsMode() {
        return 1;
    }

    public void bindMenuTrack(RhapsodyTrack track) {
        menuTrack = track;
    }

    /** "Go to Album" needs the track's album. */
    public void bindMenuTrackAlbum(RhapsodyTrack track) {
        // Option 10 is the one onNapsterOption10 handles; 9 and 2 below likewise match their
        // handlers.
        setOptionEnabled(10, track.album != null);
    }

    /** "Go to Artist" needs the track's artist. */
    public void bindMenuTrackArtist(RhapsodyTrack track) {
        setOptionEnabled(9, track.artist != null);
    }

    /** "Add to Favorites" shows while the track is not a favourite. */
    public void bindMenuTrackFavorite(RhapsodyTrack track) {
        // The track is converted with SOURCE, so the check matches songs that were added under
        // that source.
        setOptionVisible(2, !favoriteManager.isFavorite(RhapsodyAlbumInfo.convert(track, SOURCE)));
    }

    @Override
    public void onOptionDialogDismissed() {
        // Broadcasts TYPE_FRAGMENT_HIDE to every observer, this fragment included, whenever the
        // sheet closes.
        MenuSlideObservable.getInstance().notifyChanged(MessageMenuType.TYPE_FRAGMENT_HIDE);
    }

    @Override
    public void onNapsterOption2() {
        optionDialog.dismiss();
        // Adds the dialog's selected entry, not menuTrack. The dialog is dismissed first, but its
        // albums and selectedIndex are still read afterwards.
        favoriteManager.addSong(optionDialog.albums.get(optionDialog.selectedIndex), FAVORITES);
    }

    @Override
    public void onNapsterOption9() {
        optionDialog.dismiss();
        ArtistDetailFragment f = new ArtistDetailFragment();
        // menuTrack must have been bound by bindMenuTrack before the sheet opened. This option is
        // enabled only when the track has an artist.
        f.setArtistInfo(menuTrack.artist);
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
    }

    @Override
    public void onNapsterOption10() {
        optionDialog.dismiss();
        AlbumDetailFragment f = new AlbumDetailFragment();
        // The track id lets the album page mark this track. Both setters only store fields, so
        // their order does not matter.
        f.setTrackId(menuTrack.id);
        f.setAlbum(menuTrack.album);
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
    }
}
