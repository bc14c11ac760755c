/*
 * Runs the lighting adjustment screen: a header with a back button, a brightness seek bar, and a
 * two-tab pager that cannot be swiped, holding a recommended page and the colour arc page. On
 * resume it registers with EventBus and asks the device for its current settings.
 * LightSettingEvent replies arrive on the main thread and either update the brightness bar or are
 * passed to the recommended page. Brightness is sent when the user releases the bar, at most once
 * per 200 ms. Every command goes from the device uuid to its DeviceService and then its Player,
 * and any missing link drops the command without notice.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linkplay.player.control.Player;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.adapter.PageChangeAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceService;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.view.pagesdevcenter.PassthroughEvents;
import com.galsaza.view.custom_view.viewpager.CustomViewPager;
import com.galsaza.view.custom_view.viewpager.PagerSlidingTabStrip;
import com.galsaza.view.custom_view.viewpager.ViewPagerScroller;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightSettingEvent;
import com.galsaza.view.pagesmsccontent.BaseDeviceFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 调光
 */
public class LightingAdjustFragment extends BaseDeviceFragment {
    View headerView;
    TextView titleView;
    Button backButton;
    PagerSlidingTabStrip tabStrip;
    CustomViewPager viewPager;
    SeekBar brightnessSeekBar;
    TextView brightnessLabel;
    RadioGroup radioGroup;
    RadioButton firstRadio;
    RadioButton secondRadio;

    /**
     * The adapter's getItem creates and caches these child pages, so onEventMessage can reach the
     * recommended page; they stay null until the pager asks for them.
     */
    RecommendFragment recommendFragment;
    ColorArcFragment colorFragment;


