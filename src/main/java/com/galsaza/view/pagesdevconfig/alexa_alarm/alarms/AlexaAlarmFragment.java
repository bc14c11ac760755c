/*
 * Shows the current device's Alexa alarms in a list, with the first alarm's time in a header row.
 * Each onResume, and each AlexaAlarmItem posted on the EventBus, starts a chain of calls. It asks
 * the device for its alarms, then fetches the device property, then parses the response and
 * browses the device's "ActionQueue". That browse ends by sending message 1 to the handler, which
 * redraws the list. The alarm list and the shared AlarmPlayData.playItem are state that this chain
 * replaces and that refreshList later reads.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.alarms;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.utils.HtmlTextUtils;
import com.galsaza.utils.StringUtils2;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.pagesdevconfig.alexa_alarm.adapter.AlexaAlarmAdapter;
import com.galsaza.view.pagesdevconfig.alexa_alarm.helper.AlarmPlayData;
import com.galsaza.view.pagesdevconfig.alexa_alarm.helper.AlexaAlarmParser;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import config.ThemeColors;

/**
 * 定时器列表生成界面
 */
public class AlexaAlarmFragment extends BaseFragment {

    /**
     * Taken from WAApplication's current device in initViews. It stays null when there is none,
     * and bindListeners checks that.
     */
    DeviceItem deviceItem;

