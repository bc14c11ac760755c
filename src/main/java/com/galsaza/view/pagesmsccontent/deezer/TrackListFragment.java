package com.galsaza.view.pagesmsccontent.deezer;

/** A list of Deezer tracks: charts, top tracks, favourites, history. */
public class TrackListFragment extends DeezerMoreFragment {
}
