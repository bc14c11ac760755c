/*
 * Shared base for the Deezer pages: it adds progress and empty views, image loading, navigation,
 * playback and a long-press options menu to the app-wide BaseFragment. A page fills the menu state
 * through setAlbumInfos, restoreOptions or setMenuOptions, and setCurrentList or setActions, then
 * calls showMenu. A tapped option reaches onOption, which reads the same state. Options that need
 * a server action are listed only when the entry offers a matching action, and favourite actions
 * report back through onActionDone.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Base of the Deezer pages: their views, loading and empty views, navigation, playing, and the
 * options menu of an entry (deezer_song_options_array: 0-2 run the entry's favourite and
 * playlist actions, 3-5 play or queue it, 6-7 open its artist or album).
 */
public class BaseFragment extends com.galsaza.view.pagesmsccontent.BaseFragment {

    /** Told nothing yet; pages clear it once a load has failed for good. */
    public interface PageCallback {
    }

    /** The action id (part) that each menu option needs; null: no action needed. */
    private static final String[] OPTION_ACTIONS = {"favorite.insert", "favorite.remove", "playlist.insert",
            null, null, null, "link.artist", "link.album"};

    /**
     * new Handler() with no looper binds to the thread that constructs the fragment.
     */
    public Handler handler = new Handler();
    public Resources resources = WAApplication.instance.getResources();
    public PTRListView ptrListView;
    public PTRGridView pullRefreshBase;
    public PTRScrollView scrollView;
    public SongOptionDialog dialog;
    public int pendingPosition;

    protected DeezerEntry entry;
    protected boolean subPage, fromLibrary;
    protected PageCallback pageCallback;

    /**
     * Indexed by option number, like OPTION_ACTIONS. The skinned names array must have no more
     * than its 8 entries, because showMenu indexes these arrays by name position.
     */
    private final boolean[] optionVisible = new boolean[OPTION_ACTIONS.length];
    private final boolean[] optionEnabled = new boolean[OPTION_ACTIONS.length];
    /**
     * onOption reads menuAlbums.get(menuIndex) for every option, so setAlbumInfos must run before
     * the menu is shown.
     */
    private List<AlbumInfo> menuAlbums = new ArrayList<AlbumInfo>();
    private int menuIndex;
    private List<DeezerEntry> menuActions;

    public BaseFragment() {
        // The constructor shows and enables every option, because the boolean arrays start out all
        // false.
        restoreOptions();
    }

    public void setEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    public void setSubPage(boolean subPage) {
        this.subPage = subPage;
    }

    public void setFromLibrary(boolean fromLibrary) {
        this.fromLibrary = fromLibrary;
    }

    public void setPageCallback(PageCallback callback) {
        pageCallback = callback;
    }

    /** The loader answers every request through its callback, so the entry returned at once needs nothing here. */
    public void addRequest(DeezerEntry cachedResult, boolean show) {
    }

    public void showLoading(String message, boolean show, long timeoutMs) {
        // With show true, the timed dialog displays the message; otherwise, the overload taking
        // false and no message hides it.
        if (show)
            WAApplication.instance.showProgressDialog(getActivity(), timeoutMs, message);
        else
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
    }

    public void showEmptyView(View root, boolean show, String text) {
        setEmptyText(root, text);
        setEmptyViewVisible(root, show);
    }

    public void loadImage(ImageView view, String url) {
        // A null or empty URL skips loading and leaves whatever image the view already shows.
        if (url != null && !url.isEmpty())
            GlideMgtUtil.loadStringRes(WAApplication.instance, view, url, GlideMgtUtil.defConfig, null);
    }

    /** Leaves the Deezer pages: the launcher shows its home list again. */
    public void closePage() {
        // Inside MusicContentPagersActivity, the Deezer pages are left through backToMain; any
        // other host uses FragmentNavigator.goBack.
        if (getActivity() instanceof MusicContentPagersActivity)
            ((MusicContentPagersActivity) getActivity()).backToMain(true);
        else
            FragmentNavigator.goBack(getActivity());
    }

    public void showPlayView(boolean show) {
        if (getActivity() instanceof MusicContentPagersActivity)
            ((MusicContentPagersActivity) getActivity()).showPlayingView(show);
    }

    /** Opens the page in the container in place of what it shows. */
    public static void showFragment(Activity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        FragmentNavigator.replaceFragment(activity, containerId, fragment, addToBackStack);
    }

    /** Plays the source's list, which the speaker loads from searchUrl, from track index. */
    public void play(String name, String searchUrl, int count, int index) {
        SourceItemBase source = new SourceItemBase();
        source.Name = name;
        source.Source = "Deezer";
        source.SearchUrl = searchUrl;
        // One empty AlbumInfo per track makes the list count entries long. With count 12 and index
        // 3, playback starts at the fourth of twelve entries.
        List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();
        for (int i = 0; i < count; i++)
            tracks.add(new AlbumInfo());
        PlayQueueService.play(source, tracks, index);
        showPlayView(true);
    }

