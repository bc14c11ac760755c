/*
 * A RecyclerView adapter over the caller's alarm list. Each row shows the local time when there is
 * one, else the raw time, and the alarm's source. A click reports the row's current adapter
 * position to the OnItemClickListener.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.utils.StringUtils2;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.medion.speaker.R;

import java.util.List;

/** Alexa alarm rows: the alarm's time (local time when known) and what it plays. */
public class AlexaAlarmAdapter extends RecyclerView.Adapter<AlexaAlarmAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<AlarmStatusInfoItem> items;
    private OnItemClickListener listener;

    public AlexaAlarmAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AlarmStatusInfoItem> items) {
        // Only stores the list; the rows change after a notify call on this adapter.
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_alexa_alarm, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AlarmStatusInfoItem item = items.get(position);
        // The local time is shown whenever StringUtils2 finds it non-empty; only otherwise is
        // getTime() shown.
        holder.time.setText(StringUtils2.isEmpty(item.getLocalTime()) ? item.getTime() : item.getLocalTime());
        holder.source.setText(item.getSource());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, so it follows row moves. It is
                    // NO_POSITION (-1) while the row is being removed, and listeners receive it as
                    // is.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setItems, shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the row's two text views, looked up once per inflated row rather than on every bind.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView source;

        Holder(View view) {
            super(view);
            time = (TextView) view.findViewById(R.id.tv_alarm_time);
            source = (TextView) view.findViewById(R.id.tv_alarm_source);
        }
    }
}
