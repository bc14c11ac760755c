// Speaker stand-in: answers the speaker's HTTP API (/httpapi.asp?command=...) from state kept in
// memory, starting from stubs/data/speaker.json, so that a change reads back.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

public class Speaker {

    public final JsonObject status;

    Speaker() {
        try {
            JsonObject data = new Gson().fromJson(StubsServer.data("speaker.json"), JsonObject.class);
            status = data.getAsJsonObject("status");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    synchronized Handlers.Reply answer(String command) {
        if (command == null) {
            return new Handlers.Reply(400, "unknown command");
        }
        int colon = command.indexOf(':');
        String name = colon < 0 ? command : command.substring(0, colon);
        switch (name) {
            case "getStatusEx":
                return Handlers.Reply.ok(status.toString());
            default:
                return Handlers.Reply.ok("unknown command");
        }
    }
}
