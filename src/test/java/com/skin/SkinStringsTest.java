/*
 * Robolectric checks that SkinStrings gives a key's string resource text and hands back text that
 * has no resource unchanged, and that a pull-to-refresh list reports a top pull, then a bottom
 * pull, to its two callbacks. The drag helper feeds synthetic touches to the list through
 * dispatchTouchEvent.
 */
package com.skin;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinStringsTest {

    @Test
    public void aKeyReadsItsStringResourceAndOtherwiseItself() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("then choose Add to Favorites.", SkinStrings.getString("favorite_then_choose_Add_to_Favorites"));
        // The overload that takes a context and 0 must give the same text as the one-argument
        // form.
        assertEquals("then choose Add to Favorites.", SkinStrings.getString(context, 0, "favorite_then_choose_Add_to_Favorites"));
        assertEquals("qobuz_No_such_key", SkinStrings.getString("qobuz_No_such_key"));
        assertEquals("The whole English text, as the key.", SkinStrings.getString(context, 0, "The whole English text, as the key."));
    }

    @Test
    public void aPullPastTheThresholdCallsTheRefreshListeners() {
        PTRListView view = new PTRListView(RuntimeEnvironment.getApplication(), null);
        view.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, new String[]{"a"}));
        view.setMode(PullToRefreshBase.Mode.BOTH);
        final List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.d<ListView>() {
            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                calls.add("start");
                // Ending each refresh at once lets the view take the next drag.
                refreshView.onRefreshComplete();
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {
                calls.add("end");
                refreshView.onRefreshComplete();
            }
        });
        // Fixed 400 by 800 bounds hold the single row, so the list is at its top and its bottom at
        // once and either pull can start.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);

        drag(view, 20, 40);    // too short: nothing
        drag(view, 20, 300);   // down at the top
        drag(view, 700, 400);  // up at the bottom
        assertEquals(List.of("start", "end"), calls);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // For drag(view, 20, 300) the ys are 20, 160, 300, 300. If the parent intercepts at the
        // midpoint move, the move to 300 and the up still reach its onTouchEvent.
        float[] ys = {fromY, fromY + (toY - fromY) / 2, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            // All four events share one down time t and come 16 ms apart.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 16, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }
}
