// Stubs server: request parsing and reply writing shared by the stand-ins.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

class Handlers {

    static class Request {
        final String method;
        final String path;
        /** The raw query of the URL asked, or null. */
        final String query;
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final String body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            body = out.toString("UTF-8");
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            }
        }

        String param(String name) {
            return params.get(name);
        }
    }

    static class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply ok(String body) {
            return new Reply(200, body);
        }
    }

    abstract static class Dispatch implements HttpHandler {
        abstract Reply answer(Request request) throws IOException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Reply reply;
            try {
                reply = answer(new Request(exchange));
            } catch (RuntimeException e) {
                reply = new Reply(500, String.valueOf(e));
            }
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            // Every Dispatch reply goes out as text/plain, even the JSON bodies of the service
            // stubs, which the real web APIs send as application/json.
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
