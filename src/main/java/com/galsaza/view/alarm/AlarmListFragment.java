/*
 * Shows the device's alarms in a list, opens one for editing on tap, and lets the user add new
 * alarms up to four. onCreateView reuses one root view and then runs initViews, bindListeners and
 * initData in that order: the adapter must exist before the listeners use it, and initData starts
 * loadAlarms behind a progress dialog. loadAlarms asks the DeviceService for the alarms and
 * applies the result on the shared handler's thread, which also hides the dialog half a second
 * later. Between onCreate and onDestroy the fragment observes AlbumInfoManager and reloads on an
 * alarm-changed message. Before swapping in AlarmEditFragment, edit state is placed on the host
 * AlarmSettingMainActivity.
 */
package com.galsaza.view.alarm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumInfoMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DeviceService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.utils.HtmlTextUtils;
import com.galsaza.view.alarm.adapter.AlarmListAdapter;
import com.galsaza.view.alarm.bean.AlarmRepeatBean;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

public class AlarmListFragment extends AlarmBaseFragment implements Observer {

    RelativeLayout alarmContainer, headerLayout;
    private Button backButton, moreButton;
    private TextView titleView, noAlarmText;
    private ImageView iconView;
    private View rootView;
    private ListView alarmListView;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private AlarmListAdapter adapter = null;
    private List<AlarmInfo> alarmList;
    /**
     * Names given to new alarms; getFreeClockName picks among them. There are four, matching the
     * limit of four alarms enforced by the add button and by loadAlarms.
     */
    private String[] clockNames = { "clock_1", "clock_2", "clock_3", "clock_4" };

    /**
     * Bound to the looper of the thread that builds the fragment. It carries fetch results onto
     * that thread, runs the delayed dialog dismissal, and is also handed to the adapter.
     */
    Handler handler = new Handler();
    /**
     * Refreshed from the system setting in each onResume and passed to the adapter and to every
     * AlarmEditFragment this screen opens.
     */
    private boolean is24Hour = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so update() can trigger reloads only while the
        // fragment is alive.
        AlbumInfoManager.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view survives view recreation. A reused view is detached from its old parent
        // first, because a view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.set_alarm_main, null);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        // These run on every view creation, so a new adapter over an empty list replaces the old
        // one and initData fetches the alarms again.
        initViews();
        bindListeners();
        initData();

