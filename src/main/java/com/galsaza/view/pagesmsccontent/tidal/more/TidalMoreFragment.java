/*
 * Reuses the track list's page and callback and shows the search field. Submitting the field
 * resets offset to 0 and runs searchTracks, so the callback replaces the list, while a pull-up
 * pages further through the same query.
 */
package com.galsaza.view.pagesmsccontent.tidal.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalTrackListFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

/** Searches the catalogue's tracks for the words typed; a found track plays like any list's. */
public class TidalMoreFragment extends TidalTrackListFragment {
    private EditText search;

    public TidalMoreFragment() {
        setItems(null, SkinStrings.getString("tidal_Search"), "tracks");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        search = (EditText) v.findViewById(R.id.vsearch);
        search.setVisibility(View.VISIBLE);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Starting at 0 makes the callback drop the earlier results instead of appending
                // to them.
                offset = 0;
                loadData();
                return true;
            }
        });
        return v;
    }

    @Override
    public void loadData() {
        // Nothing is requested while the field is empty, including the first load from the
        // parent's onCreateView, which runs before search is set.
        if (search != null && search.getText().length() > 0) {
            TidalActionHelper.searchTracks(search.getText().toString(), offset, 50, callback);
        }
    }

    @Override
    protected String searchUrl() {
        // The typed query is URL-encoded and appended to the base search URL.
        return TidalUrlBuilder.buildSearchUrl("search", "tracks", "", 0, 50) + "&query=" + android.net.Uri.encode(search.getText().toString());
    }
}
