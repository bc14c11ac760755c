/*
 * Shows a list of albums in the frag_xmly_page layout. initViews sets up the header, the list, the
 * empty label and an adapter whose album click opens XmlyAlbumDetailFragment. Subclasses then
 * start a load and pass albumCallback, which puts the returned albums into the adapter and shows
 * the empty label when there are none.
 */
package com.galsaza.view.pagesmsccontent.ximalaya;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.action.ximalaya.XmlyAlbumCallback;
import com.galsaza.adapter.ximalaya.XmlyAlbumAdapter;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.xmly.XmlyAlbumDetailFragment;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/** A page of albums (frag_xmly_page) that albumCallback fills; an album opens its tracks. */
public abstract class XmlyAlbumPageFragment extends XmlyBaseFragment {
    private XmlyAlbumAdapter adapter;
    private TextView emptyLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_xmly_page;
    }

    @Override
    public void initViews() {
        initPageView(rootView);
        initListView(rootView);
        emptyLabel = (TextView) rootView.findViewById(R.id.id_emptylable);
        emptyLabel.setText(SkinStrings.getString("ximalaya_No_Results"));
        adapter = new XmlyAlbumAdapter(getActivity());
        adapter.setOnAlbumClickListener((position, albums) -> {
            XmlyAlbumDetailFragment f = new XmlyAlbumDetailFragment();
            // The list holds XmlyNewBaseItem, but the click casts the item to
            // XmlyNewAlbumListHotItem, so loads must deliver that type or the click throws
            // ClassCastException.
            f.setAlbum((XmlyNewAlbumListHotItem) albums.get(position));
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        bindBackButton((Button) rootView.findViewById(R.id.vback));
    }

    /**
     * Usable only after initViews, because it writes to emptyLabel and adapter; subclasses call
     * super.initViews before they pass it to a load.
     */
    protected final XmlyAlbumCallback albumCallback = new XmlyAlbumCallback() {
        @Override
        public void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> albums) {
            emptyLabel.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.setItems(albums);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable error) {
            // A failed load is shown exactly like an empty result: the list is cleared and the
            // no-results label appears.
            onSuccess(null, new ArrayList<XmlyNewBaseItem>());
        }
    };
}
