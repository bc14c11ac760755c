/*
 * Shared base of the Qobuz pages. It keeps the page registered with the Qobuz EventBus from
 * onCreate to onDestroy and starts the page's data load once per instance, the first time a view
 * is created. Pages choose between loadData and loadDataDelayed through autoLoadEnabled, which
 * must be set before the view is created. It also opens the now-playing view and the preset dialog
 * for its subclasses.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galsaza.model.PresetModeItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.qobuz.observable.EventBus;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.preset.PresetHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PTRListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the Qobuz pages: listens to the Qobuz EventBus, loads the page's data once when it is
 * first shown, and keeps the items of the pages' own option sheets.
 */
public class QobuzBaseFragment extends BaseFragment {

    /** Set when the user asks to log out; the login page then forgets the user. */
    public static boolean loggedOut = false;

    /**
     * Set in onAttach, so it is null before the page is attached.
     */
    protected Context context;
    protected PTRGridView gridView;
    protected PTRListView pullListView;
    protected List<SongOptionItem> optionItems = new ArrayList<SongOptionItem>();
    /** True while an option sheet waits for the data it shows. */
    protected boolean isOptionPending;
    protected boolean hasOptionMenu = true;
    /** False for pages that load through loadDataDelayed() instead of loadData(). */
    protected boolean autoLoadEnabled = true;
    /**
     * This is per instance and is not reset when the view is rebuilt, so returning from the back
     * stack does not load again.
     */
    private boolean loaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every add here is matched by the delete in onDestroy, so a destroyed page stops getting
        // events.
        EventBus.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On the first onViewCreated, the page loads and the flag is set; on later calls, for
        // example after the view comes back from the back stack, nothing loads.
        if (!loaded) {
            loaded = true;
            if (autoLoadEnabled) {
                loadData();
            } else {
                loadDataDelayed();
            }
        }
    }

    /** Loads the page's data; called once, when the page is first shown. */
    protected void loadData() {
    }

    protected void loadDataDelayed() {
    }

    void applyTheme() {
    }

    public void goBack() {
        FragmentNavigator.goBack(getActivity());
    }

    public boolean isPageActive() {
        // Lets async callbacks check that the page is still attached before touching its views or
        // activity.
        return isAdded() && getActivity() != null;
    }

    /** Fills optionItems for the option sheet. */
    public void buildOptionItems() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /** Called when the speaker was asked to play: shows the now-playing view. */
    protected void onPlayStarted() {
        // With any other host activity nothing is shown.
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
        }
    }

    protected void showPresetDialog(PresetModeItem item) {
        // A new PresetHelper is made each time; it keeps no state between calls.
        new PresetHelper().showPresetDialog(item);
    }
}
