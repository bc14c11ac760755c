/*
 * Shows one Deezer genre: a header with the genre title and image, and up to five section
 * fragments (selection, albums, playlists, artists, tracks), each placed in its own container of
 * the layout. The caller sets the entry with setGenre before the view is created. onCreateView
 * builds the views once, and onResume fetches the genre through ArtistDetailLoader unless its
 * children are already present. GenreDetailCallback hands the result to loadGenreContents, which
 * stores the fetched entry and routes each child by its key to a show method; that method adds the
 * matching child fragment after a short delay. Failed loads are retried three times before the
 * progress dialog is closed.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinStrings;
import com.galsaza.action.deezer.ArtistDetailLoader;
import com.galsaza.action.log.LogManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

/**
 * A Fragment showing the sections of a Deezer genre.
 */
public class GenreDetailFragment extends BaseFragment {
    private Button backButton, moreButton;
    private TextView titleView;
    private ImageView imageView = null;
    /**
     * Entry shown by this page. It is set by setGenre before display and replaced in
     * loadGenreContents by the fully loaded entry, whose children then stop onResume from
     * requesting it again.
     */
    private DeezerEntry genre = null;
    @SuppressWarnings("unused")
    View headerView;

    /**
     * click listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Activity activity = getActivity();
            // Back pops the navigation. The more button opens the Deezer search page in the main
            // vfrag container.
            if (v == backButton) {
                FragmentNavigator.goBack(activity);

            } else if (v == moreButton) {
                DeezerSearchFragment fragment = new DeezerSearchFragment();
                BaseFragment.showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }

    };

    public GenreDetailFragment() {
        super();
    }

    /**
     * Ignores null and any entry with the same id as the current one, so a repeated call keeps the
     * already loaded entry and its children. It must be called before onCreateView, because
     * initViews reads the title and image only once.
     */
    public void setGenre(DeezerEntry entry) {
        if (entry == null) return;
        if (genre != null && genre.id.equals(entry.id)) {
            return;
        }
        genre = entry;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused. When the fragment is shown again, its
        // views, title and added sections survive, and initViews does not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_deezer_genre_detail, null);
            initViews();
            bindListeners();
            applySkin();
        }
        return rootView;
    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#initViews()
     */
    @Override
    public void initViews() {
        headerView = rootView.findViewById(R.id.vheader);
        // The pull-to-refresh scroll container is stored in the shared scrollView field before
        // initPageView runs.
        scrollView = (PTRScrollView) rootView.findViewById(R.id.main_view);
        // header view
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        // A null genre gives an empty title. Otherwise the genre title is shown upper-cased.
        titleView.setText((genre == null ? "" : genre.title).toUpperCase());

        backButton = (Button) rootView.findViewById(R.id.vback);

        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(rootView);

        imageView = (ImageView) rootView.findViewById(R.id.vimg);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        // The image height comes from the application-wide imageHeight, so genre header images
        // share one height. The width stays as the layout defines it.
        imageParams.height = WAApplication.instance.imageHeight;
        imageView.setLayoutParams(imageParams);
        // The image is loaded only when a genre is set. DeezerEntry.imageUrl turns the entry's
        // image field into the URL to load.
        if (genre != null) {
            String url = DeezerEntry.imageUrl(genre.image);
            loadImage(imageView, url);
        }
    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#bindListeners()
     */
    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    /* (non-Javadoc)
     * @see com.galsaza.view.pagesmsccontent.deezer.BaseFragment#applySkin()
     */
    @Override
    public void applySkin() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is loaded without a genre. A genre that already has child sections, such as one
        // replaced by an earlier successful load, is not requested again.
        if (genre == null) return;
        if (genre.children != null
                && genre.children.items != null
                && genre.children.items.size() != 0) return;

        // One callback is kept for the fragment's lifetime, so its retry count carries across
        // resumes until a success resets it.
        if (callback == null) {
            callback = new GenreDetailCallback();
        }
        showLoading(SkinStrings.getString(WAApplication.instance, 0, "deezer_Loading____"), true, 15000);
        // The first request is registered through addRequest. Retries in the callback's onFailure
        // call the loader directly.
        addRequest(ArtistDetailLoader.load(genre.url, callback), true);
    }

    GenreDetailCallback callback = null;

