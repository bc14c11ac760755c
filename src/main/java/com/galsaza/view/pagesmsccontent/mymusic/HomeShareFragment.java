package com.galsaza.view.pagesmsccontent.mymusic;

/** The songs of the home music share: the app finds no media server on the network, so none. */
public class HomeShareFragment extends AlbumListFragment {
}
