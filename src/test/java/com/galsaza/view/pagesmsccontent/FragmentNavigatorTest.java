package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.medion.speaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

    @Test
    public void backClosesTheTopPageShowsTheHiddenOneAndEndsAtTheHomeList() {
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, first, true);
        ShadowLooper.idleMainLooper();
        FragmentNavigator.showFragment(activity, R.id.vfrag, second, true);
        FragmentNavigator.hideFragment(activity, first);
        ShadowLooper.idleMainLooper();
        assertTrue(first.isHidden());
        assertTrue(second.isAdded());

        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(second.isAdded());
        assertTrue(first.isAdded());
        assertFalse(first.isHidden());

        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag)
                instanceof MusicContentPagersActivity.HomeFragment);

        FragmentNavigator.goBack(activity);
        assertFalse(activity.isFinishing());
    }
}
