/*
 * A RecyclerView adapter over the caller's weekday list, which it keeps as given rather than
 * copying. Each bound row shows the item's title and shows or hides the tick by isEnable(). A
 * click changes nothing itself; the listener gets the item and its current adapter position.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.medion.speaker.R;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalWeekdayItem;

import java.util.List;

/** Weekday rows: the day's title and a tick while it is on. */
public class WeekdayAdapter extends RecyclerView.Adapter<WeekdayAdapter.Holder> {

    public interface WeekdayClickListener {
        void onItemClick(IOT4NormalWeekdayItem item, int index);
    }

    private final Context context;
    private List<IOT4NormalWeekdayItem> items;
    private WeekdayClickListener listener;

    public WeekdayAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<IOT4NormalWeekdayItem> items) {
        this.items = items;
        // The whole list is redrawn, since the old and new lists aren't compared.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(WeekdayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_iot4normal_weekday, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final IOT4NormalWeekdayItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // INVISIBLE keeps the tick's space, so the row's layout doesn't shift whether a day is on
        // or off.
        holder.check.setVisibility(item.isEnable() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than captured at bind, so it stays
                    // right after rows move. It is NO_POSITION (-1) while the row is being
                    // removed.
                    listener.onItemClick(item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setItems the list is null and the adapter shows no rows.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView check;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            check = (ImageView) view.findViewById(R.id.iv_check);
        }
    }
}
