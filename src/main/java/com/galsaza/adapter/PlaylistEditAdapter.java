/*
 * Builds each edit row in code: the playlist name with its count, then Rename and Delete buttons.
 * Both buttons report their row position and the adapter's list to a single OnEditListener, which
 * makes the actual change. The list given at construction is the one the rows read, so changes
 * show after notifyDataSetChanged.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.model.PlaylistEntry;
import com.skin.SkinStrings;

import java.util.List;

/** The user playlists in edit mode: each row offers rename and delete. */
public class PlaylistEditAdapter extends BaseAdapter {

    public interface OnEditListener {
        void onDelete(int index, List<PlaylistEntry> playlists);

        void onRename(int index, List<PlaylistEntry> playlists);
    }

    private final Activity activity;
    private final List<PlaylistEntry> entries;
    private OnEditListener listener;

    public PlaylistEditAdapter(Activity activity, List<PlaylistEntry> entries, ListView listView) {
        this.activity = activity;
        // entries is held as given, not copied, so changes the listener makes to this list appear
        // after a data-set notification.
        this.entries = entries;
    }

    public List<PlaylistEntry> getPlaylistEntries() {
        return entries;
    }

    public void setOnEditListener(OnEditListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is built on every call and convertView is ignored, so no text or listener
        // carries over from another position.
        LinearLayout row = new LinearLayout(activity);
        TextView name = new TextView(activity);
        PlaylistEntry entry = entries.get(position);
        name.setText(entry.name + "  " + entry.count);
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button rename = new Button(activity);
        rename.setText(SkinStrings.getString("mymusic_Rename"));
        // Non-focusable buttons leave the row able to take clicks. A focusable child inside a
        // ListView row blocks the row's own item click.
        rename.setFocusable(false);
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing. The index is the row's position at
                // bind time.
                if (listener != null)
                    listener.onRename(position, entries);
            }
        });
        row.addView(rename);
        Button delete = new Button(activity);
        delete.setText(SkinStrings.getString("mymusic_Delete"));
        delete.setFocusable(false);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDelete(position, entries);
            }
        });
        row.addView(delete);
        return row;
    }
}
