// Douban FM stand-in: its accounts and channel list (stubs/data/douban.json), the channel list by
// page (/douban/channels?offset=&limit=) and the users' avatars and channel covers (/douban/avatar/*,
// /douban/cover/*: a one-pixel PNG). The speaker stand-in logs in and lists channels from this data.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class DoubanApi implements HttpHandler {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static JsonObject data() throws IOException {
        return JsonParser.parseString(StubsServer.data("douban.json")).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Handlers.Request request = new Handlers.Request(exchange);
        byte[] body;
        String type = "image/png";
        int status = 200;
        if (request.path.startsWith("/douban/avatar/") || request.path.startsWith("/douban/cover/")) {
            body = PNG;
        } else if (request.path.equals("/douban/channels")) {
            JsonArray channels = data().getAsJsonArray("channels");
            int offset = request.param("offset") == null ? 0 : Integer.parseInt(request.param("offset"));
            int limit = request.param("limit") == null ? channels.size() : Integer.parseInt(request.param("limit"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < Math.min(channels.size(), offset + limit); i++) {
                page.add(channels.get(i));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", channels.size());
            reply.add("channels", page);
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
