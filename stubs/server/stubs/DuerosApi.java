// DuerOS OAuth stand-in: the sign-in page (/dueros/oauth/2.0/authorize), the token exchange
// (/dueros/oauth/2.0/token; the speaker checks its tokens here) and the skill store page (/dueros/skills), from stubs/data/dueros.json.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DuerosApi implements HttpHandler {

    private final JsonObject data;
    /** Codes handed out and not yet exchanged, to the client they were issued for. */
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** Access tokens handed out and still valid; the speaker accepts only these. */
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public DuerosApi() throws IOException {
        data = JsonParser.parseString(StubsServer.data("dueros.json")).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Handlers.Request request = new Handlers.Request(exchange);
        String path = request.path.substring("/dueros".length());
        if (path.equals("/oauth/2.0/authorize")) {
            authorize(exchange, request);
        } else if (path.equals("/oauth/2.0/token") && request.method.equals("POST")) {
            token(exchange, request);
        } else if (path.equals("/skills")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Skills</h1><ul>");
            for (JsonElement skill : data.getAsJsonArray("skills")) {
                JsonObject s = skill.getAsJsonObject();
                page.append("<li><b>").append(esc(s.get("name").getAsString())).append("</b> ")
                        .append(esc(s.get("description").getAsString())).append("</li>");
            }
            send(exchange, 200, "text/html", page.append("</ul></body></html>").toString());
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    /** GET shows the sign-in form; POST redirects with ?code= for a known account, else shows the form with the refusal. */
    private void authorize(HttpExchange exchange, Handlers.Request request) throws IOException {
        String client = request.param("client_id");
        String redirect = request.param("redirect_uri");
        if (!contains(data.getAsJsonArray("clients"), client) || redirect == null) {
            send(exchange, 400, "text/plain", "Unknown client");
            return;
        }
        String message = "";
        if (request.method.equals("POST")) {
            if (accountKnown(request.param("username"), request.param("password"))) {
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, client);
                // The redirect carries only the code. A state parameter sent with the request is
                // not echoed back, as OAuth 2.0 requires of an authorization server.
                exchange.getResponseHeaders().set("Location", redirect + "?code=" + code);
                send(exchange, 302, "text/plain", "");
                return;
            }
            message = "<p>Wrong account or password.</p>";
        }
        send(exchange, 200, "text/html", "<html><body><h1>Sign in</h1>" + message
                + "<form method=\"post\"><input type=\"hidden\" name=\"client_id\" value=\"" + esc(client) + "\">"
                + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + esc(redirect) + "\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    /** Exchanges a code once, for the client it was issued to. */
    private void token(HttpExchange exchange, Handlers.Request request) throws IOException {
        JsonObject reply = new JsonObject();
        String code = request.param("code");
        String client = code == null ? null : codes.remove(code);
        // The exchange checks neither a client secret nor that redirect_uri matches the one given
        // at sign-in, which an OAuth 2.0 token endpoint verifies for a confidential client.
        if ("authorization_code".equals(request.param("grant_type")) && client != null
                && client.equals(request.param("client_id"))) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply.addProperty("access_token", token);
            // expires_in is only a fixed figure here. A token, once in tokens, is never dropped,
            // whereas an OAuth server stops accepting it after that many seconds.
            reply.addProperty("expires_in", 2592000);
            reply.addProperty("scope", "basic");
            send(exchange, 200, "application/json", reply.toString());
        } else {
            reply.addProperty("error", "invalid_grant");
            reply.addProperty("error_description", "Invalid authorization code");
            send(exchange, 400, "application/json", reply.toString());
        }
    }

    private boolean accountKnown(String username, String password) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("username").getAsString().equals(username) && a.get("password").getAsString().equals(password)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
