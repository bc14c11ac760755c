/*
 * Gives the Ximalaya album pages a common lifecycle. onAttach records whether the host is the
 * alarm picker; onCreate and onDestroy add and remove the fragment on MenuSlideObservable;
 * onCreateView inflates the layout and runs initViews, bindListeners and initData in that order.
 * Subclasses must return a real layout from getLayoutResId and call initListView before they use
 * the list fields. openPlayView casts the host to MusicContentPagersActivity, so it is meant for
 * use outside alarm mode.
 */
package com.galsaza.view.pagesmsccontent.xmly;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;

/**
 * Base of the Ximalaya category and album pages: inflates getLayoutResId(), then runs initViews,
 * bindListeners and initData. In alarm mode the host is AlarmMusicSelectActivity.
 */
public abstract class XmlyBaseFragment extends BaseFragment {

    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;
    protected boolean alarmMode;
    /** The list has a header row, so its positions start at 1. */
    protected boolean hasHeader;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, which runs before onCreateView, so initViews and initData can already
        // read it.
        alarmMode = context instanceof AlarmMusicSelectActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added in onCreate and removed in onDestroy, so the observable holds the fragment for no
        // longer than the fragment lives.
        MenuSlideObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideObservable.getInstance().deleteObserver(this);
    }

    protected int getLayoutResId() {
        // The default 0 names no layout, and inflating it throws Resources.NotFoundException, so
        // every subclass overrides this.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    /** The page's list (content_view) and its pull-to-refresh layout (refresh_view). */
    public void initListView(View v) {
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.refresh_view);
        listView = (ListView) v.findViewById(R.id.content_view);
    }

    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    /** Ends a pull's refresh or load-more. */
    public void finishLoading() {
        // Both are ended, so one call finishes whichever kind of pull started.
        pullToRefreshLayout.refreshCompleted();
        pullToRefreshLayout.loadmoreCompleted();
    }

    /** Playback went to the speaker: the host shows its now-playing view. */
    public void openPlayView() {
        ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onOptionDialogDismissed() {
        // Tells every observer that the fragment is hidden again.
        MenuSlideObservable.getInstance().notifyChanged(MessageMenuType.TYPE_FRAGMENT_HIDE);
    }
}
