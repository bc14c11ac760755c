/*
 * Lists the artists related to one artist and reports taps on them. The constructor copies one
 * list out of RhapsodySimilarArtist into the base adapter's data. bind gives each row a click
 * handler that hands the tapped artist to the listener set at that moment.
 */
package com.galsaza.adapter.rhapsody;

import android.view.View;

import com.galsaza.model.rhapsody.RhapsodyArtistInfo;
import com.galsaza.model.rhapsody.RhapsodySimilarArtist;
import com.galsaza.view.pagesmsccontent.rhapsody.BaseFragment;
import com.medion.speaker.R;

import java.util.List;

/**
 * Rows of the first non-empty list of similar, contemporaries, influences and followers (the
 * artist page's order); a tap on a row tells the click listener.
 */
public class SimilarArtistAdapter extends RhapsodyBaseAdapter<RhapsodyArtistInfo> {

    public interface SimilarArtistClickListener {
        void onArtistClick(RhapsodyArtistInfo artist);
    }

    private SimilarArtistClickListener clickListener;

    public SimilarArtistAdapter(BaseFragment fragment, RhapsodySimilarArtist similar) {
        super(fragment, R.layout.rhapsody_list_item);
        // The lists are tried in this fixed order and the first with at least one entry wins. If
        // all are null or empty, data keeps what the base constructor gave it.
        for (List<RhapsodyArtistInfo> list : new List[]{similar.similar, similar.contemporaries, similar.influences, similar.followers}) {
            if (list != null && list.size() > 0) {
                data = list;
                break;
            }
        }
    }

    public void setClickListener(SimilarArtistClickListener listener) {
        clickListener = listener;
    }

    @Override
    String title(RhapsodyArtistInfo item) {
        return item.name;
    }

    @Override
    void bind(View row, final int position) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still gets
                // it. With none set, a tap does nothing.
                if (clickListener != null)
                    clickListener.onArtistClick(data.get(position));
            }
        });
    }
}
