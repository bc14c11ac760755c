/*
 * Shows the tags of one Ximalaya category in a list that cannot be pulled, and opens a tag's album
 * list when a row is tapped. onCreateView inflates the layout and runs initViews, bindListeners
 * and initData in that order, so the views and adapter exist before listeners are attached. Tags
 * are requested on every onResume, and categoryCallback posts the result to the adapter through
 * the handler. setCategory must be given an XmlyNewCategoriesListItem before the fragment resumes,
 * because loading and item taps cast it to that type to read its id.
 */
package com.galsaza.view.pagesmsccontent.xmly;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinStrings;
import com.galsaza.action.ximalaya.XmlyListCallback;
import com.galsaza.action.xmly.XmlyRequest;
import com.galsaza.adapter.xmly.XmlyTagAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewTagListItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.xmly.XmlyBaseFragment;
import com.galsaza.view.pagesmsccontent.ximalaya.more.XmlyMoreFragment;

import java.util.List;

public class XmlyCategoryDetailFragment extends XmlyBaseFragment {
    private XmlyNewBaseItem category = null;
    private TextView emptyView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private XmlyTagAdapter adapter = null;
    private Handler handler = new Handler();
    private Resources resources = null;
    /**
     * Read once in initViews, so setTitle must be called before the view is created.
     */
    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(XmlyNewBaseItem categoryItem) {
        category = categoryItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in the base class's rootView, which the init methods
        // below read.
        rootView = inflater.inflate(R.layout.frag_xmly_new_fenlei_detail, null);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so returning from a tag's album list fetches the tags again.
        loadCategoryTags();
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        emptyView = (TextView) rootView.findViewById(R.id.id_emptylable);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        titleView.setText(title);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        initListView(rootView);
        ((PullableListViewWithControl) listView).setCanPullDown(false);
        ((PullableListViewWithControl) listView).setCanPullUp(false);
        emptyView.setText(SkinStrings.getString("ximalaya_No_Results"));
        emptyView.setVisibility(View.GONE);

        adapter = new XmlyTagAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XmlyMoreFragment moreFragment = new XmlyMoreFragment();
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, moreFragment, true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (adapter == null) return;
                // The position indexes the adapter data directly, because no header row is added
                // to this list.
                XmlyNewTagListItem item = (XmlyNewTagListItem) adapter.getData().get(position);
                XmlyTagAlbumsFragment albumDetail = new XmlyTagAlbumsFragment();
                // The album list is given the category id and the tapped tag's name.
                albumDetail.setCategoryTag(((XmlyNewCategoriesListItem) category).id, item.tag_name);

                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, albumDetail, true);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void loadCategoryTags() {
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("ximalaya_Loading____"));
        XmlyRequest.getCategoryTags(((XmlyNewCategoriesListItem) category).id, categoryCallback);
    }

    XmlyListCallback categoryCallback = new XmlyListCallback() {
        @Override
        public void onSuccess(List<XmlyNewBaseItem> tags) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            showTags(tags);
        }

        @Override
        public void onError(Throwable error) {
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            // An error only shows the empty label. The adapter keeps the tags it had before.
            emptyView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Returns without posting when there is no handler or adapter. The empty label shows for a
     * null or empty list, and the adapter is given the list as it is.
     */
    private void showTags(final List<XmlyNewBaseItem> tags) {
        if (handler == null) return;
        if (adapter == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (tags != null && tags.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.setData(tags);
                adapter.notifyDataSetChanged();
            }
        });
    }

}
