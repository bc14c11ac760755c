/*
 * Builds a purchases screen with two tabs, albums and tracks, that swap child fragments into one
 * container, plus a badge counting checked genres and a button that opens the genre activity.
 * onCreateView inflates the layout only once and then runs initViews, bindListeners and applySkin
 * in that order, because the later two use the views that initViews finds. initViews empties the
 * shared static genreItems list and shows the albums child first. Each resume recounts the badge
 * from genreItems. Each tab change records the tab in the static selectedTabIndex and tints the
 * tab backgrounds again.
 */
package com.galsaza.view.pagesmsccontent.qobuz.fragments.purchases;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzGenresActivity;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class PurchasesFragment extends QobuzBaseFragment {

    /**
     * Static, so it outlives this fragment and other classes can read it; onTabChanged sets it to
     * 1 for albums and 2 for tracks.
     */
    public static int selectedTabIndex = 1; //选中的Tab位置

    /**
     * Shared static list read by updateGenreCount; every element is cast to GenresItem there, so
     * adding any other QobuzBaseItem subtype would throw ClassCastException.
     */
    public static List<QobuzBaseItem> genreItems = new ArrayList<QobuzBaseItem>();

    private Resources resources = null;

    private TextView genreCountText = null;
    private TextView titleText = null;
    private Button backButton = null;
    private Button moreButton = null;

    private RadioGroup tabGroup = null;
    private RadioButton albumsRadio = null;
    private RadioButton tracksRadio = null;

    private Fragment albumsFragment = null;
    private Fragment tracksFragment = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreation, so setup runs once and listeners and the first
        // child fragment are not attached again when the view is rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_main_purchases, null);
            initViews();
            bindListeners();

            applySkin();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recounting on every resume lets the badge pick up changes to genreItems made while this
        // fragment was not in front, for example after returning from the activity started by the
        // more button.
        updateGenreCount();
    }

    /**
     * Shows the number of checked genres only when some but not all are checked: with 5 items and
     * 2 checked the badge reads "2", while 0 or 5 checked hides it, as does an empty or null list.
     */
    private void updateGenreCount() {
        if (genreItems == null || genreItems.size() <= 0) {
            genreCountText.setText("");
            // INVISIBLE rather than GONE keeps the badge's layout space, so the title bar does not
            // shift when it appears.
            genreCountText.setVisibility(View.INVISIBLE);
            return;
        }

        int count = 0;

        for (int i = 0; i < genreItems.size(); i++) {
            GenresItem item = (GenresItem) genreItems.get(i);
            if (item.bChecked)
                count++;
        }

        // The upper bound is strict, so checking every genre hides the badge just like checking
        // none.
        if (count > 0 && count < genreItems.size()) {
            genreCountText.setText("" + count);
            genreCountText.setVisibility(View.VISIBLE);
        } else {
            genreCountText.setText("");
            genreCountText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initViews() {
        resources = WAApplication.instance.getResources();
        titleText = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);
        genreCountText = rootView.findViewById(R.id.vgenre_count);

        tabGroup = rootView.findViewById(R.id.radiogroup);
        albumsRadio = rootView.findViewById(R.id.radio_one);
        tracksRadio = rootView.findViewById(R.id.radio_two);

        // 国际化
        albumsRadio.setText(SkinStrings.getString("qobuz_Albums"));
        tracksRadio.setText(SkinStrings.getString("qobuz_Tracks"));
        // These backgrounds and text colours are provisional: applySkin runs after initViews in
        // onCreateView and replaces both through applyTabTextColors and applyTabBackgrounds.
        albumsRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_midbg));
        tracksRadio.setBackgroundDrawable(resources.getDrawable(R.drawable.selector_qobuz_radiobtn_midbg));
        albumsRadio.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));
        tracksRadio.setTextColor(SkinStrings.createColorStateList(ThemeColors.borderColor, ThemeColors.linkColor));

        titleText.setText(SkinStrings.getString("qobuz_Purchases").toUpperCase());

        initPageView(rootView);

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setBackgroundResource(R.drawable.selector_icon_qobuz_more);

        // Runs only on the first view build, so each new purchases screen starts with an empty
        // genre list and a hidden badge.
        if (genreItems != null) {
            genreItems.clear();
        }

        // albumsFragment is reused by onTabChanged, so creating it here means switching back to
        // albums shows this same instance.
        if (albumsFragment == null) {
            albumsFragment = new PurchasesAlbumsFragment();
        }

        FragmentNavigator.replaceFragment(getActivity(), R.id.purchases_container, albumsFragment, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), QobuzGenresActivity.class);
                i.putExtra("QobuzGenresActivity genre type", 2);
                ((MusicContentPagersActivity) getActivity()).startActivity(i);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChanged(checkedId);
            }
        });
    }


    /**
     * 应用按钮颜色配置
     */
    private void applyTabTextColors() {
        // Unselected tabs use the border colour and the selected tab the title colour, overriding
        // the link colour set in initViews.
        int colorNormal = ThemeColors.borderColor;
        int colorSelected = ThemeColors.titleColor;

        albumsRadio.setTextColor(SkinStrings.createColorStateList(colorNormal, colorSelected));
        tracksRadio.setTextColor(SkinStrings.createColorStateList(colorNormal, colorSelected));
    }

    /**
     * Tinted tab backgrounds are built on the first call and kept, so later calls from each tab
     * change only reassign them.
     */
    Drawable leftBackground = null;
    Drawable rightBackground = null;

    /**
     * 通过Selector实现按钮背景色配置
     */
    private void applyTabBackgrounds() {
        // Both colours are the accent colour, so each state gets the same tint and the swapped
        // argument order below changes nothing.
        int colorNormal = ThemeColors.accentColor;
        int colorSelected = ThemeColors.accentColor;
        ColorStateList colorStateList = SkinStrings.createColorStateList(colorSelected, colorNormal);

        // The drawable is wrapped before tinting and built only while the cached field is still
        // null.
        if (leftBackground == null) {
            leftBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_qobuz_radiobtn_leftbg));
            leftBackground = SkinStrings.tintDrawable(leftBackground, colorStateList);
        }

        if (rightBackground == null) {
            rightBackground = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.selector_qobuz_radiobtn_rightbg));
            rightBackground = SkinStrings.tintDrawable(rightBackground, colorStateList);
        }

        albumsRadio.setBackground(null);
        tracksRadio.setBackground(null);

        if (leftBackground != null) {
            albumsRadio.setBackground(leftBackground);
        }

        if (rightBackground != null) {
            tracksRadio.setBackground(rightBackground);
        }
    }

    private void applyThemeColors() {
        applyTabTextColors();
        applyTabBackgrounds();
    }

    private void applyTheme() {
        applyThemeColors();
    }

    @Override
    public void applySkin() {
        // The badge colour is applied before the tab theme; both need genreCountText and the radio
        // buttons, which initViews must have set.
        super.applySkin();
        genreCountText.setTextColor(ThemeColors.accentColor);
        applyTheme();
    }

    /**
     * Each child fragment is created on first use and then reused; a checkedId matching neither
     * radio leaves the container and selectedTabIndex unchanged but still reapplies the
     * backgrounds.
     */
    private void onTabChanged(int checkedId) {
        //1
        if (albumsRadio.getId() == checkedId) {
            selectedTabIndex = 1;
            if (albumsFragment == null) {
                // albums
                albumsFragment = new PurchasesAlbumsFragment();
            }

            FragmentNavigator.replaceFragment(getActivity(), R.id.purchases_container, albumsFragment, false);
        } else if (tracksRadio.getId() == checkedId) {
            //2
            selectedTabIndex = 2;
            if (tracksFragment == null) {
                // track
                tracksFragment = new PurchasesTracksFragment();
            }
            FragmentNavigator.replaceFragment(getActivity(), R.id.purchases_container, tracksFragment, false);
        }

        // Reapplied after every switch so both tabs keep their tinted left and right backgrounds.
        applyTabBackgrounds();
    }
}
