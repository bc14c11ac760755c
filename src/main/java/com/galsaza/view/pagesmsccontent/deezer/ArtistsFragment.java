package com.galsaza.view.pagesmsccontent.deezer;

/** The artists section of a genre page. */
public class ArtistsFragment extends DeezerMoreFragment {
}
