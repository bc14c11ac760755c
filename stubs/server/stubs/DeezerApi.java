// Deezer web API stand-in (/deezer/...): a hypermedia catalogue of charts, mixes, genres, artists, albums,
// playlists and tracks from stubs/data/deezer.json, search, and the signed-in account's library, favourites
// and playlists. Sign-in takes the accounts in the data; the password arrives scrambled by WiimuNDK.
package stubs;

import com.galsaza.ndk.WiimuNDK;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class DeezerApi extends Handlers.Dispatch {

    private static final List<String> KINDS = Arrays.asList("tracks", "albums", "artists", "playlists");

    private JsonObject data;
    /** The speaker stand-in the state belongs to; a new one (StubsServer.start) resets the state. */
    private Speaker owner;
    /** The signed-in account, or null. */
    private JsonObject user;
    private int nextPlaylistId = 700;
    private String base;

    @Override
    synchronized Handlers.Reply answer(Handlers.Request request) throws IOException {
        if (owner != StubsServer.speaker) {
            owner = StubsServer.speaker;
            data = new Gson().fromJson(StubsServer.data("deezer.json"), JsonObject.class);
            user = null;
            JsonArray mixItems = new JsonArray();
            for (JsonElement kind : data.getAsJsonArray("mixes")) {
                mixItems.addAll(kind.getAsJsonObject().getAsJsonArray("items"));
            }
            data.add("mixItems", mixItems);
            base = "http://127.0.0.1:" + StubsServer.port() + "/deezer/";
        }
        String[] parts = request.path.substring("/deezer/".length()).split("/");
        String root = parts[0];
        if (root.equals("login")) {
            return login(request.param("user"), new WiimuNDK().encryptPwd(request.param("pwd")));
        }
        if (root.equals("home")) {
            return ok(home());
        }
        if (root.equals("charts")) {
            return list(request, "Top " + parts[1], all(parts[1]));
        }
        if (root.equals("mixes")) {
            JsonObject kind = data.getAsJsonArray("mixes").get(Integer.parseInt(parts[1])).getAsJsonObject();
            JsonObject mixes = entry("mixes." + parts[1], "list", kind.get("title").getAsString(), "mixes/" + parts[1]);
            mixes.add("children", all(kind.getAsJsonArray("items"), "mix"));
            return ok(mixes);
        }
        if (root.equals("mix")) {
            JsonArray ids = parts[1].equals("artist") ? null : find("mix", parts[1]).getAsJsonArray("tracks");
            return list(request, "Mix", ids == null ? artistTracks(parts[2]) : byIds("tracks", ids));
        }
        if (root.equals("genres")) {
            JsonObject genres = entry("genres", "list", "Genres", "genres");
            genres.add("children", all(data.getAsJsonArray("genres"), "genre"));
            return ok(genres);
        }
        if (root.equals("genre")) {
            return parts.length == 2 ? ok(genre(parts[1])) : list(request, parts[2], genreList(parts[1], parts[2]));
        }
        if (root.equals("artist")) {
            return parts.length == 2 ? ok(artist(parts[1])) : list(request, parts[2], parts[2].equals("tracks") ? artistTracks(parts[1])
                    : parts[2].equals("albums") ? where("albums", "artist", parts[1])
                    : byIds("artists", find("artist", parts[1]).getAsJsonArray("related")));
        }
        if (root.equals("album")) {
            return list(request, find("album", parts[1]).get("title").getAsString(), where("tracks", "album", parts[1]));
        }
        if (root.equals("track")) {
            return list(request, "Track", byIds("tracks", jsonIds(parts[1])));
        }
        if (root.equals("search")) {
            return parts.length == 1 ? ok(search(request.param("q"))) : ok(searchResults(parts[1], request.param("q")));
        }
        if (root.equals("playlist") && parts.length == 2) {
            JsonObject own = user == null ? null : ownPlaylist(parts[1]);
            JsonObject playlist = own != null ? own : find("playlist", parts[1]);
            return list(request, playlist.get("title").getAsString(), byIds("tracks", playlist.getAsJsonArray("tracks")));
        }
        if (user == null) {
            return new Handlers.Reply(401, "{\"error\":\"401\",\"message\":\"Not signed in\"}");
        }
        if (root.equals("library")) {
            return parts.length == 1 ? ok(library()) : list(request, parts[1], favorites(parts[1]));
        }
        if (root.equals("favorite")) {
            // Favourites and the playlists added below change only the account object in memory.
            // That object is reloaded from deezer.json when StubsServer.speaker changes, whereas
            // Deezer itself keeps an account's library and playlists with the account.
            JsonArray favorites = user.getAsJsonArray("favorites");
            JsonObject reply = new JsonObject();
            if (parts[1].equals("insert")) {
                favorites.remove(new Gson().toJsonTree(parts[2]));
                favorites.add(parts[2]);
                reply.addProperty("title", "Added to My Library");
            } else {
                favorites.remove(new Gson().toJsonTree(parts[2]));
                reply.addProperty("title", "Removed from My Library");
            }
            return ok(reply);
        }
        return addToPlaylist(parts[2], request.param("p"), request.param("name"));
    }

    private Handlers.Reply login(String name, String password) {
        JsonObject reply = new JsonObject();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if (a.get("user").getAsString().equals(name) && a.get("password").getAsString().equals(password)) {
                user = a;
                reply.addProperty("user_name", name);
                return ok(reply);
            }
        }
        reply.addProperty("error", "401");
        reply.addProperty("message", "Wrong email or password");
        return ok(reply);
    }

    private JsonObject home() {
        JsonObject charts = entry("home.charts", "list", "Charts", "charts");
        JsonObject page = new JsonObject();
        JsonArray kinds = new JsonArray();
        for (String kind : KINDS) {
            // Artists come three at a time, so the artists grid pages.
            kinds.add(entry("charts." + kind, "charts." + kind, "Top " + kind, "charts/" + kind
                    + (kind.equals("artists") ? "?offset=0&limit=3" : "")));
        }
        page.add("items", kinds);
        charts.add("page", page);
        JsonObject mixes = entry("home.mixes", "list", "Mixes", "mixes");
        JsonArray kindsOfMixes = new JsonArray();
        JsonArray all = data.getAsJsonArray("mixes");
        for (int i = 0; i < all.size(); i++) {
            kindsOfMixes.add(entry("mixes." + i, "list", all.get(i).getAsJsonObject().get("title").getAsString(),
                    "mixes/" + i));
        }
        mixes.add("children", kindsOfMixes);
        JsonObject home = entry("home", "list", "Deezer", "home");
        JsonArray sections = new JsonArray();
        sections.add(charts);
        sections.add(mixes);
        sections.add(entry("home.genres", "list", "Genres", "genres"));
        sections.add(entry("home.library", "list", "My Library", "library"));
        sections.add(entry("home.search", "list", "Search", "search"));
        home.add("children", sections);
        return home;
    }

    private JsonObject genre(String id) {
        JsonObject genre = item("genre", find("genre", id));
        JsonArray sections = new JsonArray();
        for (String section : new String[]{"selection", "albums", "playlists", "artists", "tracks"}) {
            JsonObject s = entry("genre." + id + "." + section, "list", section, "genre/" + id + "/" + section);
            s.addProperty("key", "genre." + id + "." + section);
            sections.add(s);
        }
        genre.add("children", sections);
        return genre;
    }

    /** The selection is the genre's playable tracks' albums; the other sections are what they say. */
    private List<JsonElement> genreList(String id, String section) {
        List<JsonElement> found = new ArrayList<JsonElement>();
        for (JsonElement e : all(section.equals("selection") ? "albums" : section)) {
            if (genreOf(e.getAsJsonObject()).equals(id)) {
                found.add(e);
            }
        }
        return found;
    }

    private String genreOf(JsonObject entry) {
        String[] ref = entry.get("id").getAsString().split("\\.");
        JsonObject o = find(ref[0], ref[1]);
        if (ref[0].equals("track")) {
            o = find("album", o.get("album").getAsString());
        }
        if (!o.has("genre")) {
            o = find("artist", o.get("artist").getAsString());
        }
        return o.get("genre").getAsString();
    }

    private JsonObject artist(String id) {
        JsonObject artist = item("artist", find("artist", id));
        String name = artist.get("title").getAsString();
        JsonArray sections = new JsonArray();
        String[][] kinds = {{"tracks", "Top Tracks"}, {"albums", "Albums"}, {"related", "Similar Artists"}};
        for (String[] kind : kinds) {
            JsonObject s = entry("artist." + id + "." + kind[0], "list", kind[1], "artist/" + id + "/" + kind[0]);
            s.addProperty("name", name + " - " + kind[1]);
            JsonArray items = new JsonArray();
            for (JsonElement e : kind[0].equals("tracks") ? artistTracks(id) : kind[0].equals("albums")
                    ? where("albums", "artist", id) : byIds("artists", find("artist", id).getAsJsonArray("related"))) {
                items.add(e);
            }
            s.add("children", items);
            sections.add(s);
        }
        sections.add(entry("artist:" + id, "mix", "Artist Mix", "mix/artist/" + id));
        artist.add("children", sections);
        return artist;
    }

    private JsonObject library() {
        JsonObject library = entry("library", "list", "My Library", "library");
        JsonArray sections = new JsonArray();
        String[][] kinds = {{"tracks", "Favourite Tracks"}, {"albums", "Favourite Albums"},
                {"artists", "Favourite Artists"}, {"playlists", "Playlists"}, {"programs", "Favourite Mixes"}};
        for (String[] kind : kinds) {
            sections.add(entry("library." + kind[0], "list", kind[1], "library/" + kind[0]));
        }
        library.add("children", sections);
        return library;
    }

    private List<JsonElement> favorites(String kind) {
        String type = kind.equals("programs") ? "mix" : kind.substring(0, kind.length() - 1);
        List<JsonElement> found = new ArrayList<JsonElement>();
        if (kind.equals("playlists")) {
            for (JsonElement own : user.getAsJsonArray("playlists")) {
                found.add(item("playlist", own.getAsJsonObject()));
            }
        }
        for (JsonElement ref : user.getAsJsonArray("favorites")) {
            String[] parts = ref.getAsString().split("\\.");
            if (parts[0].equals(type)) {
                found.add(item(type, find(type, parts[1])));
            }
        }
        return found;
    }

    private JsonObject search(String q) throws IOException {
        JsonObject result = entry("search", "list", "Search results for " + q, "search");
        JsonObject content = new JsonObject();
        JsonArray categories = new JsonArray();
        for (String kind : KINDS) {
            JsonObject c = entry("search." + kind, "list", kind, "search/" + kind + "?q=" + URLEncoder.encode(q, "UTF-8"));
            c.addProperty("category", "search." + kind.substring(0, kind.length() - 1));
            categories.add(c);
        }
        content.add("items", categories);
        result.add("content", content);
        return result;
    }

    private JsonObject searchResults(String kind, String q) throws IOException {
        JsonObject result = entry("search." + kind, "list", kind.substring(0, 1).toUpperCase(Locale.ROOT)
                + kind.substring(1), "search/" + kind + "?q=" + URLEncoder.encode(q, "UTF-8"));
        JsonArray items = new JsonArray();
        // Only the title is matched here, as a case-insensitive substring, whereas Deezer's own
        // search also finds a track by other fields such as its artist's name.
        for (JsonElement e : all(kind)) {
            if (e.getAsJsonObject().get("title").getAsString().toLowerCase(Locale.ROOT)
                    .contains(q.toLowerCase(Locale.ROOT))) {
                items.add(e);
            }
        }
        JsonObject content = new JsonObject();
        content.add("items", items);
        result.add("content", content);
        return result;
    }

    /** Without p: the playlists to pick; p=new: the create form; name: creates; p=id: adds to it. */
    private Handlers.Reply addToPlaylist(String ref, String p, String name) {
        String url = "playlist/add/" + ref;
        JsonObject reply = entry("add." + ref, "list", "Add to Playlist", url);
        long track = Long.parseLong(ref.substring("track.".length()));
        if (name != null) {
            JsonObject created = new JsonObject();
            created.addProperty("id", nextPlaylistId++);
            created.addProperty("title", name);
            created.add("tracks", new JsonArray());
            created.getAsJsonArray("tracks").add(track);
            user.getAsJsonArray("playlists").add(created);
            reply.addProperty("playlistId", "playlist." + created.get("id").getAsString());
        } else if ("new".equals(p)) {
            reply.addProperty("title", "Create New Playlist");
        } else if (p != null) {
            ownPlaylist(p).getAsJsonArray("tracks").add(track);
            reply.addProperty("playlistId", "playlist." + p);
        } else {
            JsonArray rows = new JsonArray();
            rows.add(row("new", "Create New Playlist"));
            for (JsonElement own : user.getAsJsonArray("playlists")) {
                rows.add(row(own.getAsJsonObject().get("id").getAsString(), own.getAsJsonObject().get("title").getAsString()));
            }
            JsonObject list = new JsonObject();
            list.add("items", rows);
            JsonArray children = new JsonArray();
            children.add(list);
            reply.add("children", children);
        }
        return ok(reply);
    }

    private JsonObject ownPlaylist(String id) {
        for (JsonElement own : user.getAsJsonArray("playlists")) {
            if (own.getAsJsonObject().get("id").getAsString().equals(id)) {
                return own.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject row(String name, String title) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("title", title);
        return row;
    }

    // ---- entries ----

    private JsonObject entry(String id, String type, String title, String path) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("type", type);
        e.addProperty("title", title);
        e.addProperty("name", title);
        e.addProperty("url", base + path);
        return e;
    }

    /** A catalogue item as an entry, with its favourite action and, for tracks, its links and play info. */
    private JsonObject item(String type, JsonObject o) {
        String id = o.get("id").getAsString();
        String ref = type + "." + id;
        JsonObject e = entry(ref, type, o.get("title").getAsString(), type + "/" + id);
        JsonArray actions = new JsonArray();
        boolean favorite = user != null && user.getAsJsonArray("favorites").contains(new Gson().toJsonTree(ref));
        String verb = favorite ? "remove" : "insert";
        actions.add(entry(ref + ".favorite." + verb, "action", favorite ? "Remove from My Library" : "Add to My Library",
                "favorite/" + verb + "/" + ref));
        if (type.equals("track")) {
            actions.add(entry(ref + ".playlist.insert", "action", "Add to Playlist", "playlist/add/" + ref));
            JsonObject album = find("album", o.get("album").getAsString());
            JsonObject artist = find("artist", album.get("artist").getAsString());
            actions.add(entry("link.artist", "artist", artist.get("title").getAsString(), "artist/" + artist.get("id")));
            actions.add(entry("link.album", "album", album.get("title").getAsString(), "album/" + album.get("id")));
            if (!o.has("unavailable")) {
                JsonObject playInfo = new JsonObject();
                playInfo.addProperty("format", "mp3");
                e.add("playInfo", playInfo);
            }
        }
        e.add("actions", actions);
        return e;
    }

    private JsonObject find(String type, String id) {
        for (JsonElement e : data.getAsJsonArray(type.equals("mix") ? "mixItems" : type + "s")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no " + type + " " + id);
    }

    private JsonArray all(JsonArray items, String type) {
        JsonArray entries = new JsonArray();
        for (JsonElement e : items) {
            entries.add(item(type, e.getAsJsonObject()));
        }
        return entries;
    }

    private List<JsonElement> all(String kind) {
        List<JsonElement> entries = new ArrayList<JsonElement>();
        for (JsonElement e : all(data.getAsJsonArray(kind), kind.substring(0, kind.length() - 1))) {
            entries.add(e);
        }
        return entries;
    }

    private List<JsonElement> byIds(String kind, JsonArray ids) {
        List<JsonElement> entries = new ArrayList<JsonElement>();
        for (JsonElement id : ids) {
            entries.add(item(kind.substring(0, kind.length() - 1), find(kind.substring(0, kind.length() - 1), id.getAsString())));
        }
        return entries;
    }

    private List<JsonElement> where(String kind, String field, String id) {
        List<JsonElement> entries = new ArrayList<JsonElement>();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(id)) {
                entries.add(item(kind.substring(0, kind.length() - 1), e.getAsJsonObject()));
            }
        }
        return entries;
    }

    private List<JsonElement> artistTracks(String artistId) {
        List<JsonElement> tracks = new ArrayList<JsonElement>();
        for (JsonElement album : where("albums", "artist", artistId)) {
            String albumId = album.getAsJsonObject().get("id").getAsString().substring("album.".length());
            tracks.addAll(where("tracks", "album", albumId));
        }
        return tracks;
    }

    private static JsonArray jsonIds(String id) {
        JsonArray ids = new JsonArray();
        ids.add(Long.parseLong(id));
        return ids;
    }

    /** One page of the items, from offset (0) with at most limit (50), and the next page's url. */
    private Handlers.Reply list(Handlers.Request request, String title, List<JsonElement> items) {
        int offset = request.param("offset") == null ? 0 : Integer.parseInt(request.param("offset"));
        int limit = request.param("limit") == null ? 50 : Integer.parseInt(request.param("limit"));
        JsonObject list = entry(request.path, "list", title, request.path.substring("/deezer/".length()) + (request.query == null ? "" : "?" + request.query));
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(items.size(), offset + limit); i++) {
            page.add(items.get(i));
        }
        JsonObject paging = new JsonObject();
        if (offset + limit < items.size()) {
            paging.addProperty("nextUrl", base + request.path.substring("/deezer/".length()) + "?offset=" + (offset + limit)
                    + "&limit=" + limit);
        }
        JsonObject pageObject = new JsonObject();
        pageObject.add("items", page);
        pageObject.add("paging", paging);
        list.add("page", pageObject);
        return ok(list);
    }

    private static Handlers.Reply ok(JsonObject body) {
        return Handlers.Reply.ok(body.toString());
    }
}
