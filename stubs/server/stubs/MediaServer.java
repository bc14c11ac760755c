// Media server stand-in: one home network media server (stubs/data/mediaserver.json) that answers
// /dms with its name and its tracks, each with the URL it serves it at (/dms/media/<file>).
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

public class MediaServer extends Handlers.Dispatch {

    @Override
    Handlers.Reply answer(Handlers.Request request) throws IOException {
        if (!request.path.equals("/dms")) {
            return new Handlers.Reply(404, "not found");
        }
        JsonObject server = JsonParser.parseString(StubsServer.data("mediaserver.json")).getAsJsonObject();
        for (JsonElement track : server.getAsJsonArray("tracks")) {
            JsonObject t = track.getAsJsonObject();
            t.addProperty("playUri", "http://127.0.0.1:" + StubsServer.port() + "/dms/media/" + t.remove("file").getAsString());
        }
        return Handlers.Reply.ok(server.toString());
    }
}
