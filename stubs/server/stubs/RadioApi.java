// Stand-in for the radio service's web API (stations and podcasts, and the listener's recently played list).
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * GET /radio/items (q: title filter, offset, limit), /radio/items/{id}, /radio/recent (latest
 * first) and /radio/play?id= (the stream of a station or episode, a podcast's latest episode;
 * the station or podcast becomes the most recently played).
 */
public class RadioApi extends Handlers.Dispatch {

    private final JsonArray items;
    /** Ids of the recently played stations and podcasts, latest first. */
    private final List<Integer> recent = new ArrayList<Integer>();

    RadioApi() throws IOException {
        JsonObject data = new Gson().fromJson(StubsServer.data("radio.json"), JsonObject.class);
        items = data.getAsJsonArray("items");
        for (JsonElement id : data.getAsJsonArray("recent")) {
            recent.add(id.getAsInt());
        }
    }

    /** The station or podcast with the id, or the podcast holding the episode (then episode[0] is set). */
    private JsonObject find(int id, JsonObject[] episode) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id").getAsInt() == id) {
                return item;
            }
            if (item.has("episodes")) {
                for (JsonElement ep : item.getAsJsonArray("episodes")) {
                    if (ep.getAsJsonObject().get("id").getAsInt() == id) {
                        episode[0] = ep.getAsJsonObject();
                        return item;
                    }
                }
            }
        }
        return null;
    }

    @Override
    Handlers.Reply answer(Handlers.Request request) {
        String path = request.path.substring("/radio".length());
        JsonObject[] episode = new JsonObject[1];
        if (path.equals("/items")) {
            String q = request.param("q") == null ? "" : request.param("q").toLowerCase();
            int offset = request.param("offset") == null ? 0 : Integer.parseInt(request.param("offset"));
            int limit = request.param("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(request.param("limit"));
            JsonArray page = new JsonArray();
            int matched = 0;
            for (JsonElement e : items) {
                if (e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(q)
                        && matched++ >= offset && page.size() < limit) {
                    page.add(e);
                }
            }
            return Handlers.Reply.ok(page.toString());
        }
        if (path.startsWith("/items/")) {
            JsonObject item = find(Integer.parseInt(path.substring("/items/".length())), episode);
            return item == null ? new Handlers.Reply(404, "no item") : Handlers.Reply.ok(item.toString());
        }
        if (path.equals("/recent")) {
            JsonArray list = new JsonArray();
            for (int id : recent) {
                list.add(find(id, episode));
            }
            return Handlers.Reply.ok(list.toString());
        }
        if (path.equals("/play")) {
            JsonObject item = find(Integer.parseInt(request.param("id")), episode);
            if (item == null) {
                return new Handlers.Reply(404, "no item");
            }
            JsonObject played = episode[0] != null ? episode[0]
                    : item.has("episodes") ? item.getAsJsonArray("episodes").get(0).getAsJsonObject() : item;
            recent.remove(Integer.valueOf(item.get("id").getAsInt()));
            recent.add(0, item.get("id").getAsInt());
            JsonObject stream = new JsonObject();
            stream.addProperty("title", played.get("title").getAsString());
            stream.addProperty("url", played.get("stream").getAsString());
            return Handlers.Reply.ok(stream.toString());
        }
        return new Handlers.Reply(404, "unknown path");
    }
}
