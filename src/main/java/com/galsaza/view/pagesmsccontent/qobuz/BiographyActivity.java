/*
 * Shows an artist's name as the title and the artist's biography as the text, and closes when back
 * is pressed. The artist comes in the intent extra named "BiographyActivity".
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.medion.speaker.R;

/** The biography of the artist handed in the extra "BiographyActivity". */
public class BiographyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_qobuz_text);
        // Callers must put a Serializable ArtistAlbumItem under this exact key, because its name
        // and biography are read right away.
        ArtistAlbumItem artist = (ArtistAlbumItem) getIntent().getSerializableExtra("BiographyActivity");
        ((TextView) findViewById(R.id.vtitle)).setText(artist.name.toUpperCase());
        ((TextView) findViewById(R.id.vtext)).setText(artist.biography);
        findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back simply finishes the activity and returns to the page that started it.
                finish();
            }
        });
    }
}
