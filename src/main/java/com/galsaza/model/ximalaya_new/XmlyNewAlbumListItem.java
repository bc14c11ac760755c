package com.galsaza.model.ximalaya_new;

/** One page of an answer that lists albums or an album's tracks. */
public class XmlyNewAlbumListItem extends XmlyNewBaseItem {
}
