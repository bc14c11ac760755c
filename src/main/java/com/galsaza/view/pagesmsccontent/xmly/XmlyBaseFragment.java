package com.galsaza.view.pagesmsccontent.xmly;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.action.FavoriteManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.menuslide.MenuSlideObservable;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueService;
import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.BaseFragment;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Base of the Ximalaya category and album pages: inflates getLayoutResId(), then runs initViews,
 * bindListeners and initData. In alarm mode the host is AlarmMusicSelectActivity. A track's more
 * dialog offers Play Next (playable), Add to Favorites (favorable) and Delete (deletable).
 */
public abstract class XmlyBaseFragment extends BaseFragment {
    private static final String[] MORE_OPTIONS = {"xmly_Play_Next", "xmly_Add_to_Favorites", "xmly_Delete"};

    protected ListView listView;
    protected PullToRefreshLayout pullToRefreshLayout;
    protected boolean alarmMode;
    /** The list has a header row, so its positions start at 1. */
    protected boolean hasHeader;

    private SongOptionDialog moreDialog;
    private final boolean[] moreOptions = new boolean[MORE_OPTIONS.length];
    private List<AlbumInfo> moreAlbums;
    private int moreIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        alarmMode = context instanceof AlarmMusicSelectActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MenuSlideObservable.getInstance().deleteObserver(this);
    }

    protected int getLayoutResId() {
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
        pullToRefreshLayout.refreshCompleted();
        pullToRefreshLayout.loadmoreCompleted();
    }

    /** Playback went to the speaker: the host shows its now-playing view. */
    public void openPlayView() {
        ((MusicContentPagersActivity) getActivity()).showPlayingView(true);
    }

    /** The tracks the more dialog is for, and the chosen one. */
    public void setMoreDialogData(List<AlbumInfo> albums, int index) {
        moreAlbums = albums;
        moreIndex = index;
    }

    /** Makes the dialog once and clears its options. */
    public void initMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new SongOptionDialog(getActivity());
            moreDialog.setOnDismissListener((SongOptionDialog.OnDismissListener) () -> MenuSlideObservable.getInstance().notifyChanged(MessageMenuType.TYPE_FRAGMENT_HIDE));
        }
        java.util.Arrays.fill(moreOptions, false);
    }

    public void setMoreDialogPlayable(boolean playable) {
        moreOptions[0] = playable;
    }

    public void setMoreDialogFavorable(boolean favorable) {
        moreOptions[1] = favorable;
    }

    public void setMoreDialogDeletable(boolean deletable) {
        moreOptions[2] = deletable;
    }

    /** Puts the chosen track into the dialog. */
    public void updateMoreDialog() {
        moreDialog.setAlbums(moreAlbums, moreIndex);
    }

    /** Shows the options set so far at the bottom of the screen. */
    public void showMoreDialog(View parent) {
        List<SongOptionItem> options = new ArrayList<SongOptionItem>();
        for (int i = 0; i < MORE_OPTIONS.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.option_Type = i;
            item.strTitle = SkinStrings.getString(MORE_OPTIONS[i]);
            item.bVisible = moreOptions[i];
            options.add(item);
        }
        moreDialog.setOptions(options);
        moreDialog.setOnOptionClickListener((position, items) -> {
            moreDialog.dismiss();
            onMoreOption(position);
        });
        moreDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void onMoreOption(int option) {
        AlbumInfo album = moreAlbums.get(moreIndex);
        if (option == 0) {
            SourceItemBase current = new SourceItemBase();
            current.Name = "CurrentQueue";
            PlayQueueService.addToQueue(current, album, 1, new ResultCallback() {
                @Override
                public void onSuccess(Map map) {
                    WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("xmly_Added_successfully"));
                }

                @Override
                public void onFailure(Throwable e) {
                    WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
                }
            });
        } else if (option == 1) {
            new FavoriteManager().addSong(album, "@Favorite5_@_2_@_0Default");
        } else {
            moreAlbums.remove(moreIndex);
        }
    }
}
