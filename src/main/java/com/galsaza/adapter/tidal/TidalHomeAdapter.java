/*
 * Backs the TIDAL home menu list. A row flagged bLogitem shows a logout button and may load a
 * picture from imgUrl; other rows show the drawable named by img_id. setItems swaps the list and
 * refreshes the view. isEnabled disables rows whose img_id is 0, and logout taps reach the
 * listener with the row's position.
 */
package com.galsaza.adapter.tidal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.medion.speaker.R;
import com.utils.glide.GlideMgtUtil;

import java.util.ArrayList;
import java.util.List;

/** The TIDAL home menu: category rows (icon and name) and the account row (picture, name, logout). */
public class TidalHomeAdapter extends BaseAdapter {

    public interface OnLogoutClickListener {
        void onLogoutClick(int id);
    }

    private final Context context;
    private List<TiDalMainBaseItem> items = new ArrayList<TiDalMainBaseItem>();
    private OnLogoutClickListener logoutListener;

    public TidalHomeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TiDalMainBaseItem> items) {
        // The list is stored as given and must not be null, since getCount reads its size
        // directly.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnLogoutListener(OnLogoutClickListener listener) {
        logoutListener = listener;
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

    /** Only the category rows open a page. */
    @Override
    public boolean isEnabled(int position) {
        // A zero drawable id marks a row without a category icon, and the list treats that row as
        // disabled.
        return items.get(position).img_id != 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tidal_home_item, parent, false);
        }
        TiDalMainBaseItem item = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.vicon);
        ((TextView) view.findViewById(R.id.vname)).setText(item.name);
        View logout = view.findViewById(R.id.vlogout);
        // Visibility is set on every bind because a recycled view may come from the other kind of
        // row.
        logout.setVisibility(item.bLogitem ? View.VISIBLE : View.GONE);
        // The handler is attached even when the button is hidden, and it passes the row's position
        // as the id.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (logoutListener != null) {
                    logoutListener.onLogoutClick(position);
                }
            }
        });
        // An account row with a URL shows the remote picture. Any other row, or an account row
        // with no URL, shows its drawable id.
        if (item.bLogitem && item.imgUrl != null) {
            GlideMgtUtil.loadStringRes(context, icon, item.imgUrl, GlideMgtUtil.defConfig, null);
        } else {
            icon.setImageResource(item.img_id);
        }
        return view;
    }
}
