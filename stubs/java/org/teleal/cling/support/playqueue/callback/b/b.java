// Stand-in for the vendor UPnP play-queue library: an entry of the speaker's preset queue.
package org.teleal.cling.support.playqueue.callback.b;

public class b {
    /** Title. */
    public String a;
    /** Play URI. */
    public String b;
    /** Source. */
    public String e_3;
}
