// Napster (Rhapsody) web API stand-in: answers the service's catalogue requests under /napster/
// from stubs/data/napster.json, with search by keyword and paging by offset and limit.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.function.Predicate;

class NapsterApi extends Handlers.Dispatch {

    private final JsonObject data;

    NapsterApi() throws IOException {
        data = new Gson().fromJson(StubsServer.data("napster.json"), JsonObject.class);
    }

    private JsonArray all(String kind) {
        return data.getAsJsonArray(kind);
    }

    private JsonArray filter(String kind, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all(kind)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject find(String kind, String id) {
        JsonArray found = filter(kind, o -> o.get("id").getAsString().equals(id));
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static String ref(JsonObject o, String field) {
        return o.has(field) ? o.getAsJsonObject(field).get("id").getAsString() : "";
    }

    /** Depth-first through the genres and their sub-genres. */
    private static JsonObject genre(JsonArray genres, String id) {
        for (JsonElement e : genres) {
            JsonObject g = e.getAsJsonObject();
            JsonObject sub = g.get("id").getAsString().equals(id) ? g
                    : g.has("subGenres") ? genre(g.getAsJsonArray("subGenres"), id) : null;
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    private static Handlers.Reply page(JsonArray items, Handlers.Request r) {
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? 20 : Integer.parseInt(r.param("limit"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            out.add(items.get(i));
        }
        return Handlers.Reply.ok(out.toString());
    }

    private static Handlers.Reply missing(String what) {
        return new Handlers.Reply(404, "no " + what);
    }

    @Override
    Handlers.Reply answer(Handlers.Request r) {
        // No API key is asked for or checked on any request, unlike the real Napster API, which
        // refuses calls without one.
        String[] p = r.path.substring("/napster/".length()).split("/");
        String id = p.length > 1 ? p[1] : "";
        String sub = p.length > 2 ? p[2] : "";
        switch (p[0]) {
            case "categories":
                return Handlers.Reply.ok(all("categories").toString());
            case "tracks":
            case "albums":
                if (id.equals("top")) {
                    return page(all(p[0]), r);
                }
                return p[0].equals("albums") && find("albums", id) != null
                        ? page(filter("tracks", t -> ref(t, "album").equals(id)), r) : missing(p[0] + " " + id);
            case "playlists": {
                JsonObject list = find("playlists", id);
                if (list == null) {
                    return missing("playlist " + id);
                }
                JsonArray tracks = new JsonArray();
                for (JsonElement t : list.getAsJsonArray("tracks")) {
                    tracks.add(find("tracks", t.getAsString()));
                }
                return page(tracks, r);
            }
            case "posts":
                return page(filter("posts", o -> o.has("staffpick")), r);
            case "genres": {
                JsonObject g = genre(all("genres"), id);
                if (g == null) {
                    return missing("genre " + id);
                }
                if (sub.isEmpty()) {
                    return Handlers.Reply.ok(g.toString());
                }
                return all(sub) == null ? missing(sub) : page(filter(sub, o -> ref(o, "genre").equals(id)), r);
            }
            case "artists": {
                if (id.equals("top")) {
                    return page(all("artists"), r);
                }
                JsonObject a = find("artists", id);
                if (a == null) {
                    return missing("artist " + id);
                }
                switch (sub) {
                    case "":
                        return Handlers.Reply.ok(a.toString());
                    case "bio": {
                        JsonObject bio = new JsonObject();
                        bio.add("bio", a.get("bio"));
                        return Handlers.Reply.ok(bio.toString());
                    }
                    case "tracks":
                    case "albums":
                        return page(filter(sub, o -> ref(o, "artist").equals(id)), r);
                    case "similar": {
                        JsonObject similar = new JsonObject();
                        for (String kind : new String[]{"similar", "contemporaries", "influences", "followers"}) {
                            JsonArray list = new JsonArray();
                            if (a.has(kind)) {
                                for (JsonElement other : a.getAsJsonArray(kind)) {
                                    list.add(find("artists", other.getAsString()));
                                }
                            }
                            similar.add(kind, list);
                        }
                        return Handlers.Reply.ok(similar.toString());
                    }
                    default:
                        return missing(sub);
                }
            }
            case "search": {
                String q = r.param("q") == null ? "" : r.param("q").toLowerCase();
                JsonArray items = all(r.param("type") + "s");
                return items == null ? missing("type " + r.param("type"))
                        : page(filter(r.param("type") + "s", o -> o.get("name").getAsString().toLowerCase().contains(q)), r);
            }
            default:
                return missing(r.path);
        }
    }
}
