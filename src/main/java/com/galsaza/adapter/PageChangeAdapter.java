/*
 * Lets callers pass an anonymous subclass that overrides a single callback such as onPageSelected,
 * while the other callbacks stay no-ops.
 */
package com.galsaza.adapter;

import androidx.viewpager.widget.ViewPager;

/** A page change listener whose methods do nothing; override the ones needed. */
public class PageChangeAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
