package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.FavoriteManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.mymusic.MyMusicPlaylistFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.AlbumSearchFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.ArtistSearchFragment;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import config.AppConfig;
import config.ThemeColors;

/**
 * Base of the pages: the page's root view, the hooks a page overrides, and the shared header,
 * empty view and back button handling.
 */
public abstract class BaseFragment extends Fragment implements Observer {

    protected View rootView;

    static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    /** The phone's song lists: the favourites and the songs of the user playlists. */
    protected FavoriteManager albumCache = new FavoriteManager();

    /** The song the more menu is for, the list it is in, and the menu's entries. */
    public static class MoreMenuItem {
        public List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        public AlbumInfo selectedAlbum;
        public List<SongOptionItem> options = new ArrayList<SongOptionItem>();
        boolean deleteEnabled;
    }

    protected MoreMenuItem moreMenuItem = new MoreMenuItem();

    /** The more menu's entries; an entry's option_Type is its index here. */
    private static final String[] MORE_MENU = {"mymusic_Add_to_favorites", "mymusic_Add_to_playlist",
            "mymusic_Play_next", "mymusic_Artist", "mymusic_Album", "content_Preset", "mymusic_Delete"};

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void initData() {
    }

    public void applySkin() {
    }

    public void applyVisibility() {
    }

    /** Called after the page's data changed. */
    public void onDataChanged() {
    }

