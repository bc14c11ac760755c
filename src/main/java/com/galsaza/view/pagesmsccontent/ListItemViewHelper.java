/*
 * Maps an adapter position to its on-screen child by subtracting the first visible position: with
 * rows 10 to 15 shown, position 12 is child 2. A row off screen, or a view that is not an
 * ImageView, gives null.
 */
package com.galsaza.view.pagesmsccontent;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

/** Finds a view inside a list row that is on screen. */
public class ListItemViewHelper {

    /** The image view viewId of the row at position, or null when the row is not on screen. */
    public static ImageView findItemView(AbsListView list, int position, int viewId) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            return null;
        }
        View view = row.findViewById(viewId);
        return view instanceof ImageView ? (ImageView) view : null;
    }
}
