/*
 * Base for all Qobuz list rows, built on the item_qobuz_row layout. getView inflates or reuses a
 * row and asks the subclass's bind to fill the title and second line and return a cover URL; a
 * null URL hides the icon. Subclasses switch on row taps and the option button through clickable
 * and hasOptions, and receive them in onRowClick and onOptionClick. setItems and setDisplayCount
 * do not refresh the list themselves.
 */
package com.galsaza.adapter.qobuz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of Qobuz items: a cover, a title, a second line and an option button. A row that has a
 * click or option listener calls it with its own position (lists with header rows shift the
 * positions that AdapterView reports).
 */
public abstract class QobuzAdapter extends BaseAdapter {

    protected final Context context;
    /**
     * May hold any element type. Each subclass casts the elements in bind to its own model class.
     */
    protected List<?> items = new ArrayList<Object>();
    /** Rows shown at most; 0 shows all. */
    private int displayCount;

    protected QobuzAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<?> items) {
        // A null list becomes an empty one; nothing is refreshed here.
        this.items = items == null ? new ArrayList<Object>() : items;
    }

    public void setDisplayCount(int count) {
        displayCount = count;
    }

    @Override
    public int getCount() {
        // With a limit of 3, ten items show 3 rows and two items show 2. With 0 or a negative
        // limit, all items show.
        return displayCount > 0 ? Math.min(displayCount, items.size()) : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the full list, not the limited count.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Fills the row's texts and cover for the item; returns the cover URL or null for none. */
    protected abstract String bind(Object item, TextView title, TextView subtitle, ImageView icon);

    /** Whether rows call onRowClick / show the option button. */
    protected boolean clickable() {
        return false;
    }

    protected boolean hasOptions() {
        return false;
    }

    protected void onRowClick(int position) {
    }

    protected void onOptionClick(int position) {
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_qobuz_row, parent, false);
        }
        ImageView icon = (ImageView) row.findViewById(R.id.vrow_icon);
        // bind runs before the visibility and click setup, so subclasses see a reused row's views
        // but do not need to set visibility themselves.
        String url = bind(items.get(position), (TextView) row.findViewById(R.id.vrow_title),
                (TextView) row.findViewById(R.id.vrow_sub), icon);
        // Visibility is reset on every bind, so a recycled row hides or shows its icon to suit the
        // current item.
        icon.setVisibility(url == null ? View.GONE : View.VISIBLE);
        if (url != null) {
            // The shared global_images drawable is both the placeholder and the error image.
            GlideMgtUtil.loadStringRes(context, icon, url, ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).build(), null);
        }
        View more = row.findViewById(R.id.vrow_more);
        // The handler below is attached even while the button is hidden; hasOptions only controls
        // visibility.
        more.setVisibility(hasOptions() ? View.VISIBLE : View.GONE);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionClick(position);
            }
        });
        // Passing null on non-clickable adapters clears a handler a recycled row may have had.
        row.setOnClickListener(!clickable() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(position);
            }
        });
        // Must follow setOnClickListener, which marks the view clickable. This call then makes a
        // non-clickable adapter's rows really unclickable.
        row.setClickable(clickable());
        return row;
    }
}
