/*
 * Binds Qobuz artist items: the name as title, an empty second line, and the extra-large image as
 * cover.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.qobuz.artist.SimilarArtistItem;

/** Artists: picture and name. */
public class SimilarArtistAdapter extends QobuzAdapter {

    public SimilarArtistAdapter(Activity activity, Fragment fragment) {
        super(activity);
    }

    @Override
    protected String bind(Object item, TextView title, TextView subtitle, ImageView icon) {
        SimilarArtistItem artist = (SimilarArtistItem) item;
        title.setText(artist.name);
        // Cleared explicitly so a recycled row does not keep text from another adapter's binding.
        subtitle.setText("");
        // A null image hides the icon in the base class.
        return artist.image_extralarge;
    }
}
