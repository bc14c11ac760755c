/*
 * A one-button OptionDialog with the link-Spotify title and message; the cancel button is hidden
 * and confirm only closes the dialog.
 */
package com.galsaza.view.dlg;

import android.content.Context;

import com.medion.speaker.R;

/** Tells how to link a Spotify account to Alexa; OK closes it. */
public class LinkSpotifyDialog extends OptionDialog {

    public LinkSpotifyDialog(Context context) {
        super(context, R.style.CustomDialog);
        setTitle(context.getString(R.string.link_spotify_title));
        setMessage(context.getString(R.string.link_spotify_message));
        showCancelButton(false);
        setOnConfirmListener(v -> dismiss());
    }
}
