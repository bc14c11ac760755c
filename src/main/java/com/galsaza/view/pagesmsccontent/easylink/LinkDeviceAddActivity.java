/*
 * Hosts the device setup pages in one container. onCreate puts the DuerOS intro page in place, and
 * the pages then call switchFragment to move on, either stacked over the current page or starting
 * a fresh history.
 */
package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.medion.speaker.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.baiduvoice.fragment.DuerosIntroFragment;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;

/** Host of the device setup pages; it starts on the DuerOS login (fromAddr 1), whose last page leads on to EasyLink. */
public class LinkDeviceAddActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_device_add);
        // After a recreation the fragment manager restores the pages, so the intro is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            DuerosDataInfo info = new DuerosDataInfo();
            info.fromAddr = 1;
            // Later pages are placed into this same container, vfrag.
            info.frameId = R.id.vfrag;
            // The setup works on the speaker that is current when the activity opens.
            info.deviceItem = WAApplication.instance.currentDevice;
            DuerosIntroFragment intro = new DuerosIntroFragment();
            intro.setDataInfo(info);
            switchFragment(intro, false);
        }
    }

    /**
     * With addToBackStack, shows the page over the current one, which is hidden (its view kept) until
     * Back returns to it. Without, the page ends the pages before it, so Back on it closes the host.
     */
    public void switchFragment(Fragment f, boolean addToBackStack) {
        if (addToBackStack) {
            FragmentNavigator.showFragment(this, R.id.vfrag, f, true);
            return;
        }
        // Pops every back stack entry at once, so no earlier page can be returned to. For example,
        // after the intro and two stacked pages, a page added without back stack pops both entries
        // before the replace.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentNavigator.replaceFragment(this, R.id.vfrag, f, false);
    }
}
