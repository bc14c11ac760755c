/*
 * Shows a list of AlbumInfo songs as inflated item_song rows. Each row has a fixed banner icon,
 * title and artist on two lines, and a localized More button. Taps on the row and on More both go
 * to optional listeners, which receive the position and the adapter's whole current list.
 * setAlbums swaps the list without notifying, so the view updates only after notifyDataSetChanged.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.AlbumInfo;
import com.medion.speaker.R;
import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;

/** Songs with title and artist; a tap on a row or on its more button is reported with the list. */
public class AlbumInfoAdapter extends BaseAdapter {

    public enum ViewDisplayType {
        TYPE_THIRD
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<AlbumInfo> albums);
    }

    public interface OnMoreClickListener {
        void onMoreClick(int position, List<AlbumInfo> albums);
    }

    private final Activity activity;
    /**
     * Starts empty, so getCount is 0 before setAlbums. setAlbums stores the caller's list itself,
     * so later edits to that list show after a data-set notification.
     */
    private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private ViewDisplayType displayType;
    private OnItemClickListener itemListener;
    private OnMoreClickListener moreListener;

    public AlbumInfoAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setDisplayType(ViewDisplayType type) {
        displayType = type;
    }

    public void setAlbums(List<AlbumInfo> albums) {
        this.albums = albums;
    }

    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        moreListener = listener;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Recycled rows are rebound in full, including new click listeners, so a reused view never
        // reports its previous position.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.item_song, parent, false);
        AlbumInfo album = albums.get(position);
        ((ImageView) view.findViewById(R.id.vicon)).setImageResource(R.drawable.global_banner);
        ((TextView) view.findViewById(R.id.vsong_text)).setText(album.title + "\n" + album.artist);
        TextView more = (TextView) view.findViewById(R.id.vsong_button);
        more.setText(SkinStrings.getString("mymusic_More"));
        // position is captured at bind time, but albums is read when tapped, so listeners get the
        // list as it is at click time.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (moreListener != null)
                    moreListener.onMoreClick(position, albums);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null)
                    itemListener.onItemClick(position, albums);
            }
        });
        return view;
    }
}
