/*
 * Lets the user add a set of tracks to a playlist, either an existing one picked from the user's
 * list or a new one created on the spot. initViews builds the comma-joined track id string, then
 * starts loading the user's playlists. playlistCallback passes the results to onPlaylistsLoaded,
 * which posts them to the main thread, where they fill both the adapter and the shared playlists
 * list. Tapping a row adds trackIds to that playlist; the add button opens a name dialog and then
 * a private/public/collaborative sheet that creates a new playlist. setReleaseItem and setTracks
 * must be called before onCreateView, and every API callback ends by finishing the hosting
 * activity.
 */
package com.galsaza.view.pagesmsccontent.qobuz.addtoplaylist;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.PlaylistAdapter;
import com.galsaza.app.WAApplication;
import config.ThemeColors;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.dlg.ListDialog;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AddToPlaylistFragment extends QobuzBaseFragment
{
    private Button backButton = null;
    private TextView titleView = null;
    private Button addButton = null;
    private ListView listView = null;
    private TextView emptyView = null;
    private PlaylistAdapter playlistAdapter = null;
    private Handler handler = new Handler();
    /**
     * Comma-joined ids of the tracks, filled once by buildTrackIds; it stays empty when tracks is
     * null or empty at the time initViews runs.
     */
    StringBuffer trackIds = new StringBuffer();
    private Resources resources = null;
    /**
     * Starts as an empty item so a caller that never sets a release still has an object to read;
     * its title and artist_name feed the toast text and the default playlist name.
     */
    private QobuzNewReleasesItem releaseItem = new QobuzNewReleasesItem();
    private List<QobuzBaseItem> tracks = new ArrayList<>();
    /**
     * Replaced on the main thread by onPlaylistsLoaded with the same list handed to the adapter,
     * so adapter row positions index straight into it.
     */
    private List<QobuzBaseItem> playlists = new ArrayList<>();
    /**
     * Kept as a field so the anonymous listener can dismiss the dialog it belongs to.
     */
    InputDialog createDialog = null;

    public void setReleaseItem(QobuzNewReleasesItem releaseItem)
    {
        this.releaseItem = releaseItem;
    }

    public void setTracks(List<QobuzBaseItem> tracks)
    {
        this.tracks = tracks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView survives view recreation, so inflation and the whole init chain run only on the
        // first call.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_qobuz_addplaylist, null);
            initViews();
            bindListeners();
            initData();
        }

        return rootView;
    }

    @Override
    public void initViews()
    {
        this.resources = WAApplication.instance.getResources();
        this.backButton = ((Button) rootView.findViewById(R.id.vback));
        this.titleView = ((TextView) rootView.findViewById(R.id.vtitle));
        this.listView = ((ListView) rootView.findViewById(R.id.vlist));
        this.emptyView = ((TextView) rootView.findViewById(R.id.vempty));
        this.addButton = ((Button) rootView.findViewById(R.id.vmore));
        this.addButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        this.addButton.setBackgroundResource(R.drawable.select_icon_mymusic_edit_add);

        this.emptyView.setText(SkinStrings.getString("qobuz_No_Results"));
        this.titleView.setText(SkinStrings.getString("tidal_Add_to_Playlist").trim().toUpperCase());

        // The adapter must exist before bindListeners runs, because that method registers the row
        // click listener on it.
        playlistAdapter = new PlaylistAdapter(getActivity(), this);

        // Runs once here, so tracks passed to setTracks after the view is created are not
        // reflected in trackIds.
        buildTrackIds();

        loadPlaylists();
    }

    @Override
    public void bindListeners()
    {
        addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showCreatePlaylistDialog();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });

        playlistAdapter.setOnItemClickListener(new PlaylistAdapter.PlaylistItemClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                // With no tracks there is nothing to add, so a tap does nothing.
                if (tracks == null || tracks.size() <= 0)
                {
                    return;
                }

                // Assumes every item the playlist load returned is a QobuzPlaylistItem.
                String playlistId = ((QobuzPlaylistItem) playlists.get(position)).id;

                String message = "";
                // With more than one track the toast names the release; with exactly one it names
                // that track. For example, 12 tracks give "<release title> <added to> <playlist
                // name>".
                if (tracks.size() > 1)
                {
                    message = releaseItem.title + " " + SkinStrings.getString("qobuz_added_to") + " " + ((QobuzPlaylistItem) playlists.get(position)).name;
                }
                else
                {
                    message = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinStrings.getString("qobuz_added_to") + " " + ((QobuzPlaylistItem) playlists.get(position)).name;
                }
                addReleaseToPlaylist(playlistId, message);
            }
        });
    }

    private void showCreatePlaylistDialog()
    {
        createDialog = new InputDialog(getActivity(), R.style.CustomDialog);
        createDialog.setTitle(SkinStrings.getString("qobuz_New_playlist"));
        createDialog.setMessage(SkinStrings.getString("qobuz_Enter_a_name_for_this_playlist"));
        // Pre-fills the name as "artist - title", for example "Artist - Album".
        createDialog.setInputText(releaseItem.artist_name + " - " + releaseItem.title);
        createDialog.setCancelButton(SkinStrings.getString("qobuz_Cancel"), ThemeColors.linkColor);
        createDialog.setConfirmButton(SkinStrings.getString("qobuz_Create"), ThemeColors.linkColor);
        createDialog.setInputEnabled(true);
        createDialog.setInputDialogListener(new InputDialog.InputDialogListener()
        {
            @Override
            public void onCancel()
            {
                createDialog.dismiss();
            }

            @Override
            public void onConfirm(String text)
            {
                // The dialog closes before validation, so an empty name simply closes it without
                // creating anything.
                createDialog.dismiss();
                if (StringUtils2.isEmpty(text))
                {
                    return;
                }
                showPlaylistTypeDialog(text);
            }
        });
        createDialog.setOnTextChangedListener(new InputDialog.InputTextListener()
        {
            @Override
            public void onTextChanged(CharSequence s, Button positiveBtn)
            {

            }
        });
        createDialog.show();
    }

    @Override
    public void initData()
    {
        setupEmptyView();
    }

    private void showPlaylistTypeDialog(final String playlistName)
    {
        // One colour from resources is used for both the sheet title and every sheet item.
        int color = resources.getColor(R.color.color_44a1dc);
        ListDialog listDialog = new ListDialog(getActivity()).builder().setDialogCancelable(true).setTitleColor(color).setDialogCanceledOnTouchOutside(true);

        listDialog.setSheetTitle("");
        listDialog.setCancelText(SkinStrings.getString("qobuz_Cancel"));
        // Each sheet item passes its own isPublic/isCollaborative pair: private is (0,0), public
        // is (1,0) and collaborative is (0,1).
        listDialog.addSheetItem(SkinStrings.getString("qobuz_Private"), resources.getColor(R.color.color_44a1dc), new ListDialog.ListDialogItemListener()
        {
            @Override
            public void onItemClick(int position)
            {
                if (tracks == null || tracks.size() <= 0)
                {
                    return;
                }

                // With more than one track, the new playlist is built from the whole release id.
                // With exactly one, it is built from trackIds.
                if (tracks.size() > 1)
                {
                    String message = releaseItem.title + " " + SkinStrings.getString("qobuz_added_to") + " " + playlistName;
                    addToPlaylist(releaseItem.id, playlistName, 0, 0, message);
                }
                else
                {
                    String message = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinStrings.getString("qobuz_added_to") + " " + playlistName;
                    createPlaylist(trackIds.toString(), playlistName, 0, 0, message);
                }
            }
        });

        listDialog.addSheetItem(SkinStrings.getString("qobuz_Public"), resources.getColor(R.color.color_44a1dc), new ListDialog.ListDialogItemListener()
        {
            @Override
            public void onItemClick(int position)
            {
                if (tracks == null || tracks.size() <= 0)
                {
                    return;
                }

                if (tracks.size() > 1)
                {
                    String message = releaseItem.title + " " + SkinStrings.getString("qobuz_added_to") + " " + playlistName;
                    addToPlaylist(releaseItem.id, playlistName, 1, 0, message);
                }
                else
                {
                    String message = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinStrings.getString("qobuz_added_to") + " " + playlistName;
                    createPlaylist(trackIds.toString(), playlistName, 1, 0, message);
                }
            }
        });

        listDialog.addSheetItem(SkinStrings.getString("qobuz_Collaborative"), resources.getColor(R.color.color_44a1dc), new ListDialog.ListDialogItemListener()
        {
            @Override
            public void onItemClick(int position)
            {
                if (tracks == null || tracks.size() <= 0)
                {
                    return;
                }

                if (tracks.size() > 1)
                {
                    String message = releaseItem.title + " " + SkinStrings.getString("qobuz_added_to") + " " + playlistName;
                    addToPlaylist(releaseItem.id, playlistName, 0, 1, message);
                }
                else
                {
                    String message = ((NewReleaseDetailTracks) tracks.get(0)).title + " " + SkinStrings.getString("qobuz_added_to") + " " + playlistName;
                    createPlaylist(trackIds.toString(), playlistName, 0, 1, message);
                }
            }
        });

        // Cancelling the sheet closes the whole activity, not just the sheet.
        listDialog.setOnSheetCancelListener(new ListDialog.ListDialogCancelListener()
        {
            @Override
            public void onCancel()
            {
                getActivity().finish();
            }
        });

        listDialog.show();
    }

    /**
     * Creates a new playlist named releaseName from the release id, with an empty description; the
     * other parameters pass through unchanged.
     */
    private void addToPlaylist(String releaseId, String releaseName, final int isPublic, final int isCollaborative, final String message)
    {
        PlaylistApi.createPlaylistWithAlbum(releaseName, "", isPublic, isCollaborative, releaseId, new PlaylistApi.ApiCallback()
        {
            @Override
            public void onSuccess(List<QobuzBaseItem> items)
            {
                // The callback thread is not assumed to be the main one, so UI work is posted to
                // handler.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WAApplication.instance.showToast(getActivity(), true, message);
                        // getActivity() is null once the fragment is detached, which can happen
                        // before the network reply arrives.
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as addToPlaylist, but the playlist is created from the comma-joined track ids
     * instead of a release id.
     */
    private void createPlaylist(String trackId, String playlistName, final int isPublic, final int isCollaborative, final String message)
    {
        PlaylistApi.createPlaylistWithTracks(playlistName, "", isPublic, isCollaborative, trackId, new PlaylistApi.ApiCallback()
        {
            @Override
            public void onSuccess(List<QobuzBaseItem> items)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        WAApplication.instance.showToast(getActivity(), true, message);
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    // Joins the non-empty track ids with commas
    private void buildTrackIds()
    {
        if (tracks == null || tracks.size() <= 0)
        {
            return;
        }

        // A fresh buffer keeps a repeated call from appending to earlier ids.
        trackIds = new StringBuffer();

        for (int i = 0; i < tracks.size(); i++)
        {
            // Assumes every entry in tracks is a NewReleaseDetailTracks.
            NewReleaseDetailTracks tt = (NewReleaseDetailTracks) tracks.get(i);
            if (StringUtils2.isEmpty(tt.id))
            {
                continue;
            }

            trackIds.append(tt.id);

            // A separator follows each appended id except the one at the last index, so ids a, b,
            // c give "a,b,c".
            if (i < tracks.size() - 1)
            {
                trackIds.append(",");
            }
        }
    }

    /**
     * Adds the prebuilt trackIds to an existing playlist, then closes the activity and shows the
     * toast on success.
     */
    private void addReleaseToPlaylist(String playlistId, final String message)
    {
        if (tracks == null || tracks.size() <= 0)
        {
            return;
        }

        PlaylistApi.addTracksToPlaylist(playlistId, trackIds.toString(), new PlaylistApi.ApiCallback()
        {
            @Override
            public void onSuccess(List<QobuzBaseItem> items)
            {
                // If the handler is gone, the result cannot be posted to the UI, so it is dropped.
                if (handler == null)
                {
                    return;
                }

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                            WAApplication.instance.showToast(getActivity(), true, message);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int code)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (getActivity() != null)
                        {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * The progress dialog shown here is hidden in onPlaylistsLoaded on every path, including its
     * early returns, and by playlistCallback on failure. The empty view stays hidden while loading.
     */
    private void loadPlaylists()
    {
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Please_wait"));
        this.emptyView.setVisibility(View.GONE);
        PlaylistApi.getUserPlaylists(true, this.playlistCallback);
    }

    private void onPlaylistsLoaded(final List<QobuzBaseItem> playlists)
    {
        // Without an adapter there is nothing to fill, so the progress dialog is closed and the
        // result is dropped.
        if (this.playlistAdapter == null)
        {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            return;
        }

        if (this.handler == null)
        {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            return;

        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The list is assigned inside the posted runnable, so row clicks and the adapter
                // always see the same list on the main thread.
                AddToPlaylistFragment.this.playlists = playlists;

                WAApplication.instance.showProgressDialog(getActivity(), false, null);

                playlistAdapter.setItems(playlists);
                playlistAdapter.notifyDataSetChanged();
                // The adapter is attached on each load, which also makes the list view re-read the
                // new items.
                listView.setAdapter(playlistAdapter);
            }
        });
    }

    /**
     * Shared callback for the playlist load; success forwards to onPlaylistsLoaded, and failure
     * reveals the empty view that loadPlaylists hid.
     */
    PlaylistApi.ApiCallback playlistCallback = new PlaylistApi.ApiCallback()
    {
        @Override
        public void onSuccess(List<QobuzBaseItem> items)
        {
            onPlaylistsLoaded(items);
        }

        @Override
        public void onFailure(Throwable error, int code)
        {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    private void setupEmptyView()
    {
    }

}
