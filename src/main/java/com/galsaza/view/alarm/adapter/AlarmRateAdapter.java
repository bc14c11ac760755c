/*
 * Shows the weekday options of the repeat page from AlarmRateItem rows; the page owns the items
 * and toggles checked, and each redraw reads it again.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.view.alarm.bean.AlarmRateItem;
import com.medion.speaker.R;

import java.util.ArrayList;
import java.util.List;

/** The weekday rows of the repeat page; a ticked day shows its check. */
public class AlarmRateAdapter extends BaseAdapter {
    private final Context context;
    private List<AlarmRateItem> items = new ArrayList<AlarmRateItem>();

    public AlarmRateAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AlarmRateItem> items) {
        // The list is kept, not copied: changing an item's checked and calling
        // notifyDataSetChanged is enough to move its check.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_alarm_option, parent, false);
        }
        AlarmRateItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_label)).setText(item.label);
        // Only 1 shows the check and any other value hides it, set on every bind so recycled rows
        // do not keep an old check.
        view.findViewById(R.id.iv_check).setVisibility(item.checked == 1 ? View.VISIBLE : View.GONE);
        return view;
    }
}
