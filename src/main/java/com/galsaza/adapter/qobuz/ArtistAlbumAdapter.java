/*
 * Shows an artist's albums with the album rows of its parent, passing no fragment.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;

/** An artist's albums. */
public class ArtistAlbumAdapter extends QobuzNewReleasesAdapter {

    public ArtistAlbumAdapter(Activity activity) {
        super(activity, null);
    }
}
