/*
 * Gives page tests three helpers. await pumps the Robolectric main looper until a condition holds.
 * pullUp lays a pull-to-refresh list out at its end and replays a drag that loads more. texts
 * gathers the visible text of a view tree, binding every adapter row.
 */
package com.galsaza;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.pulltorefresh.library.view.PullToRefreshBase;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Screen helpers the page tests share. */
public class Screens {

    /** Runs the main looper until done holds, for about 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of a 20 ms sleep plus a looper idle; the sleep gives background
        // threads time to post their replies.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Checks once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Scrolls the pull list to its end and drags it up, as a user loads more. */
    public static void pullUp(PullToRefreshBase<? extends AbsListView> ptr) {
        pullUp(ptr, ptr.getRefreshableView());
    }

    /** Scrolls the list to its end and drags its pull view ptr up. */
    public static void pullUp(View ptr, AbsListView list) {
        // Selecting the last row and laying out are done a second time, so the second layout
        // starts from the rows and selection the first one produced.
        for (int pass = 0; pass < 2; pass++) {
            list.setSelection(list.getAdapter().getCount() - 1);
            ptr.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            ptr.layout(0, 0, 400, 300);
        }
        long t = SystemClock.uptimeMillis();
        // Replays a drag at x 100, inside the 400×300 layout, in 16 ms steps: down at y 250, a
        // move to 150, a move to 20, then up at 20.
        float[] ys = {250, 150, 20, 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, actions[i], 100, ys[i], 0));
        }
    }

    /** The texts of the visible views under v, list rows as their adapter binds them. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        // List rows come from getView with no convertView, so every adapter item is bound and
        // read, not just the rows on screen, and a list is not also walked as a ViewGroup.
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            for (int i = 0; i < ((AbsListView) v).getAdapter().getCount(); i++) {
                out.addAll(texts(((AbsListView) v).getAdapter().getView(i, null, (ViewGroup) v)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
