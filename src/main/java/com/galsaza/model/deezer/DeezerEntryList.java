/*
 * An ArrayList whose items field points back at itself, so both names share the same contents.
 */
package com.galsaza.model.deezer;

import java.util.ArrayList;
import java.util.List;

/** The children of an entry: a list that callers also read through its items field. */
public class DeezerEntryList extends ArrayList<DeezerEntry> {
    /**
     * Being transient, the self-reference stays out of Java serialization of the list.
     */
    public transient List<DeezerEntry> items = this;
}
