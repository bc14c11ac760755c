/*
 * Shows the Douban channels of several b groups as one flat list, taking the entries of each
 * group's c as consecutive rows. getCount sums the group sizes, and locate maps a flat position
 * back to a group index and a channel index. getView uses these indexes to show the group name
 * only on a group's first row and passes them to the item listener. setGroups and setAlarmMode
 * only store values, so refresh must be called to redraw.
 */
package com.galsaza.action.douban;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.medion.speaker.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.b;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The Douban channels, one row each, under the name of their group (shown above a group's first
 * channel). A row tap and its preset button go to the listeners; the button is hidden in alarm mode.
 */
public class DoubanStationAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int groupPosition, int childPosition, List<b> groups);
    }

    public interface OnPlayClickListener {
        void onPlayClick(SourceItemDouban item);
    }

    private final FragmentActivity activity;
    private boolean alarmMode;
    /**
     * Starts empty so getCount is 0 before setGroups; the list given later is kept by reference.
     */
    private List<b> groups = new ArrayList<b>();
    private OnItemClickListener itemClickListener;
    private OnPlayClickListener playClickListener;

    public DoubanStationAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setGroups(List<b> groups) {
        // Nothing is redrawn here; call refresh after changing the groups.
        this.groups = groups;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        playClickListener = listener;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (b group : groups) {
            count += group.c.size();
        }
        return count;
    }

    /** {group, channel} of the row. */
    private int[] locate(int position) {
        // Subtracts group sizes until the position fits inside a group: with sizes 3 and 4,
        // position 5 gives group 1, channel 2. Empty groups are skipped, and a position at or past
        // getCount runs past the last group and throws.
        int g = 0;
        while (position >= groups.get(g).c.size()) {
            position -= groups.get(g).c.size();
            g++;
        }
        return new int[]{g, position};
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return groups.get(at[0]).c.get(at[1]);
    }

    @Override
    public long getItemId(int position) {
        // The flat position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view value and both click listeners are set again below, and
        // a reused row never keeps an earlier channel.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_douban_station, parent, false);
        }
        final int[] at = locate(position);
        // Every entry shown must be a SourceItemDouban, or this cast throws.
        final SourceItemDouban item = (SourceItemDouban) groups.get(at[0]).c.get(at[1]);
        TextView group = (TextView) convertView.findViewById(R.id.vgroup_name);
        // Only channel index 0 shows the header, placing the group name above the group's first
        // channel.
        group.setVisibility(at[1] == 0 ? View.VISIBLE : View.GONE);
        group.setText(item.Group_name);
        group.setTextColor(ThemeColors.secondaryColor);
        TextView name = (TextView) convertView.findViewById(R.id.vchannel_name);
        name.setText(item.Name);
        name.setTextColor(ThemeColors.titleColor);
        Button play = (Button) convertView.findViewById(R.id.vchannel_preset);
        play.setVisibility(alarmMode ? View.GONE : View.VISIBLE);
        // The listener field is read at click time, so a listener set after the rows were drawn
        // still gets the click.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playClickListener != null)
                    playClickListener.onPlayClick(item);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(at[0], at[1], groups);
            }
        });
        return convertView;
    }
}
