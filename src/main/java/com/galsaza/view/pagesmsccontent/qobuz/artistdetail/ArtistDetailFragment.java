/*
 * Builds the page for one artist: a blurred header image, an album count, a two-column discography
 * grid and a two-column similar-artists grid, plus an options menu for favorites and the
 * biography. The caller must call setArtist before the view is created, because initViews reads
 * artist.artist_name and both requests use artist.artist_id. loadData waits 100 ms and then starts
 * the album and similar-artist requests together. Each callback sets its own loaded flag and posts
 * its view work to the handler, and the shared progress dialog is hidden once both flags are true.
 * The more button fetches the user's favorite artists first, and opens the options dialog only
 * when that answer arrives.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artistdetail;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.images.ImageEffects;
import com.galsaza.action.qobuz.PlaylistApi;
import com.galsaza.adapter.qobuz.ArtistAlbumAdapter;
import com.galsaza.adapter.qobuz.SimilarArtistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumTracks;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.ArtistEvent;
import com.galsaza.model.qobuz.observable.EventBus;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.search.SearchArtistsItem;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.dlg.SongOptionDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.image.ImageErrorUtils;
import com.galsaza.view.pagesmsccontent.qobuz.BiographyActivity;
import com.galsaza.view.pagesmsccontent.qobuz.QobuzBaseFragment;
import com.galsaza.view.pagesmsccontent.qobuz.tracklist.TrackListFragment;
import com.galsaza.view.pagesmsccontent.qobuz.newrelease.NewReleaseDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ArtistDetailFragment extends QobuzBaseFragment {

    private TextView titleView;
    private TextView albumCountView;
    private Button backButton;
    private ImageView headerBackground;
    private ImageView headerIcon;
    private Button moreButton;
    /**
     * Must be non-null before onCreateView runs, since initViews, both load methods and the
     * favorite calls read it without a check.
     */
    private QobuzNewReleasesItem artist = null;
    private TextView similarTitleView;
    private TextView moreSimilarView;
    private TextView discographyTitleView;
    private TextView moreAlbumsView;
    /**
     * Replaced by the first item of a non-empty album response, and then supplies the album count,
     * the header image, the options dialog entry and the biography extra.
     */
    private ArtistAlbumItem artistInfo = new ArtistAlbumItem();
    /**
     * Taken from the album response and indexed directly by grid click position, so it must stay
     * the same list that was handed to albumAdapter.
     */
    private List<QobuzBaseItem> albumTracks = new ArrayList<QobuzBaseItem>();
    /**
     * Indexed by click position in the similar grid, so showSimilarArtists replaces it together
     * with the adapter's items.
     */
    private List<QobuzBaseItem> similarArtists = new ArrayList<QobuzBaseItem>();
    private Resources resources = null;
    private ExpendGridView albumsGrid = null;
    private View albumsLayout = null;
    private TextView albumsEmptyView = null;
    private ExpendGridView similarGrid = null;
    private View similarLayout = null;
    private ArtistAlbumAdapter albumAdapter = null;
    private SimilarArtistAdapter similarAdapter = null;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every network callback posts its view changes through it.
     */
    private Handler handler = new Handler();
    /**
     * The two flags pair with similarLoaded: each load method clears its own flag, each callback
     * sets it, and the progress dialog closes only when both are true, whichever finishes last.
     */
    boolean albumsLoaded = false;
    boolean similarLoaded = false;

    public void setArtist(QobuzNewReleasesItem artist) {
        this.artist = artist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resources are taken from the application before super.onCreate, and initViews later uses
        // them for grid spacing and padding.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is kept in rootView, so when the fragment comes back from the back
        // stack the views, listeners and adapters are not built a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_qobuz_seeartist, null);
            initViews();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Both requests start from the same delayed runnable, so the album request always shows
        // its progress dialog before the similar-artist request is sent.
        handler.postDelayed(new Runnable() {
            public void run() {
                loadAlbums();
                loadSimilarArtists();
            }
        }, 100);
    }

    @Override
    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        albumsEmptyView = (TextView) rootView.findViewById(R.id.vgridview_empty);
        albumsLayout = rootView.findViewById(R.id.vgridlayout);
        albumsGrid = (ExpendGridView) rootView.findViewById(R.id.vgrid);
        similarLayout = rootView.findViewById(R.id.vgridlayout01);
        similarGrid = (ExpendGridView) rootView.findViewById(R.id.vgrid01);
        moreSimilarView = (TextView) rootView.findViewById(R.id.vgroupmore);
        discographyTitleView = (TextView) rootView.findViewById(R.id.vgroup1);
        similarTitleView = (TextView) rootView.findViewById(R.id.vgroup01);
        moreAlbumsView = (TextView) rootView.findViewById(R.id.vmore01);
        albumCountView = (TextView) rootView.findViewById(R.id.vtxt1);
        headerBackground = (ImageView) rootView.findViewById(R.id.vhead_bg);
        headerIcon = (ImageView) rootView.findViewById(R.id.vicon);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(rootView);
        moreButton.setBackgroundResource(R.drawable.select_icon_more);
        // Both grids get the same layout: two columns, with width_20 used for horizontal spacing,
        // vertical spacing and left and right padding.
        albumsGrid.setNumColumns(2);
        albumsGrid.setHorizontalSpacing((int) resources.getDimension(R.dimen.width_20));
        albumsGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.width_20));
        albumsGrid.setPadding((int) resources.getDimension(R.dimen.width_20), 0, (int) resources.getDimension(R.dimen.width_20), 0);

        similarGrid.setNumColumns(2);
        similarGrid.setHorizontalSpacing((int) resources.getDimension(R.dimen.width_20));
        similarGrid.setVerticalSpacing((int) resources.getDimension(R.dimen.width_20));
        similarGrid.setPadding((int) resources.getDimension(R.dimen.width_20), 0, (int) resources.getDimension(R.dimen.width_20), 0);

        albumsEmptyView.setText(SkinStrings.getString("qobuz_No_albums_available"));
        discographyTitleView.setText(SkinStrings.getString("qobuz_Discography"));
        moreAlbumsView.setText(SkinStrings.getString("qobuz_More"));
        similarTitleView.setText(SkinStrings.formatTitle(SkinStrings.getString("qobuz_Similar_artists")));
        moreSimilarView.setText(SkinStrings.getString("qobuz_More"));

        // A null artist name gives an empty title; any other name is shown in upper case and ends
        // in an ellipsis when it is too long.
        titleView.setText(artist.artist_name == null ? "" : artist.artist_name.toUpperCase());
        // The empty-albums text stays hidden until showAlbums decides from the response whether it
        // should appear.
        albumsEmptyView.setVisibility(View.GONE);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        albumAdapter = new ArtistAlbumAdapter(getActivity());
        albumsGrid.setAdapter(albumAdapter);
        similarAdapter = new SimilarArtistAdapter(getActivity(), this);
        similarGrid.setAdapter(similarAdapter);

    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        moreSimilarView.setOnClickListener(clickListener);
        moreAlbumsView.setOnClickListener(clickListener);
        // The clicked position is used to index albumTracks. coverReleaseItem turns the
        // ArtistAlbumTracks entry into the release item that NewReleaseDetailFragment expects.
        albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                NewReleaseDetailFragment fragment = new NewReleaseDetailFragment();
                ArtistAlbumTracks item = (ArtistAlbumTracks) albumTracks.get(arg2);
                fragment.setNewRelease(item.coverReleaseItem(item));
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
        similarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // A similar artist opens a fresh ArtistDetailFragment in the same container, so
                // pages can nest one artist inside another.
                ArtistDetailFragment fragment = new ArtistDetailFragment();
                SimilarArtistItem item = (SimilarArtistItem) similarArtists.get(arg2);
                fragment.setArtist(item.coverReleaseItem(item));
                FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        });
    }

    /**
     * Only the first element of the response is read: it is cast to ArtistAlbumItem, and its
     * mArtistAlbumTrackses list becomes the discography. A null or empty response leaves the
     * earlier header and grid untouched but still counts as finished.
     */
    private PlaylistApi.ApiCallback albumsListener = new PlaylistApi.ApiCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> albums) {
            if (albums != null && albums.size() > 0) {
                artistInfo = (ArtistAlbumItem) albums.get(0);
                albumTracks = ((ArtistAlbumItem) albums.get(0)).mArtistAlbumTrackses;
                handler.post(new Runnable() {
                    public void run() {
                        applyAlbumHeader();
                        showAlbums(albumTracks);
                    }
                });
            }
            // The flag is set even when no data arrived, so the progress dialog can still close
            // once the similar request is done.
            albumsLoaded = true;
            if (albumsLoaded && similarLoaded)
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }

        @Override
        public void onFailure(Throwable ex, int status) {
            // A failure also counts as finished; the views keep whatever they showed before.
            albumsLoaded = true;
            if (albumsLoaded && similarLoaded)
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    };

    private PlaylistApi.ApiCallback similarListener = new PlaylistApi.ApiCallback() {
        @Override
        public void onSuccess(List<QobuzBaseItem> albums) {
            // The list is posted even when it is null, and showSimilarArtists then hides the whole
            // similar section.
            handler.post(new Runnable() {
                public void run() {
                    showSimilarArtists(albums);
                }
            });
            similarLoaded = true;
            if (albumsLoaded && similarLoaded)
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }

        @Override
        public void onFailure(Throwable ex, int status) {
            similarLoaded = true;
            if (albumsLoaded && similarLoaded)
                WAApplication.instance.showProgressDialog(getActivity(), false, null);
        }
    };

    private void loadAlbums() {
        albumsLoaded = false;
        // Only the album request opens the loading dialog; the similar request relies on it and
        // closes it through the shared flags.
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        PlaylistApi.fetchArtistItems(artist.artist_id, "albums", 0, 50, albumsListener);
    }

    /**
     * Guards applyAlbumHeader so that the count text and header image load only once per fragment
     * instance, even if the album callback runs again.
     */
    private boolean headerApplied = false;

    private void applyAlbumHeader() {
        if (headerApplied)
            return;
        headerApplied = true;
        // The count must parse as an int. For example, "1" gives "1 album" from qobuz_album, and
        // "12" gives "12 albums" from the lower-cased qobuz_Albums.
        albumCountView.setText(artistInfo.albums_count + " " + (Integer.parseInt(artistInfo.albums_count) <= 1 ? SkinStrings.getString("qobuz_album") : SkinStrings.getString("qobuz_Albums").toLowerCase()));
        int mHeight = (int) getResources().getDimension(R.dimen.width_150);
        // The header image is requested at the full screen width and the width_150 dimension as
        // height, using the banner drawable as placeholder and error image.
        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(WAApplication.instance.screenWidth, mHeight);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_banner).setErrorResId(R.drawable.global_banner)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(overrideSize).build();
        GlideMgtUtil.loadBitmap(getContext(), artistInfo.image_extralarge, config, new BitmapLoadingListener() {
            @Override
            public void onSuccess(final Bitmap source) {
                handler.post(new Runnable() {
                    public void run() {
                        if (source != null) {
                            // The bitmap is shrunk to a quarter in each dimension before
                            // ImageEffects.blur, so the blur works on one sixteenth of the pixels.
                            // For example, 1080x400 becomes 270x100.
                            Bitmap scaled = Bitmap.createScaledBitmap(source, source.getWidth() / 4, source.getHeight() / 4, true);
                            Bitmap blur = ImageEffects.blur(scaled, 15, false);
                            headerBackground.setImageBitmap(blur);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                handler.post(new Runnable() {
                    public void run() {
                        // On a load failure the header background falls back to the global banner
                        // drawable.
                        ImageErrorUtils.setErrorImage(headerBackground, getActivity(), R.drawable.global_banner);
                    }
                });
            }
        });
    }

    private void loadSimilarArtists() {
        similarLoaded = false;
        PlaylistApi.fetchSimilarArtists(artist.artist_id, 0, 50, similarListener);
    }

    private void showSimilarArtists(List<QobuzBaseItem> items) {
        // A null or empty list hides the whole similar section, but the adapter and the
        // similarArtists field are still updated with that list.
        if (items == null || items.size() == 0) {
            similarLayout.setVisibility(View.GONE);
        } else {
            similarLayout.setVisibility(View.VISIBLE);
        }
        similarArtists = items;
        similarAdapter.setItems(items);
        // Both grids pass 4 to setDisplayCount, while the complete lists stay in the fields for
        // the screens opened by the more links.
        similarAdapter.setDisplayCount(4);
        similarAdapter.notifyDataSetChanged();
    }

    private void showAlbums(List<QobuzBaseItem> items) {
        if (items == null || items.size() == 0) {
            // With no albums, the grid layout is hidden and the "No albums available" text is
            // shown in its place.
            albumsEmptyView.setVisibility(View.VISIBLE);
            albumsLayout.setVisibility(View.GONE);
        } else {
            albumsEmptyView.setVisibility(View.GONE);
            albumsLayout.setVisibility(View.VISIBLE);
        }
        albumAdapter.setItems(items);
        albumAdapter.setDisplayCount(4);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the identity of the clicked view, compared against the view fields filled in
     * initViews.
     */
    private void onButtonClick(View v) {
        if (v == moreButton) {
            showArtistsSection();
        } else if (v == backButton) {
            // Before popping the page, the back button posts an ArtistEvent of type
            // Type_Delete_Artist on the shared EventBus.
            ArtistEvent event = new ArtistEvent(MessageType.Type_Delete_Artist);
            EventBus.getInstance().post(event);
            FragmentNavigator.goBack(getActivity());
        } else if (v == moreSimilarView) {
            // This link opens a TrackListFragment that is given the album list and the current
            // artist.
            TrackListFragment fragment = new TrackListFragment();
            fragment.setAlbums(albumTracks);
            fragment.setArtist(artist);
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, fragment, true);
        } else if (v == moreAlbumsView) {
            // This link opens SimilarArtistsFragment with the full similar list. It passes the
            // current artist as the genre item, and the upper-cased section title as the page
            // title.
            SimilarArtistsFragment similarArtistsFragment = new SimilarArtistsFragment();
            similarArtistsFragment.setItems(similarArtists);
            similarArtistsFragment.setGenre(artist, similarTitleView.getText().toString().toUpperCase());
            FragmentNavigator.showFragment(getActivity(), R.id.vfrag, similarArtistsFragment, true);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onButtonClick(v);
        }
    };

    /**
     * Set from the favorites response every time before the options dialog opens, and it decides
     * which label the first option shows.
     */
    private boolean isFavorite = false;

    /**
     * isOptionPending gates the section callback, so the options dialog opens only if it is still
     * set when the response arrives.
     */
    private void showArtistsSection() {
        // Sets the pending flag before the request goes out, so that loadSection's callbacks will
        // accept the answer and open the dialog.
        isOptionPending = true;
        WAApplication.instance.showProgressDialog(getActivity(), true, SkinStrings.getString("qobuz_Loading____"));
        loadSection("artists");
    }

    @Override
    public void buildOptionItems() {
        // The list is reused and cleared on each call, so opening the dialog again does not add
        // duplicate entries.
        if (optionItems == null) {
            optionItems = new ArrayList<SongOptionItem>();
        }
        optionItems.clear();

        SongOptionItem item0 = new SongOptionItem();
        item0.bVisible = true;
        item0.bEnable = true;
        // The first entry carries option type 3 and toggles between an add label and a delete
        // label, depending on isFavorite.
        item0.option_Type = 3;
        if (isFavorite) {
            item0.icon_ID = R.drawable.icon_option0;
            item0.strTitle = SkinStrings.getString("qobuz_Delete_from_Favorites");
        } else {
            item0.icon_ID = R.drawable.icon_option1;
            item0.strTitle = SkinStrings.getString("qobuz_Add_to_Favorites");
        }
        optionItems.add(item0);

        SongOptionItem item1 = new SongOptionItem();
        item1.bVisible = true;
        item1.bEnable = true;
        // The second entry carries option type 4 and shows the Biography label.
        item1.option_Type = 4;
        item1.icon_ID = R.drawable.icon_option10;
        item1.strTitle = SkinStrings.getString("qobuz_Biography");
        optionItems.add(item1);
    }


    @Override
    protected void showOptionsDialog(View v) {
        // The artist is wrapped as a single AlbumInfo so that it can be passed to the base class's
        // showAlbums with index 0.
        List<AlbumInfo> songLs = new ArrayList<AlbumInfo>();
        AlbumInfo aInfo = new AlbumInfo();
        aInfo.title = artistInfo.name;
        aInfo.artist = artistInfo.artist;
        aInfo.albumArtURI = artistInfo.image_extralarge;
        songLs.add(aInfo);
        showAlbums(songLs, 0);
        buildOptionItems();
        optionDialog.setOptions(optionItems);
        // The dialog is anchored at the bottom centre of the given view, which loadSection passes
        // as rootView.
        optionDialog.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Both dismissing and choosing an option clear isOptionPending, so a later section response
        // cannot reopen the dialog.
        optionDialog.setOnDismissListener(new SongOptionDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                isOptionPending = false;
                optionDialog.dismiss();
            }
        });
        optionDialog.setOnOptionClickListener(new SongOptionDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(int optionType, List<SongOptionItem> optionDatas) {
                isOptionPending = false;
                handleOption(optionType);
                optionDialog.dismiss();
            }
        });
    }

    /**
     * Type 1 starts BiographyActivity with artistInfo stored under the key "BiographyActivity".
     * Type 0 calls removeFavorite when the artist is already a favorite, and addFavorite when it
     * is not.
     */
    private void handleOption(int optionType) {
        if (1 == optionType) {
            Intent intent = new Intent(getActivity(), BiographyActivity.class);
            intent.putExtra("BiographyActivity", artistInfo);
            startActivity(intent);
        } else if (optionType == 0) {
            if (isFavorite) {
                removeFavorite();
            } else {
                addFavorite();
            }
        }
    }

    private void removeFavorite() {
        // Both callbacks do nothing, so isFavorite only changes the next time loadSection fetches
        // the favorites.
        PlaylistApi.deleteFavorite("artist_ids", artist.artist_id, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> tracks) {

            }

            @Override
            public void onFailure(Throwable ex, int status) {

            }
        });
    }

    private void addFavorite() {
        // Either result is reported through a toast built from the artist name and a lower-cased
        // status string, and the toast is posted to the handler.
        PlaylistApi.addFavorite("artist_ids", artist.artist_id, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, artist.artist_name + " " + SkinStrings.getString("qobuz_added_to_favorites").toLowerCase());
                    }
                });
            }

            @Override
            public void onFailure(Throwable ex, int status) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, artist.artist_name + " " + SkinStrings.getString("qobuz_Added_failed").toLowerCase());
                    }
                });
            }
        });
    }

    /**
     * Fetches the user's favorites for the given section. Both callbacks drop the answer if
     * isOptionPending was cleared in the meantime, so a dismissed dialog is not reopened by a late
     * response.
     */
    private void loadSection(String section) {
        PlaylistApi.getFavorites(section, new PlaylistApi.ApiCallback() {
            @Override
            public void onSuccess(final List<QobuzBaseItem> items) {
                if (!isOptionPending)
                    return;
                handler.post(new Runnable() {
                    public void run() {
                        // isFavorite is set before showOptionsDialog runs, because
                        // buildOptionItems reads it when choosing the first label.
                        if (containsArtist(items)) {
                            isFavorite = true;
                        } else {
                            isFavorite = false;
                        }
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                        showOptionsDialog(rootView);
                    }
                });
            }

            @Override
            public void onFailure(Throwable ex, int status) {
                if (!isOptionPending)
                    return;
                handler.post(new Runnable() {
                    public void run() {
                        // When the favorites request fails, the artist is treated as not a
                        // favorite, and the dialog still opens offering "Add to Favorites".
                        isFavorite = false;
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);
                        showOptionsDialog(rootView);
                    }
                });
            }
        });
    }

    /**
     * Only SearchArtistsItem entries are checked, and every other item type is skipped. For
     * example, with artist_id "42", the list [album, artist with id "7", artist with id "42"]
     * returns true at the third entry. A null list, an empty list or a null artist gives false.
     */
    private boolean containsArtist(List<QobuzBaseItem> items) {
        if (items != null && items.size() > 0) {
            if (artist == null)
                return false;
            int count = items.size();
            for (int index = 0; index < count; index++) {
                QobuzBaseItem item = items.get(index);
                if (item instanceof SearchArtistsItem) {
                    SearchArtistsItem searchArtistsItem = (SearchArtistsItem) item;
                    // artist.artist_id is the receiver of equals, so it has to be non-null, while
                    // a null searchArtistsItem.id simply fails to match.
                    if (artist.artist_id.equals(searchArtistsItem.id))
                        return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
    }

}
