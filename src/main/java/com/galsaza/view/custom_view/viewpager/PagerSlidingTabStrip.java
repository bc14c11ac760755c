/*
 * Builds one equal-width tab per adapter page when setViewPager is called, and wraps the pager's
 * page listener so scrolling moves the indicator and selection recolours the tabs before each
 * event goes to the delegate. position and offset, written by onPageScrolled, are read by onDraw
 * to slide the indicator between neighbouring tabs. setOnPageChangeListener may come before or
 * after setViewPager, as the delegate is read on every event.
 */
package com.galsaza.view.custom_view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import config.ThemeColors;

/**
 * One tab per page title of a ViewPager, with an indicator line under the current tab. A tap on
 * a tab shows its page; page changes are passed on to the listener set here.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private int position;
    private float offset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the single LinearLayout to the strip's width, so the weighted tabs share it
        // evenly.
        setFillViewport(true);
        // A ViewGroup skips onDraw unless this is cleared, and the indicator is drawn there.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(ThemeColors.accentColor);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /**
     * The pager must already have its adapter, since its count and titles build the tabs.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
                position = pos;
                offset = posOffset;
                invalidate();
                if (delegate != null)
                    delegate.onPageScrolled(pos, posOffset, posOffsetPixels);
            }

            @Override
            public void onPageSelected(int pos) {
                updateTabs(pos);
                if (delegate != null)
                    delegate.onPageSelected(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null)
                    delegate.onPageScrollStateChanged(state);
            }
        });
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            // Each page title is used as a key for SkinStrings, not shown as it stands.
            tab.setText(com.skin.SkinStrings.getString(String.valueOf(adapter.getPageTitle(i))));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts the indicator and colours on the pager's current page, before any scroll event
        // arrives.
        position = pager.getCurrentItem();
        updateTabs(position);
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabs.getChildCount(); i++)
            ((TextView) tabs.getChildAt(i)).setTextColor(i == selected ? ThemeColors.accentColor : ThemeColors.darkTextColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(position);
        if (tab == null)
            return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(position + 1);
        if (next != null && offset > 0) {
            // Moves the indicator part way to the next tab: at offset 0.5 from a tab at 100..200
            // to one at 200..300 it spans 150..250.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // 2 dp in pixels, drawn along the bottom edge.
        float height = getResources().getDisplayMetrics().density * 2;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicator);
    }
}
