// Stand-in for the vendored pull-to-refresh library: a ScrollView that refreshes when pulled.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PTRScrollView extends PullToRefreshBase<ScrollView> {

    public PTRScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The inner view takes the XML attributes too (divider, columns ...), under its own id. */
    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView view = new ScrollView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
