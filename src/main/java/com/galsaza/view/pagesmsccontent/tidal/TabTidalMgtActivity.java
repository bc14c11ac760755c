/*
 * Reads the track from the launching intent and checks that a TIDAL user is stored. It then
 * fetches up to 100 of that user's playlists and lists their titles. The playlists list and the
 * adapter rows share one order, so a tap at a position adds the track to the playlist at the same
 * index. Success closes the screen; failure leaves it open for another try.
 */
package com.galsaza.view.pagesmsccontent.tidal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUserStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/** Adds the track of extra "ADD_TO_PLAYLIST" to the TIDAL playlist the user taps. */
public class TabTidalMgtActivity extends FragmentActivity {
    private AlbumInfo track;
    private TiDalGetUserInfoItem user;
    /**
     * The load callback replaces this list as a whole; it must stay in the same order as the
     * adapter rows for the tap lookup.
     */
    private List<TiDalTracksBaseItem> playlists = new ArrayList<TiDalTracksBaseItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tidal_mgt);
        ((TextView) findViewById(R.id.vtitle)).setText(SkinStrings.getString("tidal_Add_to_Playlist"));
        track = (AlbumInfo) getIntent().getSerializableExtra("ADD_TO_PLAYLIST");
        user = TidalUserStore.getInstance().getUserInfo();
        // Without a stored user there is no userId or sessionId for the requests, so the screen
        // closes at once. The return stops the rest of onCreate from running after finish.
        if (user == null) {
            WAApplication.instance.showToast(this, true, SkinStrings.getString("tidal_Please_login_tidal_"));
            finish();
            return;
        }
        // Final so that the load callback can set its adapter.
        final ListView list = (ListView) findViewById(R.id.vlist);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addTo(playlists.get(position));
            }
        });
        // Asks for the first 100 playlists, from offset 0, with 320x214 images; no later pages are
        // fetched, so only these can be chosen.
        TidalActionHelper.loadUserPlaylists(user.userId, "playlists", user.sessionId, "320x214", 0, 100,
                new TidalActionHelper.GenresLoadCallback() {
                    @Override
                    public void onSuccess(String type, int total, List<TiDalTracksBaseItem> items) {
                        playlists = items;
                        List<String> names = new ArrayList<String>();
                        // Titles are copied in order, so row n shows playlist n.
                        for (TiDalTracksBaseItem p : items) {
                            names.add(p.title);
                        }
                        list.setAdapter(new ArrayAdapter<String>(TabTidalMgtActivity.this,
                                android.R.layout.simple_list_item_1, names));
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // On failure the list stays empty and a no-result message is shown.
                        WAApplication.instance.showToast(TabTidalMgtActivity.this, true,
                                SkinStrings.getString("tidal_NO_Result"));
                    }
                });
    }

    private void addTo(TiDalTracksBaseItem playlist) {
        // The playlist's id is carried in its song_id field; both ids are sent as strings.
        TidalActionHelper.addPlaylistTrack("" + playlist.song_id, "" + track.song_id, user.sessionId,
                new TidalActionHelper.ActionCallback() {
                    @Override
                    public void onSuccess(String result) {
                        WAApplication.instance.showToast(TabTidalMgtActivity.this, true,
                                SkinStrings.getString("tidal_Added_successfully"));
                        // The screen closes only once the add is confirmed.
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        WAApplication.instance.showToast(TabTidalMgtActivity.this, true,
                                SkinStrings.getString("tidal_Added_failed"));
                    }
                });
    }
}
