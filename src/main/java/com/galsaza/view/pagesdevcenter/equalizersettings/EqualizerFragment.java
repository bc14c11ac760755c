/*
 * Shows bass and treble sliders for the selected speaker, with a reset button and an EQ on/off
 * switch, and keeps them in step with the device. onCreateView inflates or reuses the layout, then
 * runs initViews, bindListeners and applyTheme in that order. initViews must find the device
 * first, or bindListeners skips its work and most theming finds no views. Releasing a slider sends
 * a bass or treble command through the device's Player and queues a status query. Replies arrive
 * as EqStatusEvent on the main thread while the fragment is resumed and move the sliders. The set
 * times shared by sendEq and onEQStatusChanged stop a reply from snapping a slider back just after
 * the user moved it.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.linkplay.player.control.Player;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.view.pagesdevcenter.equalizersettings.event.EqStatusEvent;
import com.galsaza.view.pagesdevcenter.equalizersettings.preset.EqPresets;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EqualizerFragment extends EqBaseFragment {
    private View header;
    private TextView title;
    private TextView trebleText;
    private TextView bassText;
    private TextView eqText;
    private Switch globalSwitch;
    private Button resetButton;
    private Button backButton;
    private SeekBar trebleSeekBar;
    private SeekBar bassSeekBar;
    private LinearLayout trebleLayout;
    private LinearLayout bassLayout;
    private LinearLayout contentLayout;
    /**
     * Looked up by the application's selected device uuid in initViews. Null means the remaining
     * setup steps and every status event are skipped.
     */
    private DeviceItem device = null;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }};

    /**
     * Only releasing a slider sends a value, so a drag produces one command per gesture.
     * setProgress calls from code (reset, status events) never reach sendEq through this listener.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            // In sendEq, index 0 selects bass and 1 selects treble. The progress is the raw 0 to
            // 10 slider position.
            if (seekBar == bassSeekBar) {
                sendEq(0, progress);
            } else if (seekBar == trebleSeekBar) {
                sendEq(1, progress);
            }
        }
    };

    private void setLabels () {
        title.setText(SkinStrings.getString("setting_EQ"));
        resetButton.setText(SkinStrings.getString("devicelist_Reset"));
        trebleText.setText(SkinStrings.getString("setting_Tremble"));
        bassText.setText(SkinStrings.getString("setting_Bass"));
    }

    public void initViews() {
        // The application-wide selected uuid is resolved to the DeviceManager's own item, whose
        // stored bass and treble values seed the sliders. If no item is found, no view field is
        // assigned.
        device = DeviceManager.getInstance().getDeviceByUuid(WAApplication.instance.selectedDevice.uuid);
        if(device == null) {
            return;
        }
        header = rootView.findViewById(R.id.vheader);
        contentLayout = (LinearLayout)rootView.findViewById(R.id.content);
        trebleLayout = (LinearLayout)rootView.findViewById(R.id.layout_tremble);
        bassLayout = (LinearLayout)rootView.findViewById(R.id.layout_bass);
        resetButton = (Button)rootView.findViewById(R.id.vbtn_reset);
        trebleSeekBar = (SeekBar)rootView.findViewById(R.id.vseekbar_tremble);
        bassSeekBar = (SeekBar)rootView.findViewById(R.id.vseekbar_bass);
        title = (TextView)rootView.findViewById(R.id.vtitle);
        backButton = (Button)rootView.findViewById(R.id.vback);
        trebleText = (TextView)rootView.findViewById(R.id.vtxt_tremble);
        bassText = (TextView)rootView.findViewById(R.id.vtxt_bass);
        eqText = (TextView)rootView.findViewById(R.id.vtxt_eq);
        globalSwitch = (Switch)rootView.findViewById(R.id.switch_global);

        // Both sliders span 0 to 10, the same scale that reset uses.
        trebleSeekBar.setMax(10);
        bassSeekBar.setMax(10);
        trebleSeekBar.setProgress(device.trebleVlue);
        bassSeekBar.setProgress(device.bassValue);
        //set labels
        setLabels();
    }

    public void bindListeners() {
        // Without a device initViews found no views, so there is nothing to bind.
        if(device == null) {
            return;
        }
        resetButton.setOnClickListener(clickListener);
        globalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(device == null) {
                    return;
                }
                onGlobalSwitch();
            }
        });

        trebleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        bassSeekBar.setOnSeekBarChangeListener(seekBarListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    public void applyTheme(){
        applyButtonTheme();
    }
    private void applyButtonTheme() {
        applyHeaderTheme();
        // The reset button gets a flat tint-color background, replaced by a tinted copy when
        // SkinStrings builds a state list from the tint and divider colors. The null checks let
        // this run even when initViews returned early and the button was never found.
        Drawable btnBackground = new ColorDrawable(ThemeColors.tintColor);
        ColorStateList bdColor = SkinStrings.createColorStateList(ThemeColors.tintColor, ThemeColors.dividerColor);
        if(bdColor != null) {
            btnBackground = SkinStrings.tintDrawable(btnBackground, bdColor);
        }
        if(btnBackground != null && null != resetButton) {
            resetButton.setBackground(btnBackground);
            resetButton.setTextColor(ThemeColors.subtitleColor);
        }

        applySwitchTheme();
    }

    private void applySwitchTheme() {
        // Below API 21 the switch keeps its default track. From API 21 the skin's
        // global_switch_track drawable is tinted between the border and accent colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = ThemeColors.accentColor;
            if(globalSwitch != null) {
                Drawable drawable = SkinStrings.getDrawable(WAApplication.instance, 0, "global_switch_track");
                ColorStateList bdColor = SkinStrings.createColorStateList(ThemeColors.borderColor, color);
                if (bdColor != null)
                    drawable = SkinStrings.tintDrawable(drawable, bdColor);
                if (drawable != null) {
                    globalSwitch.setTrackDrawable(drawable);
                }
            }
        }
    }

    private void applyHeaderTheme() {
        if(null != header) {
            header.setBackgroundColor(WAApplication.instance.getColor(R.color.color_ms_131722));
        }

        if (null != title) {
            title.setTextColor(ThemeColors.switchOnColor); //标题字体颜色
        }

        Drawable backicon = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        backicon = SkinStrings.wrapDrawable(backicon);
        ColorStateList bdColor = SkinStrings.createColorStateList(ThemeColors.switchOnColor, ThemeColors.borderColor);
        backicon = SkinStrings.tintDrawable(backicon, bdColor);
        // backButton is null when initViews returned early without a device, so the icon is only
        // applied once the view exists.
        if (null != backicon && null != backButton) {
            backButton.setBackground(backicon);
        }
    }

    private void sendEq(int index, int value) {
        DeviceItem activeItem = device;

        // The player is looked up from the device's service on every call. With no player, nothing
        // is sent and no set time is recorded, so status events for that band are not suppressed.
        final Player player = DeviceServiceManager.getInstance().getDeviceService(activeItem.uuid).getPlayer();
        if(player == null) {
            return;
        }
        if (index == 0) {
            player.sendCommand(EqPresets.bassCommand(value));
            // Recording the send time opens the echo window checked in onEQStatusChanged. The
            // query 200 ms later asks the device to report its current levels, which come back as
            // an EqStatusEvent.
            bassSetTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.sendCommand(EqPresets.queryCommand());
                }
            }, 200L);
        } else if (index == 1) {
            player.sendCommand(EqPresets.trebleCommand(value));
            trebleSetTime = System.currentTimeMillis();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.sendCommand(EqPresets.queryCommand());
                }
            }, 200L);
        }

    }

    /**
     * Clicks from the shared clickListener are routed by comparing view identity.
     */
    private void onButtonClick(View v) {
        if(v == resetButton) {
            resetEq();
        } else if(v == globalSwitch) {
            onGlobalSwitch();
        }
    }

    private void onGlobalSwitch(){
        DeviceActions.setEqEnabled(device, globalSwitch.isChecked(), new ApiCallback());
    }

    private void resetEq() {
        // Setting progress from code does not fire onStopTrackingTouch, so the defaults (bass 0,
        // treble 5, the middle of 0 to 10) are also sent directly. Each band gets one command and
        // one delayed query.
        bassSeekBar.setProgress(0);
        trebleSeekBar.setProgress(5);
        sendEq(0, 0);
        sendEq(1, 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the device check keeps registration paired with the unconditional
        // unregister in onPause. The subscriber therefore receives events only while the fragment
        // is resumed.
        EventBus.getDefault().register(this);
        if(device == null) {
            return;
        }
        // Asking for the current levels on every resume refreshes sliders the device may have
        // changed while the page was hidden.
        Player player = DeviceServiceManager.getInstance().getDeviceService(device.uuid).getPlayer();
        if(player != null) {
            player.sendCommand(EqPresets.queryCommand());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private long bassSetTime = 0;
    private long trebleSetTime = 0;
    /**
     * A band's status values are ignored for this many milliseconds after that band was last sent.
     */
    private long echoGuardMs = 1000;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEQStatusChanged(final EqStatusEvent event) {
        // Events can arrive while the fragment is detached; with no activity, nothing is updated.
        if (getActivity() == null) {
            return;
        }
        // Status events from other speakers share the bus, so only those whose uuid matches this
        // page's device move the sliders.
        if (device == null || !device.uuid.equals(event.getUuid())) {
            return;
        }
        if (event.getEventName().equals("MCU+PAS+EQ:bass:")) {
            // Example: bass is sent at 10000 ms. A reply at 10800 ms gives 800 < 1000 and is
            // dropped, keeping the user's position. A reply at 11200 ms gives 1200 and is applied.
            if (System.currentTimeMillis() - bassSetTime < echoGuardMs) {
                return;
            }
            int value = event.getValue();
            bassSeekBar.setProgress(value);

        } else if (event.getEventName().equals("MCU+PAS+EQ:treble:")) {
            if (System.currentTimeMillis() - trebleSetTime < echoGuardMs) {
                return;
            }
            int value = event.getValue();
            trebleSeekBar.setProgress(value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. A reused view is first detached from
        // its old parent, because a View can have only one parent at a time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_speaker_eq, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Order matters: bindListeners and applyTheme rely on the fields and device set by
        // initViews.
        initViews();
        bindListeners();
        applyTheme();

        return rootView;
    }
}
