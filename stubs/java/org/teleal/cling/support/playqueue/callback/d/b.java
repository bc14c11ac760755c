// Stand-in for the vendor UPnP play-queue library: the source name of TuneIn.
package org.teleal.cling.support.playqueue.callback.d;

public class b {
    public static final String b = "TuneIn";
}
