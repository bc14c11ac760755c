/*
 * Edits an alarm that persists across page switches. The AlarmInfo is made once, either taken from
 * the host's alarmInfo in edit mode or created fresh with the current time, and kept in a field
 * while the view is rebuilt. Repeat days, the music choice, volume and the alarm name live on the
 * host AlarmSettingMainActivity, which the repeat and music pages also use. Before opening another
 * page, keepInput copies the picker and volume into alarm and the host. save gathers everything
 * into alarm, sends it through the activity's DeviceService, and goes back only on success.
 */
package com.galsaza.view.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmAlbumItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumInfoMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.alarm.adapter.AlarmListAdapter;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * Edits one alarm (a copy in edit mode, a new one otherwise): time, volume, and through their
 * pages the repeat days and the music. Done saves it on the speaker and returns to the list.
 */
public class AlarmEditFragment extends AlarmBaseFragment {
    /**
     * Read only while alarm is still null, so it must be set before the view is first created.
     */
    private boolean editMode;
    /**
     * Applied to the picker on every view build.
     */
    private boolean is24Hour;
    /**
     * Survives repeated onCreateView calls, so the time chosen before a page switch is kept.
     */
    private AlarmInfo alarm;
    private AlarmSettingMainActivity host;
    private TimePicker timePicker;
    private SeekBar volumeBar;

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host is AlarmSettingMainActivity; any other host throws ClassCastException.
        host = (AlarmSettingMainActivity) getActivity();
        if (alarm == null) {
            // In edit mode this is the host's object itself, so edits made here show on it even
            // before saving.
            alarm = editMode ? host.alarmInfo : new AlarmInfo();
            if (!editMode) {
                Calendar now = Calendar.getInstance();
                // The time is "HH:mm:00". For example, 7:05 gives "07:05:00", which initViews
                // slices by position.
                alarm.time = String.format("%02d:%02d:00", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            }
        }
        // Built again each time the page comes back from the repeat or music page.
        rootView = inflater.inflate(R.layout.frag_alarm_edit, container, false);
        initViews();
        bindListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinStrings.getString("alarm_Alarm_Clock").toUpperCase());
        Button done = (Button) rootView.findViewById(R.id.vmore);
        initPageView(rootView);
        done.setBackground(null);
        done.setText(SkinStrings.getString("alarm_Done"));

        timePicker = (TimePicker) rootView.findViewById(R.id.tp_time);
        timePicker.setIs24HourView(is24Hour);
        // Characters 0–1 hold the hour and 3–4 the minute, so "07:05:00" gives 7 and 5. A time in
        // any other form throws here.
        timePicker.setCurrentHour(Integer.parseInt(alarm.time.substring(0, 2)));
        timePicker.setCurrentMinute(Integer.parseInt(alarm.time.substring(3, 5)));
        volumeBar = (SeekBar) rootView.findViewById(R.id.sb_volume);
        // The volume comes from the host's controller, which keepInput updates, so it survives a
        // page switch.
        volumeBar.setProgress(host.volumeController.volume);

        ((TextView) rootView.findViewById(R.id.tv_rate)).setText(AlarmListAdapter.repeatText(host.repeatBean.getDays()));
        // A newly picked item on the host wins over the saved sourceTitle. Its title falls back to
        // its name when null.
        AlarmAlbumItem item = host.albumItem;
        ((TextView) rootView.findViewById(R.id.tv_music)).setText(item == null ? alarm.sourceTitle
                : item.title != null ? item.title : item.name);
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
        rootView.findViewById(R.id.vrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is stored first, because coming back rebuilds this view from alarm and the
                // host.
                keepInput();
                AlarmRateFragment rate = new AlarmRateFragment();
                // The repeat page gets the host's own repeatBean, the same object this page reads
                // the days from.
                rate.applyRateSettings(host.repeatBean);
                FragmentNavigator.replaceFragment(host, R.id.vfrag, rate, true);
            }
        });
        rootView.findViewById(R.id.vmusic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepInput();
                FragmentNavigator.replaceFragment(host, R.id.vfrag, new AlarmMusicMenuFragment(), true);
            }
        });
        rootView.findViewById(R.id.vmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Keeps the time and volume while another page is open. */
    private void keepInput() {
        // Uses the same "HH:mm:00" form as a new alarm's time.
        alarm.time = String.format("%02d:%02d:00", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        host.volumeController.volume = volumeBar.getProgress();
    }

    private void save() {
        keepInput();
        // Per saveAlarm, an unknown name adds an alarm rather than replacing one.
        alarm.name = host.alarmName;
        alarm.volume = host.volumeController.volume;
        // A new list, so later edits to the repeat bean do not reach the alarm being sent.
        alarm.days = new ArrayList<Integer>(host.repeatBean.getDays());
        AlarmAlbumItem item = host.albumItem;
        // Without a new pick, the alarm keeps its existing source fields.
        if (item != null) {
            alarm.sourceName = item.sourceType;
            alarm.sourceTitle = item.title != null ? item.title : item.name;
            alarm.presetIndex = item.presetIndex;
            alarm.sourceUrl = item.url();
            alarm.sourceIndex = item.index();
        }
        // The progress dialog stays up until one of the callbacks below hides it.
        WAApplication.instance.showProgressDialog(getActivity(), true, null);
        AlarmSettingMainActivity.getDeviceService().saveAlarm(alarm, new ResultCallback() {
            @Override
            public void onSuccess(Map map) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                // Posts an alarm-main-changed message through AlbumInfoManager before leaving the
                // page.
                AlbumInfoManager.getInstance().notifyChanged(new AlbumInfoMessage(MessageAlbumType.TYPE_ALARM_MAIN_CHANGED));
                FragmentNavigator.goBack(getActivity());
            }

            @Override
            public void onFailure(Throwable e) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                // On failure the page stays open, with the input still held in alarm.
                WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("alarm_Fail"));
            }
        });
    }
}
