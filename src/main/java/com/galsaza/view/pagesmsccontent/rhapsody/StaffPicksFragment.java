/*
 * Lists up to 50 staff picks in a GenreListAdapter and opens a PostDetailFragment for the tapped
 * post. The request is made only while the adapter holds no data, so returning to the page does
 * not fetch again.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.adapter.rhapsody.GenreListAdapter;
import com.galsaza.model.rhapsody.RhapsodyPost;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.medion.speaker.R;

import java.util.List;

/** The editors' picked posts; a tap opens the post. */
public class StaffPicksFragment extends BaseFragment {

    private GenreListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            listView = rootView.findViewById(R.id.vlist);
            adapter = new GenreListAdapter(this);
            listView.setAdapter(adapter);
            initPageView(rootView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is the list's header row
                    if (position < 1 || position > adapter.getCount())
                        return;
                    // Reached only for positions 1 to getCount, since position 0 is the header;
                    // position 1 opens post 0.
                    PostDetailFragment f = new PostDetailFragment();
                    f.setPost(adapter.getData().get(position - 1));
                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, f, true);
                }
            });
        }
        return rootView;
    }

    @Override
    protected void loadData() {
        // Null data means nothing has loaded yet. Only a successful answer sets it, so after a
        // failure the next loadData asks again.
        if (adapter.getData() == null)
            RhapsodyApi.getStaffPicks(50, new RhapsodyListCallback<RhapsodyPost>() {
                @Override
                public void onSuccess(List<RhapsodyPost> list) {
                    adapter.setData(list);
                }
            });
    }
}