    public void onSkinChanged() {
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /** Colours the page and its header (vheader with vback, vtitle and vmore) with the theme. */
    public void initPageView(View v) {
        if (v == null) {
            return;
        }
        v.setBackgroundColor(ThemeColors.contentBackgroundColor);
        View header = v.findViewById(R.id.vheader);
        if (header == null) {
            return;
        }
        header.setBackgroundColor(ThemeColors.headerBackgroundColor);
        for (int id : new int[]{R.id.vback, R.id.vtitle, R.id.vmore}) {
            View view = header.findViewById(id);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ThemeColors.headerTextColor);
            }
        }
    }

    /** Sets the text of the page's empty view. */
    public void setEmptyText(View root, String text) {
        View view = root == null ? null : root.findViewById(R.id.emtpy_textview);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    protected void setEmptyViewVisible(View root, boolean visible) {
        View layout = root == null ? null : root.findViewById(R.id.emtpy_layout);
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The button closes this page. */
    public void bindBackButton(Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
    }

    /** Shows the now-playing page of the host. */
    public void showPlayingView() {
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
        }
    }

    /** The more menu is for song selected of albums. */
    public void setMenuAlbums(List<AlbumInfo> albums, int selected) {
        moreMenuItem.albums = albums;
        moreMenuItem.selectedAlbum = albums.get(selected);
    }

    public void setDeleteEnabled(boolean enabled) {
        moreMenuItem.deleteEnabled = enabled;
    }

    /** Builds the menu's entries, all enabled; favourites and preset show unless turned off, delete when enabled. */
    public void prepareMoreMenu() {
        moreMenuItem.options.clear();
        for (int i = 0; i < MORE_MENU.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.strTitle = SkinStrings.getString(MORE_MENU[i]);
            item.option_Type = i;
            moreMenuItem.options.add(item);
        }
        moreMenuItem.options.get(0).bVisible = !AppConfig.disableFavorites;
        moreMenuItem.options.get(5).bVisible = !AppConfig.hidePreset;
        moreMenuItem.options.get(6).bVisible = moreMenuItem.deleteEnabled;
    }

    public void setAddToPlaylistEnabled(boolean enabled) {
        moreMenuItem.options.get(1).bEnable = enabled;
    }

    public void setArtistEnabled(boolean enabled) {
        moreMenuItem.options.get(3).bEnable = enabled;
    }

    public void setAlbumEnabled(boolean enabled) {
        moreMenuItem.options.get(4).bEnable = enabled;
    }

    public void setAddToPresetEnabled(boolean enabled) {
        moreMenuItem.options.get(5).bEnable = enabled;
    }

    public void showMoreMenu(View parent) {
        final SongOptionDialog menu = new SongOptionDialog(getActivity());
        menu.setAlbums(moreMenuItem.albums, moreMenuItem.albums.indexOf(moreMenuItem.selectedAlbum));
        menu.setOptions(moreMenuItem.options);
        menu.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position, List<SongOptionItem> options) {
                menu.dismiss();
                onMoreMenuOption(options.get(position).option_Type, moreMenuItem.selectedAlbum);
            }
        });
        menu.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void onMoreMenuOption(int type, AlbumInfo album) {
        Activity a = getActivity();
        if (type == 0) {
            // A song already in the favourites is refused.
            if (albumCache.isFavorite(album)) {
                tip("content_Added_failed");
            } else {
                albumCache.addSong(album, FAVORITES);
                tip("content_Added_successfully");
            }
        } else if (type == 1) {
            MyMusicPlaylistFragment picker = new MyMusicPlaylistFragment();
            picker.setPickMode(true);
            picker.setAlbumInfo(album);
            picker.setLocalMode(true);
            FragmentNavigator.showFragment(a, R.id.vfrag, picker, true);
        } else if (type == 2) {
            playNext(album);
        } else if (type == 3 || type == 4) {
            Fragment page;
            if (type == 3) {
                ArtistSearchFragment artist = new ArtistSearchFragment();
                artist.setArtist(album.artist);
                page = artist;
            } else {
                AlbumSearchFragment songs = new AlbumSearchFragment();
                songs.setAlbum(album.album);
                page = songs;
            }
            FragmentNavigator.showFragment(a, R.id.vfrag, page, true);
            FragmentNavigator.hideFragment(a, this);
        } else if (type == 5) {
            PresetModeItem preset = new PresetModeItem();
            preset.activity = a;
            preset.parent = rootView;
            preset.searchUrl = "";
            preset.title = album.title;
            preset.strImgUrl = album.albumArtURI;
            preset.albumlist = new ArrayList<AlbumInfo>();
            preset.albumlist.add(album);
            preset.queueName = album.title + PresetModeItem.getLocalFormatTime();
            preset.sourceType = album.sourceType;
            new PresetHelper().showPresetDialog(preset);
        } else if (type == 6) {
            albumCache.deleteSong(album, FAVORITES);
            onDataChanged();
        }
    }

    private void tip(String key) {
        WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(key));
    }

    private static boolean sameSong(AlbumInfo a, AlbumInfo b) {
        return a.title.equals(b.title) && a.album.equals(b.album) && a.artist.equals(b.artist);
    }

    /**
     * Makes the song the next to play on the speaker, when it plays a song list. A song already in
     * the queue is taken out of its place first.
     */
    private void playNext(final AlbumInfo song) {
        DeviceItem device = WAApplication.instance.currentDevice;
        String medium = device == null ? "" : device.devInfoExt.getDlnaPlayMedium();
        if (!medium.contains("SONGLIST-NETWORK") && !medium.contains("SONGLIST-LOCAL")) {
            tip("content_Unable_to_complete_this_operation");
            return;
        }
        if (sameSong(device.devInfoExt.getAlbumInfo(), song)) {
            tip("content_The_music_is_playing");
            return;
        }
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("content_Please_wait"));
        final SourceItemBase source = new SourceItemBase();
        source.Name = "CurrentQueue";
        source.Source = "";
        source.SearchUrl = "";
        source.Quality = "2";
        final ResultCallback added = new ResultCallback() {
            @Override
            public void onSuccess(Map result) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                WAApplication.instance.showToast(getActivity(), true,
                        SkinStrings.getString("content_Next_To_Play") + " " + song.title);
            }

            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                tip("content_Added_failed");
            }
        };
        PlayQueueService.loadCurrentQueue(new DeviceService.QueueCallback() {
            @Override
            public void onQueueLoaded(SourceCurrentQueueItem queue) {
                int at = 0;
                while (queue.tracksList != null && at < queue.tracksList.size() && !sameSong(queue.tracksList.get(at), song))
                    at++;
                if (queue.tracksList == null || at == queue.tracksList.size()) {
                    PlayQueueService.addToQueue(source, song, 1, added);
                    return;
                }
                PlayQueueService.addToQueueAt(at + 1, at + 1, new ResultCallback() {
                    @Override
                    public void onSuccess(Map result) {
                        PlayQueueService.addToQueue(source, song, 1, added);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        added.onFailure(error);
                    }
                });
            }

            @Override
            public void onQueueError(Throwable error) {
                added.onFailure(error);
            }
        });
    }
}
