/*
 * Hosts every entry screen in one R.id.vfrag container, started either as the home list or, with
 * EXTRA_ROOT_PAGE, around a single root page. HomeFragment builds its rows from HOME_ROWS and
 * opens a row's class in one of three ways: as its own activity, as a new instance of this
 * activity rooted at that page, or by replacing the container's page. Both the pages' Back and the
 * system Back go through FragmentNavigator.goBack, which ends at resetContent; that rebuilds the
 * home list or, in a root-page instance, finishes. Several methods are empty so that pages written
 * for a pager host can call them here.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.medion.speaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher: its first page lists the entry screens; each row opens its screen in R.id.vfrag. */
public class MusicContentPagersActivity extends FragmentActivity {

    /** The entry screens: a row's label (string id) and the Fragment or Activity class it opens. */
    static final Object[][] HOME_ROWS = {
            {R.string.home_dueros, com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosIntroFragment.class},
            {R.string.home_device_setup, com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity.class},
            {R.string.home_alarms, com.galsaza.view.alarm.AlarmSettingMainActivity.class},
            {R.string.home_equalizer, com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerFragment.class},
            {R.string.home_equalizer_http, com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerMuzoFragment.class},
            {R.string.home_lighting, com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments.LightingAdjustFragment.class},
            {R.string.home_bt_speakers, com.galsaza.view.pagesdevconfig.bt_transmitter.BTSpeakersSettingActivity.class},
            {R.string.home_alexa_alarms, com.galsaza.view.pagesdevconfig.alexa_alarm.alarms.AlexaAlarmFragment.class},
            {R.string.home_napster_popular, com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyPopularFragment.class},
            {R.string.home_napster_featured, com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyFeaturedFragment.class},
            {R.string.home_napster_related, com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyRelatedFragment.class},
            {R.string.home_napster_genres, com.galsaza.view.pagesmsccontent.rhapsody.RhapsodyGenreFragment.class},
            {R.string.home_napster_search, com.galsaza.view.pagesmsccontent.rhapsody.RhapsodySearchFragment.class},
            {R.string.home_tidal, com.galsaza.view.pagesmsccontent.tidal.TidalLoginFragment.class},
            {R.string.home_my_music, com.galsaza.view.pagesmsccontent.mymusic.MyMusicBarFragment.class},
            {R.string.home_favorites, com.galsaza.view.pagesmsccontent.favorite.FavoriteFragment.class},
            {R.string.home_search, com.galsaza.view.pagesmsccontent.mymusic.search.MusicSearchFragment.class},
            {R.string.home_recently_played, com.galsaza.view.pagesmsccontent.radionet.recentlyplayed.RecentlyPlayedFragment.class},
            {R.string.home_iheartradio, com.galsaza.view.pagesmsccontent.newiheartradio.IHeartRadioLoginFragment.class},
            {R.string.home_qobuz, com.galsaza.view.pagesmsccontent.qobuz.QobuzLoginFragment.class},
            {R.string.home_pandora, com.galsaza.view.pagesmsccontent.pandora.PandoraLoginQueryFragment.class},
            {R.string.home_douban, com.galsaza.view.pagesmsccontent.douban.DoubanChannelFragment.class},
            {R.string.home_spotify, com.galsaza.view.pagesmsccontent.spotify.SpotifyActivity.class},
            {R.string.home_spotify_short, com.galsaza.view.pagesmsccontent.spotify.SpotifyActivity2.class},
            {R.string.home_spotify_device, com.galsaza.view.pagesmsccontent.spotify.SpotifyInstructionsFragment.class},
            {R.string.home_about, com.galsaza.view.pagesmsccontent.spotify.StereoBoommInfo.class},
            {R.string.home_ximalaya, com.galsaza.view.pagesmsccontent.ximalaya.XmlyNewMainFragment.class},
            {R.string.home_deezer, com.galsaza.view.pagesmsccontent.deezer.DeezerHomeFragment.class},
    };

