/*
 * Builds a bare frame as the whole screen and places an add-to-playlist page in it, fed with the
 * release and the track list read from the intent extras.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qobuz.addtoplaylist.AddToPlaylistFragment;
import com.medion.speaker.R;

import java.util.List;

/** Hosts the add-to-playlist page for the release and tracks handed in the extras. */
public class TabQobuzMgtActivity extends FragmentActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        // The frame takes the vfrag id, so FragmentNavigator can put the fragment into it by that
        // id.
        frame.setId(R.id.vfrag);
        setContentView(frame);
        AddToPlaylistFragment fragment = new AddToPlaylistFragment();
        fragment.setReleaseItem((QobuzNewReleasesItem) getIntent().getSerializableExtra("TabQobuzMgtActivity_data_item"));
        // The extra is cast unchecked to a list of QobuzBaseItem, so the sender must put such a
        // list.
        fragment.setTracks((List<QobuzBaseItem>) getIntent().getSerializableExtra("TabQobuzMgtActivity_tracks"));
        FragmentNavigator.replaceFragment(this, R.id.vfrag, fragment, false);
    }
}
