/*
 * Weekday repeat picker: it builds eight rows, Everyday first and then Sunday to Saturday, from
 * the rate item passed to setRateItem, and shows them in a RecyclerView. A row tap is sent as a
 * Handler message. what 1 toggles one day and keeps the Everyday row in step; what 2, from the
 * Everyday row, switches every row together. The back button posts the chosen rows as an
 * IOT4NormalEventMessage on EventBus and navigates back. setRateItem must be called before the
 * view is created, because buildWeekdays and submitRate both read the rate item.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalEventMessage;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalRateItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalWeekdayItem;
import com.galsaza.view.pagesmsccontent.BaseDeviceFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RateFragment extends BaseDeviceFragment {
    View headerView;
    TextView titleView;
    Button backButton;

    RecyclerView recyclerView;
    WeekdayAdapter adapter;
    List<IOT4NormalWeekdayItem> weekdays;

    DeviceItem device;
    private IOT4NormalRateItem rate;

    public void setRateItem(IOT4NormalRateItem data) {
        rate = data;
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * fragment, and tap messages are handled later on that thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            Bundle bundle = msg.getData();
            // Toggles the tapped day and writes it back at its index. The Everyday row then
            // mirrors whether all seven days are on; for example, with every day on except Friday,
            // tapping Friday turns Everyday on, and tapping any day off turns Everyday off.
            if (type == 1) {
                int index = bundle.getInt("index");
                IOT4NormalWeekdayItem item = (IOT4NormalWeekdayItem) bundle.getSerializable("item");
                item.setEnable(!item.isEnable());
                weekdays.set(index, item);
                adapter.notifyItemChanged(index);
                if (allDaysEnabled()) {
                    setEverydayEnabled(true);
                } else {
                    setEverydayEnabled(false);
                }
            } else if (type == 2) {
                IOT4NormalWeekdayItem item = (IOT4NormalWeekdayItem) bundle.getSerializable("item");
                if (item.isEnable()) {
                    setAllDaysEnabled(false);
                } else {
                    setAllDaysEnabled(true);
                }
            }
        }
    };

    /**
     * Returns true when every row other than the one titled by iot_Everyday is enabled. With an
     * empty list it also returns true.
     */
    private boolean allDaysEnabled() {
        for (int i = 0; i < weekdays.size(); i++) {
            IOT4NormalWeekdayItem item = weekdays.get(i);
            if (!item.getTitle().equals(SkinStrings.getString("iot_Everyday")) && !item.isEnable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates only the first row whose title matches the localized Everyday string, and refreshes
     * just that position.
     */
    private void setEverydayEnabled(boolean isEnabled) {
        for (int i = 0; i < weekdays.size(); i++) {
            IOT4NormalWeekdayItem item = weekdays.get(i);
            if (item.getTitle().equals(SkinStrings.getString("iot_Everyday"))) {
                item.setEnable(isEnabled);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Every row changes, so the whole adapter is refreshed instead of single items.
     */
    private void setAllDaysEnabled(boolean isEnabled) {
        for (int i = 0; i < weekdays.size(); i++) {
            IOT4NormalWeekdayItem item = weekdays.get(i);
            item.setEnable(isEnabled);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is detached from its old parent first, because a View can have only one
        // parent and adding it again would throw IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot4normal_rate, null);
        } else {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        initViews();
        bindListeners();
        applySkin();
        return rootView;
    }

    @Override
    public void initViews() {
        // With no current device, the views and adapter stay null, bindListeners returns early,
        // and applyViewColors relies on its own null checks.
        device = WAApplication.instance.currentDevice;
        if (null == device) {
            return;
        }
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WeekdayAdapter(getActivity());
        // buildWeekdays reads the rate item, so a null rate here ends in a NullPointerException.
        adapter.setItems(buildWeekdays());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        // The title is uppercased with the default locale.
        titleView.setText(SkinStrings.getString("Rate").toUpperCase());
    }

    @Override
    public void bindListeners() {
        // Without a device initViews found no views, so there is nothing to bind.
        if (null == device) {
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button submits the selection, and submitRate then performs the
                // navigation back.
                submitRate();
            }
        });
        adapter.setOnItemClickListener(new WeekdayAdapter.WeekdayClickListener() {
            @Override
            public void onItemClick(IOT4NormalWeekdayItem item, int index) {
                // The message kind is chosen by comparing the row title with the localized
                // Everyday string, so a renamed title would route that row as an ordinary day.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                if (item.getTitle().equals(SkinStrings.getString("iot_Everyday"))) {
                    message.what = 2;

                } else {
                    message.what = 1;

                }
                bundle.putInt("index", index);
                bundle.putSerializable("item", item);
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void applySkin() {
        applyTheme();
    }

    /**
     * The event keeps the rate item's type. When all seven days are on, the list holds only the
     * Everyday row; otherwise it holds every enabled row in display order. For example, Monday and
     * Wednesday give [Monday, Wednesday], and no selection posts an empty list.
     */
    public void submitRate() {
        IOT4NormalEventMessage eventMessage = new IOT4NormalEventMessage();
        eventMessage.setType(rate.getType());
        List<IOT4NormalWeekdayItem> list = new ArrayList<>();

        if (allDaysEnabled()) {
            for (int i = 0; i < weekdays.size(); i++) {
                if (weekdays.get(i).getTitle().equals(SkinStrings.getString("iot_Everyday"))) {
                    list.add(weekdays.get(i));
                    break;
                }
            }
        } else {
            for (int i = 0; i < weekdays.size(); i++) {
                if (weekdays.get(i).isEnable()) {
                    list.add(weekdays.get(i));
                }
            }
        }
        eventMessage.setmCurrList(list);
        EventBus.getDefault().post(eventMessage);
        // Navigation happens after the post, so subscribers receive the selection before this page
        // leaves.
        FragmentNavigator.goBack(getActivity());
    }

    private void applyTheme() {
        applyViewColors();
    }

    private void applyViewColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.highlightColor);
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.switchOnColor);
        }
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeColors.switchOffColor);
        }
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        drawable = SkinStrings.wrapDrawable(drawable);
        Drawable tintedDrawable = SkinStrings.tintDrawable(drawable, SkinStrings.createColorStateList(ThemeColors.switchOnColor,ThemeColors.borderColor));
        if (null != tintedDrawable && null != backButton) {
            backButton.setBackground(tintedDrawable);
        }
    }

    /**
     * Clears and refills the same weekdays list; row 0 of AllWeekday holds the Everyday
     * abbreviation and number, and rows 1 to 7 hold the days. Each row is enabled when the rate
     * string contains its abbreviation as a substring.
     */
    private List<IOT4NormalWeekdayItem> buildWeekdays() {
        if (null == weekdays) {
            weekdays = new ArrayList<>();
        }
        weekdays.clear();
        int selectedStatus = 0;

        IOT4NormalWeekdayItem everyday = new IOT4NormalWeekdayItem();
        everyday.setTitle(SkinStrings.getString("iot_Everyday"));
        everyday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[0][0]);
        everyday.setNumber(IOT4NormalWeekdayItem.AllWeekday[0][1]);
        // If the rate string contains the Everyday abbreviation, selectedStatus forces every
        // following day row on, whatever else the string holds.
        if (rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[0][0])) {
            selectedStatus = 1;
            everyday.setEnable(true);
        } else {
            everyday.setEnable(false);
        }
        weekdays.add(everyday);

        IOT4NormalWeekdayItem sunday = new IOT4NormalWeekdayItem();
        sunday.setTitle(SkinStrings.getString("iot_Sunday"));
        sunday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[1][0]);
        sunday.setNumber(IOT4NormalWeekdayItem.AllWeekday[1][1]);
        if (selectedStatus != 0 || rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[1][0])) {
            sunday.setEnable(true);
        } else {
            sunday.setEnable(false);
        }
        weekdays.add(sunday);

        IOT4NormalWeekdayItem monday = new IOT4NormalWeekdayItem();
        monday.setTitle(SkinStrings.getString("iot_Monday"));
        monday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[2][0]);
        monday.setNumber(IOT4NormalWeekdayItem.AllWeekday[2][1]);
        if (selectedStatus != 0 || rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[2][0])) {
            monday.setEnable(true);
        } else {
            monday.setEnable(false);
        }
        weekdays.add(monday);

        IOT4NormalWeekdayItem tuesday = new IOT4NormalWeekdayItem();
        tuesday.setTitle(SkinStrings.getString("iot_Tuesday"));
        tuesday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[3][0]);
        tuesday.setNumber(IOT4NormalWeekdayItem.AllWeekday[3][1]);
        if (selectedStatus != 0 || rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[3][0])) {
            tuesday.setEnable(true);
        } else {
            tuesday.setEnable(false);
        }
        weekdays.add(tuesday);

        IOT4NormalWeekdayItem wednesday = new IOT4NormalWeekdayItem();
        wednesday.setTitle(SkinStrings.getString("iot_Wednesday"));
        wednesday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[4][0]);
        wednesday.setNumber(IOT4NormalWeekdayItem.AllWeekday[4][1]);
        if (selectedStatus != 0 || rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[4][0])) {
            wednesday.setEnable(true);
        } else {
            wednesday.setEnable(false);
        }
        weekdays.add(wednesday);

        IOT4NormalWeekdayItem thursday = new IOT4NormalWeekdayItem();
        thursday.setTitle(SkinStrings.getString("iot_Thursday"));
        thursday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[5][0]);
        thursday.setNumber(IOT4NormalWeekdayItem.AllWeekday[5][1]);
        if (selectedStatus != 0 || rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[5][0])) {
            thursday.setEnable(true);
        } else {
            thursday.setEnable(false);
        }
        weekdays.add(thursday);

        IOT4NormalWeekdayItem friday = new IOT4NormalWeekdayItem();
        friday.setTitle(SkinStrings.getString("iot_Friday"));
        friday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[6][0]);
        friday.setNumber(IOT4NormalWeekdayItem.AllWeekday[6][1]);
        if (selectedStatus != 0 || rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[6][0])) {
            friday.setEnable(true);
        } else {
            friday.setEnable(false);
        }
        weekdays.add(friday);

        IOT4NormalWeekdayItem saturday = new IOT4NormalWeekdayItem();
        saturday.setTitle(SkinStrings.getString("iot_Saturday"));
        saturday.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[7][0]);
        saturday.setNumber(IOT4NormalWeekdayItem.AllWeekday[7][1]);
        if (selectedStatus != 0 || rate.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[7][0])) {
            saturday.setEnable(true);
        } else {
            saturday.setEnable(false);
        }
        weekdays.add(saturday);
        // Returns the weekdays field itself, which the handler and submitRate read and change
        // afterwards.
        return weekdays;
    }

}
