/*
 * A PopupWindow whose root LinearLayout gets one Button per visible option each time setOptions
 * runs. A click reports the option's index in the full list, together with that list, to the
 * OnOptionClickListener. albums and selectedIndex are public and set together by setAlbums.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.medion.speaker.R;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a song, one row per visible SongOptionItem; a disabled item's row can't be
 * clicked. albums and selectedIndex tell which song the options are for.
 */
public class SongOptionDialog extends PopupWindow {

    public interface OnOptionClickListener {
        /** position is the index in the list given to setOptions. */
        void onOptionClick(int position, List<SongOptionItem> options);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    public int selectedIndex;
    private final Activity activity;
    private final LinearLayout itemsLayout;
    private OnOptionClickListener optionListener;

    public SongOptionDialog(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.dlg_song_option, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        itemsLayout = (LinearLayout) getContentView();
        setOutsideTouchable(true);
    }

    public void setAlbums(List<AlbumInfo> albums, int selected) {
        this.albums = albums;
        selectedIndex = selected;
    }

    public void setOptions(final List<SongOptionItem> options) {
        // Rebuilds from scratch, so calling it again replaces the rows rather than adding to them.
        itemsLayout.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            SongOptionItem item = options.get(i);
            if (!item.bVisible)
                continue;
            // The index counts hidden items too: with options A (hidden), B and C, the rows report
            // 1 and 2.
            final int position = i;
            Button row = new Button(activity);
            row.setText(item.strTitle);
            row.setCompoundDrawablesWithIntrinsicBounds(item.icon_ID, 0, 0, 0);
            row.setEnabled(item.bEnable);
            // A colour state list lets the text colour follow the row's enabled state.
            row.setTextColor(activity.getResources().getColorStateList(R.color.song_option_text));
            row.setOnClickListener(v -> {
                // The listener is read at click time, so it may be set after setOptions.
                if (optionListener != null)
                    optionListener.onOptionClick(position, options);
            });
            itemsLayout.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        optionListener = listener;
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        // Adapts this class's listener to PopupWindow's own; calling it replaces any listener set
        // before.
        super.setOnDismissListener(listener::onDismiss);
    }
}