    DeviceItem device = null;
    private int currentPage = 0;
    /**
     * These strings are shown as tab titles exactly as written, and their count of two sets the
     * number of pager pages.
     */
    private final String[] tabTitles = new String[]{"frag_Recommand", "frag_Color"};
    /**
     * Holds the last enable flag from a type 1 event; while it is false, incoming brightness
     * values are shown as 0.
     */
    boolean brightnessEnabled = true;
    /**
     * Time of the last brightness send that passed the throttle, used by sendBrightness for its
     * 200 ms window.
     */
    private long lastSendTime = 0;
    private long currentTime = 0;
    /**
     * Dot drawables are loaded from the skin on first use and reused after that.
     */
    Drawable normalDot = null;
    Drawable selectedDot = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PassthroughEvents.listen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An inflated rootView is kept, so later calls run initViews again on the same view tree,
        // which builds a new pager adapter and a new scroller.
        if (rootView == null) rootView = inflater.inflate(R.layout.frag_iot4normal_lighting_adjust, null);
        initViews();
        bindListeners();
        applySkin();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with unregister in onPause; EventBus rejects a second
        // register of the same subscriber, so the two must stay balanced.
        EventBus.getDefault().register(this);
        // Asking for current settings on each resume makes the device send events that refill the
        // brightness bar.
        sendCurrentSettings();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        // The device is taken only once, so a later change of the application's currentDevice is
        // not picked up by this instance.
        if (device == null)
            device = WAApplication.instance.currentDevice;
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_brightness);
        brightnessLabel = (TextView) rootView.findViewById(R.id.tv_brightness);
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        firstRadio = (RadioButton) rootView.findViewById(R.id.radio_btn_1);
        secondRadio = (RadioButton) rootView.findViewById(R.id.radio_btn_2);

        String title = SkinStrings.getString("iot_Adjustment");
        title = SkinStrings.formatTitle(title);
        titleView.setText(title);
        brightnessLabel.setText(SkinStrings.getString("iot_Brightness"));

        /**
         * 初始化Tab
         */
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // ViewPager raises an offscreen limit below 1 to 1, so with two pages both child fragments
        // stay alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        tabStrip.setViewPager(viewPager);
        ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
        scroller.attachTo(viewPager);
        viewPager.setCurrentItem(0);
        // The radio dots are hidden, but updateRadioButtons still sets their backgrounds.
        radioGroup.setVisibility(View.GONE);

        // Swiping is turned off, so the page changes only through the tab strip.
        viewPager.setCanScroll(false);
        updateRadioButtons(1);
    }

    @Override
    public void bindListeners() {
        /**
         * 返回按钮
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings request is sent before leaving so the device reports its state once
                // more.
                sendCurrentSettings();
                FragmentNavigator.goBack(getActivity());
            }
        });

        /**
         * 选中Tab后的监听事件
         */
        tabStrip.setOnPageChangeListener(new PageChangeAdapter() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                super.onPageScrolled(arg0, arg1, arg2);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentPage tracks the selected tab and is used to highlight the matching dot.
                currentPage = position;
                updateRadioButtons(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                super.onPageScrollStateChanged(arg0);
            }
        });


        // Progress runs from 0 to 100 and is passed unchanged to LightCommands.brightnessCommand.
        brightnessSeekBar.setMax(100);
        /**
         * 亮度设置SeekBar监听事件
         */
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is sent only on release and not while dragging, so each gesture gives
                // at most one command, subject to the 200 ms throttle.
                sendBrightness(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public void applySkin() {
        applyTheme();
    }

    private void applyTheme() {
        applyViewColors();
    }

    /**
     * Walks from device to DeviceService to Player; if any of them is null the request is skipped
     * without notice.
     */
    private void sendCurrentSettings() {
        if (device == null) {
            return;
        }
        DeviceService deviceService = DeviceServiceManager.getInstance().getDeviceService(device.uuid);
        if (null == deviceService) {
            return;
        }
        Player player = deviceService.getPlayer();
        if (player != null) {
            String settingCmd = LightCommands.currentSettingsCommand();
            player.sendCommand(settingCmd);
        }

    }

    /**
     * Delivered on the main thread, so touching views here is allowed. Type 2 carries a brightness
     * value, type 1 an enable flag, and type 3 is ignored; any other type goes to the recommended
     * page. For example, after a type 1 event with enabled false, a type 2 event with brightness
     * 80 still shows 0 until a type 1 event with enabled true arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(LightSettingEvent event) {
        if (event.getType() == 2) {
            if (brightnessEnabled) {
                brightnessSeekBar.setProgress(event.getBrightness());
            } else {
                brightnessSeekBar.setProgress(0);
            }
        } else if (event.getType() == 1) {
            brightnessEnabled = event.isEnabled();
            if (!brightnessEnabled) {
                brightnessSeekBar.setProgress(0);
            }
        } else if (event.getType() != 3) {
            // Preset data goes to the recommended page (page 0) while it is shown.
            if (0 == viewPager.getCurrentItem()) {
                if (recommendFragment != null) {
                    recommendFragment.handleEvent(event);
                    // After the event is handled, the recommended page is marked as visible to the
                    // user.
                    recommendFragment.setUserVisibleHint(true);
                }
            }
        }
    }


    /**
     * Throttles by wall-clock time: a release at t=1000 is sent, one at t=1150 is dropped because
     * 150 < 200, and one at t=1200 is sent. lastSendTime is updated before the device checks, so a
     * call that finds no player still starts a new 200 ms window.
     */
    private void sendBrightness(int progress) {
        long sendDeviceTime = 200;
        currentTime = System.currentTimeMillis();
        if (currentTime - lastSendTime < sendDeviceTime) {
            return;
        }
        lastSendTime = currentTime;
        if (device == null) {
            return;
        }
        DeviceService deviceService = DeviceServiceManager.getInstance().getDeviceService(device.uuid);
        if (null == deviceService) {
            return;
        }
        Player player = deviceService.getPlayer();
        if (player != null) {
            String brightnessCmd = LightCommands.brightnessCommand(progress);
            player.sendCommand(brightnessCmd);
        }
    }

    /**
     * 调光Tab适配器
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the raw key string as the tab label; positions outside 0..1 would throw, but
            // the count of two keeps the pager inside that range.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        /**
         * Creates each page lazily and caches it in the outer fragment's field. The null branch is
         * reached only for positions that getCount never produces.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (recommendFragment == null) {
                        recommendFragment = new RecommendFragment();
                    }
                    return recommendFragment;
                case 1:
                    if (colorFragment == null) {
                        colorFragment = new ColorArcFragment();
                    }
                    return colorFragment;
            }
            return null;
        }
    }


    /**
     * Each view is null-checked because initViews may have run before the views were found. The
     * back icon is wrapped and then tinted with a two-colour state list, and it is applied only
     * when both the tinted drawable and the button exist.
     */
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
        if (brightnessLabel != null) {
            brightnessLabel.setTextColor(ThemeColors.darkTextColor);
        }
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        drawable = SkinStrings.wrapDrawable(drawable);
        Drawable tintedDrawable = SkinStrings.tintDrawable(drawable, SkinStrings.createColorStateList(ThemeColors.switchOnColor,ThemeColors.borderColor));
        if (null != tintedDrawable && null != backButton) {
            backButton.setBackground(tintedDrawable);
        }
        styleBrightnessSeekBar();
    }

    /**
     * Builds a three-layer progress drawable whose layers carry the standard ids, so SeekBar can
     * find and level the progress layer. The ScaleDrawable has left gravity, a width scale of 1.0
     * and a height scale of -1 (no height scaling), so its fill width follows the progress level.
     * The old bounds are copied across because the new drawable has empty bounds until the next
     * layout. The thumb is an oval in the accent colour, width_12 square.
     */
    private void styleBrightnessSeekBar(){
        if (null == brightnessSeekBar) {
            return;
        }
        ColorDrawable backgroundDrawable = new ColorDrawable(WAApplication.instance.getResources().getColor(R.color.gray));
        ColorDrawable secondaryProgressDrawable = new ColorDrawable(WAApplication.instance.getResources().getColor(R.color.gray));
        ScaleDrawable progressDrawable = new ScaleDrawable(new ColorDrawable(ThemeColors.linkColor), Gravity.LEFT, 1.0f, -1);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {backgroundDrawable, secondaryProgressDrawable, progressDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        Rect bounds = brightnessSeekBar.getProgressDrawable().getBounds();
        brightnessSeekBar.setProgressDrawable(layerDrawable);
        brightnessSeekBar.getProgressDrawable().setBounds(bounds);

        GradientDrawable thumbGradientDrawable = new GradientDrawable();
        thumbGradientDrawable.setShape(GradientDrawable.OVAL);
        thumbGradientDrawable.setSize((int) WAApplication.instance.getResources().getDimension(R.dimen.width_12), (int) WAApplication.instance.getResources().getDimension(R.dimen.width_12));
        thumbGradientDrawable.setColor(ThemeColors.accentColor);
        brightnessSeekBar.setThumb(thumbGradientDrawable);
    }

    /**
     * Resets both dots to the normal drawable, then marks dot 0 or dot 1 as selected; any other
     * type leaves both dots normal. If the normal drawable is missing, the earlier backgrounds
     * stay in place before the highlight is applied.
     */
    private void updateRadioButtons(int type) {
        if (normalDot == null) {
            normalDot = SkinStrings.getDrawable("light_adjustment_dot002");
        }
        if (selectedDot == null) {
            selectedDot = SkinStrings.getDrawable("light_adjustment_dot001");
        }
        if (normalDot != null) {
            firstRadio.setBackground(normalDot);
            secondRadio.setBackground(normalDot);
        }
        if (selectedDot != null) {
            if (type == 0) {
                firstRadio.setBackground(selectedDot);
            } else if (1 == type) {
                secondRadio.setBackground(selectedDot);
            }
        }
    }
}
