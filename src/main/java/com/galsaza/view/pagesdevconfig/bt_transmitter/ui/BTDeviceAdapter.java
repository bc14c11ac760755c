/*
 * Fills a ListView with Bluetooth devices from a list of BTDeviceItem. Each row shows a name, an
 * arrow, an icon, and Forget and Disconnect options that depend on the item's bItemMoreOption and
 * ct fields. Clicks on a row, its arrow or its options go to one OnItemActionListener as row
 * positions. The listener decides what changes and calls setItems again to redraw.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.medion.speaker.R;
import com.skin.SkinStrings;
import com.galsaza.utils.StringUtils2;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;

import java.util.ArrayList;
import java.util.List;

public class BTDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds whatever list setItems last received, without copying it. It may be null, and getCount
     * then reports 0 rows.
     */
    private List<BTDeviceItem> items = new ArrayList<>();
    private OnItemActionListener listener;

    public BTDeviceAdapter(Context ctx) {
        context = ctx;
    }

    public void setItems(List<BTDeviceItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the BTDeviceItem, so a caller has to look the device up
        // by index in its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated row and kept in the tag, so a recycled row reuses its
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_btdevices, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.moreView = (TextView) convertView.findViewById(R.id.tv_more);
            holder.optionLayout = (LinearLayout) convertView.findViewById(R.id.vlayout_02);
            holder.disconnectView = (TextView) convertView.findViewById(R.id.tv_disconnect);
            holder.forgetView = (TextView) convertView.findViewById(R.id.tv_forget);
            holder.rootView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BTDeviceItem item = items.get(position);
        // Both labels are set again on every bind from SkinStrings.
        holder.forgetView.setText(SkinStrings.getString("devicelist_Forget"));
        holder.disconnectView.setText(SkinStrings.getString("devicelist_Disconnect"));
        // A device with an empty name is shown by its ad field instead.
        if (StringUtils2.isEmpty(item.name))holder.nameView.setText(item.ad);
        else {
            holder.nameView.setText(item.name);
        }

        // An expanded row shows the options and a down arrow. Forget is always visible there, and
        // Disconnect only when ct is 1. A collapsed row hides all of them and shows a right arrow.
        if (item.bItemMoreOption) {
            holder.optionLayout.setVisibility(View.VISIBLE);
            holder.forgetView.setVisibility(View.VISIBLE);
            if (1 == item.ct) {
                holder.disconnectView.setVisibility(View.VISIBLE);
            } else
                holder.disconnectView.setVisibility(View.GONE);

            holder.moreView.setText("↓");
        } else {
            holder.optionLayout.setVisibility(View.GONE);
            holder.forgetView.setVisibility(View.GONE);
            holder.disconnectView.setVisibility(View.GONE);

            holder.moreView.setText("→");
        }

        // A ct of 1 gets the prog_fg text colour and the selected icon, and 0 gets white and the
        // default icon. Any other ct value sets neither, so the row keeps the colour and icon its
        // recycled view last had.
        if (1 == item.ct) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.prog_fg));
            holder.iconView.setBackgroundResource(R.drawable.deviceaddflow_bluetooth_001_selected);
        }else if (item.ct == 0) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            holder.iconView.setBackgroundResource(R.drawable.deviceaddflow_bluetooth_001_default);

        }

        // 事件监听
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setListener has been called.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(position);
                }
            }
        });

        holder.forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForgetClick(position);
                }
            }
        });

        holder.disconnectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisconnectClick(position);
                }
            }
        });

        return convertView;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        public TextView nameView;
        public LinearLayout optionLayout;
        public TextView disconnectView;
        public TextView forgetView;
        public TextView moreView;
        public ImageView iconView;
        public View rootView;
    }

    /**
     * Each callback gets the adapter position of the row that was clicked.
     */
    public interface OnItemActionListener{
        void onItemClick(int position);

        void onMoreClick(int position);

        void onForgetClick(int position);

        void onDisconnectClick(int position);
    }
}
