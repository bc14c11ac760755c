// Stand-in for the vendor UPnP play-queue library: the source name of the phone's own music.
package org.teleal.cling.support.playqueue.callback.d;

public class a {
    public static final String b = "LocalMusic";
}
