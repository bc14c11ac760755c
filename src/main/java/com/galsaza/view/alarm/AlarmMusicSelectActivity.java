/*
 * Opens the first page of one music source so the user can pick alarm music. The page is chosen by
 * matching the "MusicSourceType" extra against SOURCE_PAGES and creating that Fragment class by
 * reflection. A page ends the pick with selectAlbumItem, which fills in a missing source type,
 * passes the item to AlbumInfoManager listeners and finishes. closeSelector pops the back stack
 * instead.
 */
package com.galsaza.view.alarm;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;

/**
 * Hosts the pages of the music source named by the extra "MusicSourceType" in alarm mode (the
 * pages read the other extras, such as "hasLogin", from the intent). The item picked there is
 * handed back with selectAlbumItem.
 */
public class AlarmMusicSelectActivity extends FragmentActivity {

    /** The first page of each source in alarm mode: {source name, Fragment class}. */
    static final Object[][] SOURCE_PAGES = {
            {"Rhapsody", com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyPopularFragment.class},
            {"Tidal", com.galsaza.view.pagesmsccontent.tidal.TidalLoginFragment.class},
            {"iHeartRadio", com.galsaza.view.pagesmsccontent.newiheartradio.IHeartRadioLoginFragment.class},
            {"Douban", com.galsaza.view.pagesmsccontent.douban.DoubanChannelFragment.class},
            {"Ximalaya", com.galsaza.view.pagesmsccontent.ximalaya.XmlyNewMainFragment.class},
            {"UPnPServer", com.galsaza.view.pagesmsccontent.mymusic.HomeShareFragment.class},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher's layout: just the R.id.vfrag container.
        setContentView(R.layout.activity_music_content_pagers);
        // After recreation the fragment manager restores the pages itself, and adding the first
        // page again would place a second copy over it.
        if (savedInstanceState != null) {
            return;
        }
        String source = getIntent().getStringExtra("MusicSourceType");
        // An unknown or missing source matches no row and leaves the container empty.
        for (Object[] row : SOURCE_PAGES) {
            if (row[0].equals(source)) {
                try {
                    // newInstance needs a public no-argument constructor on the page class.
                    FragmentNavigator.replaceFragment(this, R.id.vfrag, (Fragment) ((Class<?>) row[1]).newInstance(), false);
                } catch (Exception e) {
                    // A page that cannot be created makes onCreate throw instead of showing an
                    // empty picker.
                    throw new IllegalStateException("Cannot open " + row[1], e);
                }
            }
        }
    }

    /**
     * Gives the picked music to the alarm being edited and closes the picker. A pick that names no
     * source is from this picker's source.
     */
    public void selectAlbumItem(AlarmAlbumItem item) {
        // Pages that leave the source type empty get the one this picker was opened for.
        if (TextUtils.isEmpty(item.sourceType)) {
            item.sourceType = getIntent().getStringExtra("MusicSourceType");
        }
        // The item is delivered to AlbumInfoManager's listeners before the activity closes.
        AlbumInfoManager.getInstance().notifyChanged(item);
        finish();
    }

    /** Closes every page the source opened over its first one. */
    public void closeSelector() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, immediately.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /*
     * This host shows one page at a time in R.id.vfrag, without tabs, so the pages' calls to
     * prepare or update its current page have nothing to do here.
     */
    public void updateCurrentFragment() {
    }

    public void prepareSubPage() {
    }
}