    // ---- options menu ----

    /** Called when a favourite action of the menu has gone through. */
    protected void onActionDone() {
    }

    public void setAlbumInfos(List<AlbumInfo> albums, int index) {
        menuAlbums = albums;
        menuIndex = index;
    }

    public void setMenuOptions(boolean visible, int... options) {
        // Options are indexes into OPTION_ACTIONS, from 0 to 7; a number outside that range throws
        // ArrayIndexOutOfBoundsException.
        for (int option : options)
            optionVisible[option] = visible;
    }

    public void setOptionEnabled(int option, boolean enabled) {
        optionEnabled[option] = enabled;
    }

    /** Every option shown and enabled again. */
    public void restoreOptions() {
        Arrays.fill(optionVisible, true);
        Arrays.fill(optionEnabled, true);
    }

    public void setActions(List<DeezerEntry> actions) {
        menuActions = actions;
    }

    /** The entry at index of the list is the one the menu is for: its actions are offered. */
    public void setCurrentList(List<DeezerEntry> list, int index) {
        // Replaces any list set by setActions; the entry at index must exist, or get throws.
        menuActions = list.get(index).actions;
    }

    /** The options shown follow the visibility set and the actions offered; the type adds nothing. */
    public void setOptionType(String type) {
    }

    /**
     * Matches by substring, so any action id containing the needed part counts. The first match in
     * list order wins, and entries with a null id are passed over.
     */
    private DeezerEntry findAction(int option) {
        if (OPTION_ACTIONS[option] == null || menuActions == null)
            return null;
        for (DeezerEntry action : menuActions)
            if (action.id != null && action.id.contains(OPTION_ACTIONS[option]))
                return action;
        return null;
    }

    public void showMenu(View parent) {
        // Created on first use and then reused, so its albums, options and listener are set anew
        // on every call.
        if (dialog == null)
            dialog = new SongOptionDialog(getActivity());
        String[] names = SkinStrings.getStringArray("deezer_song_options_array");
        List<SongOptionItem> options = new ArrayList<SongOptionItem>();
        for (int i = 0; i < names.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.strTitle = SkinStrings.getString(names[i]);
            item.option_Type = i;
            // An option that needs an action is listed only when findAction finds one. For
            // example, with no action id containing "playlist.insert", option 2 stays hidden even
            // when set visible; options 3 to 5 need no action.
            item.bVisible = optionVisible[i] && (OPTION_ACTIONS[i] == null || findAction(i) != null);
            item.bEnable = optionEnabled[i];
            options.add(item);
        }
        dialog.setAlbums(menuAlbums, menuIndex);
        dialog.setOptions(options);
        dialog.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(int position, List<SongOptionItem> items) {
                dialog.dismiss();
                // The item's option_Type, set to its array index in the loop above, picks the
                // action rather than the clicked position.
                onOption(items.get(position).option_Type);
            }
        });
        // A second call while the dialog is open only updates its contents instead of showing it
        // again.
        if (!dialog.isShowing())
            dialog.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void onOption(int option) {
        // Null for options 3 to 5; for the other options, showMenu listed the option only when
        // this lookup succeeded.
        final DeezerEntry action = findAction(option);
        // Read before the branch for every option, so menuIndex must be a valid index into
        // menuAlbums even for options that do not use it.
        AlbumInfo album = menuAlbums.get(menuIndex);
        if (option == 2) {
            AddToPlaylistFragment fragment = new AddToPlaylistFragment();
            fragment.setSource(action);
            showFragment(getActivity(), R.id.vfrag, fragment, true);
        } else if (option < 2) {
            ArtistDetailLoader.load(action.url, new ArtistDetailLoader.LoadCallback2<DeezerEntry>() {
                @Override
                public void onSuccess(DeezerEntry result) {
                    WAApplication.instance.showToast(getActivity(), true, result.title);
                    onActionDone();
                }

                @Override
                public void onFailure(Throwable error) {
                    WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
                }
            });
        } else if (option == 3) {
            // Play now starts a one-track list from the album's playUri at index 0.
            play(album.title, album.playUri, 1, 0);
        } else if (option < 6) {
            SourceItemBase source = new SourceItemBase();
            source.Name = "CurrentQueue";
            source.Source = "Deezer";
            source.SearchUrl = album.playUri;
            // Play next goes right after the playing track; add to queue past the end, so last.
            PlayQueueService.addToQueue(source, album, option == 4 ? 1 : 9999, new ResultCallback() {
                @Override
                public void onSuccess(Map map) {
                }

                @Override
                public void onFailure(Throwable e) {
                    WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
                }
            });
        } else if (option == 6) {
            DeezerArtistDetailFragment fragment = new DeezerArtistDetailFragment();
            fragment.setArtist(action);
            showFragment(getActivity(), R.id.vfrag, fragment, true);
        } else {
            AlbumDetailFragment fragment = new AlbumDetailFragment();
            fragment.setEntry(action);
            showFragment(getActivity(), R.id.vfrag, fragment, true);
        }
    }
}
