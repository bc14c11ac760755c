/*
 * Wraps the Ximalaya catalogue endpoints. Each public call builds an API path, XmlyRequest.get
 * fetches and parses it off the main thread, and a parse step turns the JSON into model items for
 * the caller's callback. Plain lists go through list, while album pages go through albums, which
 * hands over both the page object and its album items. loadInitialData has to succeed first,
 * because it stores the access token that XmlyRequest appends to every later URL.
 */
package com.galsaza.action.ximalaya;

import android.net.Uri;

import com.galsaza.action.xmly.XmlyRequest;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboItemInfo;
import com.galsaza.model.ximalaya_new.XmlyNewZhuboItemInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

/** The Ximalaya catalogue's lists: categories, live radios, hosts and albums. */
public class XmlyActions {

    /** Opens the app's session with the API; no item is listed. */
    public static void loadInitialData(final XmlyListCallback cb) {
        // The token is stored before onSuccess runs, and both run on the main thread, so a request
        // issued from inside the callback already carries it.
        XmlyRequest.get("oauth2/secure_access_token?grant_type=client_credentials", body -> {
            XmlyRequest.accessToken = body.getAsJsonObject().get("access_token").getAsString();
            cb.onSuccess(new ArrayList<XmlyNewBaseItem>());
        }, cb::onError);
    }

    /** The items of the answer's array field (the answer itself when field is null). */
    private static void list(String path, final String field, final Class<? extends XmlyNewBaseItem> c, final XmlyListCallback cb) {
        // With a null field the whole answer must be a JSON array, as for categories. Otherwise
        // the named member of the answer object is read, e.g. "radios" for live channels. This
        // parsing runs on the main thread inside the success path.
        XmlyRequest.get(path, body -> cb.onSuccess(XmlyRequest.items(field == null ? body : body.getAsJsonObject().get(field), c)), cb::onError);
    }

    public static void loadCategories(XmlyListCallback cb) {
        list("categories/list", null, XmlyNewCategoriesListItem.class, cb);
    }

    public static void loadLiveChannels(XmlyListCallback cb) {
        // Only the first page of 50 is requested, so entries past the fiftieth are never listed.
        list("live/radios?page=1&count=50", "radios", XmlyNewZhiboItemInfo.class, cb);
    }

    public static void loadHosts(XmlyListCallback cb) {
        list("announcers/list?page=1&count=50", "announcers", XmlyNewZhuboItemInfo.class, cb);
    }

    private static void albums(String path, final XmlyAlbumCallback cb) {
        // The same answer is parsed twice. Gson maps the whole object onto the page model, and its
        // "albums" array becomes the item list.
        XmlyRequest.get(path, body -> cb.onSuccess(new Gson().fromJson(body, XmlyNewAlbumListItem.class),
                XmlyRequest.items(body.getAsJsonObject().get("albums"), XmlyNewAlbumListHotItem.class)), cb::onError);
    }

    /** A page of the category's albums with the tag, by type 1 hot, 2 recently updated, 3 classic. */
    public static void loadAlbums(int categoryId, String tagName, int type, int page, int count, XmlyAlbumCallback cb) {
        // The tag name is percent-encoded and type goes out as calc_dimension. For example, (3,
        // "rock music", 1, 2, 20) gives
        // v2/albums/list?category_id=3&tag_name=rock%20music&calc_dimension=1&page=2&count=20.
        albums("v2/albums/list?category_id=" + categoryId + "&tag_name=" + Uri.encode(tagName)
                + "&calc_dimension=" + type + "&page=" + page + "&count=" + count, cb);
    }

    public static void loadHostAlbums(long hostId, XmlyAlbumCallback cb) {
        albums("announcers/albums?aid=" + hostId + "&page=1&count=50", cb);
    }

    /** The albums whose titles hold the words. */
    public static void searchAlbums(String words, XmlyAlbumCallback cb) {
        // The words are percent-encoded so spaces or an ampersand cannot break the query. As with
        // host albums, only the first 50 results are asked for.
        albums("search/albums?q=" + Uri.encode(words) + "&page=1&count=50", cb);
    }
}
