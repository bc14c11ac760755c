/*
 * Builds its view once, then fetches the genre list. The answer's items array is parsed into
 * genres, and their names are shown in a plain list. genres and the rows share one order, so a
 * tap, after the pull list's header rows are subtracted, picks the genre at the same index and
 * opens it in a TidalArtistFragment over this page. A failed fetch shows the no-result view.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.tidal.TidalActionHelper;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.BaseTidalFragment;
import com.galsaza.view.pagesmsccontent.tidal.albums.TidalArtistFragment;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The catalogue's genres; a tap opens the genre page. */
public class TidalGenresFragment extends BaseTidalFragment {
    private final List<TiDalMainBaseItem> genres = new ArrayList<TiDalMainBaseItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning reuses the built view and skips the fetch, so the list is requested once per
        // view.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.frag_tidal_tracklist, null);
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("tidal_Genres").toUpperCase());
        rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        // The inner ListView of the pull list; its header rows count in click positions.
        final ListView list = ((PTRListView) rootView.findViewById(R.id.vlist)).getRefreshableView();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TidalArtistFragment frag = new TidalArtistFragment();
                // For example, with one header row, position 1 is genres index 0.
                frag.setMainItem(genres.get(position - list.getHeaderViewsCount()));
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentNavigator.hideFragment(getActivity(), TidalGenresFragment.this);
            }
        });
        TidalActionHelper.loadGenres(new TidalActionHelper.ActionCallback() {
            @Override
            public void onSuccess(String result) {
                // The answer is JSON with an items array; Gson maps each entry onto
                // TiDalMainBaseItem, and the whole array is appended in order.
                genres.addAll(Arrays.asList(new Gson().fromJson(
                        JsonParser.parseString(result).getAsJsonObject().get("items"), TiDalMainBaseItem[].class)));
                List<String> names = new ArrayList<String>();
                for (TiDalMainBaseItem genre : genres) {
                    names.add(genre.name);
                }
                // The answer may come after the fragment has left its activity; then no adapter is
                // set, since there is no context for it.
                if (getActivity() != null) {
                    list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                setEmptyText(rootView, SkinStrings.getString("tidal_NO_Result"));
                setEmptyViewVisible(rootView, true);
            }
        });
        return rootView;
    }
}
