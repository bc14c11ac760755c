/*
 * Lists My Music bars as plain text rows built in code and sends a tap to one of the listener's
 * open methods according to bar type. getView draws the icon, label and count and dims invalid
 * bars. open resolves the type, mapping a "more" row to the type of the row above it. The list
 * passed in is held as is, and refresh redraws the rows after it changes.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.model.MyMusicBarItem;
import com.galsaza.model.MyMusicBarType;

import java.util.List;

/**
 * The My Music bars: icon, name and count (none while unknown, negative). A tap on a valid bar opens its page through the
 * listener; a "more" row (TYPE_EMPTY) opens the page of the bar group above it.
 */
public class MyMusicBarAdapter extends BaseAdapter {

    public interface MyMusicBarListener {
        void openLocalPhone(MyMusicBarItem bar);

        void openAlbumList(MyMusicBarItem bar);

        void openHomeShare(MyMusicBarItem bar);

        void openDeviceMusic(MyMusicBarItem bar);

        void openPlaylists(MyMusicBarItem bar);

        void openLastPlayed(MyMusicBarItem bar);

        void openRecentList(MyMusicBarItem bar);
    }

    private final Activity activity;
    private final List<MyMusicBarItem> items;
    private MyMusicBarListener listener;

    public MyMusicBarAdapter(Activity activity, List<MyMusicBarItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setMusicBarListener(MyMusicBarListener listener) {
        this.listener = listener;
    }

    public List<MyMusicBarItem> getItems() {
        return items;
    }

    public void refresh() {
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
    public View getView(final int position, View view, ViewGroup parent) {
        // Rows are bare TextViews, so a recycled view can be cast back and reused. Every property
        // is set again for the new bar.
        TextView row = view == null ? new TextView(activity) : (TextView) view;
        final MyMusicBarItem bar = items.get(position);
        row.setPadding(24, 24, 24, 24);
        row.setCompoundDrawablesWithIntrinsicBounds(bar.iconRes, 0, 0, 0);
        // A more row shows only the localized More text. Other bars show the count after two
        // spaces: "Songs" with capacity 12 reads "Songs  12", while capacity -1 reads just
        // "Songs".
        row.setText(bar.musicBarType == MyMusicBarType.TYPE_EMPTY ? com.skin.SkinStrings.getString("mymusic_More") : bar.barName
                + (bar.barCapacity < 0 ? "" : "  " + bar.barCapacity));
        // An invalid bar is greyed out and opens nothing.
        row.setAlpha(bar.isValid() ? 1f : 0.4f);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks run at tap time, so a listener set after binding still receives
                // taps.
                if (listener != null && bar.isValid())
                    open(position, bar);
            }
        });
        return row;
    }

    private void open(int position, MyMusicBarItem bar) {
        MyMusicBarType type = bar.musicBarType;
        // Below last played, a more row opens the recent list. Below the all-playlists bar it
        // opens the playlists.
        if (type == MyMusicBarType.TYPE_EMPTY) {
            // A more row at position 0 has nothing above it, so it falls back to local phone.
            type = position > 0 ? items.get(position - 1).musicBarType : MyMusicBarType.TYPE_LOCAL_PHONE;
            if (type == MyMusicBarType.TYPE_LAST_PLAYED) {
                listener.openRecentList(bar);
                return;
            }
            if (type == MyMusicBarType.TYPE_DEFINED_ALL) {
                listener.openPlaylists(bar);
                return;
            }
            // Any other type above a more row becomes local phone here. For example, a more row
            // under the USB bar opens the local phone page, not the album list.
            type = MyMusicBarType.TYPE_LOCAL_PHONE;
        }
        switch (type) {
            case TYPE_LOCAL_PHONE:
                listener.openLocalPhone(bar);
                break;
            case TYPE_USB_DISK:
            case TYPE_TF_CARD:
                listener.openAlbumList(bar);
                break;
            case TYPE_WLAN:
                listener.openHomeShare(bar);
                break;
            case TYPE_DEFINED_SONG_LIST:
                listener.openDeviceMusic(bar);
                break;
            case TYPE_DEFINED_ALL:
                listener.openPlaylists(bar);
                break;
            // Types without a case of their own, such as last played, open the last played page.
            default:
                listener.openLastPlayed(bar);
                break;
        }
    }
}
