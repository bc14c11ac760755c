package com.galsaza.view.pagesmsccontent.deezer;

/** The tracks section of a genre page. */
public class TracksFragment extends DeezerMoreFragment {
}
