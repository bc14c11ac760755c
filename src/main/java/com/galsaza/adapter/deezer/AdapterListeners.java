/*
 * Holds the Deezer entry list, a row cap, and the click and long-click listeners shared by the
 * Deezer adapters. getView inflates or reuses a deezer_item row, and bind fills it with the title,
 * a placeholder image that the fragment replaces with the entry's artwork, and the listeners.
 * Subclasses fill items and set limit, or call bind for several cells themselves, as the one-row
 * adapter does.
 */
package com.galsaza.adapter.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.BaseFragment;
import com.medion.speaker.R;

import java.util.List;

import config.ThemeColors;

/**
 * Base of the Deezer adapters: one image-and-title row per entry, at most limit rows. Rows
 * report clicks and long clicks to the listeners when set; without, the list view gets them.
 */
public class AdapterListeners extends com.galsaza.adapter.base.AdapterListeners<DeezerEntry> {

    public interface ItemLongClickListener<T> {
        void onItemLongClick(int position, List<T> items);
    }

    protected final BaseFragment fragment;
    protected List<DeezerEntry> items;
    protected int limit = Integer.MAX_VALUE;
    protected ItemLongClickListener<DeezerEntry> itemLongClickListener;

    public AdapterListeners(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnItemLongClickListener(ItemLongClickListener<DeezerEntry> listener) {
        itemLongClickListener = listener;
    }

    @Override
    public int getCount() {
        // Null items count as empty; otherwise the list is cut at limit. For example, 30 entries
        // with limit 6 show 6 rows.
        return items == null ? 0 : Math.min(items.size(), limit);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.deezer_item, parent, false);
        bind(row, position);
        return row;
    }

    /** Shows entry index of the items in the row. */
    protected void bind(View row, final int index) {
        DeezerEntry entry = items.get(index);
        TextView title = (TextView) row.findViewById(R.id.item_title);
        title.setText(entry.title);
        // A track entry without playInfo is drawn in the disabled colour; entries of other types
        // never are.
        title.setTextColor(entry.playInfo == null && "track".equals(entry.type) ? ThemeColors.disabledColor : ThemeColors.titleColor);
        ImageView image = (ImageView) row.findViewById(R.id.item_image);
        // The placeholder is set before loading, so a recycled row does not show the previous
        // entry's art while the new image loads.
        image.setImageResource(R.drawable.defaultrahpsodyartwork_deezer_002);
        fragment.loadImage(image, DeezerEntry.getImageUrl(entry.images));
        // Listeners are attached only when set, and index and the current list are read at tap
        // time. Returning true from the long click stops a normal click from following it.
        if (itemClickListener != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(index, items);
                }
            });
        }
        if (itemLongClickListener != null) {
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(index, items);
                    return true;
                }
            });
        }
    }
}
