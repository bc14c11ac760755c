// Stand-in for the vendor UPnP library's discovery of the media servers on the home network:
// instead of a multicast search it asks each address it is given for a media server
// (GET http://<address>/dms: its name and tracks) and keeps those that answer.
package org.teleal.cling.registry;

import com.galsaza.model.AlbumInfo;
import com.galsaza.utils.http.HttpUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaServerRegistry {

    /** A media server found: its name and its tracks. */
    public static class MediaServer {
        public String friendlyName;
        public List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();
    }

    public interface Listener {
        void serverAdded(MediaServer server);
    }

    /** The servers found, by address. */
    private static final Map<String, MediaServer> servers = new LinkedHashMap<String, MediaServer>();

    public static synchronized List<MediaServer> getServers() {
        return new ArrayList<MediaServer>(servers.values());
    }

    /** Looks for a media server at each address on a thread of its own; the listener hears of each found. */
    public static void search(final String[] addresses, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String address : addresses) {
                    try {
                        // A UPnP media server gives its friendlyName in an XML device description
                        // and its tracks through ContentDirectory Browse actions, but this stub
                        // reads both from one JSON reply.
                        MediaServer server = new Gson().fromJson(HttpUtils.get("http://" + address + "/dms"), MediaServer.class);
                        synchronized (MediaServerRegistry.class) {
                            servers.put(address, server);
                        }
                        listener.serverAdded(server);
                    } catch (Exception e) {
                        // No media server answers at this address.
                    }
                }
            }
        }).start();
    }
}
