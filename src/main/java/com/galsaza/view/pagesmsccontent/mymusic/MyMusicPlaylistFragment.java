/*
 * Shows the user's playlists in a list and lets the user open, create, rename, delete or pick a
 * playlist, with PlaylistManager holding the names and FavoriteManager holding each playlist's
 * songs. onCreateView inflates the layout, then runs initViews, bindListeners and applySkin in
 * that order, and initViews ends by installing the read-only PlaylistAdapter through
 * refreshSongList. Three flags shape the behaviour: localMode turns the header buttons into back
 * and add, pickMode makes a row tap add albumInfo to the tapped playlist, and editing swaps in the
 * PlaylistEditAdapter with delete and rename callbacks. The playlists list is shared between the
 * edit adapter and the new-playlist dialog, and observer notifications rebuild whichever adapter
 * matches the current editing state.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.FavoriteManager;
import com.galsaza.action.PlaylistManager;
import com.galsaza.action.skin.SkinInstaller;
import com.galsaza.adapter.PlaylistAdapter;
import com.galsaza.adapter.PlaylistEditAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.PlaylistEntry;
import com.galsaza.model.PlaylistItem;
import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.HtmlTextUtils;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 歌单列表页面
 */
public class MyMusicPlaylistFragment extends BaseMyMusicFragment {

    /**
     * All lookups, existence checks, adds, renames, clears and deletes of playlist names go
     * through this manager.
     */
    PlaylistManager playlistManager;

    /**
     * Used here for per-playlist song data: the song counts shown in rows, the membership check
     * and add in pick mode, and renaming a playlist's song list together with its name.
     */
    FavoriteManager songListManager;

    InputDialog inputDialog;

    ListView listView;

    TextView playlistLabel;

    RelativeLayout emptyLayout;

    ImageView emptyImage;

    TextView emptyText;

    TextView emptyTipText;

    Drawable emptyBackground;

    /**
     * Must be set before onCreateView, because initViews reads it to choose the tip text and to
     * call updateLocalModeView. It also decides what both header buttons do and which adapter type
     * showNewPlaylistDialog casts to.
     */
    boolean localMode;

    View rootView;

    /**
     * 歌单列表
     */
    List<PlaylistEntry> playlists = null;

    View headerView;

    TextView titleView;

    Button backButton;

    Button editButton;

    private AlbumInfo albumInfo;

    String title = "";

    final boolean readOnly = false;

    /**
     * Reset to false in initViews and flipped only at the end of toggleEdit. While it is true, the
     * list holds a PlaylistEditAdapter and row taps do not open a playlist.
     */
    boolean editing = false; // 是否正在编辑中

    /**
     * 是否是添加到歌单页面
     */
    private boolean pickMode = false;// 是否是添加到歌单页面

    private Resources resources;

    /**
     * Created with the fragment. update posts its adapter rebuild here, so the list is changed on
     * this handler's thread and not on the notifier's.
     */
    private Handler handler = new Handler();

