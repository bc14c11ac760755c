/*
 * Adds a search field to the album page. Submitting a non-empty query loads the matching albums
 * through albumCallback, which replaces the previous results.
 */
package com.galsaza.view.pagesmsccontent.ximalaya.more;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsaza.action.ximalaya.XmlyActions;
import com.galsaza.view.pagesmsccontent.ximalaya.XmlyAlbumPageFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

/** Searches the albums whose titles hold the words typed. */
public class XmlyMoreFragment extends XmlyAlbumPageFragment {

    @Override
    public void initViews() {
        super.initViews();
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("xmly_Search"));
        final EditText search = (EditText) rootView.findViewById(R.id.vsearch);
        search.setVisibility(View.VISIBLE);
        search.setOnEditorActionListener((v, actionId, event) -> {
            // An empty field starts no search, yet returning true still consumes the editor action
            // for every action id.
            if (search.length() > 0)
                XmlyActions.searchAlbums(search.getText().toString(), albumCallback);
            return true;
        });
    }
}
