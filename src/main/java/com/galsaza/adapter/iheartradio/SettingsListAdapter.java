/*
 * Backs the iHeartRadio settings list. Each SettingItem becomes a text row, and its type selects
 * one of two view types: type 0 is a section title in the accent colour, and any other type is a
 * setting row showing its value after the title. updateCustomRadioValue changes values in place
 * without refreshing, so the caller must redraw the list.
 */
package com.galsaza.adapter.iheartradio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.newiheartradio.SettingItem;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/** The iHeartRadio settings: section titles (view type 0) and rows with their value (type 1). */
public class SettingsListAdapter extends BaseAdapter {

    private final Context context;
    private List<SettingItem> items = new ArrayList<SettingItem>();

    public SettingsListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SettingItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Sets the value shown on the Explicit Content row. */
    public void updateCustomRadioValue(String value) {
        // Finds the row by its localized title from SkinStrings rather than by position. Every row
        // whose title matches gets the value.
        String title = SkinStrings.getString("iheartradio_Explicit_Content");
        for (SettingItem item : items) {
            if (item.title.equals(title)) {
                item.value = value;
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps type 0 to view type 0 and every other type to 1. This keeps the result inside the
        // range 0..1 that getViewTypeCount declares.
        return items.get(position).type == 0 ? 0 : 1;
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
        SettingItem item = items.get(position);
        TextView row = new TextView(context);
        // For a title "Explicit Content" with value "On" the row reads "Explicit Content    On". A
        // null or empty value shows only the title.
        row.setText(item.value == null || item.value.isEmpty() ? item.title : item.title + "    " + item.value);
        row.setPadding(24, 24, 24, 24);
        row.setTextColor(item.type == 0 ? ThemeColors.accentColor : ThemeColors.titleColor);
        return row;
    }
}
