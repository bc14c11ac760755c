/*
 * Shows the extension page: a themed header with a back button and one entry that opens the skill
 * store page. onCreateView inflates the layout and then runs initViews, bindListeners and initData
 * in that order; the first caches the views, the second wires back to FragmentNavigator.goBack and
 * the entry to the skill store, and the third applies theme colours and texts. Only dataInfo
 * travels on to the skill store page.
 */
package com.galsaza.view.pagesmsccontent.baiduvoice.fragment;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.ThemeColors;

public class DuerosExtensionFragment extends DuerosBaseFragment {
     View headerView;
     TextView titleView;
     Button backButton;
    TextView duerosTitleView;
    private Handler handler = new Handler();

    public DuerosExtensionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, bindListeners and initData, because all three
        // read it.
        rootView = inflater.inflate(R.layout.frag_dueros_extension, container, false);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    @Override
    public void initViews() {
        // initPageView is never called on this page, so the header keeps the layout's back button
        // visible and gets the highlight colour from applyStyles instead of the base transparent
        // style.
        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView)rootView.findViewById(R.id.vtitle);
        backButton = (Button)rootView.findViewById(R.id.vback);
        duerosTitleView = (TextView)rootView.findViewById(R.id.vtitle_dueros);
    }

    @Override
    public void bindListeners() {
         backButton.setOnClickListener(v->this.onBackClicked(v));
        // The whole entry container takes the click, not just the arrow icon.
        View more = rootView.findViewById(R.id.vcontainer_dueros);
        more.setOnClickListener(v-> this.openSkillStore(v));
    }
    private void onBackClicked(View v) {
        FragmentActivity ac = getActivity();
        if (ac == null) {
            return;
        }
        FragmentNavigator.goBack(ac);
    }

    private void openSkillStore(View v) {

        FragmentActivity a = getActivity();
        if (a == null) {
            return;
        }
        // Without dataInfo there is no frameId to show the next page in, so the click is ignored.
        if (dataInfo == null) {
            return;
        }
        DuerosSkillStoreFragment duerosSkillStoreFragment = new DuerosSkillStoreFragment();
        duerosSkillStoreFragment.setDataInfo(dataInfo);

        FragmentNavigator.showFragment(a, dataInfo.frameId, duerosSkillStoreFragment, true);
    }

    @Override
    public void initData() {
        applyStyles();
    }

    private void applyStyles() {
        // headerView is used without a null check, so the layout must contain vheader.
        headerView.setBackgroundColor(ThemeColors.highlightColor);
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.switchOnColor);
            titleView.setText(SkinStrings.getString("dueros_extension_page"));
        }
        if (duerosTitleView != null) {

            duerosTitleView.setText(SkinStrings.getString("dueros_skills_store"));
        }
        FrameLayout fl = (FrameLayout) rootView.findViewById(R.id.fl_content_container);
        if (fl != null) {
            fl.setBackgroundColor(ThemeColors.switchOffColor);
        }

        // more icon
        Drawable iconOriginalDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.global_next_highlighted);
        Drawable iconDrawable = SkinStrings.wrapDrawable(iconOriginalDrawable);

        // Both states use borderColor, so the arrow keeps one colour when pressed.
        ColorStateList iconColorStateList = SkinStrings.createColorStateList(
            ThemeColors.borderColor,
            ThemeColors.borderColor);

        Drawable tintedIcon = SkinStrings.tintDrawable(iconDrawable, iconColorStateList);

        ImageView more = (ImageView) rootView.findViewById(R.id.vmore_dueros);
        // The layout's own image stays when tinting produced no drawable.
        if (more != null && tintedIcon != null) {
            more.setImageDrawable(tintedIcon);
        }
    }


}