    /**
     * Set this before the fragment is shown, together with setAlbumInfo. With pick mode on, a row
     * tap adds albumInfo to that playlist and pops back instead of opening the playlist.
     */
    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /**
     * initViews overwrites the value stored here with the localized heading, so it does not reach
     * titleView once the view is built.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both managers are created here, before onCreateView, so they exist when initViews calls
        // refreshSongList.
        playlistManager = new PlaylistManager();
        songListManager = new FavoriteManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_menu_mymusic, null);

        this.initViews();
        this.bindListeners();
        this.applySkin();
        return rootView;
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.vheader);

        listView = (ListView) rootView.findViewById(R.id.vlist);

        // 标题栏
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        editButton = (Button) rootView.findViewById(R.id.vmore);
        editButton.setVisibility(View.VISIBLE);

        // empty view
        playlistLabel = (TextView) rootView.findViewById(R.id.tv_playlist_label);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emtpy_layout);
        emptyImage = (ImageView) rootView.findViewById(R.id.img_empty);

        emptyText = (TextView) rootView.findViewById(R.id.emtpy_textview);
        emptyTipText = (TextView) rootView.findViewById(R.id.emtpy_textview_tip2);

        playlistLabel.setText(SkinStrings.getString("content_No_Playlist"));
        emptyBackground = SkinStrings.getDrawable(WAApplication.instance, 0, "sourcemanage_mymusic_008_an");

        emptyText.setText(SkinStrings.getString("mymusic_You_didn_t_create_playlist_yet"));
        emptyText.setTextColor(ThemeColors.titleColor);
        // Local and non-local modes use different tip texts. Whichever is picked, each occurrence
        // of the localized Edit word is wrapped in a font tag in the accent colour so it stands
        // out.
        String temp = "";
        if (localMode) {
            temp = HtmlTextUtils.getLocalPlaylistTip();
        } else {
            temp = HtmlTextUtils.getPlaylistTip();
        }
        String tipText = "";
        if (!StringUtils2.isEmpty(temp)) {
            String replaceString = HtmlTextUtils.toHexColor(ThemeColors.accentColor);
            // replaceAll treats the Edit string as a regular-expression pattern. If the tip is
            // empty, tipText stays empty and the tip view shows nothing.
            tipText = temp.replaceAll(SkinStrings.getString("mymusic_Edit"), "<font color='" + replaceString + "'>"
                    + SkinStrings.getString("mymusic_Edit") + "</font>");
        }
        // The image getter lets img tags in the tip HTML resolve to drawables.
        emptyTipText.setText(Html.fromHtml(tipText, HtmlTextUtils.getImageGetter(getActivity()), null));

        titleView.setSingleLine(false);
        title = SkinStrings.getString("mymusic_My_Playlists");
        titleView.setText(title.toUpperCase());
        inputDialog = new InputDialog(getActivity(), R.style.CustomDialog);
        // Each fresh view starts outside edit mode, which matches the read-only adapter installed
        // at the end of this method.
        editing = false;
        backButton.setBackgroundResource(0);

        editButton.setText(SkinStrings.getString("mymusic_Edit"));

        this.initPageView(rootView);
        // The background is cleared after initPageView. updateLocalModeView below may then give
        // the button the add icon in local mode.
        editButton.setBackground(null);
        updateLocalModeView();

        // This needs listView and emptyLayout from above, because createSongAdapter toggles the
        // empty view.
        this.refreshSongList();

    }

    @Override
    public void bindListeners() {
        this.setupListView(listView);
        // In local mode this button carries the add icon and opens the new-playlist dialog.
        // Otherwise it is the Edit/Done toggle.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localMode) {
                    showNewPlaylistDialog();
                } else {
                    toggleEdit();
                }
            }
        });

        // Outside local mode, the back button goes through showNewPlaylistDialog. While editing it
        // shows the add icon and opens the dialog; otherwise that method notifies observers and
        // pops the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localMode) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    showNewPlaylistDialog();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The name comes from whichever adapter is installed. With any other adapter it
                // stays null.
                String name = null;
                ListAdapter adapter = listView.getAdapter();

                if (adapter instanceof PlaylistAdapter) {
                    name = ((PlaylistAdapter) adapter).getPlaylistItems().get(position).label;
                } else if (adapter instanceof PlaylistEditAdapter) {
                    name = ((PlaylistEditAdapter) adapter).getPlaylistEntries().get(position).name;
                }

                //添加到歌单
                if (pickMode) {
                    // Without albumInfo, a tap in pick mode does nothing. Both outcomes pop back
                    // to the caller, but only a new add notifies observers of a playlist change.
                    if (albumInfo != null) {
                        if (!songListManager.containsSong(albumInfo, name)) {
                            songListManager.addSong(albumInfo, name);
                            WAApplication.instance.showToast(getActivity(),
                                    true, SkinStrings.getString("mymusic_Added_successfully"));
                            MenuSlideObservable.getInstance().notifyPlaylistChanged();
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            WAApplication.instance.showToast(getActivity(),
                                    true, SkinStrings.getString("content_This_song_already_exists"));
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                    }
                } else {
                    // Taps while editing do nothing here. Outside edit mode, the playlist opens in
                    // a DeviceMusicFragment inside R.id.vfrag, with the name used as both playlist
                    // key and title.
                    if (!editing && name != null) {
                        DeviceMusicFragment fragment = new DeviceMusicFragment();
                        if (getActivity() == null) {
                            return;
                        }
                        fragment.setPlaylistName(name);
                        fragment.setTitle(name);
                        fragment.setTitle(name);
                        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
                    }
                }


            }
        });
    }

    /**
     * Entering edit mode installs the edit adapter and turns the back button into an add button.
     * Leaving it rebuilds the read-only list from the managers, so renames and deletes made while
     * editing show with fresh counts. The flag flips last, so the branch taken reflects the state
     * before the toggle.
     */
    private void toggleEdit() {
        if (!editing) {
            showPlaylistAdapter();
            Drawable imageOk = resources.getDrawable(R.drawable.select_icon_mymusic_edit_add);
            imageOk = SkinStrings.wrapDrawable(imageOk);
            imageOk = SkinStrings.tintDrawable(imageOk,
                    SkinStrings.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.borderColor));
            if (imageOk != null) {
                backButton.setBackground(imageOk);
            }
            editButton.setText(SkinStrings.getString("mymusic_Done"));
        } else {
            refreshSongList();
            // The background is cleared first so that, if tinting returns null, the button is left
            // blank instead of still showing the add icon.
            backButton.setBackgroundResource(0);
            editButton.setText(SkinStrings.getString("mymusic_Edit"));
            Drawable imageBack = resources.getDrawable(R.drawable.select_icon_menu_back);
            imageBack = SkinStrings.wrapDrawable(imageBack);
            imageBack = SkinStrings.tintDrawable(imageBack,
                    SkinStrings.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.borderColor));
            if (imageBack != null) {
                backButton.setBackground(imageBack);
            }
        }
        editing = !editing;
    }

    /**
     * The create dialog is shown only in local mode or while editing. In non-local mode outside
     * edit, this method is the back action: it notifies observers that playlists may have changed
     * and pops the fragment.
     */
    private void showNewPlaylistDialog() {
        if (localMode || editing) {
            inputDialog.setCancelButton(SkinStrings.getString("mymusic_Cancel"), resources.getColor(R.color.color_44a1dc));
            inputDialog.setConfirmButton(SkinStrings.getString("mymusic_Confirm"), resources.getColor(R.color.color_44a1dc));
            inputDialog.setTitle(SkinStrings.getString("mymusic_New_List"));
            inputDialog.setShowMessage(false);
            inputDialog.setInputText("");

            inputDialog.setInputDialogListener(new InputDialog.InputDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(String content) {
                    // An empty name shows a toast and returns without calling dismiss. A name that
                    // already exists is refused with its own toast, which keeps names unique in
                    // playlistManager.
                    if (StringUtils2.isEmpty(content)) {
                        WAApplication.instance.showToast(getActivity(),
                                true, SkinStrings.getString("mymusic_The_name_of_new_list_is_empty_"));
                        return;
                    }
                    if (content.length() > 0 && !playlistManager.exists(content)) {
                        playlistManager.addPlaylist(content);
                        // Appends to playlists and notifies the installed adapter. In non-local
                        // mode this is the list passed to the edit adapter. In local mode
                        // createSongAdapter reset playlists to empty, so the entry only feeds the
                        // empty-view check, and the refresh below rebuilds the rows from the
                        // manager.
                        playlists.add(new PlaylistEntry(content, 0));

                        if (localMode) {
                            ((PlaylistAdapter) listView.getAdapter()).notifyDataSetChanged();
                        } else {
                            ((PlaylistEditAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }

                        inputDialog.dismiss();
                        // For example, creating the first playlist gives size 1, so the empty view
                        // is hidden.
                        setEmptyViewVisible(!(playlists.size() > 0));
                    } else {
                        WAApplication.instance.showToast(getActivity(),
                                true, SkinStrings.getString("mymusic_List_name_already_exists"));
                    }
                    // In local mode this runs after both a success and a duplicate name, resetting
                    // the list and the empty view from playlistManager.
                    if (localMode) {
                        refreshSongList();
                    }
                }

            });
            inputDialog.show();
        } else {
            MenuSlideObservable.getInstance().notifyPlaylistChanged();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void applySkin() {
        applySkinColors();
    }

    /**
     * In local mode the Edit button loses its text and shows the tinted add icon, which matches
     * its listener, and the empty text changes to the no-playlist string. Outside local mode
     * nothing changes.
     */
    private void updateLocalModeView() {
        if (localMode) {
            emptyText.setText(SkinStrings.getString("content_No_Playlist"));

            Drawable drawable = resources.getDrawable(R.drawable.select_icon_mymusic_edit_add);
            drawable = SkinStrings.wrapDrawable(drawable);
            drawable = SkinStrings.tintDrawable(drawable,
                    SkinStrings.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.borderColor));
            if (drawable != null) {
                editButton.setBackground(drawable);
            }
            editButton.setText("");
            editButton.setVisibility(View.VISIBLE);

            backButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Tints the empty-state image with the border colour, and skips the image when the skin
     * drawable or its tinted copy is null.
     */
    private void applySkinColors() {
        if (emptyBackground != null) {
            Drawable image = SkinStrings.tintDrawable(WAApplication.instance, emptyBackground, ThemeColors.borderColor);
            if (image != null && emptyImage != null) {
                emptyImage.setImageDrawable(image);
            }
        }
        rootView.findViewById(R.id.emtpy_layout).setBackgroundColor(
                resources.getColor(R.color.transparent));
        playlistLabel.setTextColor(ThemeColors.titleColor);
    }

    /**
     * Builds the read-only rows straight from playlistManager's names: one PlaylistItem per name,
     * with a fixed icon and its song count from songListManager. It shows the empty view when
     * there are no names. Because it rebuilds on each call, it is also the refresh path. In local
     * mode it also resets playlists to an empty list; otherwise playlists keeps the last edit
     * list.
     */
    private PlaylistAdapter createSongAdapter() {
        if (localMode) {
            playlists = new ArrayList<PlaylistEntry>();
        }

        List<PlaylistItem> items = new ArrayList<PlaylistItem>();
        List<String> names = playlistManager.getPlaylistNames();

        for (int i = 0; i < names.size(); i++) {
            PlaylistItem item = new PlaylistItem(names.get(i),
                    R.drawable.icon_mymusic_define_song);
            item.setCount(songListManager.getSongCount(names.get(i)));

            items.add(item);
        }

        setEmptyViewVisible(!(items.size() > 0));
        return new PlaylistAdapter(getActivity(), items);
    }

    /**
     * Builds a fresh playlists list of name and song-count entries and hands it to the edit
     * adapter along with listView. The delete and rename callbacks below change that list and the
     * managers together. Unlike createSongAdapter, it does not update the empty view.
     */
    private PlaylistEditAdapter createPlaylistAdapter() {
        playlists = new ArrayList<PlaylistEntry>();
        List<String> names = playlistManager.getPlaylistNames();

        for (String name : names) {
            playlists.add(new PlaylistEntry(name, songListManager.getSongCount(name)));
        }

        final PlaylistEditAdapter adapter = new PlaylistEditAdapter(getActivity(), playlists, listView);
        adapter.setOnEditListener(new PlaylistEditAdapter.OnEditListener() {

            @Override
            public void onDelete(int index, final List<PlaylistEntry> playlists) {
                // Removes the row before the stores change, then clears the playlist's contents
                // before deleting its name. The empty view appears once the last entry is removed.
                final PlaylistEntry playlist = playlists.get(index);
                playlists.remove(index);
                adapter.notifyDataSetChanged();
                playlistManager.clearPlaylist(playlist.name);
                playlistManager.deletePlaylist(playlist.name);

                boolean isEmpty = !(playlists.size() > 0);
                setEmptyViewVisible(isEmpty);
            }

            @Override
            public void onRename(int index, final List<PlaylistEntry> playlists) {
                // The entry object and its old name are captured so that confirm can rename the
                // entry in place after the dialog closes. The input starts with the old name; an
                // empty old name leaves the input blank with an empty hint.
                final PlaylistEntry playlist = playlists.get(index);
                final String oldName = playlists.get(index).name;
                inputDialog.setCancelButton(SkinStrings.getString("mymusic_Cancel"), resources.getColor(R.color.color_44a1dc));
                inputDialog.setConfirmButton(SkinStrings.getString("mymusic_Confirm"), resources.getColor(R.color.color_44a1dc));
                inputDialog.setTitle(SkinStrings.getString("mymusic_Change_list_name"));
                inputDialog.setShowMessage(false);
                inputDialog.setInputText("");
                if (oldName.length() > 0) {
                    inputDialog.setInputText(oldName);
                } else {
                    inputDialog.setHint("");
                }
                inputDialog.setInputDialogListener(new InputDialog.InputDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(String content) {
                        if (StringUtils2.isEmpty(content)) {
                            WAApplication.instance.showToast(getActivity(),
                                    true, SkinStrings.getString("mymusic_The_name_of_new_list_is_empty_"));
                            return;
                        }
                        // Both managers are renamed so the song list stays attached to the new
                        // name. The entry is then updated in place and the adapter redrawn, so the
                        // row keeps its position.
                        if (content.length() > 0 && !playlistManager.exists(content)) {
                            playlistManager.renamePlaylist(oldName, content);
                            songListManager.renameSongList(oldName, content);
                            playlist.name = content;
                            adapter.notifyDataSetChanged();
                            inputDialog.dismiss();
                            setEmptyViewVisible(!(playlists.size() > 0));
                        } else {
                            WAApplication.instance.showToast(getActivity(),
                                    true, SkinStrings.getString("mymusic_List_name_already_exists"));
                        }
                    }
                });
                inputDialog.show();
            }
        });

        return adapter;
    }

    /**
     * emptyLayout is looked up in initViews, so this can only run after that method.
     */
    public void setEmptyViewVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSkinChanged() {

    }

    /**
     * Runs on every notification from the observables this fragment watches, but only the local
     * music bars message and skin change events are handled. The rebuild matches the current mode,
     * so an open edit list stays editable.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_LOC_MUSIC_BARS) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (editing) {
                            showPlaylistAdapter();
                        } else {
                            refreshSongList();
                        }
                    }
                });

            }
        } else if (data instanceof SkinInstaller.SkinChangeEvent) {
            onSkinChanged();
        }
    }

    /**
     * The read-only list picks up changes by getting a new adapter, not by notifying the old one.
     */
    private void refreshSongList() {
        listView.setAdapter(createSongAdapter());
    }

    private void showPlaylistAdapter() {
        listView.setAdapter(createPlaylistAdapter());
    }

    /**
     * 设置要添加到歌单的专辑
     */
    public void setAlbumInfo(AlbumInfo albumInfo) {
        // Read only in pick mode when a row is tapped. If it is null, the tap does nothing.
        this.albumInfo = albumInfo;
    }

}
