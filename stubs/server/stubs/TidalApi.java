// TIDAL web API stand-in (/tidal/...): genres, featured pages, artists, albums, playlists, track search and
// the users' favourites and playlists, from stubs/data/tidal.json; user requests need the session of the
// account the speaker stand-in logged in.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class TidalApi extends Handlers.Dispatch {

    private JsonObject data;
    /** The speaker stand-in the state belongs to; a new one (StubsServer.start) resets the state. */
    private Speaker owner;

    @Override
    synchronized Handlers.Reply answer(Handlers.Request r) throws IOException {
        if (owner != StubsServer.speaker) {
            owner = StubsServer.speaker;
            data = new Gson().fromJson(StubsServer.data("tidal.json"), JsonObject.class);
        }
        List<String> p = new ArrayList<String>();
        for (String s : r.path.substring("/tidal/".length()).split("/")) {
            if (!s.isEmpty()) {
                p.add(s);
            }
        }
        String root = p.get(0);
        if (root.equals("genres") && p.size() == 1) {
            JsonObject genres = new JsonObject();
            genres.add("items", data.get("genres"));
            return Handlers.Reply.ok(genres.toString());
        }
        if (root.equals("genres")) {
            JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(p.get(1));
            return page == null ? notFound() : list(r, byIds(p.get(2), page.getAsJsonArray(p.get(2))));
        }
        if (root.equals("artists") && p.size() == 2) {
            return Handlers.Reply.ok(find("artists", Long.parseLong(p.get(1))).toString());
        }
        if (root.equals("artists")) {
            long id = Long.parseLong(p.get(1));
            return list(r, p.get(2).equals("toptracks") ? tracks("artist", id) : artistAlbums(id, r.param("filter")));
        }
        if (root.equals("albums")) {
            return list(r, tracks("album", Long.parseLong(p.get(1))));
        }
        if (root.equals("search")) {
            List<JsonElement> found = new ArrayList<JsonElement>();
            String q = r.param("query").toLowerCase(Locale.ROOT);
            for (JsonElement t : byIds("tracks", ids("tracks"))) {
                JsonObject o = t.getAsJsonObject();
                if ((o.get("title").getAsString() + " " + o.getAsJsonObject("artist").get("name").getAsString())
                        .toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(t);
                }
            }
            return list(r, found);
        }
        if (root.equals("playlists")) {
            JsonObject playlist = find("playlists", Long.parseLong(p.get(1)));
            if (r.method.equals("GET")) {
                return list(r, byIds("tracks", playlist.getAsJsonArray("tracks")));
            }
            JsonObject user = sessionUser(r, null);
            if (user == null || !user.getAsJsonArray("playlists").contains(playlist.get("id"))) {
                return new Handlers.Reply(401, "not your playlist");
            }
            playlist.getAsJsonArray("tracks").add(Long.parseLong(r.param("trackIds")));
            return Handlers.Reply.ok("{}");
        }
        if (root.equals("users")) {
            JsonObject user = sessionUser(r, p.get(1));
            if (user == null) {
                return new Handlers.Reply(401, "{\"subStatus\":\"6001\",\"userMessage\":\"Invalid session\"}");
            }
            if (p.get(2).equals("playlists")) {
                return list(r, byIds("playlists", user.getAsJsonArray("playlists")));
            }
            String type = p.get(3);
            JsonArray favorites = user.getAsJsonObject("favorites").getAsJsonArray(type);
            if (r.method.equals("POST")) {
                long id = Long.parseLong(r.param(type.substring(0, type.length() - 1) + "Id"));
                if (!favorites.contains(new Gson().toJsonTree(id))) {
                    favorites.add(id);
                }
                return Handlers.Reply.ok("{}");
            }
            if (r.method.equals("DELETE")) {
                return favorites.remove(new Gson().toJsonTree(Long.parseLong(p.get(4)))) ? Handlers.Reply.ok("{}") : notFound();
            }
            List<JsonElement> wrapped = new ArrayList<JsonElement>();
            for (JsonElement item : byIds(type, favorites)) {
                JsonObject f = new JsonObject();
                // Every favourite gets the same fixed created time in this stub, whereas TIDAL
                // reports when each item was added to the favourites.
                f.addProperty("created", "2024-01-01T00:00:00.000+0000");
                f.add("item", item);
                wrapped.add(f);
            }
            return list(r, wrapped);
        }
        return notFound();
    }

    private static Handlers.Reply notFound() {
        return new Handlers.Reply(404, "{\"status\":404,\"userMessage\":\"Not found\"}");
    }

    /** The logged-in user's data when the request's sessionId is the speaker's session (and userId its user). */
    private JsonObject sessionUser(Handlers.Request r, String userId) {
        JsonObject login = owner.logins.get("Tidal");
        if (login == null || !login.get("sessionId").getAsString().equals(r.param("sessionId"))
                || userId != null && !login.get("userId").getAsString().equals(userId)) {
            return null;
        }
        return data.getAsJsonObject("users").getAsJsonObject(login.get("userId").getAsString());
    }

    /** One page of the list: offset and limit, as TIDAL pages. */
    private static Handlers.Reply list(Handlers.Request r, List<JsonElement> all) {
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? 10 : Integer.parseInt(r.param("limit"));
        JsonObject page = new JsonObject();
        page.addProperty("offset", offset);
        page.addProperty("limit", limit);
        page.addProperty("totalNumberOfItems", all.size());
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        page.add("items", items);
        return Handlers.Reply.ok(page.toString());
    }

    private JsonObject find(String kind, long id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no " + kind + " " + id);
    }

    private JsonArray ids(String kind) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            ids.add(e.getAsJsonObject().get("id"));
        }
        return ids;
    }

    /** The items of a kind (tracks, albums, playlists, artists) in the JSON TIDAL answers with. */
    private List<JsonElement> byIds(String kind, JsonArray ids) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        for (JsonElement id : ids) {
            JsonObject o = find(kind, id.getAsLong()).deepCopy();
            if (kind.equals("tracks")) {
                o.add("artist", find("artists", o.get("artist").getAsLong()));
                JsonObject album = find("albums", o.get("album").getAsLong());
                JsonObject a = new JsonObject();
                a.add("id", album.get("id"));
                a.add("title", album.get("title"));
                a.add("cover", album.get("cover"));
                o.add("album", a);
            } else if (kind.equals("albums")) {
                o.add("artist", find("artists", o.get("artist").getAsLong()));
            } else if (kind.equals("playlists")) {
                o.addProperty("numberOfTracks", o.getAsJsonArray("tracks").size());
                o.remove("tracks");
            }
            out.add(o);
        }
        return out;
    }

    private List<JsonElement> tracks(String field, long id) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tracks")) {
            if (e.getAsJsonObject().get(field).getAsLong() == id) {
                ids.add(e.getAsJsonObject().get("id"));
            }
        }
        return byIds("tracks", ids);
    }

    /** No filter: the artist's albums; EPSANDSINGLES: its EPs and singles; COMPILATIONS: compilations it is on. */
    private List<JsonElement> artistAlbums(long artist, String filter) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            String type = a.get("type").getAsString();
            boolean own = a.get("artist").getAsLong() == artist;
            boolean match = filter == null ? own && type.equals("ALBUM")
                    : filter.equals("EPSANDSINGLES") ? own && (type.equals("EP") || type.equals("SINGLE"))
                    : type.equals("COMPILATION") && !tracksOn(a.get("id").getAsLong(), artist).isEmpty();
            if (match) {
                ids.add(a.get("id"));
            }
        }
        return byIds("albums", ids);
    }

    private List<Long> tracksOn(long album, long artist) {
        List<Long> out = new ArrayList<Long>();
        for (JsonElement e : data.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("album").getAsLong() == album && t.get("artist").getAsLong() == artist) {
                out.add(t.get("id").getAsLong());
            }
        }
        return out;
    }
}
