/*
 * Follows FragmentNavigator's replace, show, hide and goBack on the vfrag container of
 * MusicContentPagersActivity, checking after each step which pages are added or hidden. goBack and
 * the fragment manager's own popBackStackImmediate are mixed, to show that both unwind the same
 * back stack down to the home list. Once there, goBack must not finish the activity.
 */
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
    public void backClosesTheTopPageShowsThePageBelowAndEndsAtTheHomeList() {
        MusicContentPagersActivity activity = Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        Fragment third = new Fragment();
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, first, true);
        ShadowLooper.idleMainLooper();
        // showFragment adds second over first and hides first rather than removing it.
        FragmentNavigator.showFragment(activity, R.id.vfrag, second, true);
        ShadowLooper.idleMainLooper();
        assertTrue(first.isHidden());
        // As the TIDAL artist page opens an album: replaced, then hidden.
        FragmentNavigator.replaceFragment(activity, R.id.vfrag, third, true);
        // second is hidden right after the replace is queued; once both run, second is no longer
        // added.
        FragmentNavigator.hideFragment(activity, second);
        ShadowLooper.idleMainLooper();
        assertFalse(second.isAdded());

        // goBack undoes the replace: third goes, second comes back shown, and first stays hidden
        // beneath it.
        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(third.isAdded());
        assertTrue(second.isAdded());
        assertFalse(second.isHidden());
        assertTrue(first.isHidden());

        // The system Back pops the back stack alone.
        activity.getSupportFragmentManager().popBackStackImmediate();
        // The plain pop removes second and shows first again.
        assertFalse(second.isAdded());
        assertFalse(first.isHidden());

        FragmentNavigator.goBack(activity);
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAdded());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag)
                instanceof MusicContentPagersActivity.HomeFragment);

        // At the home list there is nothing left to pop, and goBack leaves the activity running.
        FragmentNavigator.goBack(activity);
        assertFalse(activity.isFinishing());
    }
}
