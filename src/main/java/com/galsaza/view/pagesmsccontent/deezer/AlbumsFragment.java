package com.galsaza.view.pagesmsccontent.deezer;

/** The albums section of a genre page. */
public class AlbumsFragment extends DeezerMoreFragment {
}
