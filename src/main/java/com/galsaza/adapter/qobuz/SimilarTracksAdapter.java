/*
 * Shows an album page's tracks with TrackAdapter rows. Its two setters wrap the caller's track and
 * option listeners in TrackAdapter's own listener types.
 */
package com.galsaza.adapter.qobuz;

import android.app.Activity;

/** The tracks of an album page. */
public class SimilarTracksAdapter extends TrackAdapter {

    public interface OnTrackClickListener {
        void onTrackClick(int position);
    }

    public interface OnTrackOptionClickListener {
        void onTrackOptionClick(int position);
    }

    public SimilarTracksAdapter(Activity activity) {
        super(activity, null);
    }

    /**
     * Registering the listener is what makes rows clickable, since TrackAdapter ties clickable to
     * having an item listener.
     */
    public void setOnTrackClickListener(final OnTrackClickListener listener) {
        setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                listener.onTrackClick(position);
            }
        });
    }

    /**
     * Registering the listener is also what makes each row's option button visible.
     */
    public void setOnTrackOptionClickListener(final OnTrackOptionClickListener listener) {
        setOptionClickListener(new OptionClickListener() {
            @Override
            public void onOptionClick(int position) {
                listener.onTrackOptionClick(position);
            }
        });
    }
}
