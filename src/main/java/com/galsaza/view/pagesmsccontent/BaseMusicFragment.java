package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

/** Base of the music pages that offer a song's options. */
public abstract class BaseMusicFragment extends Fragment {
}
