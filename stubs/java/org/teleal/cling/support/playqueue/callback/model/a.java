// Stand-in for the vendor UPnP play-queue library: an alarm's pointer into a queue.
package org.teleal.cling.support.playqueue.callback.model;

public class a {
    /** The queue's search URL. */
    public String c;
    /** One-based index of the track in the queue. */
    public int f;
}
