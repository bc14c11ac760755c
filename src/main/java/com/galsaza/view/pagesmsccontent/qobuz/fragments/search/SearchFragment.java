/*
 * Takes the words to search for and opens a result page of albums or of artists, chosen by which
 * of two buttons is pressed. The view is built once and kept, and both buttons share one listener
 * that tells them apart by view id. search trims the words, ignores an empty query, hands the
 * words to a new SearchAlbumsFragment or SearchArtistsFragment and shows that page over this one.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.utils.StringUtils2;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

/** Search: the words typed, then the albums or the artists found. */
public class SearchFragment extends QobuzBaseFragment {

    private EditText queryEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_search, null);
            initPageView(rootView);
            ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("qobuz_Search").toUpperCase());
            bindBackButton((Button) rootView.findViewById(R.id.vback));
            queryEdit = (EditText) rootView.findViewById(R.id.vsearch);
            Button albums = (Button) rootView.findViewById(R.id.vsearch_albums);
            Button artists = (Button) rootView.findViewById(R.id.vsearch_artists);
            albums.setText(SkinStrings.getString("qobuz_Albums"));
            artists.setText(SkinStrings.getString("qobuz_Artists"));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any view other than the albums button, that is the artists button, searches
                    // artists.
                    search(v.getId() == R.id.vsearch_albums);
                }
            };
            albums.setOnClickListener(listener);
            artists.setOnClickListener(listener);
        }
        return rootView;
    }

    private void search(boolean albums) {
        String query = queryEdit.getText().toString().trim();
        // Blank or whitespace-only input does nothing, so no result page opens for it.
        if (StringUtils2.isEmpty(query)) {
            return;
        }
        // Both result types are handled as QobuzBaseFragment once their query is set, so one call
        // shows either.
        QobuzBaseFragment fragment;
        if (albums) {
            SearchAlbumsFragment found = new SearchAlbumsFragment();
            found.setQuery(query);
            fragment = found;
        } else {
            SearchArtistsFragment found = new SearchArtistsFragment();
            found.setQuery(query);
            fragment = found;
        }
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
    }
}
