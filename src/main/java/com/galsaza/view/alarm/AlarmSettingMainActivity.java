/*
 * Hosts the alarm setting pages and keeps the edit state they share: the fragments read and write
 * the package-level fields here, and music picks arrive through the AlbumInfoManager observer. A
 * pick stores the item and sets musicPicked. returnToEditor then pops the back stack down to its
 * first entry. It runs from a posted runnable, or from onResumeFragments when the host was stopped
 * behind the picker. The observer is added in onCreate and removed in onDestroy, so the manager
 * stops calling this activity once it is gone.
 */
package com.galsaza.view.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.service.DeviceService;
import com.galsaza.view.alarm.bean.AlarmRepeatBean;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;

import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * Hosts the alarm pages in R.id.vfrag, starting with the list, and holds the alarm being edited:
 * its name, volume, repeat days and music. Music picked in AlarmMusicSelectActivity arrives as an
 * AlarmAlbumItem through AlbumInfoManager.
 */
public class AlarmSettingMainActivity extends FragmentActivity implements Observer {

    /** The volume the alarm plays at. */
    public static class VolumeController {
        int volume;

        public void setVolume(int volume) {
            this.volume = volume;
        }
    }

    /** A copy of the alarm being edited; null for a new alarm. */
    AlarmInfo alarmInfo;
    String alarmName;
    AlarmRepeatBean repeatBean;
    /** The music picked in this edit; null keeps the alarm's music. */
    AlarmAlbumItem albumItem;
    /** Set when music is picked, until the editor shows it. */
    private boolean musicPicked;
    /**
     * Final, so a fragment that keeps the controller from getVolumeController keeps writing into
     * the one the activity reads.
     */
    final VolumeController volumeController = new VolumeController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launcher's layout: just the R.id.vfrag container.
        setContentView(R.layout.activity_music_content_pagers);
        // Gives a fresh, empty repeat bean before any page reads getRepeatSettings, so no day is
        // set and the alarm counts as once.
        resetEditState();
        AlbumInfoManager.getInstance().addObserver(this);
        // After a recreation the FragmentManager restores its own fragments, so the list is added
        // only on a first start; adding it again would stack a second list.
        if (savedInstanceState == null) {
            FragmentNavigator.replaceFragment(this, R.id.vfrag, new AlarmListFragment(), false);
        }
    }

    @Override
    protected void onDestroy() {
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** The current speaker's service, or null while its uuid is unknown. */
    public static DeviceService getDeviceService() {
        return WAApplication.instance.getDeviceService();
    }

    public void resetEditState() {
        alarmInfo = null;
        repeatBean = new AlarmRepeatBean();
        albumItem = null;
    }

    public VolumeController getVolumeController() {
        return volumeController;
    }

    public void setAlarmName(String name) {
        alarmName = name;
    }

    /** Starts editing the alarm with its own volume and music. */
    public void setAlarmInfo(AlarmInfo info) {
        alarmInfo = info;
        albumItem = null;
        // info must not be null, as its volume is read; the controller then starts from the
        // alarm's stored volume rather than from the last one set.
        volumeController.volume = info.volume;
    }

    public void setRepeatBean(AlarmRepeatBean bean) {
        repeatBean = bean;
    }

    public AlarmRepeatBean getRepeatSettings() {
        return repeatBean;
    }

    public void setAlbumItem(AlarmAlbumItem item) {
        albumItem = item;
    }

    /**
     * Music picked in the preset list (which names no source) or in the picker: the editor shows
     * it once the music pages have closed.
     */
    @Override
    public void update(Observable o, Object data) {
        if (data instanceof AlarmAlbumItem) {
            albumItem = (AlarmAlbumItem) data;
            if (TextUtils.isEmpty(albumItem.sourceType)) {
                albumItem.sourceType = "PresetSongs";
            }
            musicPicked = true;
            // Posted, to run after the preset list's own close; while the picker is open, this
            // host is stopped and onResumeFragments returns to the editor.
            new Handler(Looper.getMainLooper()).post(this::returnToEditor);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        returnToEditor();
    }

    /** Closes the music pages over the editor, the first page on the back stack. */
    private void returnToEditor() {
        FragmentManager fm = getSupportFragmentManager();
        // Popping after the state is saved would throw, so then musicPicked stays set and the next
        // onResumeFragments tries again; with an empty back stack the list is showing and nothing
        // is popped.
        if (musicPicked && !fm.isStateSaved() && fm.getBackStackEntryCount() > 0) {
            musicPicked = false;
            // Flags 0 pops every entry above the first one but keeps that entry, so the page it
            // showed, the editor, ends on top.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), 0);
        }
    }
}
