/*
 * Pairs three fixed drawables with the three given views and makes each view visible.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.view.View;
import android.widget.ImageView;

import com.medion.speaker.R;
import com.galsaza.model.DeviceItem;

/** Pictures of the speaker for the voice service pages. */
public class AmazonAlexaHelper {

    /** Shows the pictures of the microphone tip: the speaker, its mute button and its mute light. */
    public static void showDeviceImages(DeviceItem device, ImageView speakerView, ImageView microphoneView, ImageView lightView) {
        int[] images = {R.drawable.device_speaker, R.drawable.device_microphone, R.drawable.device_light};
        ImageView[] views = {speakerView, microphoneView, lightView};
        // images and views line up by index, so the speaker, microphone and light pictures go to
        // the matching views; every view must be non-null.
        for (int i = 0; i < views.length; i++) {
            views[i].setImageResource(images[i]);
            views[i].setVisibility(View.VISIBLE);
        }
    }
}