    /**
     * Pages whose Back finishes their activity: a row opens each as the root of a launcher activity
     * of its own, so that its Back returns to the home list.
     */
    static final List<Class<?>> ACTIVITY_ROOTS = Arrays.<Class<?>>asList(
            com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerFragment.class,
            com.galsaza.view.pagesdevcenter.equalizersettings.EqualizerMuzoFragment.class,
            com.galsaza.view.pagesdevconfig.alexa_alarm.alarms.AlexaAlarmFragment.class,
            com.galsaza.view.pagesmsccontent.spotify.SpotifyInstructionsFragment.class);
    /** The root page (its Fragment class) of such an activity. */
    static final String EXTRA_ROOT_PAGE = "root_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_content_pagers);
        // The extra holds a Class, which is Serializable, as put there by HomeFragment.open; a
        // plain launch has no extra and gets null.
        Class<?> root = (Class<?>) getIntent().getSerializableExtra(EXTRA_ROOT_PAGE);
        // Only on a fresh start, because after a restore the FragmentManager already re-creates
        // the pages that were in the container.
        if (savedInstanceState == null && root != null) {
            // The root page gets no back stack entry, so goBack from it finds none and calls
            // resetContent, which finishes this instance.
            FragmentNavigator.replaceFragment(this, R.id.vfrag, newPage(root), false);
        } else if (savedInstanceState == null) {
            resetContent();
        }
    }

    /** The system Back closes the top page as the pages' own Back does; on the home list it leaves. */
    @Override
    public void onBackPressed() {
        // The check looks at the page now in vfrag. A row's page replaced the list without a back
        // stack entry, so goBack finds none and resetContent rebuilds the list.
        if (getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof HomeFragment) {
            super.onBackPressed();
        } else {
            FragmentNavigator.goBack(this);
        }
    }

    /**
     * Uses the public no-argument constructor. Any failure, such as a class that is not a Fragment
     * or has no such constructor, becomes an IllegalStateException naming the class.
     */
    static Fragment newPage(Class<?> page) {
        try {
            return (Fragment) page.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot open " + page, e);
        }
    }

    /** Closes every page and shows the home list again; a root page's activity closes to it. */
    public void resetContent() {
        // A root-page instance has no home list of its own, so it finishes and the launcher
        // instance that started it shows again.
        if (getIntent().hasExtra(EXTRA_ROOT_PAGE)) {
            finish();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        // Pops every entry synchronously, so the removal below sees the final set of pages.
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fm.beginTransaction();
        // Removes whatever remains, including pages added without a back stack entry and pages
        // that FragmentNavigator hid.
        for (Fragment f : fm.getFragments()) {
            ft.remove(f);
        }
        // Committed now so that the home list is in place before the recorded pages are forgotten
        // and before onBackPressed next checks for HomeFragment.
        ft.add(R.id.vfrag, new HomeFragment()).commitNowAllowingStateLoss();
        // Drops the recorded pages, all of which were removed above.
        FragmentNavigator.clear(this);
    }

    /**
     * Ignores animate and behaves exactly like resetContent.
     */
    public void backToMain(boolean animate) {
        resetContent();
    }

    /** The home list is this host's menu: showing the menu returns to it. */
    public void setMenuVisible(boolean visible) {
        // Only true has an effect; false leaves the current page as it is.
        if (visible) {
            resetContent();
        }
    }

    /*
     * This host shows one page at a time in R.id.vfrag: it has no pager tabs to refresh, no page
     * slot to update and no now-playing page, so the pages' calls for them have nothing to do here.
     */
    public void refreshTabs() {
    }

    public void updateCurrentFragment() {
    }

    public void showPlayingView(boolean show) {
    }

    /** The home list. */
    public static class HomeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(getActivity());
            List<String> labels = new ArrayList<String>();
            for (Object[] row : HOME_ROWS) {
                labels.add(getString((Integer) row[0]));
            }
            list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes HOME_ROWS directly; labels and targets stay aligned because
                    // both come from the same array in order.
                    open((Class<?>) HOME_ROWS[position][1]);
                }
            });
            return list;
        }

        private void open(Class<?> target) {
            // Checked first, so an activity class is started directly even if ACTIVITY_ROOTS also
            // lists it.
            if (Activity.class.isAssignableFrom(target)) {
                startActivity(new Intent(getActivity(), target));
            } else if (ACTIVITY_ROOTS.contains(target)) {
                // The new instance gets the Class as EXTRA_ROOT_PAGE, so its onCreate shows that
                // page alone and its Back finishes back to this list.
                startActivity(new Intent(getActivity(), MusicContentPagersActivity.class).putExtra(EXTRA_ROOT_PAGE, target));
            } else {
                // Every other page replaces the home list without a back stack entry, so a fresh
                // instance is built on each tap.
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, newPage(target), false);
            }
        }
    }
}
