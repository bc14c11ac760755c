/*
 * Hosts Bluetooth transmitter pages and chooses the first fragment from the launching Intent. When
 * the "bt history" extra is true, it shows a BTDeviceListener given the "bt history array" list.
 * Otherwise, including when the extra is missing, it shows a BTSpeakerSettingFragment.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.galsaza.view.pagesdevconfig.bt_transmitter.ui.BTDeviceListener;
import com.galsaza.view.pagesdevconfig.bt_transmitter.ui.BTSpeakerSettingFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;


public class BTSpeakersSettingActivity extends FragmentActivity {

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_btspeakerssetting);
        intent = this.getIntent();

        // The default of false means an Intent without this extra opens the settings fragment.
        if (intent.getBooleanExtra("bt history", false)) {
            // The serializable extra is passed to setHistoryList as an unchecked raw ArrayList.
            ArrayList devices = (ArrayList) intent.getSerializableExtra("bt history array");
            BTDeviceListener historyFragment = new BTDeviceListener();
            historyFragment.setHistoryList(devices);
            WeakReference<BTDeviceListener> weakRef = new WeakReference<BTDeviceListener>(historyFragment);
            // historyFragment still holds the fragment strongly, so weakRef.get() returns that
            // same instance here.
            FragmentNavigator.replaceFragment(this, com.medion.speaker.R.id.frmlayout_bt, weakRef.get(), false);
            System.gc();
        } else {
            WeakReference<BTSpeakerSettingFragment> weakRef = new WeakReference<BTSpeakerSettingFragment>(new BTSpeakerSettingFragment());
            FragmentNavigator.replaceFragment(this, com.medion.speaker.R.id.frmlayout_bt, weakRef.get(), false);
            System.gc();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
