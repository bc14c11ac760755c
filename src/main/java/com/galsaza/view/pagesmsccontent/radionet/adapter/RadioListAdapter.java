/*
 * Backs a ListView of radio items. Each row shows a title, a cover and a play button, and pressing
 * the button reports the row's position and the adapter's current list to the listener. setItems
 * replaces the list wholesale, so callers must then call notifyDataSetChanged. Glide loads covers
 * at coverSize over a placeholder image.
 */
package com.galsaza.view.pagesmsccontent.radionet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;

import java.util.ArrayList;
import java.util.List;

/** Radio rows with cover and title; each row's play button is reported to the listener. */
public class RadioListAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onItemAction(int position, List<RadioItem> items);
    }

    private final FragmentActivity activity;
    /**
     * Edge length, passed to Glide, of the square cover request.
     */
    private final int coverSize;
    /**
     * Empty rather than null at the start. setItems stores the caller's list itself, so later
     * changes the caller makes to it show after the next notify.
     */
    private List<RadioItem> items = new ArrayList<RadioItem>();
    private OnItemActionListener actionListener;

    public RadioListAdapter(FragmentActivity activity, int coverSize) {
        this.activity = activity;
        this.coverSize = coverSize;
    }

    public List<RadioItem> getItems() {
        return items;
    }

    public void setItems(List<RadioItem> items) {
        this.items = items;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        actionListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /** The position: callers index getItems() with it. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every field is set again below, so no content
        // from the old row remains.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_song, parent, false);
        RadioItem item = items.get(position);
        ((TextView) view.findViewById(R.id.vsong_text)).setText(item.title);
        ImageView cover = (ImageView) view.findViewById(R.id.vicon);
        // The placeholder is set first so a reused row never shows the previous item's cover. It
        // stays when the item has no image.
        cover.setImageResource(R.drawable.global_banner);
        if (item.image != null && item.image.length() > 0)
            GlideMgtUtil.loadStringRes(activity, cover, item.image, ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                    .setSize(new ImageLoadConfig.OverrideSize(coverSize, coverSize)).build(), null);
        TextView play = (TextView) view.findViewById(R.id.vsong_button);
        play.setText(SkinStrings.getString("mymusic_Play"));
        // Each bind attaches a new listener that captures this row's position. The listener field
        // is read at click time, so a listener set later still receives the press.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onItemAction(position, items);
            }
        });
        return view;
    }
}
