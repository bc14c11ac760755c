/*
 * Binds Qobuz album items: title, artist name as second line, and the large image as cover. The
 * album, search and similar-album adapters reuse it.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;

/** Albums: cover, title and artist. */
public class QobuzNewReleasesAdapter extends QobuzAdapter {

    public QobuzNewReleasesAdapter(Activity activity, Fragment fragment) {
        super(activity);
    }

    @Override
    protected String bind(Object item, TextView title, TextView subtitle, ImageView icon) {
        QobuzNewReleasesItem album = (QobuzNewReleasesItem) item;
        title.setText(album.title);
        subtitle.setText(album.artist_name);
        // A null image_large hides the row's icon in the base class.
        return album.image_large;
    }
}
