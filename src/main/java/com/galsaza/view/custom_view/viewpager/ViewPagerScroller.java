/*
 * Replaces a ViewPager's private scroller with one that eases out and always runs 500 ms. attachTo
 * swaps it in by reflection; after that, every page change the pager starts goes through
 * startScroll here, which drops the requested duration.
 */
package com.galsaza.view.custom_view.viewpager;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** A Scroller that makes a ViewPager's page changes take a fixed, slower time. */
public class ViewPagerScroller extends Scroller {

    private static final int DURATION_MS = 500;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The pager's own duration is ignored, so a swipe and a setCurrentItem jump both take
        // DURATION_MS.
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    /** Puts this scroller in place of the pager's own. */
    public void attachTo(ViewPager pager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
