// Stand-in for the vendor UPnP play-queue library: a browse result, the source queues found.
package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.util.ArrayList;
import java.util.List;

public class b {
    public List<SourceItemBase> c = new ArrayList<SourceItemBase>();
}
