/*
 * Shows the alarm music sources as option rows with their checks hidden, taking each label from a
 * per-source string resource when the app has one.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.view.alarm.bean.AlarmMusicItem;
import com.medion.speaker.R;

import java.util.ArrayList;

/** The alarm music sources, one title per row. */
public class AlarmMusicAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list, kept as given; the adapter never changes it.
     */
    private final ArrayList<AlarmMusicItem> items;

    public AlarmMusicAdapter(Context context, ArrayList<AlarmMusicItem> items) {
        this.context = context;
        this.items = items;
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
        // A source shows its name from the string resource alarm_source_<source name>, when there is one.
        AlarmMusicItem item = items.get(position);
        // getIdentifier looks the name up at run time and returns 0 when no such string exists,
        // which falls back to the item's own title.
        int name = context.getResources().getIdentifier("alarm_source_" + item.sourceName, "string", context.getPackageName());
        ((TextView) view.findViewById(R.id.tv_label)).setText(name == 0 ? item.title : context.getString(name));
        // Set on every bind, since the shared item_alarm_option layout has a check this list never
        // uses.
        view.findViewById(R.id.iv_check).setVisibility(View.GONE);
        return view;
    }
}
