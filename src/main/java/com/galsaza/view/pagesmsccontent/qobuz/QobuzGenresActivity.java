/*
 * Shows every genre as a checkable grid, pre-checks the saved choice for the mode given in the
 * type extra, and stores the checked genres on every tap. onCreate fetches the genres, and show
 * fills the grid and keeps the list that save later reads by position, so save relies on show
 * having run. For the purchases the choice goes into the static PurchasesFragment.genreItems list;
 * otherwise it goes to AudioSettingsManager, and finish posts one filter event only if some tap
 * saved.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galsaza.action.qobuz.AudioSettingsManager;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.observable.ArtistEvent;
import com.galsaza.model.qobuz.observable.EventBus;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases.PurchasesFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the genres that filter the new releases (extra "QobuzGenresActivity genre type" 3; kept
 * by AudioSettingsManager, the new releases reload) or the purchases (2; kept in
 * PurchasesFragment.genreItems). Each tap is kept at once; the new releases reload once, when the
 * screen closes.
 */
public class QobuzGenresActivity extends Activity {

    /**
     * 2 for the purchases; any other value, 3 by default, means the new releases.
     */
    private int type;
    private GridView list;
    /**
     * Set by show; save pairs it with the grid's checked positions, so it must hold the same items
     * in the same order as the adapter.
     */
    private List<QobuzBaseItem> genres = new ArrayList<QobuzBaseItem>();
    /**
     * Set by a save of new-release genres; finish reads it to post a single reload event.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_qobuz_list);
        type = getIntent().getIntExtra("QobuzGenresActivity genre type", 3);
        ((TextView) findViewById(R.id.vtitle)).setText(SkinStrings.getString("qobuz_Genres").toUpperCase());
        findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = (GridView) findViewById(R.id.vgrid);
        // Multiple choice lets the grid itself keep each item's checked state, which save reads
        // back; a tap toggles that state before the click listener runs.
        list.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                save();
            }
        });
        PlaylistApi.getGenres(new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                show(items);
            }

            @Override
            public void onFailure(Throwable error, int code) {
            }
        });
    }

    private void show(List<QobuzBaseItem> items) {
        List<String> names = new ArrayList<String>();
        // Saved ids are a comma list; an empty setting splits to one empty string, which the check
        // below reads as every genre chosen, e.g. "" gives [""] and all boxes start checked.
        List<String> chosen = Arrays.asList(AudioSettingsManager.getInstance().getSelectedGenreIds().split(","));
        for (QobuzBaseItem item : items) {
            names.add(((GenresItem) item).name);
        }
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_check, names));
        for (int i = 0; i < items.size(); i++) {
            GenresItem genre = (GenresItem) items.get(i);
            // The purchases choice is matched to genreItems by position; a position with no saved
            // entry counts as checked.
            GenresItem before = type == 2 && i < PurchasesFragment.genreItems.size() ? (GenresItem) PurchasesFragment.genreItems.get(i) : null;
            list.setItemChecked(i, type == 2 ? before == null || before.bChecked
                    : chosen.contains(genre.id) || chosen.get(0).isEmpty());
        }
        genres = items;
    }

    private void save() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < genres.size(); i++) {
            GenresItem genre = (GenresItem) genres.get(i);
            genre.bChecked = list.isItemChecked(i);
            if (genre.bChecked) {
                // Builds a comma list with no leading comma, e.g. checked ids 7 and 9 give "7,9".
                ids.append(ids.length() == 0 ? "" : ",").append(genre.id);
            }
        }
        if (type == 2) {
            // Replaces the shared list's contents with the current items and their bChecked flags;
            // the purchases tabs read it when they reload.
            PurchasesFragment.genreItems.clear();
            PurchasesFragment.genreItems.addAll(genres);
            return;
        }
        AudioSettingsManager.getInstance().setSelectedGenres(genres);
        AudioSettingsManager.getInstance().setSelectedGenreIds(ids.toString());
        changed = true;
    }

    @Override
    public void finish() {
        // Posting here instead of in save sends one event for any number of taps.
        if (changed) {
            EventBus.getInstance().post(new ArtistEvent(MessageType.Type_MainPage_Filter_Genres));
        }
        super.finish();
    }
}
