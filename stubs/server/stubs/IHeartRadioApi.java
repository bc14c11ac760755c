// iHeartRadio web API stand-in (/iheart/...): catalogue of stations, artists, songs and podcasts
// from stubs/data/iheartradio.json, search with paging, sign-up and accounts, favourites and the
// explicit content option kept in memory; the speaker checks logins against these accounts.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class IHeartRadioApi extends Handlers.Dispatch {

    private static final String BASE = "http://127.0.0.1:";
    private final JsonObject data;
    private final JsonArray accounts;
    /** Favourites by profile id. */
    private final Map<String, JsonArray> favorites = new LinkedHashMap<String, JsonArray>();

    public IHeartRadioApi() throws IOException {
        data = JsonParser.parseString(StubsServer.data("iheartradio.json")).getAsJsonObject();
        accounts = data.getAsJsonArray("accounts");
    }

    /** The account with this email and password, or null. */
    synchronized JsonObject account(String email, String password) {
        for (JsonElement e : accounts) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("email").getAsString().equalsIgnoreCase(email) && a.get("password").getAsString().equals(password)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject profile(String profileId) {
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("profileId").getAsString().equals(profileId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Override
    synchronized Handlers.Reply answer(Handlers.Request r) throws IOException {
        String path = r.path.substring("/iheart".length());
        switch (path) {
            case "/account/signup":
                return signUp(r);
            case "/categories":
                return Handlers.Reply.ok(data.get("categories").toString());
            case "/live":
                return page(withUrls(where("stations", "category", r.param("category"))), r);
            case "/custom":
                return page(where("artists", "category", r.param("category")), r);
            case "/podcasts":
                return page(where("podcasts", "category", r.param("category")), r);
            case "/podcasts/episodes": {
                JsonArray shows = where("podcasts", "id", r.param("id"));
                return shows.size() == 0 ? new Handlers.Reply(404, "no podcast")
                        : Handlers.Reply.ok(shows.get(0).getAsJsonObject().get("episodes").toString());
            }
            case "/perfectfor":
                return Handlers.Reply.ok(data.get("perfectFor").toString());
            case "/artists/image": {
                JsonArray artists = where("artists", "id", r.param("id"));
                if (artists.size() == 0) {
                    return new Handlers.Reply(404, "no artist");
                }
                JsonObject image = new JsonObject();
                image.add("imageUrl", artists.get(0).getAsJsonObject().get("imageUrl"));
                return Handlers.Reply.ok(image.toString());
            }
            case "/search":
                return search(r);
            // Favourites and the customRadio option are read and changed for any known profileId
            // alone, with no session or credential, whereas the real service authenticates the
            // caller.
            case "/favorites":
                return profile(r.param("profileId")) == null ? new Handlers.Reply(401, "unknown profile")
                        : page(favorites(r.param("profileId")), r);
            case "/favorites/add":
                return addFavorite(r);
            case "/favorites/delete": {
                JsonArray list = favorites(r.param("profileId"));
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAsJsonObject().get("id").getAsString().equals(r.param("id"))) {
                        list.remove(i);
                        return Handlers.Reply.ok("{}");
                    }
                }
                return new Handlers.Reply(404, "no favourite " + r.param("id"));
            }
            case "/account/customRadio": {
                JsonObject account = profile(r.param("profileId"));
                if (account == null) {
                    return new Handlers.Reply(401, "unknown profile");
                }
                account.addProperty("customRadio", "1".equals(r.param("value")) ? "1" : "0");
                return Handlers.Reply.ok("{}");
            }
            default:
                return new Handlers.Reply(404, "not found");
        }
    }

    private Handlers.Reply signUp(Handlers.Request r) {
        String email = r.param("email");
        String password = r.param("password");
        String error = null;
        int age = -1;
        try {
            age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(r.param("birthYear"));
        } catch (RuntimeException e) {
            // stays -1
        }
        if (email == null || !email.matches(".+@.+") || password == null || password.length() < 4) {
            error = "Please enter a valid email address and password.";
        } else if (age < 13) {
            error = "You must be 13 or older to sign up.";
        } else {
            for (JsonElement e : accounts) {
                if (e.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                    error = "An account with this email address already exists.";
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", error == null);
        reply.addProperty("errors_description", error == null ? "" : error);
        if (error == null) {
            JsonObject account = new JsonObject();
            account.addProperty("email", email);
            account.addProperty("password", password);
            account.addProperty("name", email.substring(0, email.indexOf('@')));
            account.addProperty("profileId", String.valueOf(2000 + accounts.size()));
            account.addProperty("customRadio", "1");
            accounts.add(account);
        }
        return Handlers.Reply.ok(reply.toString());
    }

    private Handlers.Reply search(Handlers.Request r) {
        String type = r.param("type");
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").toLowerCase();
        String list = type.equals("stations") ? "stations" : type.equals("artists") ? "artists"
                : type.equals("tracks") ? "tracks" : type.equals("talkshows") ? "podcasts" : null;
        if (list == null) {
            return new Handlers.Reply(400, "unknown type " + type);
        }
        String field = list.equals("tracks") ? "title" : "name";
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().toLowerCase().contains(keyword)) {
                found.add(e);
            }
        }
        return page(found, r);
    }

    private Handlers.Reply addFavorite(Handlers.Request r) {
        String type = r.param("type");
        String id = r.param("id");
        if (profile(r.param("profileId")) == null) {
            return new Handlers.Reply(401, "unknown profile");
        }
        boolean live = "LIVE".equals(type);
        JsonArray found = where(live ? "stations" : "artists", "id", id);
        if (found.size() == 0) {
            return new Handlers.Reply(404, "no " + type + " " + id);
        }
        JsonObject fav = new JsonObject();
        fav.addProperty("id", live ? id : "radio-" + id);
        fav.add("name", found.get(0).getAsJsonObject().get("name"));
        fav.addProperty("type", type);
        fav.addProperty("seedType", type);
        fav.addProperty("seedId", id);
        fav.addProperty("contentId", id);
        fav.addProperty("showId", "");
        fav.addProperty("url", url(live ? "live" : "artist", id));
        JsonArray list = favorites(r.param("profileId"));
        list.remove(fav);
        list.add(fav);
        return Handlers.Reply.ok("{}");
    }

    private JsonArray favorites(String profileId) {
        JsonArray list = favorites.get(profileId);
        if (list == null) {
            list = new JsonArray();
            favorites.put(profileId, list);
        }
        return list;
    }

    private static String url(String kind, String id) {
        try {
            return BASE + StubsServer.port() + "/iheart/play/" + kind + "/" + id;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray withUrls(JsonArray stations) {
        JsonArray out = new JsonArray();
        for (JsonElement e : stations) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("url", url("live", s.get("id").getAsString()));
            out.add(s);
        }
        return out;
    }

    /** The entries of the list whose field equals value. */
    private JsonArray where(String list, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    /** The slice offset..offset+limit of the list (whole list without them). */
    private static Handlers.Reply page(JsonArray list, Handlers.Request r) {
        int offset = r.param("offset") == null ? 0 : Integer.parseInt(r.param("offset"));
        int limit = r.param("limit") == null ? list.size() : Integer.parseInt(r.param("limit"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + limit; i++) {
            out.add(list.get(i));
        }
        return Handlers.Reply.ok(out.toString());
    }
}
