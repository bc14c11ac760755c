/*
 * Shows a preview strip: one list row holding the first few entries as equal-width cells, each
 * bound through the shared bind.
 */
package com.galsaza.adapter.deezer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.pagesmsccontent.deezer.BaseFragment;
import com.medion.speaker.R;

import java.util.List;

/** One row of up to columns entries side by side; the rest is for the see-all page. */
public class DeezerItemAdapter extends AdapterListeners {

    private int columns = 1;

    public DeezerItemAdapter(BaseFragment fragment) {
        super(fragment);
    }

    public void setItems(List<DeezerEntry> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // Any non-empty list gives exactly one row, and null or empty gives none, so the strip
        // disappears without data.
        return items == null || items.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        // The cells are the first min(columns, size) entries. For example, columns 3 with 10
        // entries shows entries 0 to 2, and weight 1 splits the row width equally among them.
        for (int i = 0; i < Math.min(columns, items.size()); i++) {
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.deezer_item, row, false);
            bind(cell, i);
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
