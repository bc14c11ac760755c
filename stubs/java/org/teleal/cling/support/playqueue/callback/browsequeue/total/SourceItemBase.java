// Stand-in for the vendor UPnP play-queue library (org.teleal.cling.support.playqueue): a source
// queue on the speaker, as the app's code reads and writes it.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.io.Serializable;

public class SourceItemBase implements Serializable {
    public String Name = "";
    public String Source = "";
    public String SearchUrl = "";
    public String Quality = "";
    public String LastPlayIndex = "";
    public boolean isRadio;
    public boolean hasMedia;

    /** Empties the item's fields (callers pass the item itself). */
    public void clear(SourceItemBase item) {
        item.Name = item.Source = item.SearchUrl = item.Quality = item.LastPlayIndex = "";
        item.isRadio = item.hasMedia = false;
    }
}
