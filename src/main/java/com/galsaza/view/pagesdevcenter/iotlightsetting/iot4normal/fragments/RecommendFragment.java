/*
 * Inflates the recommended layout in onCreateView and keeps its preset label; handleEvent then
 * writes each reported preset into that label.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightSettingEvent;
import com.galsaza.view.pagesmsccontent.BaseDeviceFragment;

/** Recommended page of the adjustment screen: shows the light preset the speaker reports. */
public class RecommendFragment extends BaseDeviceFragment {
    TextView presetView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout parameters are not applied.
        rootView = inflater.inflate(R.layout.frag_iot4normal_recommended, null);
        presetView = (TextView) rootView.findViewById(R.id.tv_preset);
        return rootView;
    }

    /** A preset report of the speaker. */
    public void handleEvent(LightSettingEvent event) {
        // Events that arrive before onCreateView find no label and are dropped.
        if (presetView != null) {
            // The text is the skin's "iot_Preset" string, a space, and the raw reported value.
            presetView.setText(SkinStrings.getString("iot_Preset") + " " + event.value);
        }
    }
}
