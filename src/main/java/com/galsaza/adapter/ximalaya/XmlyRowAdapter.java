/*
 * Shared base of the Ximalaya list adapters. It owns, counts and indexes the item list, inflates
 * item_xmly when no row is recycled, and leaves filling the row to the subclass's bind. setCover
 * loads remote images only while initShow is false, so a scrolling list does not start a load for
 * every row.
 */
package com.galsaza.adapter.ximalaya;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.speaker.R;
import com.utils.glide.GlideMgtUtil;

import java.util.List;

/**
 * Base of the Ximalaya lists' adapters: rows of item_xmly (a cover, a name, a description and a
 * more button). Until the list is first scrolled (initShow false) the rows load their covers; after
 * that the page loads the covers of the rows it shows.
 */
public abstract class XmlyRowAdapter<T> extends BaseAdapter {
    protected final Activity activity;
    protected List<T> items;
    protected boolean initShow;

    public XmlyRowAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the view can draw before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setInitShow(boolean initShow) {
        this.initShow = initShow;
    }

    public int getDefaultCoverId() {
        return R.drawable.global_banner;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null)
            row = LayoutInflater.from(activity).inflate(R.layout.item_xmly, parent, false);
        // bind runs on new and recycled rows alike, so a subclass must set every view it touches.
        bind(row, position);
        return row;
    }

    /** Fills the row for the item at position. */
    protected abstract void bind(View row, int position);

    protected static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    /** Shows the row's cover: the default one, then the image at url. */
    protected void setCover(View row, String url) {
        ImageView icon = (ImageView) row.findViewById(R.id.vicon);
        icon.setVisibility(View.VISIBLE);
        // The default goes on first, so a recycled row never keeps the previous item's image while
        // the new one loads or when no load starts.
        icon.setImageResource(getDefaultCoverId());
        if (!initShow && url != null)
            GlideMgtUtil.loadStringRes(activity, icon, url, GlideMgtUtil.defConfig, null);
    }
}