    /**
     * 加载 genre contents.
     *
     * @param entry
     */
    private void loadGenreContents(DeezerEntry entry, boolean dontCancelProgress) {
        // A null or childless result only closes the progress dialog, unless dontCancelProgress is
        // true, and the current genre stays as it is. Both current callers pass false.
        if (entry == null
                || entry.children == null
                || entry.children.items == null
                || entry.children.items.size() == 0) {
            if (!dontCancelProgress) {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
            return;
        }

        // Storing the fetched entry makes its children visible to onResume, which then skips
        // reloading.
        genre = entry;

        List<DeezerEntry> children = entry.children.items;

        for (int i = 0; i < children.size(); i++) {
            DeezerEntry son = children.get(i);
            if (son == null) continue;

            // Child keys are lower-cased and matched against genre.<digits>.<section> anywhere in
            // the key. For example, Genre.132.Albums becomes genre.132.albums and goes to
            // showAlbums. The first matching branch wins, and a child whose key fits no pattern is
            // ignored.
            String sonId = son.key.toLowerCase();
            if (sonId.matches(".*[g][e][n][r][e][.][0-9]+[.][s][e][l][e][c][t][i][o][n].*")) {
                showSelection(son);

            } else if (sonId.matches(".*[g][e][n][r][e][.][0-9]+[.][a][l][b][u][m][s].*")) {
                showAlbums(son);

            } else if (sonId.matches(".*[g][e][n][r][e][.][0-9]+[.][p][l][a][y][l][i][s][t][s].*")) {
                showPlaylists(son);

            } else if (sonId.matches(".*[g][e][n][r][e][.][0-9]+[.][a][r][t][i][s][t][s].*")) {
                showArtists(son);

            } else if (sonId.matches(".*[g][e][n][r][e][.][0-9]+[.][t][r][a][c][k][s].*")) {
                showTracks(son);

            }
        }
        // The progress dialog is closed once every child has been dispatched, even though the
        // section fragments are added later by the delayed runnables.
        WAApplication.instance.showProgressDialog(getActivity(), false, null);
    }


    /**
     * Each section remembers the entry it last showed and its fragment. Comparing entry ids means
     * a repeated load with the same section does not add a second fragment.
     */
    DeezerEntry selectionEntry = null;
    AlbumsFragment selectionFragment = null;

    private void showSelection(DeezerEntry son) {
        if (son == null) return;
        if (selectionEntry != null && selectionEntry.id.equals(son.id)) return;

        selectionEntry = son;
        final DeezerEntry entry = son;
        // Adding the fragment is delayed by 250 ms on the handler, so the selection comes ahead of
        // the other sections, which wait 500 ms. getActivity is read when the runnable runs, not
        // when it is posted.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                selectionFragment = new AlbumsFragment();
                selectionFragment.setHeader(
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_Selection"),
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all")
                );
                selectionFragment.setEntry(entry);
                BaseFragment.showFragment(getActivity(), R.id.deezer_genre_selection, selectionFragment, false);
            }
        }, 250);

    }


    DeezerEntry albumsEntry = null;
    AlbumsFragment albumsFragment = null;

    /**
     * Top albums go into deezer_genre_albums after 500 ms. The call is skipped when an albums
     * entry with this id is already shown.
     */
    private void showAlbums(DeezerEntry son) {
        if (son == null) return;
        if (albumsEntry != null && albumsEntry.id.equals(son.id)) return;

        albumsEntry = son;
        final DeezerEntry entry = son;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                albumsFragment = new AlbumsFragment();
                albumsFragment.setHeader(
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Albums"),
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all")
                );
                albumsFragment.setEntry(entry);
                BaseFragment.showFragment(getActivity(), R.id.deezer_genre_albums, albumsFragment, false);
            }
        }, 500);
    }


    DeezerEntry playlistsEntry = null;
    PlaylistsFragment playlistsFragment = null;

    /**
     * Top playlists go into deezer_genre_playlists after 500 ms, with the same id check as the
     * other sections.
     */
    private void showPlaylists(DeezerEntry son) {
        if (son == null) return;
        if (playlistsEntry != null && playlistsEntry.id.equals(son.id)) return;

        playlistsEntry = son;
        final DeezerEntry entry = son;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                playlistsFragment = new PlaylistsFragment();
                playlistsFragment.setHeader(
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Playlists"),
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all")
                );
                playlistsFragment.setEntry(entry);
                BaseFragment.showFragment(getActivity(), R.id.deezer_genre_playlists, playlistsFragment, false);
            }
        }, 500);
    }


    DeezerEntry artistsEntry = null;
    ArtistsFragment artistsFragment = null;

    /**
     * Top artists go into deezer_genre_artists after 500 ms, with the same id check as the other
     * sections.
     */
    private void showArtists(DeezerEntry son) {
        if (son == null) return;
        if (artistsEntry != null && artistsEntry.id.equals(son.id)) return;

        artistsEntry = son;
        final DeezerEntry entry = son;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                artistsFragment = new ArtistsFragment();
                artistsFragment.setHeader(
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Artists"),
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all")
                );
                artistsFragment.setEntry(entry);
                BaseFragment.showFragment(getActivity(), R.id.deezer_genre_artists, artistsFragment, false);
            }
        }, 500);
    }


    DeezerEntry tracksEntry = null;
    TracksFragment tracksFragment = null;

    /**
     * Top tracks go into deezer_genre_tracks after 500 ms, with the same id check as the other
     * sections.
     */
    private void showTracks(DeezerEntry son) {
        if (son == null) return;
        if (tracksEntry != null && tracksEntry.id.equals(son.id)) return;

        tracksEntry = son;
        final DeezerEntry entry = son;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tracksFragment = new TracksFragment();
                tracksFragment.setHeader(
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_Top_Tracks"),
                        SkinStrings.getString(WAApplication.instance, 0, "deezer_See_all")
                );
                tracksFragment.setEntry(entry);
                BaseFragment.showFragment(getActivity(), R.id.deezer_genre_tracks, tracksFragment, false);
            }
        }, 500);
    }


    /**
     * Loader callback shared by the onResume requests. retryCount counts consecutive failures and
     * is reset by any non-null success.
     */
    class GenreDetailCallback
            implements ArtistDetailLoader.LoadCallback2<DeezerEntry> {
        private int retryCount = 0;

        public GenreDetailCallback() {
            super();
        }

        @Override
        public void onSuccess(DeezerEntry ret) {
            // A null result is ignored. Nothing is shown, nothing is retried, and the progress
            // dialog is not closed here.
            if (ret == null) return;
            retryCount = 0;
            loadGenreContents(ret, false);

        }

        @Override
        public void onFailure(Throwable err) {
            retryCount++;

            // The first three failures each reload genre.url. The fourth failure closes the
            // progress dialog, logs a message and clears the page callback, so the genre is
            // fetched once plus three retries.
            if (retryCount <= 3) {
                ArtistDetailLoader.load(genre.url, this);
            } else {
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
                LogManager.ActionLogger.log("APP-UI", "FragDeezerGenreDetail中获取genreEntry失败超过3次");
                setPageCallback(null);
            }
        }
    }
}
