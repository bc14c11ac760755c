/*
 * Builds each iHeartRadio row in code: a 48 dp image loaded through Glide, the entry's label, and
 * a More button outside alarm mode. label supplies the text and by default reads
 * IHeartRadioItem.name, so it must be overridden for other item types. Row taps go to the click
 * listener and More taps to the select listener, both with the position and the current list.
 */
package com.galsaza.adapter.iheartradio;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.model.newiheartradio.model.IHeartRadioItem;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The iHeartRadio grids and lists: a row per entry with its name; tapping the row tells the click
 * listener, its "more" button (absent in alarm mode) the select listener.
 */
public class AlbumAdapter<T> extends BaseAdapter {

    public interface OnAlbumClickListener<T> {
        void onAlbumClick(int position, List<T> items);
    }

    public interface OnAlbumSelectListener<T> {
        void onAlbumSelect(int position, List<T> items);
    }

    protected final Fragment fragment;
    /**
     * Never null, because setData swaps a null list for an empty one, so getCount and getItem need
     * no null checks.
     */
    private List<T> items = new ArrayList<T>();
    private boolean alarmMode;
    private OnAlbumClickListener<T> clickListener;
    private OnAlbumSelectListener<T> selectListener;

    public AlbumAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setData(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /**
     * Read only during getView, so a change shows once the rows are redrawn.
     */
    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setOnAlbumClickListener(OnAlbumClickListener<T> listener) {
        clickListener = listener;
    }

    public void setOnAlbumSelectListener(OnAlbumSelectListener<T> listener) {
        selectListener = listener;
    }

    /** The text shown for an entry. */
    protected String label(T item) {
        // This cast fails for any T other than IHeartRadioItem unless label is overridden.
        return ((IHeartRadioItem) item).name;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is not reused, so nothing from another
        // position carries over.
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView art = new ImageView(parent.getContext());
        // Converts 48 dp to pixels, e.g. density 2.0 gives a 96 px square.
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        row.addView(art, new LinearLayout.LayoutParams(size, size));
        T item = items.get(position);
        // Items that are not IHeartRadioItem pass a null URL to the loader.
        GlideMgtUtil.loadStringRes(parent.getContext(), art, item instanceof IHeartRadioItem ? ((IHeartRadioItem) item).imageUrl : null,
                GlideMgtUtil.defConfig, null);
        TextView name = new TextView(parent.getContext());
        name.setText(label(items.get(position)));
        name.setTextColor(ThemeColors.titleColor);
        name.setPadding(16, 24, 16, 24);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no click listener the tap does nothing. The listener gets the list current
                // at tap time.
                if (clickListener != null) {
                    clickListener.onAlbumClick(position, items);
                }
            }
        });
        // More is added only when a select listener exists and alarm mode is off, so a listener
        // set later shows its button only after a redraw.
        if (!alarmMode && selectListener != null) {
            Button more = new Button(parent.getContext());
            more.setText(SkinStrings.getString("iheartradio_More"));
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectListener.onAlbumSelect(position, items);
                }
            });
            row.addView(more);
        }
        return row;
    }
}
