/*
 * Shows an album's description under its title, in the same text layout as the biography screen.
 * The two setters must be called before the view is created, because onCreateView takes the title
 * from newRelease and the text from albumInfo.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.medion.speaker.R;

/** The description of an album. */
public class QobuzArtistFragment extends QobuzBaseFragment {

    private NewReleaseDetailAlbumInfoItem albumInfo;
    private QobuzNewReleasesItem newRelease;

    /**
     * Provides the description text; it must be set before onCreateView.
     */
    public void setAlbumInfo(NewReleaseDetailAlbumInfoItem albumInfo) {
        this.albumInfo = albumInfo;
    }

    /**
     * Provides the title, shown in upper case; it must be set before onCreateView.
     */
    public void setNewRelease(QobuzNewReleasesItem newRelease) {
        this.newRelease = newRelease;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated again, with no parent, on every onCreateView, so its text always
        // matches the current fields.
        rootView = inflater.inflate(R.layout.frag_qobuz_text, null);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(newRelease.title.toUpperCase());
        ((TextView) rootView.findViewById(R.id.vtext)).setText(albumInfo.description);
        initPageView(rootView);
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        return rootView;
    }
}
