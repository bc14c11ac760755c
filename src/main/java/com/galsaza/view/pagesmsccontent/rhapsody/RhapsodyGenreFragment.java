/*
 * Lists posts for a genre in one of two modes, set through setFragmentType before the activity is
 * created. In mode 1 it takes artist groups from RhapsodyCache, requesting them when the cache is
 * empty. It then fills a dropdown with the group names and loads posts for the chosen group
 * through RhapsodyApi. In mode 2 it hides the dropdown and shows only the posts given to
 * setGenreItems. The fields artistGroups, groupNames and selectedIndex are shared by the dropdown,
 * the load callback and the title text, and tapping a post opens its detail page.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.skin.SkinStrings;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCache;
import com.galsaza.action.rhapsody.callback.RhapsodyListCallback;
import com.galsaza.adapter.rhapsody.GenreListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.RhapsodyArtist;
import com.galsaza.model.rhapsody.RhapsodyPost;
import com.galsaza.view.pagesmsccontent.rhapsody.popup.GenreDropdownPopup;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class RhapsodyGenreFragment extends BaseFragment
{
    private RelativeLayout pullDownLayout = null;
    private TextView typeText = null;
    private ImageView arrowImage = null;
    private GenreDropdownPopup dropdownPopup = null;
    private RelativeLayout containerLayout = null;

    /**
     * Parallel lists: groupNames.get(i) is the name of artistGroups.get(i), and selectedIndex
     * points into both.
     */
    private List<RhapsodyArtist> artistGroups = null;
    private List<String> groupNames = null;
    private List<RhapsodyPost> genreItems = null;
    private GenreListAdapter genreAdapter = null;

    private int fragmentType = 1;

    public void setGenreItems(List<RhapsodyPost> items)
    {
        genreItems = items;
    }

    public void setFragmentType(int type)
    {
        // Only 1 and 2 are accepted; any other value returns early and keeps the previous mode,
        // which defaults to 1.
        if (type == 1)
        {
            fragmentType = 1;
        }
        else if (type == 2)
        {
            fragmentType = 2;
        }
        else
        {
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_rhapsody_all_posts, null);
            initViews();
            bindListeners();
            applySkin();
        }

        return rootView;
    }

    @Override
    public void initViews()
    {
        listView = rootView.findViewById(R.id.vlist);
        pullDownLayout = rootView.findViewById(R.id.pull_down);
        typeText = rootView.findViewById(R.id.type);
        arrowImage = rootView.findViewById(R.id.iv_arrow);
        containerLayout = rootView.findViewById(R.id.container);
        // The foreground view is shown over the list while the dropdown is open and hidden
        // otherwise; it starts hidden.
        foregroundView = rootView.findViewById(R.id.view_forground);

        initPageView(rootView);
        foregroundView.setVisibility(View.GONE);

        genreAdapter = new GenreListAdapter(this);
        listView.setAdapter(genreAdapter);
        // A transparent 4 px divider separates rows with gaps rather than lines.
        listView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.transparent)));
        listView.getRefreshableView().setDividerHeight(4);
    }

    @Override
    public void bindListeners()
    {
        pullDownLayout.setOnClickListener(pullDownClickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // the list's first row is its header
                int index = position - 1;
                // Position 0 gives index -1 and is rejected along with any position past the end
                // of genreItems.
                if (index < 0 || index >= genreItems.size())
                {
                    return;
                }

                PostDetailFragment fragment = new PostDetailFragment();
                fragment.setPost(genreItems.get(index));
                FragmentNavigator.replaceFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
    }

    @Override
    public void applySkin()
    {
        int titleColor = ThemeColors.titleColor;

        if (typeText != null)
        {
            typeText.setTextColor(titleColor);
        }

        // The arrow icon is tinted with the same title color as the type text; if the skin has no
        // such drawable, the arrow keeps its current image.
        Drawable tempDrawable = SkinStrings.getDrawable(WAApplication.instance, 0, "sourcemanage_iheartliveradio_001_default");
        if (tempDrawable != null)
        {
            Drawable drawable = SkinStrings.tintDrawable(WAApplication.instance, tempDrawable, titleColor);
            if (drawable != null)
            {
                arrowImage.setImageDrawable(drawable);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views and the adapter built in initViews already exist
        // when data is applied here.
        if (fragmentType == 1)
        {
            artistGroups = RhapsodyCache.getInstance().getArtists();
            // A non-empty cached list is used at once; otherwise the request's callback calls
            // populateGroups when the data arrives.
            if (artistGroups == null || artistGroups.size() == 0)
            {
                RhapsodyCache.getInstance().requestArtists(artistsCallback);
            }
            else
            {
                populateGroups();
            }
        }
        else if (fragmentType == 2)
        {
            // Mode 2 offers no group choice, so the dropdown trigger is hidden.
            pullDownLayout.setVisibility(View.GONE);

            if (genreItems != null && genreItems.size() > 0)
            {
                // genreItems is also what the row click indexes, so it must be the same list that
                // is given to the adapter.
                genreAdapter.setData(genreItems);
                showEmptyView(rootView, false, null);
            }
            else
            {
                String message = SkinStrings.getString(WAApplication.instance, 0,
                    "napster_No_posts_are_available_for_this_genre_");
                showEmptyView(rootView, true, message);
            }
        }
    }

    private void populateGroups()
    {
        // Runs only while no group names exist and there are groups to name. Once names are set,
        // later calls keep the current selection. The first group is shown and its posts loaded.
        if ((groupNames == null || groupNames.size() == 0) && artistGroups.size() > 0)
        {
            groupNames = extractGroupNames(artistGroups);
            typeText.setText(groupNames.get(0));
            loadGenres(0);
        }
    }

    /**
     * Keeps the input order so each name's index matches its group in artistGroups; a null list
     * gives null.
     */
    private List<String> extractGroupNames(List<RhapsodyArtist> list)
    {
        if (list == null)
        {
            return null;
        }

        List<String> names = new ArrayList<String>();
        for (int i=0 ; i<list.size() ; i++)
        {
            names.add(list.get(i).name);
        }

        return names;
    }

    private RhapsodyListCallback<RhapsodyArtist> artistsCallback = new RhapsodyListCallback<RhapsodyArtist>()
    {
        // Counts consecutive failures of the artist request; a success resets it to 0.
        private int errorCount = 0;

        @Override
        public void onSuccess(List<RhapsodyArtist> list)
        {
            errorCount = 0;
            artistGroups = list;
            populateGroups();
        }

        @Override
        public void onFailure(Throwable t)
        {
            errorCount++;

            // Retries while the count is at most 3, so there is one request plus up to three
            // retries: the fourth failure raises the count to 4 and stops.
            if (errorCount <= 3)
            {
                RhapsodyCache.getInstance().requestArtists(artistsCallback);
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // A popup still on screen is dismissed so it does not outlive the fragment, and the
        // foreground is hidden with it.
        if (dropdownPopup != null && dropdownPopup.isShowing())
        {
            dropdownPopup.dismiss();
            dropdownPopup = null;
            foregroundView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener pullDownClickListener = new View.OnClickListener()
    {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v)
        {
            if (v == pullDownLayout)
            {
                // Built on the first tap and reused afterwards. Its width matches the pull-down
                // row and its height is five sixths of the container in integer math; for example,
                // a 601 px container gives 601*5/6 = 500 px.
                if (dropdownPopup == null)
                {
                    dropdownPopup = new GenreDropdownPopup(getContext(), pullDownLayout.getWidth(), containerLayout.getHeight() * 5 / 6);
                    dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            // Restores the closed look: default background, hidden foreground and
                            // the arrow turned back down.
                            pullDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                            foregroundView.setVisibility(View.GONE);
                            rotateArrow(false);
                        }
                    });

                    dropdownPopup.setItems(groupNames);
                    dropdownPopup.setSelectedIndex(0);
                    dropdownPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            // Positions are shifted by one, so position 1 selects group 0 and
                            // position 0 is ignored.
                            int index = position - 1;
                            if (index < 0 || index >= artistGroups.size())
                            {
                                return;
                            }

                            // loadGenres updates selectedIndex, so the next opening shows this
                            // choice as selected.
                            loadGenres(index);
                            dropdownPopup.setSelectedIndex(index);
                            dropdownPopup.dismiss();
                        }
                    });
                }

                // Items and selection are set again on each opening, so the popup reflects
                // groupNames and selectedIndex as they are now.
                if (!dropdownPopup.isShowing())
                {
                    foregroundView.setVisibility(View.VISIBLE);
                    dropdownPopup.setItems(groupNames);
                    dropdownPopup.setSelectedIndex(selectedIndex);
                    dropdownPopup.showAsDropDown(pullDownLayout, 0, 0, 0);
                    pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                    rotateArrow(true);
                }
                else
                {
                    // A second tap while open closes the popup and hides the foreground.
                    foregroundView.setVisibility(View.GONE);
                    dropdownPopup.dismiss();
                }
            }
        }
    };

    View foregroundView;

    private void rotateArrow(boolean isUp)
    {
        RotateAnimation rotate;
        if (isUp)
        {
            // Opening turns the arrow from 0 to 180 degrees around its center; closing turns it
            // from 180 to 360, which looks the same as 0.
            rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        else
        {
            rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotate.setDuration(100);
        // Keeps the final angle after the 100 ms animation; without it the arrow would snap back
        // to its start angle.
        rotate.setFillAfter(true);
        arrowImage.startAnimation(rotate);
    }

    /**
     * Index of the group last chosen; the load callback reads it to set the title.
     */
    private int selectedIndex;

    private void loadGenres(int _selectedIndex)
    {
        // Set before the request so GenreLoadCallback shows the matching name; it changes even
        // when the group has no infos and nothing is loaded.
        selectedIndex = _selectedIndex;
        RhapsodyArtist artist = artistGroups.get(_selectedIndex);
        if (artist.infos != null && artist.infos.size() > 0)
        {
            showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5000);
            
            // A single callback instance is reused for all loads, so its failure count accumulates
            // across groups.
            if (genreCallback == null)
            {
                genreCallback = new GenreLoadCallback();
            }

            // Only the first entry of the group's infos supplies the id for the request.
            RhapsodyApi.fetchPosts(artist.infos.get(0).id, 50, genreCallback);
        }
    }

    GenreLoadCallback genreCallback = null;

    class GenreLoadCallback implements RhapsodyListCallback<RhapsodyPost>
    {
        int failures = 0;

        @Override
        public void onSuccess(List<RhapsodyPost> list)
        {
            // Replaces the current posts, so the row click indexes the new list.
            genreItems = list;
            genreAdapter.setData(genreItems);
            typeText.setText(groupNames.get(selectedIndex));

            // Dismisses the progress dialog before the empty state is decided.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            
            if (genreItems == null || genreItems.size() == 0)
            {
                String message = SkinStrings.getString(WAApplication.instance, 0,
                        "napster_No_posts_are_available_for_this_genre_");
                showEmptyView(rootView, true, message);
            }
            else
            {
                showEmptyView(rootView, false, null);
            }
        }

        @Override
        public void onFailure(Throwable t)
        {
            // On failure the previous posts stay in the list and a toast reports the failure.
            WAApplication.instance.showProgressDialog(getActivity(), false, null);
            WAApplication.instance.showToast(getActivity(), true, SkinStrings.getString(WAApplication.instance, 0, "content_Fail"));
            failures++;

            if (failures >= 3)
            {

            }
        }
    }
}
