package com.galsaza.view.pagesmsccontent.deezer;

/** The favourite mixes of the library. */
public class ProgramsFragment extends DeezerMoreFragment {
}
