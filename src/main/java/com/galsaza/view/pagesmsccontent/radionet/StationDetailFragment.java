/*
 * Shows one radio item as a single-row list whose play button starts it on the speaker. setData
 * must run before the view is created, because both the title and the load request read item.
 * onCreateView builds the view only once. initViews wires the adapter and its play listener, and
 * loadData asks RadioDataLoader for the full item. The answer passes through rows, which
 * subclasses may override, and then to show, which fills the adapter and toggles the empty text.
 * Any failure, whether loading or playing, ends in tip's toast.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.service.callback.ResultCallback;
import com.galsaza.view.pagesmsccontent.radionet.adapter.RadioItemManager;
import com.galsaza.view.pagesmsccontent.radionet.adapter.RadioListAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A station, loaded from the radio service, with its play button. */
public class StationDetailFragment extends RadioBaseFragment {

    /**
     * Null until setData runs; getTitle and loadData dereference it.
     */
    protected RadioItem item;
    protected RadioListAdapter adapter;

    public void setData(RadioItem item, String type) {
        this.item = item;
    }

    protected String getTitle() {
        return item.title;
    }

    /** The rows to show for the item once loaded in full. */
    protected List<RadioItem> rows(RadioItem loaded) {
        // The default is a single row holding the loaded item itself. RadioMoreFragment skips this
        // by calling show directly.
        return Collections.singletonList(loaded);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is kept and reused, so views are bound and data requested only on the
        // first call. Later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_radiode_recently_played, null);
            initViews();
            loadData();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        initPageView(rootView);
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(getTitle().toUpperCase());
        // The shared layout's more button and tab bar have no use here. The more button stays
        // invisible but keeps its space, and the tabs take none.
        rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.rg_tab).setVisibility(View.GONE);
        bindBackButton((Button) rootView.findViewById(R.id.vback));
        // The text is set now, but show makes it visible only when the loaded rows are empty.
        setEmptyText(rootView, SkinStrings.getString("search_No_search_result"));
        // 200 is the edge length of the square cover the adapter asks Glide for.
        adapter = new RadioListAdapter(getActivity(), 200);
        adapter.setOnItemActionListener(new RadioListAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int position, List<RadioItem> items) {
                // Plays the whole shown list from the tapped position. Success needs no change to
                // the UI.
                RadioItemManager.getInstance(getActivity()).play(items, position, new ResultCallback() {
                    @Override
                    public void onSuccess(Map map) {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        tip();
                    }
                });
            }
        });
        ((ListView) rootView.findViewById(R.id.content_view)).setAdapter(adapter);
    }

    @Override
    public void loadData() {
        // The item is sent both as the list and as the request's subject. The answer carries the
        // fully loaded version.
        new RadioDataLoader().requestItem(Collections.singletonList(item), item, item.id, new Loaded() {
            @Override
            public void onItemLoaded(String requestType, int id, List<RadioItem> items) {
                // Only the first returned item is used; rows decides which rows it becomes.
                show(rows(items.get(0)));
            }
        });
    }

    protected void show(List<RadioItem> rows) {
        adapter.setItems(rows);
        adapter.notifyDataSetChanged();
        // Any row at all hides the empty text; an empty list shows the no-result text.
        rootView.findViewById(R.id.emtpy_textview).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void tip() {
        com.galsaza.app.WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString("content_Fail"));
    }

    /** A load answer; a failure shows a tip. */
    protected abstract class Loaded implements RadioDataLoader.RadioDataCallback {
        /**
         * Both load callbacks default to no-ops, so a subclass overrides only the one its request
         * answers.
         */
        @Override
        public void onItemLoaded(String requestType, int id, List<RadioItem> items) {
        }

        @Override
        public void onListLoaded(String requestType, int id, int listType, List<RadioItem> items) {
        }

        @Override
        public void onFailure(Throwable error) {
            tip();
        }
    }
}
