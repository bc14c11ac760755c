// Stand-in for the vendored pull-to-refresh library: a GridView that refreshes when pulled.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PTRGridView extends PullToRefreshBase<GridView> {

    public PTRGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The inner view takes the XML attributes too (divider, columns ...), under its own id. */
    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView view = new GridView(context, attrs);
        view.setId(android.R.id.list);
        return view;
    }
}