        return rootView;
    }

    @Override
    public void initViews() {

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        noAlarmText = (TextView) rootView.findViewById(R.id.tv_alarm_none);
        alarmListView = (ListView) rootView.findViewById(R.id.listview_all_alarm);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        iconView = (ImageView) rootView.findViewById(R.id.iv_alarm);

        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);

        // The list stays empty until loadAlarms delivers, so the empty view is shown in the
        // meantime.
        alarmList = new ArrayList<>();
        adapter = new AlarmListAdapter(getActivity(), handler);
        adapter.setAlarms(alarmList);
        alarmListView.setAdapter(adapter);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.line_empty);
        emptyText = (TextView) rootView.findViewById(R.id.tv_alarm_empty);
        emptyText.setText(Html.fromHtml(HtmlTextUtils.getAlarmEmptyHtml(), HtmlTextUtils.getImageGetter(getActivity()), null));

        noAlarmText.setText(SkinStrings.getString("alarm_You_haven_t_set_up_any_alarms_yet"));
        titleView.setText(SkinStrings.getString("alarm_Alarm_Clock").toUpperCase());

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.vheader);
        alarmContainer = (RelativeLayout) rootView.findViewById(R.id.set_alarm_linerlayout);

        // The ListView shows emptyLayout on its own whenever the adapter count is zero; loadAlarms
        // also sets its visibility explicitly.
        alarmListView.setEmptyView(emptyLayout);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Collapses expanded rows when the page is hidden. The null check is needed because this
        // hint can arrive before onCreateView has built the adapter.
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.collapseItems();
            }
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.collapseItems();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void bindListeners() {
        // Touches on the page outside the list collapse expanded rows and are consumed here by
        // returning true.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                adapter.collapseItems();
                return true;
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.collapseItems();
                int alarmCount = adapter.getCount();
                // Enforces the limit of four alarms: with four already present, tapping the button
                // only collapses rows.
                if (alarmCount >= 4)
                    return;

                AlarmEditFragment editFragment = new AlarmEditFragment();
                editFragment.setEditMode(false);
                editFragment.setIs24Hour(is24Hour);

                // Class.cast throws ClassCastException if the host is not
                // AlarmSettingMainActivity, so this screen relies on that host.
                AlarmSettingMainActivity activity = AlarmSettingMainActivity.class.cast(getActivity());
                activity.resetEditState();

                DeviceItem device = WAApplication.instance.currentDevice;
                // The new alarm's volume starts at the current device's DLNA volume, or 50 when no
                // device is selected.
                int volume = device != null ? device.devInfoExt.getDlnaCurrentVolume() : 50;
                activity.getVolumeController().setVolume(volume);

                // Example: with alarms named clock_1 and clock_3, the new alarm gets clock_2.
                activity.setAlarmName(getFreeClockName(adapter.getAlarms()));
                FragmentNavigator.replaceFragment(activity, R.id.vfrag, editFragment, true);
            }
        });

        // A drag on the list collapses an expanded item. Returning false leaves the touch to the
        // list, so it scrolls and a row tap reaches onItemClick.
        alarmListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    adapter.collapseItems();
                return false;
            }
        });

        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // While a row is in edit state, the first tap only collapses it and does not open
                // the editor.
                if (adapter.isEditing()) {
                    adapter.collapseItems();
                    return;
                }

                AlarmInfo info = adapter.getAlarms().get(i);
                AlarmSettingMainActivity activity = AlarmSettingMainActivity.class.cast(getActivity());
                // The activity gets the value returned by deepCopy, including its name, while the
                // repeat days are read from the listed info itself.
                AlarmInfo copy = info.deepCopy();
                activity.setAlarmInfo(copy);

                AlarmRepeatBean repeatBean = new AlarmRepeatBean();
                repeatBean.setDays(info.getDaysSpecial());
                activity.setRepeatBean(repeatBean);
                activity.setAlarmName(copy.getName());

                AlarmEditFragment editFragment = new AlarmEditFragment();
                editFragment.setEditMode(true);
                editFragment.setIs24Hour(is24Hour);

                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, editFragment, true);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void initData() {
        applyTheme();

        // The dialog is shown before the fetch; every path through loadAlarms ends in
        // hideLoadingDelayed.
        WAApplication.instance.showProgressDialog(getActivity(), true, null);
        loadAlarms();
    }

    private void applyTheme() {
        // The add icon is tinted through a color state list built from the on color and the border
        // color. loadAlarms repeats this once it knows whether adding is allowed.
        Drawable add = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_mymusic_edit_add);
        add = SkinStrings.wrapDrawable(add);
        add = SkinStrings.tintDrawable(add, SkinStrings.createColorStateList(ThemeColors.switchOnColor, ThemeColors.borderColor));
        if (add != null) {
            if (null != moreButton)
                moreButton.setBackground(add);
        }

        Drawable alarmIcon = WAApplication.instance.getResources().getDrawable(R.drawable.devicemanage_alarmsetting_001_an);
        Drawable tintedIcon = SkinStrings.tintDrawable(WAApplication.instance, alarmIcon, ThemeColors.borderColor);
        if (null != iconView && null != tintedIcon)
            iconView.setImageDrawable(tintedIcon);

        if (null != noAlarmText)
            noAlarmText.setTextColor(ThemeColors.darkTextColor);
    }

    private void loadAlarms() {
        DeviceService service = AlarmSettingMainActivity.getDeviceService();
        // Without a service nothing is fetched, but the dialog is still dismissed.
        if (service != null) {
            service.fetchAlarms(new ResultCallback() {
                @Override
                public void onSuccess(Map map) {
                    try {
                        // The alarms are read from the "AlarmContext" entry. If that entry is not
                        // a List, the cast throws and is caught below; if it is missing, alarms is
                        // null and the empty layout is shown.
                        final List<AlarmInfo> alarms = (List<AlarmInfo>) map.get("AlarmContext");
                        // The callback's thread is not fixed here, so all view changes are posted
                        // to the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setAlarms(alarms);

                                if (alarms == null || alarms.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                }

                                int nCount = adapter.getCount();
                                // Example: 3 alarms make canAdd true and enable the button. 4
                                // alarms disable it and set onColor to the border color, so both
                                // color states of the icon use the border color.
                                boolean canAdd = nCount < 4;
                                moreButton.setEnabled(canAdd);

                                int onColor = ThemeColors.switchOnColor;
                                int offColor = ThemeColors.borderColor;
                                if (!canAdd)
                                    onColor = ThemeColors.borderColor;
                                Drawable add = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_mymusic_edit_add);
                                add = SkinStrings.wrapDrawable(add);
                                add = SkinStrings.tintDrawable(add, SkinStrings.createColorStateList(onColor, offColor));
                                if (add != null) {
                                    if (null != moreButton)
                                        moreButton.setBackground(add);
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs right after the post, even if the cast failed, and dismisses the dialog
                    // 500 ms later.
                    hideLoadingDelayed();
                }

                @Override
                public void onFailure(Throwable throwable) {
                    hideLoadingDelayed();
                }
            });
        } else {
            hideLoadingDelayed();
        }
    }

    private void hideLoadingDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 500);
    }

    // Returns the first clock name not used by any alarm, or the first name if all are taken.
    private String getFreeClockName(List<AlarmInfo> alarmInfos) {
        // Falls back to the first name when all four names are taken.
        String result = clockNames[0];

        for (String name : clockNames) {
            boolean matches = false;
            for (AlarmInfo alarm : alarmInfos) {
                if (alarm.getName().equals(name)) {
                    matches = true;
                    break;
                }
            }
            if (!matches) {
                result = name;
                break;
            }
        }

        return result;
    }

    @Override
    public void update(Observable o, Object data) {
        // Only AlbumInfoMessage payloads matter; any other notification is ignored.
        if (data instanceof AlbumInfoMessage) {
            handleAlbumMessage((AlbumInfoMessage) data);
        }
    }

    private void handleAlbumMessage(AlbumInfoMessage message) {
        // Reloads on an alarm-list change. This path shows no progress dialog, but loadAlarms
        // still schedules the dismissal.
        if (message.getType() == MessageAlbumType.TYPE_ALARM_MAIN_CHANGED) {
            loadAlarms();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a clock format change made in the system settings shows up
        // after returning; notifyDataSetChanged redraws the rows with it.
        is24Hour = is24HourFormat();
        if (adapter != null) {
            adapter.setIs24Hour(is24Hour);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean is24HourFormat() {
        // TIME_12_24 holds "12", "24" or null. Anything other than "24", including null when the
        // setting is unset, means the 12-hour format.
        String strTimeFormat = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
        return "24".equals(strTimeFormat);
    }
}
