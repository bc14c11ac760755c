package com.galsaza.view.pagesmsccontent.easylink;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.easylink.fragment.EasyLinkAddFragment;

/** Host of the device setup pages; it starts on the EasyLink add page. */
public class LinkDeviceAddActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_device_add);
        if (savedInstanceState == null) {
            switchFragment(new EasyLinkAddFragment(), false);
        }
    }

    /** Shows the page in place of the current one; with addToBackStack, Back returns to it. */
    public void switchFragment(Fragment f, boolean addToBackStack) {
        FragmentNavigator.replaceFragment(this, R.id.vfrag, f, addToBackStack);
    }
}
