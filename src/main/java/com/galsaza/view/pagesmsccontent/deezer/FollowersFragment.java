package com.galsaza.view.pagesmsccontent.deezer;

/** The users following the account. */
public class FollowersFragment extends DeezerMoreFragment {
}
