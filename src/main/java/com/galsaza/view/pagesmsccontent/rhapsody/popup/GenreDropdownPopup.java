/*
 * Wraps a single-choice ListView in a focusable popup that is dismissed by a touch outside it.
 * Callers fill it with setItems, mark the current entry with setSelectedIndex and receive taps
 * through setOnItemClickListener. Because of the header row, positions given to the listener are
 * one higher than item indexes.
 */
package com.galsaza.view.pagesmsccontent.rhapsody.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import config.ThemeColors;

/** A drop-down list of names; position 0 is a header row, so item i is at position i + 1. */
public class GenreDropdownPopup extends PopupWindow {

    private final ListView list;

    public GenreDropdownPopup(Context context, int width, int height) {
        super(width, height);
        list = new ListView(context);
        // An empty header view that cannot be selected; it shifts every item down one position,
        // which setSelectedIndex makes up for.
        list.addHeaderView(new View(context), null, false);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ThemeColors.panelBackgroundColor));
    }

    public void setItems(List<String> items) {
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_single_choice, items));
    }

    /** Marks item index (0-based). */
    public void setSelectedIndex(int index) {
        list.setItemChecked(index + 1, true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }
}
