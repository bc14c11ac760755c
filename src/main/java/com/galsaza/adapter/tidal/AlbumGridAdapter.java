/*
 * Feeds a grid of TIDAL album or playlist cells, each with a title and a Glide-loaded cover from
 * albumArtURI. setItems replaces the backing list, getCount trims it to the limit, and getView
 * binds a cell and sends taps by position to the item click listener. setItems does not notify the
 * grid, so the caller refreshes it.
 */
package com.galsaza.adapter.tidal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.medion.speaker.R;
import com.utils.glide.GlideMgtUtil;

import java.util.ArrayList;
import java.util.List;

/** Album or playlist covers with their titles; limit caps the cells shown (-1: all). */
public class AlbumGridAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final int limit;
    private List<TiDalTracksBaseItem> items = new ArrayList<TiDalTracksBaseItem>();
    private ItemClickListener listener;

    public AlbumGridAdapter(Activity activity, String sourceType, int limit) {
        this.activity = activity;
        this.limit = limit;
    }

    public void setItems(List<TiDalTracksBaseItem> items) {
        // A null list becomes an empty one, so getCount and getView never see null.
        this.items = items == null ? new ArrayList<TiDalTracksBaseItem>() : items;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A negative limit shows everything; otherwise the smaller of limit and size is shown. For
        // example, limit 6 gives 6 cells for 10 items and 4 cells for 4 items.
        return limit < 0 ? items.size() : Math.min(limit, items.size());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled cells are reused, and the title, cover and click handler are all set again
        // below, so nothing carries over from the previous item.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.tidal_album_item, parent, false);
        }
        TiDalTracksBaseItem item = items.get(position);
        ((TextView) view.findViewById(R.id.vname)).setText(item.title);
        GlideMgtUtil.loadStringRes(activity, (ImageView) view.findViewById(R.id.vimg), item.albumArtURI,
                GlideMgtUtil.defConfig, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
