/*
 * Lists Qobuz streaming quality levels as text rows. Each row is greyed when its item is not
 * enabled and shows the item's icon on the right when it is the checked one. Every row is tappable
 * and forwards its position to the listener.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.model.qobuz.QobuzStreamingItem;

/** Quality levels: the chosen one shows its check, unavailable ones are greyed. */
public class StreamingQualityAdapter extends QobuzAdapter {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private ItemClickListener listener;

    public StreamingQualityAdapter(Activity activity) {
        super(activity);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String bind(Object item, TextView title, TextView subtitle, ImageView icon) {
        QobuzStreamingItem quality = (QobuzStreamingItem) item;
        title.setText(quality.name);
        // Disables only the title view, so the row itself still takes taps and reports them.
        title.setEnabled(quality.enable);
        // Only the checked item gets the right-hand icon; all other slots are 0, which removes any
        // drawable left on a recycled row.
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, quality.bChecked ? quality.icon_id : 0, 0);
        subtitle.setText("");
        // No cover: returning null hides the image view.
        return null;
    }

    @Override
    protected boolean clickable() {
        return true;
    }

    @Override
    protected void onRowClick(int position) {
        listener.onItemClick(position);
    }
}
