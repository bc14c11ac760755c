// Stubs server: serves the speaker stand-in and the music services' replacements on one local
// port, the one that the app's settings (src/main/res/values/settings.xml) name.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubsServer {

    private static HttpServer server;
    public static Speaker speaker;
    public static IHeartRadioApi iheart;
    public static QobuzApi qobuz;
    public static DuerosApi dueros;

    /** Starts the server once; later calls keep it and reset the stand-ins' state. */
    public static synchronized void start() throws IOException {
        speaker = new Speaker();
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        server.createContext("/httpapi.asp", new Handlers.Dispatch() {
            @Override
            Handlers.Reply answer(Handlers.Request request) {
                return speaker.answer(request.param("command"));
            }
        });
        server.createContext("/dueros", dueros = new DuerosApi());
        server.createContext("/napster/", new NapsterApi());
        server.createContext("/tidal/", new TidalApi());
        server.createContext("/radio", new RadioApi());
        server.createContext("/iheart", iheart = new IHeartRadioApi());
        server.createContext("/qobuz/", qobuz = new QobuzApi());
        server.createContext("/douban", new DoubanApi());
        server.createContext("/xmly/", new XmlyApi());
        server.createContext("/deezer/", new DeezerApi());
        server.createContext("/dms", new MediaServer());
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    static int port() throws IOException {
        String settings = new String(Files.readAllBytes(Paths.get("src/main/res/values/settings.xml")),
                StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"stubs_port\"[^>]*>(\\d+)<").matcher(settings);
        if (!m.find()) {
            throw new IOException("settings.xml names no stubs_port");
        }
        return Integer.parseInt(m.group(1));
    }

    /** Reads a file of stubs/data. */
    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }
}
