/*
 * Shared base for the Douban pages. onCreate decides whether the page runs in the alarm music
 * picker and which speaker it works on. The other methods close the page, offer to save a channel
 * to a preset and tell the host that playback began. alarmMode and targetDevice are set only in
 * onCreate, so subclasses must not read them before it runs.
 */
package com.galsaza.view.pagesmsccontent.douban;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;

/**
 * Base of the Douban pages. In the alarm music picker (alarmMode) they work on the alarm's
 * speaker and a tap picks a channel; in the launcher they work on the current speaker.
 */
public abstract class DoubanBaseFragment extends BaseFragment {

    /**
     * True only when the host activity is the alarm music picker.
     */
    protected boolean alarmMode;
    protected DeviceItem targetDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alarmMode = getActivity() instanceof AlarmMusicSelectActivity;
        // Takes the alarm's speaker in the picker and the current speaker elsewhere; it is read
        // once, so this page does not see a later change of speaker.
        targetDevice = alarmMode ? WAApplication.instance.alarmDeviceItem : WAApplication.instance.deviceItem;
    }

    /** Closes this page: a page under it shows again; the last page goes back as the host does. */
    public void closePage() {
        FragmentActivity activity = getActivity();
        // A page that is not attached has no activity, and nothing is done.
        if (activity == null)
            return;
        // Counts every fragment the activity's manager holds. When another page is present, only
        // this one is removed, and allowing state loss lets the removal go through even after the
        // activity saved its state.
        if (activity.getSupportFragmentManager().getFragments().size() > 1)
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        else
            FragmentNavigator.goBack(activity);
    }

    /** Offers to save the channel to one of the speaker's preset keys. */
    public void playPreset(PresetModeItem item) {
        // Makes a fresh PresetHelper on each call; the dialog works on the given item.
        new PresetHelper().showPresetDialog(item);
    }

    /** A channel started playing: the host shows what plays. */
    public void onPlayStarted() {
        // Other hosts, such as the alarm picker, get no notice.
        if (getActivity() instanceof MusicContentPagersActivity)
            ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
    }
}
