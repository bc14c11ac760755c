/*
 * A genre's id and name, with a filter flag that starts false.
 */
package com.galsaza.model.qobuz.playlist;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** A genre; bChecked when it is chosen as a filter. */
public class GenresItem extends QobuzBaseItem {
    public String id;
    public String name;
    public boolean bChecked;
}
