package com.galsaza.view.alarm;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.alarm.AlarmAlbumItem;
import com.medion.speaker.R;

/** Hosts a source's pages in alarm mode (R.id.vfrag) and takes the chosen music back. */
public class AlarmMusicSelectActivity extends FragmentActivity {

    /** The music chosen, or null. */
    public AlarmAlbumItem selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_content_pagers);
    }

    /** This host shows one page at a time; it has no page slot to update. */
    public void updateCurrentFragment() {
    }

    public void onAlbumSelected(AlarmAlbumItem item) {
        selected = item;
        finish();
    }
}
