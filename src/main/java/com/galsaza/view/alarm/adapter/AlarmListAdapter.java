/*
 * Binds each AlarmInfo to an item_alarm row and sends switch and delete actions to the speaker
 * through the device service. The list is never changed here: a switch updates alarm.enable only
 * once the speaker accepts, and a delete posts TYPE_ALARM_MAIN_CHANGED so the list page reloads.
 * expanded holds the one open row, or -1; setAlarms resets it since positions may no longer match.
 * A failed call redraws every row from the stored alarms, which turns a flipped switch back.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumInfoMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The speaker's alarms: time, repeat days, music and an on/off switch. A row's "more" button
 * expands it to show Delete; while a row is expanded the list is "editing".
 */
public class AlarmListAdapter extends BaseAdapter {
    private final Context context;
    private final Handler handler;
    private List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();
    private boolean is24Hour;
    private int expanded = -1;

    public AlarmListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** A null list shows no alarm. */
    public void setAlarms(List<AlarmInfo> alarms) {
        this.alarms = alarms == null ? new ArrayList<AlarmInfo>() : alarms;
        expanded = -1;
        notifyDataSetChanged();
    }

    public List<AlarmInfo> getAlarms() {
        return alarms;
    }

    public boolean isEditing() {
        return expanded >= 0;
    }

    public void collapseItems() {
        if (expanded >= 0) {
            expanded = -1;
            notifyDataSetChanged();
        }
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    /** "Once", "Everyday" or the day names, Monday first. */
    public static String repeatText(List<Integer> days) {
        if (days.isEmpty())
            return SkinStrings.getString("alarm_Once");
        if (days.size() == 7)
            return SkinStrings.getString("alarm_Everyday");
        // alarm_Rate_Weeks starts with day 6 (Sunday), then days 0..5.
        String[] weeks = SkinStrings.getStringArray("alarm_Rate_Weeks");
        StringBuilder text = new StringBuilder();
        for (int day : days) {
            // Maps a Monday-based day to the Sunday-first array: day 0 (Monday) reads weeks[1] and
            // day 6 (Sunday) reads weeks[0]; each entry is itself a key looked up again with
            // getString.
            text.append(text.length() == 0 ? "" : ", ").append(SkinStrings.getString(weeks[(day + 1) % 7]));
        }
        return text.toString();
    }

    /** "HH:mm:ss" shown as "HH:mm", or as "h:mm AM" on a 12-hour clock. */
    private String formatTime(String time) {
        // time must hold two-digit hours and minutes at indices 0..4, as in "13:05:00".
        int hour = Integer.parseInt(time.substring(0, 2));
        String minute = time.substring(3, 5);
        if (is24Hour)
            return time.substring(0, 5);
        // Maps hour 0..23 to 1..12: 13 gives (24 % 12) + 1 = 1, so "13:05:00" shows "1:05 PM"; 0
        // gives 12, so "00:30:00" shows "12:30 AM"; 12 gives 12 PM.
        return ((hour + 11) % 12 + 1) + ":" + minute + (hour < 12 ? " AM" : " PM");
    }

    @Override
    public int getCount() {
        return alarms.size();
    }

    @Override
    public Object getItem(int position) {
        return alarms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_alarm, parent, false);
        }
        final AlarmInfo alarm = alarms.get(position);
        ((TextView) view.findViewById(R.id.tv_time)).setText(formatTime(alarm.time));
        ((TextView) view.findViewById(R.id.tv_repeat)).setText(repeatText(alarm.getDaysSpecial()));
        ((TextView) view.findViewById(R.id.tv_music)).setText(alarm.sourceTitle);

        Switch enable = (Switch) view.findViewById(R.id.switch_alarm);
        // The listener is removed before setChecked, so binding a recycled row to another alarm
        // does not send enableAlarm for it.
        enable.setOnCheckedChangeListener(null);
        enable.setChecked(alarm.enable);
        enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, final boolean checked) {
                AlarmSettingMainActivity.getDeviceService().enableAlarm(alarm.getName(), checked, new Reply() {
                    @Override
                    void done() {
                        // Set only on success, so the redraw after a failure restores the switch
                        // from the old value.
                        alarm.enable = checked;
                    }
                });
            }
        });

        view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the open row closes it, and a tap on another row moves the open
                // state there, so at most one Delete is shown.
                expanded = expanded == position ? -1 : position;
                notifyDataSetChanged();
            }
        });
        View delete = view.findViewById(R.id.btn_delete);
        delete.setVisibility(expanded == position ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = -1;
                AlarmSettingMainActivity.getDeviceService().deleteAlarm(alarm.getName(), new Reply() {
                    @Override
                    void done() {
                        // The list page reloads the alarms on this message.
                        AlbumInfoManager.getInstance().notifyChanged(new AlbumInfoMessage(MessageAlbumType.TYPE_ALARM_MAIN_CHANGED));
                    }
                });
            }
        });
        return view;
    }

    /** On success runs done; on failure shows alarm_Fail and the rows as they were. */
    private abstract class Reply implements ResultCallback {
        abstract void done();

        @Override
        public void onSuccess(Map map) {
            done();
        }

        @Override
        public void onFailure(Throwable e) {
            WAApplication.instance.showToast(null, true, SkinStrings.getString("alarm_Fail"));
            // notifyDataSetChanged is posted to the Handler given at construction, so the redraw
            // runs on that Handler's thread whichever thread reports the failure.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
