/*
 * Backs the iHeartRadio slide menu with one plain text row per MenuItem. setItems swaps the whole
 * list and refreshes. setSelected records a title, and each getView colours the row whose title
 * equals it with the accent colour and every other row with the title colour.
 */
package com.galsaza.adapter.iheartradio;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.newiheartradio.MenuItem;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** The iHeartRadio slide menu; the row whose title was selected last is highlighted. */
public class MenuListAdapter extends BaseAdapter {

    private final FragmentActivity activity;
    private List<MenuItem> items = new ArrayList<MenuItem>();
    private String selected;

    public MenuListAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * Does not call notifyDataSetChanged, so the new highlight shows only when the rows are next
     * drawn.
     */
    public void setSelected(String title) {
        selected = title;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a fresh TextView on every call and ignores convertView, so no earlier row state
        // carries over.
        TextView row = new TextView(activity);
        String title = items.get(position).title;
        row.setText(title);
        row.setPadding(24, 24, 24, 24);
        // Matches on the exact string. While nothing is selected (null), every row gets the title
        // colour.
        row.setTextColor(title.equals(selected) ? ThemeColors.accentColor : ThemeColors.titleColor);
        return row;
    }
}
