/*
 * Backs a list of plain text rows, one per name, and marks the row at selectedIndex by its text
 * colour. setNames and setSelectedIndex both call notifyDataSetChanged so that the list redraws.
 * getView reuses a recycled TextView when one is passed in and builds a new one otherwise.
 */
package com.galsaza.view.pagesmsccontent.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** A drop-down list of type names; the selected one is highlighted. */
public class TypeListAdapter extends BaseAdapter {

    private final Context context;
    private List<String> names = new ArrayList<String>();
    /**
     * -1 highlights nothing, since no row position equals it; an index past the end also
     * highlights nothing.
     */
    private int selectedIndex = -1;

    public TypeListAdapter(Context context) {
        this.context = context;
    }

    public void setNames(List<String> names) {
        // Null becomes an empty list, so getCount returns 0 instead of throwing. The list passed
        // in is kept by reference, not copied.
        this.names = names == null ? new ArrayList<String>() : names;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // The padding is 12 dp converted to pixels; on a screen with density 2.0, each side gets
        // 24 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(names.get(position));
        view.setTextColor(position == selectedIndex ? ThemeColors.highlightColor : ThemeColors.textColor);
        return view;
    }
}
