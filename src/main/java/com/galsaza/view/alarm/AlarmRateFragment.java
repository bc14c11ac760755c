/*
 * Lets the user choose the weekdays on which the alarm repeats, or choose "once". rateSettings
 * holds the chosen day indexes and the once flag. initViews builds one row per entry of the week
 * name array and checks the rows from rateSettings. Row clicks toggle days in rateSettings and
 * keep the once icon in step with whether any day is chosen. Back and Done both go through
 * saveAndClose, which writes the days into the host activity's repeat bean before navigating back,
 * so leaving the page always saves.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.alarm.adapter.AlarmRateAdapter;
import com.galsaza.view.alarm.bean.AlarmRateItem;
import com.galsaza.view.alarm.bean.AlarmRepeatBean;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟设置，设置重复日期
 */
public class AlarmRateFragment extends AlarmBaseFragment {
    private View rootView;

    private ListView rateList;

    private List<AlarmRateItem> rateItems = new ArrayList<AlarmRateItem>();

    private String[] weekNames = null;

    AlarmRateAdapter rateAdapter;

    private Button backButton = null;

    private Button doneButton = null;

    private RelativeLayout headerLayout;

    LinearLayout lineContainer;

    private RelativeLayout everyDayRow;

    private ImageView onceCheckIcon;

    TextView onceTextView;

    AlarmRepeatBean rateSettings = new AlarmRepeatBean();

    /**
     * Only the day set is copied, and rows are checked from rateSettings only in initViews, so
     * this must be called before the view is created for the list to show these days.
     */
    public void applyRateSettings(AlarmRepeatBean s) {
        rateSettings.setDays(s.getDays());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_alarm_rate, null);
        else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }

        initViews();
        bindListeners();
        initData();

        return rootView;
    }

    TextView titleView;

    @Override
    public void initViews() {
        rateList = (ListView) rootView.findViewById(R.id.frg_rate_listview);
        everyDayRow = (RelativeLayout) rootView.findViewById(R.id.relative_rate_0);
        onceCheckIcon = (ImageView) rootView.findViewById(R.id.alarm_rate_once);
        backButton = (Button) rootView.findViewById(R.id.vback);
        doneButton = (Button) rootView.findViewById(R.id.vmore);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);

        weekNames = SkinStrings.getStringArray("alarm_Rate_Weeks");
        titleView.setText(SkinStrings.getString("alarm_Rate"));
        doneButton.setVisibility(View.VISIBLE);
        doneButton.setText(SkinStrings.getString("alarm_Done"));
        // The whole root is themed, including the page background; clearing the right-hand
        // button's background removes the icon that initPageView set, leaving a text-only "Done"
        // button.
        initPageView(rootView);
        doneButton.setBackground(null);
        // onCreateView can run again with the same fragment, and the list is a field, so clearing
        // it keeps rows from being added twice.
        rateItems.clear();
        for (int i = 0; i < weekNames.length; i++) {
            AlarmRateItem rateItem = new AlarmRateItem();
            // The array holds string keys, and each key is resolved again to get the row label.
            rateItem.label = SkinStrings.getString(weekNames[i]);
            rateItems.add(rateItem);
        }
        rateAdapter = new AlarmRateAdapter(getActivity());
        rateList.setAdapter(rateAdapter);
        rateAdapter.setItems(rateItems);
        // In once mode no row is checked and the once icon is shown; otherwise the icon is hidden
        // and the rows for the saved days are checked.
        if (rateSettings.isOnce()) {
            onceCheckIcon.setVisibility(View.VISIBLE);
        } else {
            onceCheckIcon.setVisibility(View.GONE);
            // 第 6 天显示在列表首位，其余天顺延一位
            for (int i = 0; i < weekNames.length; i++) {
                // For example, days 0 and 6 selected check row 1 and row 0.
                if (i < 6) {
                    if (rateSettings.hasDay(i)) {
                        rateItems.get(i + 1).checked = 1;
                    }
                } else {
                    if (rateSettings.hasDay(i)) {
                        rateItems.get(0).checked = 1;
                    }
                }
            }
        }
        rateAdapter.notifyDataSetChanged();

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.vheader);
        lineContainer = (LinearLayout) rootView.findViewById(R.id.line_container);
        onceTextView = (TextView) rootView.findViewById(R.id.tv_once);
        onceTextView.setText(SkinStrings.getString("alarm_Once"));
        onceTextView.setTextColor(ThemeColors.darkTextColor);
    }

    @Override
    public void bindListeners() {
        // 防止点击穿透
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 列表item监听
        rateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map back to day indexes in reverse of initViews: row 0 is day 6 and row p
                // is day p - 1, e.g. tapping row 3 toggles day 2.
                AlarmRateItem rateItem = rateItems.get(position);
                if (position != 0) {
                    if (rateItem.checked == 0) {
                        rateItem.checked = 1;
                        rateSettings.addDay(position - 1);
                    } else {
                        rateItem.checked = 0;
                        rateSettings.removeDay(position - 1);
                    }

                } else {
                    if (rateItem.checked == 0) {
                        rateItem.checked = 1;
                        rateSettings.addDay(6);
                    } else {
                        rateItem.checked = 0;
                        rateSettings.removeDay(6);
                    }
                }
                rateAdapter.notifyDataSetChanged();
                // The once flag always follows the day set after a toggle, e.g. unchecking the
                // last chosen day shows the once icon and sets once to true.
                if (rateSettings.hasAnyDay()) {
                    onceCheckIcon.setVisibility(View.GONE);
                    rateSettings.setOnce(false);
                } else {
                    onceCheckIcon.setVisibility(View.VISIBLE);
                    rateSettings.setOnce(true);
                }
            }
        });
        // 仅一次：清除所有已选日期
        everyDayRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens when no day is chosen; otherwise every row is unchecked and day
                // indexes 0 up to the row count minus one are removed, which covers day 6 when
                // there are seven rows.
                if (rateSettings.hasAnyDay()) {
                    onceCheckIcon.setVisibility(View.VISIBLE);
                    for (int i = 0; i < rateItems.size(); i++) {
                        rateItems.get(i).checked = 0;
                        rateSettings.removeDay(i);
                    }
                    rateAdapter.notifyDataSetChanged();
                }

            }
        });
        // 返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });
        // 完成
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });

    }

    /**
     * The host must be AlarmSettingMainActivity, or the cast throws; the selected days are written
     * into the bean returned by getRepeatSettings, and that same bean is passed to
     * AlbumInfoManager before going back.
     */
    private void saveAndClose() {
        AlarmSettingMainActivity ac = (AlarmSettingMainActivity) getActivity();
        AlarmRepeatBean item = ac.getRepeatSettings();
        item.setDays(rateSettings.getDays());
        AlbumInfoManager.getInstance().notifyChanged(item);
        FragmentNavigator.goBack(ac);
    }

    @Override
    public void initData() {
        applyCheckIcon();
    }

    /**
     * Both states of the color state list are given the accent color, so the once check icon keeps
     * one color; the icon is only set when the view was found and tinting returned a drawable,
     * which needs initViews to have run first, as onCreateView ensures.
     */
    private void applyCheckIcon() {
        Drawable localDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.global_choice_an);
        localDrawable = SkinStrings.wrapDrawable(localDrawable);
        ColorStateList colorStateList = SkinStrings.createColorStateList(ThemeColors.accentColor,
                ThemeColors.accentColor);
        localDrawable = SkinStrings.tintDrawable(localDrawable, colorStateList);

        if (onceCheckIcon != null && localDrawable != null) {
            onceCheckIcon.setImageDrawable(localDrawable);
        }
    }
}
