/*
 * Shows the Featured page: a title bar, two radio tabs, and a child fragment in R.id.container
 * that switches between a RhapsodyGenreFragment of posts and a StaffPicksFragment. initData always
 * shows the posts fragment first, configured by tabIndex, and the tab listener later swaps in
 * cached child fragments, creating each one the first time its tab is chosen. setPosts and
 * setTabIndex must be called before the view is created for them to affect that first posts
 * fragment. selectTab moves one shared tinted background between the two tabs.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyPost;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

import java.util.List;

public class RhapsodyFeaturedFragment extends BaseFragment {

    private TextView title;
    private Button backButton;
    private Button moreButton;
    private RadioGroup tabGroup;
    private RadioButton tabOne;
    private RadioButton tabTwo;

    private RhapsodyGenreFragment postsFragment;
    private StaffPicksFragment staffPicksFragment;

    private List<RhapsodyPost> posts = null;
    /**
     * 1 makes the posts child fragment type 1; 2 makes it type 2 and passes it the posts list.
     */
    private int tabIndex = 1;

    Drawable selectedTabBackground = null;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            }
        }
    };

    public RhapsodyFeaturedFragment() {
    }

    public void setPosts(List<RhapsodyPost> posts) {
        this.posts = posts;
    }

    /**
     * Only 1 and 2 are accepted; other values are ignored.
     */
    public void setTabIndex(int index) {
        if (index != 1 && index != 2)
            return;
        tabIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            LogManager.ActionLogger.log("MUZO-UI", "FragRhapsodyFeatured  onCreateView");
            rootView = layoutinflater.inflate(R.layout.frag_rhapsody_featured, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        super.initViews();
        title = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);

        // Tab labels and the title come from SkinStrings keys, and the title is upper-cased.
        title.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Featured").toUpperCase());

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_tab);
        tabOne = (RadioButton) rootView.findViewById(R.id.radio_one);
        tabTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
        tabOne.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_All_Posts"));
        tabOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_18));
        tabTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_18));
        tabTwo.setText(SkinStrings.getString(WAApplication.instance, 0, "napster_Staff_Picks"));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching back to the first tab reuses the posts fragment that initData created,
                // so its type and posts stay as first set; the null branch only runs if that
                // fragment was never made.
                if (i == R.id.radio_one) {
                    selectTab(0);
                    if (postsFragment == null) {
                        postsFragment = new RhapsodyGenreFragment();
                        if (tabIndex == 2) {
                            postsFragment.setGenreItems(posts);
                            postsFragment.setFragmentType(2);
                        } else {
                            postsFragment.setFragmentType(1);
                        }
                    }
                    // Replacing into R.id.container swaps the child fragment; the last argument is
                    // the same false used for the staff picks tab and in initData.
                    FragmentNavigator.replaceFragment(getActivity(), R.id.container, postsFragment, false);
                } else if (i == R.id.radio_two) {
                    selectTab(1);
                    if (staffPicksFragment == null) {
                        staffPicksFragment = new StaffPicksFragment();
                    }
                    FragmentNavigator.replaceFragment(getActivity(), R.id.container, staffPicksFragment, false);
                }
            }
        });

        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public void initData() {
        super.initData();
        updateTabColors();
        // A new posts fragment is made on every initData call, replacing any cached one; for
        // example, with tabIndex 2 it gets posts and type 2, and with tabIndex 1 it gets only type
        // 1.
        postsFragment = new RhapsodyGenreFragment();
        if (tabIndex == 2) {
            postsFragment.setGenreItems(posts);
            postsFragment.setFragmentType(2);
        } else {
            postsFragment.setFragmentType(1);
        }
        FragmentNavigator.replaceFragment(getActivity(), R.id.container, postsFragment, false);
    }


    private void updateTabColors() {
        // Both tabs use a color state list built from borderColor and linkColor, so their text
        // color follows the radio button state.
        tabOne.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
        tabTwo.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));

        // This only sets the highlight background on the first tab; it does not change which radio
        // button is checked, so it does not trigger the checked-change listener.
        selectTab(0);
    }

    private void selectTab(int index) {
        // The tinted drawable is built once and then shared, so later tab switches skip the wrap
        // and tint steps.
        if (selectedTabBackground == null) {
            selectedTabBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_rhapsody_tab));
            selectedTabBackground = SkinStrings.tintDrawable(selectedTabBackground, ThemeColors.accentColor);
        }
        // Both backgrounds are cleared first so that only the selected tab keeps the highlight; an
        // index other than 0 or 1 leaves both tabs plain.
        tabOne.setBackground(null);
        tabTwo.setBackground(null);

        if (selectedTabBackground != null) {
            if (index == 0)
                tabOne.setBackground(selectedTabBackground);
            else if (1 == index)
                tabTwo.setBackground(selectedTabBackground);
        }
    }
}
