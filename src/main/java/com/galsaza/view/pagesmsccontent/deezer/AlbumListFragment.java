package com.galsaza.view.pagesmsccontent.deezer;

/** A list of Deezer albums: charts, an artist's albums, favourites. */
public class AlbumListFragment extends DeezerMoreFragment {
}
