/*
 * Gives every page a rootView, empty lifecycle hooks to override, and helpers that theme the
 * header, fill the empty view and wire a back button through FragmentNavigator. It also answers
 * the song options dialog from SongOptionsFragment: it removes a song from the favourites, saves
 * it to a speaker preset, or opens an artist or album search page in R.id.vfrag. That page hides
 * this one rather than destroying it, so back navigation returns here.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.FavoriteManager;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PresetModeItem;
import com.galsaza.view.pagesmsccontent.mymusic.search.AlbumSearchFragment;
import com.galsaza.view.pagesmsccontent.mymusic.search.ArtistSearchFragment;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;
import com.medion.speaker.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import config.ThemeColors;

/**
 * Base of the pages: the page's root view, the hooks a page overrides, the shared header,
 * empty view and back button handling, and the song options of phone songs and favourites.
 */
public abstract class BaseFragment extends SongOptionsFragment implements Observer {

    /**
     * Subclasses assign it in onCreateView; onSongOption9 hands it to the preset as its parent
     * view, so it must be set by then.
     */
    protected View rootView;

    static final String FAVORITES = "@Favorite5_@_2_@_0Default";

    /** The phone's song lists: the favourites and the songs of the user playlists. */
    protected FavoriteManager albumCache = new FavoriteManager();

    /**
     * Each hook does nothing here; pages call the ones they override themselves, as
     * DuerosIntroFragment does from onCreateView.
     */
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
        // A layout without vheader still gets the content background; only the header colouring is
        // skipped.
        if (header == null) {
            return;
        }
        header.setBackgroundColor(ThemeColors.headerBackgroundColor);
        for (int id : new int[]{R.id.vback, R.id.vtitle, R.id.vmore}) {
            View view = header.findViewById(id);
            // Only text views are recoloured; a missing id, or a header view that is not a
            // TextView, is left as it is.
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
        // Uses GONE rather than INVISIBLE, so the hidden empty layout takes no space in the page.
        View layout = root == null ? null : root.findViewById(R.id.emtpy_layout);
        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The button closes this page. */
    public void bindBackButton(Button button) {
        // Uses FragmentNavigator.goBack, so the button closes the top page or, with none left,
        // resets or finishes the host, the same as the launcher's system Back.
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

    /** Phone songs and favourites: option 8 takes the song out of the favourites. */
    @Override
    public void onSongOption8() {
        // onDataChanged is empty here; a subclass overrides it to reload, so that the removed song
        // leaves its list.
        albumCache.deleteSong(optionDialog.albums.get(optionDialog.selectedIndex), FAVORITES);
        onDataChanged();
        optionDialog.dismiss();
    }

    /** Option 9 saves the song to a preset of the speaker. */
    @Override
    public void onSongOption9() {
        AlbumInfo album = optionDialog.albums.get(optionDialog.selectedIndex);
        optionDialog.dismiss();
        PresetModeItem preset = new PresetModeItem();
        preset.activity = getActivity();
        preset.parent = rootView;
        preset.searchUrl = "";
        preset.title = album.title;
        preset.strImgUrl = album.albumArtURI;
        // Builds a one-song preset: the list holds only this song, and the queue name is its title
        // followed by the local formatted time.
        preset.albumlist = new ArrayList<AlbumInfo>();
        preset.albumlist.add(album);
        preset.queueName = album.title + PresetModeItem.getLocalFormatTime();
        preset.sourceType = album.sourceType;
        new PresetHelper().showPresetDialog(preset);
    }

    /** A song of another source than TIDAL opens the My Music page of its artist. */
    @Override
    protected void showArtist() {
        AlbumInfo album = optionDialog.albums.get(optionDialog.selectedIndex);
        // equals is called on sourceType, so it must not be null; songs of this source keep the
        // parent's pages.
        if (album.sourceType.equals("Tidal")) {
            super.showArtist();
            return;
        }
        ArtistSearchFragment artist = new ArtistSearchFragment();
        artist.setArtist(album.artist);
        showSongPage(artist);
    }

    /** A song of another source than TIDAL opens the My Music page of its album. */
    @Override
    protected void showAlbum() {
        AlbumInfo album = optionDialog.albums.get(optionDialog.selectedIndex);
        if (album.sourceType.equals("Tidal")) {
            super.showAlbum();
            return;
        }
        AlbumSearchFragment songs = new AlbumSearchFragment();
        songs.setAlbum(album.album);
        showSongPage(songs);
    }

    /**
     * Dismisses the dialog, then adds the page over this one with a back stack entry. showFragment
     * hides and records whatever it finds in R.id.vfrag, and hideFragment also hides and records
     * this page in case it is not the one found there.
     */
    private void showSongPage(Fragment page) {
        optionDialog.dismiss();
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, page, true);
        FragmentNavigator.hideFragment(getActivity(), this);
    }

    /** Pages without a song options menu. */
    @Override
    public boolean isAvailable() {
        return false;
    }
}
