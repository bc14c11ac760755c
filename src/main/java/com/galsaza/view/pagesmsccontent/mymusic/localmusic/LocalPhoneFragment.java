/*
 * Lists the phone's songs under a fixed title; the host can switch off the song options that open
 * on a row tap.
 */
package com.galsaza.view.pagesmsccontent.mymusic.localmusic;

import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumListFragment;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/** The music on the phone. */
public class LocalPhoneFragment extends AlbumListFragment {

    public LocalPhoneFragment() {
        // The title comes from the skin strings when the page is constructed.
        setTitle(SkinStrings.getString("content_Phone"));
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
    }

    @Override
    protected List<AlbumInfo> loadAlbums() {
        // Copies the returned collection into a new list on every read.
        return new ArrayList<AlbumInfo>(org.wireme.mediaserver.f.a());
    }
}
