/*
 * Shows bass and treble sliders, an EQ on/off switch and a reset button for the current device,
 * using DeviceActions requests with ApiCallback results rather than player commands. Each change
 * sends one set request behind a progress overlay. On success the full settings are reloaded
 * through loadCallback, which parses the Treble, Bass and EQEnable values, stores them in fields
 * and posts them to the views. The trebleValue, bassValue and enabled fields are shared by the
 * slider listener, the switch listener and the loader, and they also serve as the last known
 * device state.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ApiCallback;
import com.galsaza.utils.http.AlexaAlarmResponse;
import config.ThemeColors;

import org.json.JSONException;
import org.json.JSONObject;

public class EqualizerMuzoFragment extends Fragment {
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
     * Inflated once and reused whenever the view is recreated.
     */
    private View rootView;
    /**
     * Taken from the application's current device each time the view is created. Null leaves the
     * sliders at their defaults and makes every handler return before sending.
     */
    private DeviceItem device;

    private void setLabels () {
        title.setText("EQ");
    }

    /**
     * A Handler created without arguments is bound to the looper of the thread constructing the
     * fragment. updateUi posts to it, so view changes from the callbacks run on that thread.
     */
    private Handler handler = new Handler();

    public void initViews() {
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

        // Both sliders span 0 to maxLevel (10) and start at the midpoint 10/2 = 5 until the
        // device's values load.
        trebleSeekBar.setMax(maxLevel);
        bassSeekBar.setMax(maxLevel);
        trebleSeekBar.setProgress(maxLevel/2);
        bassSeekBar.setProgress(maxLevel/2);
        //set labels
        setLabels();

        if (device == null) return;
        // The overlay gets a 20000 ms limit; loadCallback hides it on both success and failure.
        WAApplication.instance.showProgressDialog(getActivity(), 20*1000L, null);
        DeviceActions.getEqSettings(device, loadCallback);
    }

    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        trebleSeekBar.setOnSeekBarChangeListener(seekListener);
        bassSeekBar.setOnSeekBarChangeListener(seekListener);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (device == null) return;
                WAApplication.instance.showProgressDialog(getActivity(), 20*1000L, null);
                // Reset sends treble 0 first, then bass 0 whether the treble call succeeded or
                // failed, so both levels are always attempted. The bass response goes through
                // seekCallback, which hides the overlay and reloads the settings as a bar change does.
                DeviceActions.setTreble(device, 0, new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        DeviceActions.setBass(device, 0, seekCallback);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        DeviceActions.setBass(device, 0, seekCallback);
                    }
                });
            }
        });

        // This fires on any change of the checked state, not only on taps. A change to the state
        // last loaded or sent, as updateUi makes, is not sent again; any other is sent to the device.
        globalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: with enabled false, a tap to on sends true and stores it at once. If
                // loadCallback later calls setChecked(false), enabled has already become false, so
                // isChecked equals it and nothing is sent.
                if (device == null || isChecked == enabled) return;
                enabled = isChecked;
                WAApplication.instance.showProgressDialog(getActivity(), 20*1000L, null);
                DeviceActions.setEqEnabled(device, isChecked, switchCallback);
            }
        });
    }

    private int trebleValue;
    private int bassValue;
    private final int maxLevel = 10;

    /**
     * onProgressChanged also runs for setProgress from updateUi, so these fields hold the bar
     * positions last shown. Any bar other than the treble bar is taken as bass.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seekBar == trebleSeekBar) {
                trebleValue = progress;
            } else {
                bassValue = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Only the release sends, using the value tracked above, so a drag makes one request.
            if (device == null) return;
            WAApplication.instance.showProgressDialog(getActivity(), 20*1000L, null);
            if (seekBar == trebleSeekBar) {
                DeviceActions.setTreble(device, trebleValue, seekCallback);
            } else {
                DeviceActions.setBass(device, bassValue, seekCallback);
            }
        }
    };

    /**
     * Shared by slider and reset requests. Success hides the overlay and reloads the settings,
     * whose result repositions the bars. Failure leaves the bars where the user left them and
     * shows the failure toast.
     */
    private ApiCallback seekCallback = new ApiCallback() {
        @Override
        public void onSuccess(Object obj) {
            super.onSuccess(obj);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            DeviceActions.getEqSettings(device, loadCallback);
        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
        }
    };

    private ApiCallback switchCallback = new ApiCallback() {
        @Override
        public void onSuccess(Object obj) {
            super.onSuccess(obj);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            // On failure the overlay stays up and the settings are reloaded. loadCallback then
            // hides it and, by restoring the device's EQEnable value, puts the switch back.
            DeviceActions.getEqSettings(device, loadCallback);
        }
    };

    private Gson gson = new Gson();
    private boolean enabled;
    private ApiCallback loadCallback = new ApiCallback() {

        @Override
        public void onSuccess(Object obj) {
            super.onSuccess(obj);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            // A null result only hides the overlay.
            if (obj == null) return;
            AlexaAlarmResponse response = (AlexaAlarmResponse) obj;
            String data = response.data;
            try {
                // The response data must be a JSON object holding all three keys. Otherwise the
                // reply is dropped without changing any field or view.
                JSONObject dataObject = new JSONObject(data);
                if (!dataObject.has("EQEnable")) return;
                if (!dataObject.has("Treble")) return;
                if (!dataObject.has("Bass")) return;
                // Gson fills EqSettings from the same text. EQEnable is an integer, and any
                // nonzero value means on.
                EqSettings settings = gson.fromJson(data, EqSettings.class);
                bassValue = settings.getBass();
                trebleValue = settings.getTreble();
                // enabled is assigned before updateUi, so the setChecked that updateUi posts
                // matches enabled and the switch listener does not send it back.
                enabled = settings.getEnabled() != 0;
                updateUi();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
        }
    };

    private void updateUi() {
        // Posting defers the view changes to the handler's thread. The values applied are those in
        // the fields when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                bassSeekBar.setProgress(bassValue);
                trebleSeekBar.setProgress(trebleValue);
                globalSwitch.setChecked(enabled);
            }
        });
    }

    /**
     * Gson target for the settings reply, with fields matched by their serialized key names.
     */
    private class EqSettings {
        @SerializedName("EQEnable")
        private int enabled;
        @SerializedName("Treble")
        private int treble;
        @SerializedName("Bass")
        private int bass;

        public int getEnabled() {
            return enabled;
        }

        public int getTreble() {
            return treble;
        }

        public int getBass() {
            return bass;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_speaker_eq_muzo, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Read before initViews, which uses it to decide whether to load the settings.
        device = WAApplication.instance.currentDevice;

        initViews();
        bindListeners();
        applyTheme();

        return rootView;
     }

    public void applyTheme(){
        applyButtonTheme();
    }

    private void applyButtonTheme() {
        applyHeaderTheme();
        Drawable btnBackground = new ColorDrawable(ThemeColors.tintColor);
        ColorStateList bdColor = SkinStrings.createColorStateList(ThemeColors.tintColor, ThemeColors.dividerColor);
        if(bdColor != null) {
            btnBackground = SkinStrings.tintDrawable(btnBackground, bdColor);
        }
        if(btnBackground != null && null != resetButton) {
            resetButton.setBackground(btnBackground);
            resetButton.setTextColor(ThemeColors.subtitleColor);
        }
    }

    private void applyHeaderTheme() {
        if(null != header) {
            header.setBackgroundColor(ThemeColors.highlightColor);
        }

        if (null != title) {
            title.setTextColor(ThemeColors.switchOnColor); //标题字体颜色
        }
        // The content area takes the switch-off color as its background, while the header takes
        // the highlight color.
        if(contentLayout!=null){
            contentLayout.setBackgroundColor(ThemeColors.switchOffColor);
        }

        Drawable backicon = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        backicon = SkinStrings.wrapDrawable(backicon);
        ColorStateList bdColor = SkinStrings.createColorStateList(ThemeColors.switchOnColor, ThemeColors.borderColor);
        backicon = SkinStrings.tintDrawable(backicon, bdColor);
        if (null != backicon && null != backButton) {
            backButton.setBackground(backicon);
        }
    }
}
