// Qobuz web API stand-in (/qobuz/...): catalogue, search, favourites, purchases, playlists and a
// sign-in that accepts the accounts of stubs/data/qobuz.json; user data is kept in memory.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QobuzApi extends Handlers.Dispatch {

    public JsonObject data;
    /** The requests answered, "path?query", the latest last. */
    public final List<String> requests = new ArrayList<String>();
    private int nextPlaylistId = 950;

    QobuzApi() throws IOException {
        reset();
    }

    /** Back to the catalogue and accounts of the data file. */
    public synchronized void reset() throws IOException {
        data = new Gson().fromJson(StubsServer.data("qobuz.json"), JsonObject.class);
        requests.clear();
    }

    private static List<JsonObject> all(JsonElement array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array.getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject find(String key, String id) {
        for (JsonObject o : all(data.get(key))) {
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static boolean has(JsonArray ids, String id) {
        return ids.contains(new com.google.gson.JsonPrimitive(id));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** A page of items under {key: {items, offset, limit, total}}. */
    private static JsonObject page(String key, List<JsonObject> items, Handlers.Request r) {
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? 50 : Integer.parseInt(r.param("limit"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            out.add(items.get(i));
        }
        JsonObject list = new JsonObject();
        list.add("items", out);
        list.addProperty("offset", offset);
        list.addProperty("limit", limit);
        list.addProperty("total", items.size());
        JsonObject reply = new JsonObject();
        reply.add(key, list);
        return reply;
    }

    private JsonObject album(JsonObject a) {
        JsonObject artist = find("artists", string(a, "artist_id"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "artist_id", "genre_id", "media_count", "description"}) {
            o.add(k, a.get(k));
        }
        o.addProperty("qobuz_id", Long.parseLong(string(a, "id")));
        o.addProperty("album_id", Long.parseLong(string(a, "id")));
        o.addProperty("song_id", Long.parseLong(string(a, "id")));
        o.addProperty("artist_name", string(artist, "name"));
        // Image fields are empty strings here, where the real service gives image URLs.
        o.addProperty("image_large", "");
        o.addProperty("tracks_count", a.getAsJsonArray("tracks").size());
        long duration = 0;
        for (JsonObject t : all(a.get("tracks"))) {
            duration += t.get("duration").getAsLong();
        }
        o.addProperty("duration", duration);
        return o;
    }

    private JsonObject track(String id) {
        for (JsonObject a : all(data.get("albums"))) {
            for (JsonObject t : all(a.get("tracks"))) {
                if (string(t, "id").equals(id)) {
                    JsonObject o = t.deepCopy();
                    JsonObject al = album(a);
                    o.addProperty("album_id", string(a, "id"));
                    o.addProperty("album_title", string(a, "title"));
                    o.addProperty("album_artist_id", string(a, "artist_id"));
                    o.addProperty("album_artist_name", string(al, "artist_name"));
                    o.addProperty("album_genre_id", string(a, "genre_id"));
                    o.add("album", al);
                    return o;
                }
            }
        }
        return null;
    }

    private JsonObject artist(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("id", a.get("id"));
        o.add("name", a.get("name"));
        o.add("genre_id", a.get("genre_id"));
        o.add("biography", a.get("biography"));
        o.addProperty("image_extralarge", "");
        int count = 0;
        for (JsonObject al : all(data.get("albums"))) {
            count += string(al, "artist_id").equals(string(a, "id")) ? 1 : 0;
        }
        o.addProperty("albums_count", String.valueOf(count));
        return o;
    }

    private JsonObject playlist(JsonObject p, Handlers.Request r) {
        JsonObject o = p.deepCopy();
        o.remove("tracks");
        o.remove("subscribers");
        JsonArray images = new JsonArray();
        long duration = 0;
        List<JsonObject> tracks = new ArrayList<JsonObject>();
        for (JsonElement id : p.getAsJsonArray("tracks")) {
            JsonObject t = track(id.getAsString());
            tracks.add(t);
            duration += t.get("duration").getAsLong();
            if (images.size() < 4) {
                images.add("");
            }
        }
        if (images.size() == 0) {
            images.add("");
        }
        o.add("image_large", images);
        o.addProperty("tracks_count", String.valueOf(tracks.size()));
        o.addProperty("duration", String.valueOf(duration));
        if (r != null) {
            o.add("tracks", page("tracks", tracks, r).get("tracks"));
        }
        return o;
    }

    private JsonObject user(String token) {
        for (JsonObject u : all(data.get("users"))) {
            if (("token-" + string(u, "id")).equals(token)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject userReply(JsonObject u) {
        JsonObject user = new JsonObject();
        for (String k : new String[]{"id", "login", "username"}) {
            user.add(k, u.get(k));
        }
        JsonObject credential = new JsonObject();
        credential.add("parameters_hires_purchases_streaming", u.get("hires"));
        user.add("credentialItem", credential);
        // The auth token is derived from the user id, so each user always gets the same one and it
        // never stops being valid. The real service issues its own tokens at sign-in.
        user.addProperty("auth_token", "token-" + string(u, "id"));
        return user;
    }

    private JsonArray favorites(String userId, String type) {
        JsonObject all = data.getAsJsonObject("favorites");
        if (!all.has(userId)) {
            JsonObject empty = new JsonObject();
            for (String t : new String[]{"tracks", "albums", "artists"}) {
                empty.add(t, new JsonArray());
            }
            all.add(userId, empty);
        }
        return all.getAsJsonObject(userId).getAsJsonArray(type);
    }

    private static Handlers.Reply ok(JsonElement body) {
        return Handlers.Reply.ok(body.toString());
    }

    private static final Handlers.Reply DONE = Handlers.Reply.ok("{\"status\":\"success\"}");

    @Override
    synchronized Handlers.Reply answer(Handlers.Request r) {
        // No app_id is asked for or checked, unlike the real Qobuz API, which rejects calls that
        // lack it.
        String path = r.path.substring("/qobuz/".length());
        requests.add(path + "?" + r.params);
        String query = r.param("query") == null ? "" : r.param("query").toLowerCase();
        if (path.equals("user/login")) {
            for (JsonObject u : all(data.get("users"))) {
                if (string(u, "login").equals(r.param("username")) && string(u, "password").equals(r.param("password"))) {
                    return ok(userReply(u));
                }
            }
            return new Handlers.Reply(401, "{\"message\":\"Invalid username/email and password combination\"}");
        }
        if (path.equals("genre/list")) {
            return ok(page("genres", all(data.get("genres")), r));
        }
        if (path.equals("album/getFeatured") || path.equals("album/search")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            String genres = r.param("genre_ids") == null ? "" : "," + r.param("genre_ids") + ",";
            for (JsonObject a : all(data.get("albums"))) {
                JsonObject o = album(a);
                boolean match = path.equals("album/search")
                        ? (string(o, "title") + " " + string(o, "artist_name")).toLowerCase().contains(query)
                        : has(a.getAsJsonArray("featured"), r.param("type"));
                if (match && (genres.length() <= 2 || genres.contains("," + string(a, "genre_id") + ","))) {
                    items.add(o);
                }
            }
            return ok(page("albums", items, r));
        }
        if (path.equals("album/get")) {
            JsonObject a = find("albums", r.param("album_id"));
            if (a == null) {
                return new Handlers.Reply(404, "{\"message\":\"No result matching given argument\"}");
            }
            JsonObject o = album(a);
            List<JsonObject> tracks = new ArrayList<JsonObject>();
            for (JsonObject t : all(a.get("tracks"))) {
                tracks.add(track(string(t, "id")));
            }
            o.add("tracks", page("tracks", tracks, r).get("tracks"));
            return ok(o);
        }
        if (path.equals("artist/search") || path.equals("artist/getSimilarArtists") || path.equals("genre/getArtists")) {
            JsonObject of = find("artists", String.valueOf(r.param("artist_id")));
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject a : all(data.get("artists"))) {
                boolean match = path.equals("artist/search") ? string(a, "name").toLowerCase().contains(query)
                        : of != null ? has(of.getAsJsonArray("similar"), string(a, "id"))
                        : string(a, "genre_id").equals(r.param("genre_id"));
                if (match) {
                    items.add(artist(a));
                }
            }
            return ok(page("artists", items, r));
        }
        if (path.equals("artist/get")) {
            JsonObject a = find("artists", r.param("artist_id"));
            JsonObject o = artist(a);
            List<JsonObject> albums = new ArrayList<JsonObject>();
            for (JsonObject al : all(data.get("albums"))) {
                if (string(al, "artist_id").equals(string(a, "id"))) {
                    albums.add(album(al));
                }
            }
            o.add("albums", page("albums", albums, r).get("albums"));
            return ok(o);
        }
        if (path.equals("playlist/getFeatured")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject p : all(data.get("playlists"))) {
                if (p.get("featured").getAsBoolean()) {
                    items.add(playlist(p, null));
                }
            }
            return ok(page("playlists", items, r));
        }
        JsonObject u = user(r.param("user_auth_token"));
        if (u == null) {
            return new Handlers.Reply(401, "{\"message\":\"User authentication is required\"}");
        }
        String userId = string(u, "id");
        if (path.equals("user/get")) {
            return ok(userReply(u));
        }
        if (path.equals("favorite/getUserFavorites")) {
            String type = r.param("type");
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement id : favorites(userId, type)) {
                items.add(type.equals("tracks") ? track(id.getAsString()) : type.equals("albums")
                        ? album(find("albums", id.getAsString())) : artist(find("artists", id.getAsString())));
            }
            return ok(page(type, items, r));
        }
        if (path.equals("favorite/create") || path.equals("favorite/delete")) {
            for (String type : new String[]{"tracks", "albums", "artists"}) {
                String ids = r.param(type.substring(0, type.length() - 1) + "_ids");
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    JsonArray list = favorites(userId, type);
                    list.remove(new com.google.gson.JsonPrimitive(id));
                    if (path.equals("favorite/create")) {
                        list.add(id);
                    }
                }
            }
            return DONE;
        }
        if (path.equals("purchase/getUserPurchases")) {
            String type = r.param("type");
            String genres = r.param("genre_ids") == null ? "" : "," + r.param("genre_ids") + ",";
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonElement id : u.getAsJsonObject("purchases").getAsJsonArray(type)) {
                JsonObject o = type.equals("albums") ? album(find("albums", id.getAsString())) : track(id.getAsString());
                String genre = type.equals("albums") ? string(o, "genre_id") : string(o, "album_genre_id");
                if (genres.length() <= 2 || genres.contains("," + genre + ",")) {
                    items.add(o);
                }
            }
            return ok(page(type, items, r));
        }
        if (path.equals("playlist/getUserPlaylists")) {
            List<JsonObject> items = new ArrayList<JsonObject>();
            for (JsonObject p : all(data.get("playlists"))) {
                boolean own = string(p, "owner_id").equals(userId);
                if (own || (!"owner".equals(r.param("filter")) && has(p.getAsJsonArray("subscribers"), userId))) {
                    items.add(playlist(p, null));
                }
            }
            return ok(page("playlists", items, r));
        }
        if (path.equals("playlist/create")) {
            JsonObject p = new JsonObject();
            p.addProperty("id", String.valueOf(nextPlaylistId++));
            p.addProperty("name", r.param("name"));
            p.addProperty("owner_id", userId);
            p.addProperty("owner_name", string(u, "username"));
            p.addProperty("is_public", "1".equals(r.param("is_public")));
            p.addProperty("is_collaborative", "1".equals(r.param("is_collaborative")));
            p.addProperty("featured", false);
            JsonArray tracks = new JsonArray();
            if (r.param("album_id") != null) {
                for (JsonObject t : all(find("albums", r.param("album_id")).get("tracks"))) {
                    tracks.add(t.get("id"));
                }
            }
            for (String id : r.param("track_ids") == null ? new String[0] : r.param("track_ids").split(",")) {
                tracks.add(id);
            }
            p.add("tracks", tracks);
            p.add("subscribers", new JsonArray());
            data.getAsJsonArray("playlists").add(p);
            return ok(playlist(p, null));
        }
        JsonObject p = find("playlists", r.param("playlist_id"));
        if (p == null) {
            return new Handlers.Reply(404, "{\"message\":\"No result matching given argument\"}");
        }
        boolean own = string(p, "owner_id").equals(userId);
        switch (path) {
            case "playlist/get":
                return ok(playlist(p, r));
            case "playlist/subscribe":
            case "playlist/unsubscribe":
                p.getAsJsonArray("subscribers").remove(new com.google.gson.JsonPrimitive(userId));
                if (path.endsWith("/subscribe")) {
                    p.getAsJsonArray("subscribers").add(userId);
                }
                return DONE;
            case "playlist/addTracks":
                if (!own && !p.get("is_collaborative").getAsBoolean()) {
                    break;
                }
                for (String id : r.param("track_ids").split(",")) {
                    p.getAsJsonArray("tracks").add(id);
                }
                return ok(playlist(p, null));
            case "playlist/update":
                if (!own) {
                    break;
                }
                p.addProperty("name", r.param("name"));
                p.addProperty("is_public", "1".equals(r.param("is_public")));
                p.addProperty("is_collaborative", "1".equals(r.param("is_collaborative")));
                return ok(playlist(p, null));
            case "playlist/delete":
                if (!own) {
                    break;
                }
                data.getAsJsonArray("playlists").remove(p);
                return DONE;
            default:
                return new Handlers.Reply(404, "{\"message\":\"Unknown method " + path + "\"}");
        }
        return new Handlers.Reply(403, "{\"message\":\"Not the owner of this playlist\"}");
    }
}
