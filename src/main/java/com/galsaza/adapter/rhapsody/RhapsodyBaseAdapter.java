/*
 * Base for Rhapsody lists and grids that share one layout per subclass. getView inflates or reuses
 * the row, sets the title, and sets the subtitle or hides it when it is null or empty. It loads an
 * image through the fragment only when the subclass returns one, then lets bind add anything else.
 * setData and setMaxCount both refresh the list, and getCount shows the smaller of the data size
 * and the limit.
 */
package com.galsaza.adapter.rhapsody;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

import java.util.List;

/** Rows (or grid cells) of the service's items: a title, a subtitle and an optional image. */
public abstract class RhapsodyBaseAdapter<T> extends BaseAdapter {

    protected final BaseFragment fragment;
    /**
     * Stays null until setData; getCount then reports 0, so no rows are built.
     */
    protected List<T> data;
    private final int layout;
    /**
     * Unlimited by default.
     */
    private int maxCount = Integer.MAX_VALUE;

    RhapsodyBaseAdapter(BaseFragment fragment, int layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    public void setData(List<T> list) {
        data = list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** Shows at most n items. */
    public void setMaxCount(int n) {
        maxCount = n;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For 12 items and a limit of 5 there are 5 rows. A null list gives 0.
        return data == null ? 0 : Math.min(data.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        // Indexes the full list, not the limited count.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    abstract String title(T item);

    String subtitle(T item) {
        return null;
    }

    String image(T item) {
        return null;
    }

    /** Binds what the row has beyond its texts and image. */
    void bind(View row, int position) {
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null)
            row = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        T item = data.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(title(item));
        String sub = subtitle(item);
        // Visibility is reset on every bind, so a recycled row does not keep a state set for
        // another item.
        TextView subView = row.findViewById(R.id.tv_subtitle);
        subView.setText(sub);
        subView.setVisibility(sub == null || sub.isEmpty() ? View.GONE : View.VISIBLE);
        // A subclass without an image never triggers a load; the image view is left as it is.
        if (image(item) != null)
            fragment.loadImage((ImageView) row.findViewById(R.id.iv_icon), image(item));
        // Runs last, so subclasses can override anything the shared binding set on the row.
        bind(row, position);
        return row;
    }
}
