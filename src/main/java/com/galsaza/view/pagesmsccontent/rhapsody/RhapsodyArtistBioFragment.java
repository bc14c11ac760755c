/*
 * Shows one artist's picture, name and HTML biography, with links in the bio drawn in the theme
 * accent color and made tappable. setArtist must be called before the fragment's activity is
 * created, because onActivityCreated reads artist and bioText to fill the views that initViews
 * located. The back button returns through FragmentNavigator, and the root view is built once and
 * then reused.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.action.rhapsody.RhapsodyUrls;
import com.galsaza.utils.HtmlTextUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.ThemeColors;

public class RhapsodyArtistBioFragment extends BaseFragment {

    private TextView title;
    private Button backButton;
    private Button moreButton;

    private ImageView artistImage;
    private TextView artistName;
    private TextView artistBio;

    private RhapsodyArtistInfo artist;
    private String bioText;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button uses this listener, so the identity check lets one listener
            // object serve without acting on other views.
            if (v == backButton) {
                FragmentNavigator.goBack(getActivity());
            }
        }
    };

    public RhapsodyArtistBioFragment() {
    }

    /**
     * Stores the artist and raw bio HTML; they are used only later, in onActivityCreated.
     */
    public void setArtist(RhapsodyArtistInfo a, String bio) {
        artist = a;
        bioText = bio;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = layoutinflater.inflate(R.layout.frag_rhapsody_bioblurbs, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initViews() {
        scrollView = (PTRScrollView) rootView.findViewById(R.id.main_view);
        title = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // INVISIBLE hides the button but keeps its space in the title bar layout.
        moreButton.setVisibility(View.INVISIBLE);
        initPageView(rootView);

        artistImage = (ImageView) rootView.findViewById(R.id.artist_image);
        artistName = (TextView) rootView.findViewById(R.id.artist_name);
        artistBio = (TextView) rootView.findViewById(R.id.artist_bio);

    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    public void initData() {
        refreshContent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without an artist the views are left empty; when artist is set, bioText is also
        // dereferenced below, so it must be non-null too.
        if (artist == null)
            return;
        String imgUrl = String.format(RhapsodyUrls.artistImageUrl(), artist.id);
        loadImage(artistImage, imgUrl);
        artistName.setText(artist.name);
        title.setText(artist.name.toUpperCase());

        String color = HtmlTextUtils.toHexColor(ThemeColors.accentColor);
        // Each anchor gets wrapped in a font tag carrying the accent color, for example <a
        // href='u'>X</a> becomes <font color='C'><a href='u'>X</a> </font>, where C is the hex
        // string; both patterns contain no regex special characters, so replaceAll matches them
        // literally.
        bioText = bioText.replaceAll("<a", "<font color='" + color + "'><a");
        bioText = bioText.replaceAll("/a>", "/a> </font>");
        artistBio.setText(Html.fromHtml(bioText));
        artistBio.setClickable(true);
        // LinkMovementMethod makes the <a> spans from Html.fromHtml respond to taps; without it
        // the links would be styled but inert.
        artistBio.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void refreshContent() {

    }
}
