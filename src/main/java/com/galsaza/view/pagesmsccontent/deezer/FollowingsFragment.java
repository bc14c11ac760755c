package com.galsaza.view.pagesmsccontent.deezer;

/** The users the account follows. */
public class FollowingsFragment extends DeezerMoreFragment {
}
