/*
 * Shows the colour arc page that sits inside the lighting adjustment screen. It inflates its
 * layout, reads the application's current device, and attaches a change listener to the arc seek
 * bar only when a device exists. The listener only logs progress changes and sends nothing to the
 * device.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.medion.speaker.R;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.custom_view.ColorArcSeekBar;
import com.galsaza.view.pagesmsccontent.BaseDeviceFragment;

public class ColorArcFragment extends BaseDeviceFragment {
    ColorArcSeekBar arcSeekBar;
    DeviceItem device;
    private long lastSentTime = 0;
    private long previousSentTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the base-fragment order of initViews,
        // bindListeners and applySkin is kept.
        rootView = inflater.inflate(R.layout.frag_iot4normal_recommended, null);
        initViews();
        bindListeners();
        applySkin();
        return rootView;
    }

    @Override
    public void initViews() {
        // When there is no current device the method returns early, so arcSeekBar stays null and
        // no listener is attached.
        device = WAApplication.instance.currentDevice;
        if (null == device) {
            return;
        }
        arcSeekBar = (ColorArcSeekBar) rootView.findViewById(R.id.arcseekbar);
        arcSeekBar.setOnSeekArcChangeListener(new ColorArcSeekBar.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(ColorArcSeekBar mColorArcSeekBar) {

            }

            @Override
            public void onProgressChanged(ColorArcSeekBar mColorArcSeekBar, int progress, boolean fromUser) {
                // This runs for every progress change, whether or not fromUser is set, and only
                // writes the value to the action log.
                LogManager.ActionLogger.log("MUZO-UIColor_SeekBar", "progress:" + progress);
            }

            @Override
            public void onStopTrackingTouch(ColorArcSeekBar mColorArcSeekBar) {

            }
        });
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void applySkin() {

    }

}
