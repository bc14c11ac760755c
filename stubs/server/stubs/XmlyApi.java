// Ximalaya open API stand-in (/xmly/...): a session token, categories with their tags, albums by category
// and tag in hot, recent or classic order, album tracks, live radios, hosts and their albums, album search,
// from stubs/data/xmly.json. Every request but the token's needs a token it gave out; lists page by page and count.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

public class XmlyApi extends Handlers.Dispatch {
    private static final long DAY = 86400000L;
    private static final String[] ORDER = {"", "play_count", "updated_at", "subscribe_count"};

    /** The catalogue; a new speaker stand-in (StubsServer.start) reads it again, so a test may change it. */
    public static JsonObject data;
    private Speaker owner;
    private final Set<String> tokens = new HashSet<String>();

    /** The catalogue with each album series spelled out: "Name 1".."Name n", ordered differently by each measure. */
    private static JsonObject load() throws IOException {
        JsonObject d = new Gson().fromJson(StubsServer.data("xmly.json"), JsonObject.class);
        JsonArray albums = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("albums")) {
            JsonObject a = e.getAsJsonObject();
            for (int i = 1; a.has("series") && i <= a.get("series_count").getAsInt(); i++) {
                JsonObject c = a.deepCopy();
                c.addProperty("id", a.get("id").getAsLong() + i);
                c.addProperty("album_title", a.get("series").getAsString() + " " + i);
                c.addProperty("play_count", 10 * i);
                c.addProperty("updated_at", 1700000000000L - i * DAY);
                c.addProperty("subscribe_count", i * 7 % 23);
                albums.add(c);
            }
            if (!a.has("series")) {
                albums.add(a);
            }
        }
        d.add("albums", albums);
        return d;
    }

    private static List<JsonObject> filter(String kind, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject find(String kind, String id) {
        List<JsonObject> found = filter(kind, o -> o.get("id").getAsString().equals(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** {field: the request's page of items, total_count, current_page}. */
    private static Handlers.Reply page(String field, List<JsonObject> items, Handlers.Request r) {
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int count = r.param("count") == null ? 20 : Integer.parseInt(r.param("count"));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < items.size() && i < page * count; i++) {
            out.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total_count", items.size());
        answer.addProperty("current_page", page);
        answer.add(field, out);
        return Handlers.Reply.ok(answer.toString());
    }

    private static List<JsonObject> tracks(JsonObject album, boolean descending) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        int n = album.get("track_count").getAsInt();
        for (int k = 1; k <= n; k++) {
            JsonObject t = new JsonObject();
            long id = album.get("id").getAsLong() * 100 + k;
            t.addProperty("id", id);
            t.addProperty("track_title", album.get("album_title").getAsString() + " " + k);
            JsonObject announcer = new JsonObject();
            announcer.add("nickname", find("announcers", album.get("announcer").getAsString()).get("nickname"));
            t.add("announcer", announcer);
            t.addProperty("play_url_32", data.get("audio_url").getAsString() + id + ".mp3");
            t.addProperty("created_at", album.get("updated_at").getAsLong() - (n - k) * DAY);
            t.addProperty("play_count", 1000 - k);
            out.add(descending ? 0 : out.size(), t);
        }
        return out;
    }

    @Override
    synchronized Handlers.Reply answer(Handlers.Request r) throws IOException {
        if (owner != StubsServer.speaker) {
            owner = StubsServer.speaker;
            data = load();
            tokens.clear();
        }
        String path = r.path.substring("/xmly/".length());
        if (path.equals("oauth2/secure_access_token")) {
            // This stub hands out a token without checking anything the request carries, unlike
            // Ximalaya's open API, which grants one only to a registered app whose request is
            // signed.
            String token = "xmly-" + (tokens.size() + 1);
            tokens.add(token);
            return Handlers.Reply.ok("{\"access_token\":\"" + token + "\",\"expires_in\":7200}");
        }
        if (!tokens.contains(r.param("access_token"))) {
            return new Handlers.Reply(401, "invalid access_token");
        }
        switch (path) {
            case "categories/list":
                return Handlers.Reply.ok(data.get("categories").toString());
            case "v2/tags/list": {
                JsonObject category = find("categories", r.param("category_id"));
                if (category == null) {
                    return new Handlers.Reply(404, "no category");
                }
                JsonArray tags = new JsonArray();
                for (JsonElement tag : category.getAsJsonArray("tags")) {
                    JsonObject o = new JsonObject();
                    o.add("tag_name", tag);
                    tags.add(o);
                }
                return Handlers.Reply.ok(tags.toString());
            }
            case "v2/albums/list": {
                String tag = r.param("tag_name");
                String order = ORDER[Integer.parseInt(r.param("calc_dimension"))];
                List<JsonObject> albums = filter("albums", a -> a.get("category_id").getAsString().equals(r.param("category_id"))
                        && (tag == null || tag.isEmpty() || a.getAsJsonArray("tags").toString().contains("\"" + tag + "\"")));
                albums.sort((a, b) -> Long.compare(b.get(order).getAsLong(), a.get(order).getAsLong()));
                return page("albums", albums, r);
            }
            case "albums/browse": {
                JsonObject album = find("albums", r.param("album_id"));
                return album == null ? new Handlers.Reply(404, "no album")
                        : page("tracks", tracks(album, "desc".equals(r.param("sort"))), r);
            }
            case "live/radios":
                return page("radios", filter("radios", o -> true), r);
            case "announcers/list":
                return page("announcers", filter("announcers", o -> true), r);
            case "announcers/albums":
                return page("albums", filter("albums", a -> a.get("announcer").getAsString().equals(r.param("aid"))), r);
            case "search/albums": {
                String q = r.param("q").toLowerCase(Locale.ROOT);
                return page("albums", filter("albums", a -> a.get("album_title").getAsString().toLowerCase(Locale.ROOT).contains(q)), r);
            }
            default:
                return new Handlers.Reply(404, "no " + path);
        }
    }
}
