/*
 * Album grid adapter that adds nothing to DeezerEntryAdapter; items, limit and binding all come
 * from it.
 */
package com.galsaza.adapter.deezer;

import com.galsaza.view.pagesmsccontent.deezer.BaseFragment;

/** Grid cells of Deezer albums. */
public class AlbumAdapter extends DeezerEntryAdapter {

    public AlbumAdapter(BaseFragment fragment) {
        super(fragment);
    }
}