    EmptyRecyclerView recyclerView;
    TextView titleView;
    Button backButton;
    Button moreButton;
    LinearLayout itemInfoLayout;
    TextView labelView;
    TextView timeView;
    AlexaAlarmAdapter adapter;
    /**
     * Both alarmItem and alarmList are replaced by parseAlarms. The adapter keeps the list it was
     * last given, so a new list only reaches it when refreshList or applyDeviceSource passes it on
     * again.
     */
    AlexaAlarmItem alarmItem = new AlexaAlarmItem();
    List<AlarmStatusInfoItem> alarmList = new ArrayList<AlarmStatusInfoItem>();
    /**
     * Message 1 runs refreshList on this Handler's Looper thread. Both outcomes of browseQueue's
     * callback send it, so the redraw happens there and not on the callback's thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                refreshList();
            }
        }
    };

    private View emptyView;
    private TextView noAlarmText;
    private TextView emptyText;
    private ImageView alarmIcon;
    /**
     * Receives the result of getAlexaAlarms. A successful response body moves on to fetchAlarms,
     * and a failure hides the progress dialog and logs the message.
     */
    private ApiCallback callback = new ApiCallback() {

        @Override
        public void onSuccess(Object response) {
            super.onSuccess(response);
            // Any other response, including null, is only passed to the superclass and starts no
            // further step.
            if (response != null && response instanceof AlexaAlarmResponse) {
                AlexaAlarmResponse reply = (AlexaAlarmResponse) response;
                LogManager.ActionLogger.log("DEVICE-OPRATION", "get alexa alarm response: " + reply.body);
                fetchAlarms(reply.body);
            }

        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            LogManager.ActionLogger.log("DEVICE-OPRATION", "get alexa alarm Exception: " + e.getMessage());
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView, so when the view is created again the same views,
        // listeners and icons are returned without setting them up a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_alexa_alarms_page, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregistration in onPause. Alarms are requested again
        // each time the page resumes.
        EventBus.getDefault().register(this);
        requestAlarms();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Drops a pending message 1 so refreshList does not run while paused. The next
            // onResume requests the alarms again anyway.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        // Without a current device this returns before any view is looked up, so every view field
        // stays null. bindListeners and applyIcons allow for that.
        if (WAApplication.instance.currentDevice != null) {
            deviceItem = WAApplication.instance.currentDevice;
        } else {
            return;
        }


        itemInfoLayout = (LinearLayout) rootView.findViewById(R.id.alarm_item_info_layout);
        labelView = (TextView) rootView.findViewById(R.id.id_alarm_label);
        timeView = (TextView) rootView.findViewById(R.id.id_alarm_time);
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recycle_view);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        // empty view
        emptyView = rootView.findViewById(R.id.id_empty_view);
        alarmIcon = rootView.findViewById(R.id.iv_alarm);
        noAlarmText = rootView.findViewById(R.id.tv_alarm_none);
        emptyText = rootView.findViewById(R.id.tv_alarm_empty);

        // 设置文本
        emptyText.setText(android.text.Html.fromHtml(HtmlTextUtils.getAlarmEmptyHtml(), HtmlTextUtils.getImageGetter(getActivity()), null));
        emptyText.setVisibility(View.GONE);
        noAlarmText.setText(SkinStrings.getString("alarm_You_haven_t_set_up_any_alarms_yet"));
        titleView.setText(SkinStrings.getString("devicelist_Alarm_Clock").toUpperCase());
        labelView.setText("Time");
        // The header stays hidden until refreshList finds at least one alarm and showTime fills it
        // in.
        itemInfoLayout.setVisibility(View.GONE);

        initPageView(rootView);
        moreButton.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AlexaAlarmAdapter(getActivity());
        moreButton.setVisibility(View.GONE);
        // The adapter starts with the initial empty list.
        adapter.setItems(alarmList);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // 空view 相关
        recyclerView.setEmptyView(emptyView);

        // The dialog is shown only on first creation. It is hidden by the callback's failure
        // branch or by either result of getDeviceProperty.
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("content_Please_wait"));
    }


    /**
     * Starts the chain getAlexaAlarms, callback, fetchAlarms, parseAlarms, browseQueue, handler,
     * refreshList.
     */
    private void requestAlarms(){
        DeviceActions.getAlexaAlarms(deviceItem, callback);
    }

    @Override
    public void bindListeners() {
        // Without a current device initViews found no views, so there is nothing to bind.
        if (deviceItem == null) return;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                getActivity().finish();
            }
        });


        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddFragment();
            }
        });

        adapter.setOnItemClickListener(new AlexaAlarmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }
    private void openAddFragment() {
        AddAlarmFragment addFragment = new AddAlarmFragment();
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag, addFragment, true);
    }


    @Override
    public void initData() {
        applyIcons();
    }

    /**
     * Each drawable is only applied when its target view exists, because initViews may have
     * returned before finding them.
     */
    private void applyIcons() {
        // add more icon
        Drawable addMoreIcon = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_mymusic_edit_add);
        addMoreIcon = SkinStrings.wrapDrawable(addMoreIcon);
        addMoreIcon = SkinStrings.tintDrawable(addMoreIcon, SkinStrings.createColorStateList(ThemeColors.switchOnColor, ThemeColors.borderColor));

        if (addMoreIcon != null && moreButton != null) moreButton.setBackground(addMoreIcon);

        // 用户闹钟icon
        Drawable icon = WAApplication.instance.getResources().getDrawable(R.drawable.devicemanage_alarmsetting_001_an);
        icon = SkinStrings.tintDrawable(WAApplication.instance, icon, ThemeColors.borderColor);

        if (alarmIcon != null && icon != null) alarmIcon.setImageDrawable(icon);
    }

    private void parseAlarms(String response,DeviceProperty deviceProperty){
        // Replaces both the alarm item and the list; nothing is drawn until browseQueue reports a
        // queue context or fails.
        alarmItem = AlexaAlarmParser.parse(response);
        alarmList = alarmItem.getmAlarmsList();
        browseQueue();
    }

    /**
     * Parsing waits until the device property request returns. Either result hides the progress
     * dialog, and on failure the alarm response is dropped and the list is left as it was.
     */
    private void fetchAlarms(final String response){
        DeviceActions.getDeviceProperty(deviceItem, null, new DeviceActions.ResponseCallback() {
            @Override
            public void onSuccess(String s, DeviceProperty deviceProperty) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                parseAlarms(response,deviceProperty);
            }

            @Override
            public void onFailure(Throwable throwable) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        });
    }

    /**
     * Gives every alarm the same source, taken from the static AlarmPlayData.playItem. After a
     * failed browse, whatever value an earlier browse stored there is still used, and with no
     * value each source becomes "". A null or empty list returns before anything changes.
     */
    private void applyDeviceSource() {
        if (alarmList == null || alarmList.size() <= 0) {
            return;
        }
        if (alarmItem != null) alarmItem.setToneid(6);
        int size = alarmList.size();
        for (int i = 0; i < size; i++) {
            AlarmStatusInfoItem item = alarmList.get(i);
            if (AlarmPlayData.playItem != null && !StringUtils2.isEmpty(AlarmPlayData.playItem.Source)) {
                item.setSource(AlarmPlayData.playItem.Source);
            } else {
                item.setSource("");
            }
        }
        // This is needed because parseAlarms put a new list object in alarmList, one the adapter
        // has not yet been given.
        adapter.setItems(alarmList);
        adapter.notifyDataSetChanged();
    }
    private void refreshList() {
        if (adapter == null) {
            return;
        }
        // A null or empty list is still handed to the adapter, so rows from an earlier fetch are
        // cleared.
        if (alarmList == null || alarmList.size() == 0) {
            // list empty
            itemInfoLayout.setVisibility(View.GONE);
            adapter.setItems(alarmList);
            adapter.notifyDataSetChanged();
            return;
        }
        // Only the first alarm's time goes into the header row.
        showTime(alarmList.get(0));

        applyDeviceSource();
    }

    /**
     * Prefers the local time and falls back to getTime when it is empty. For example, a local time
     * of "" and a time of "07:30" shows "07:30".
     */
    private void showTime(AlarmStatusInfoItem item) {
        if (item == null) {
            return;
        }

        itemInfoLayout.setVisibility(View.VISIBLE);
        String localtime = item.getLocalTime();
        String timeStr = "";

        if (!StringUtils2.isEmpty(localtime)) {
            timeStr = localtime;
        } else {
            timeStr = item.getTime();
        }
        timeView.setText(timeStr);
    }
    /**
     * Finds the device service by the device uuid. If there is none, no message is sent, so the
     * parsed alarms are never drawn.
     */
    private void browseQueue(){
        DeviceService deviceService = DeviceServiceManager.getInstance().getDeviceService(deviceItem.uuid);
        if(deviceService==null){
            return;
        }
        deviceService.browseQueue("ActionQueue", new ResultCallback() {
            @Override
            public void onSuccess(Map map) {
                // A null map, or one without "QueueContext", also returns without a message and
                // without a redraw.
                if (map == null) return;
                if (!map.containsKey("QueueContext")) return;
                LogManager.ActionLogger.log("MUZO-UI", "browse presstype queue: " + map.get("QueueContext"));
                // The queue context arrives as a JSON string. It is turned into a SourceItemBase
                // and stored statically, which is where applyDeviceSource reads it.
                AlarmPlayData.playItem = new Gson().fromJson((String) map.get("QueueContext"), SourceItemBase.class);
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogManager.ActionLogger.log("MUZO-UI", "alexa alarm browse queue exception: " + throwable.getMessage());
                // A failed browse still triggers a redraw, so the alarms appear even without a
                // fresh source.
                handler.sendEmptyMessage(1);

            }
        });
    }

    /**
     * Delivered on the main thread while the fragment is registered, between onResume and onPause.
     * It re-runs the whole request chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlarmEventMessage(AlexaAlarmItem event) {
        requestAlarms();
    }
}
