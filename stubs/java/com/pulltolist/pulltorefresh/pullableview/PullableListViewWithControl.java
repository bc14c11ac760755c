// Stand-in for the vendored pull-to-list library: a list whose pulls can be switched off.
package com.pulltolist.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListViewWithControl extends ListView {

    private boolean canPullDown = true, canPullUp = true;

    public PullableListViewWithControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    /** Pull down (refresh) is on and the list is at its top. */
    public boolean canPullDown() {
        return canPullDown && !canScrollVertically(-1);
    }

    /** Pull up (load more) is on and the list is at its bottom. */
    public boolean canPullUp() {
        return canPullUp && !canScrollVertically(1);
    }
}
