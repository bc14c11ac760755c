/*
 * Ximalaya album rows on XmlyRowAdapter. bind casts each item to XmlyNewAlbumListHotItem, shows
 * its large cover and title, and sends taps with the position and the whole list to the album
 * click listener. setItems replaces the list without notifying the view.
 */
package com.galsaza.adapter.ximalaya;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.medion.speaker.R;

import java.util.List;

/** Album rows (cover and title); a row tap goes to the album click listener. */
public class XmlyAlbumAdapter extends XmlyRowAdapter<XmlyNewBaseItem> {

    public interface OnAlbumClickListener {
        void onAlbumClick(int position, List<XmlyNewBaseItem> albums);
    }

    private OnAlbumClickListener listener;
    /** The album list tab the items belong to: 1 hot, 2 recent, 3 classic. */
    private int currentType = 1;

    public XmlyAlbumAdapter(Activity activity) {
        super(activity);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<XmlyNewBaseItem> items) {
        this.items = items;
    }

    public void setCurrentType(int type) {
        currentType = type;
    }

    @Override
    protected void bind(View row, final int position) {
        // Every item must be an XmlyNewAlbumListHotItem; any other XmlyNewBaseItem subtype throws
        // ClassCastException here.
        XmlyNewAlbumListHotItem album = (XmlyNewAlbumListHotItem) items.get(position);
        setCover(row, album.cover_url_large);
        setText(row, R.id.vname, album.album_title);
        // The listener is read at tap time, so a tap with no listener set is ignored.
        row.setOnClickListener(v -> {
            if (listener != null)
                listener.onAlbumClick(position, items);
        });
    }
}
