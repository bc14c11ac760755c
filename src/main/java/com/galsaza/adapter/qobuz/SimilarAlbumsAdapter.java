/*
 * Shows an album page's similar albums with the plain album rows of its parent, without click
 * handling.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/** The similar albums of an album page. */
public class SimilarAlbumsAdapter extends QobuzNewReleasesAdapter {

    public SimilarAlbumsAdapter(Activity activity, Fragment fragment) {
        super(activity, fragment);
    }
}
