// Stand-in for the vendored pull-to-refresh library: a ListView that refreshes when pulled.
package com.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PTRListView extends PullToRefreshBase<ListView> {

    public PTRListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The inner view takes the XML attributes too (divider, columns ...), under its own id. */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context, attrs);
        view.setId(android.R.id.list);
        // Like the library's, the list's first row is the pull header: item positions start at 1.
        view.addHeaderView(new View(context), null, false);
        return view;
    }
}
