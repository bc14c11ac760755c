// Speaker stand-in: answers the speaker's HTTP API (/httpapi.asp?command=...) from state kept in
// memory, starting from stubs/data/speaker.json, so that a change reads back.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one speaker's state in memory, read at construction from speaker.json, pandora.json and
 * the Douban data, and turns each command string into a reply that reads or changes that state.
 * answer() splits the command at its first colon into a name and an argument, except MCU+PAS+
 * commands, which go to the passthrough map. It is synchronized, so requests arriving on several
 * server threads change the fields one at a time. Playback state is current, index and playStatus,
 * set by play() and shifted by removeQueueRange, and getCurrentQueue falls back to usbDisk while
 * current is null. Pandora, Douban and loginService logins are matched against this object's
 * account lists, while DuerOS and iHeartRadio logins are checked through StubsServer.dueros and
 * StubsServer.iheart. A null command gets 400, a request refused through failed() gets 404 with
 * text starting "Failed: ", and an unrecognized name gets 200 with "unknown command".
 */
public class Speaker {

    public final JsonObject status;
    /** Queues by name. */
    public final Map<String, JsonObject> queues = new LinkedHashMap<String, JsonObject>();
    /** Name of the queue playing, or null; index is its playing track (0-based). */
    public String current;
    public int index;
    /** The USB disk's song list (null: no disk): the play medium while no queue sent by the app plays. */
    public final JsonObject usbDisk;
    public String playStatus = "STOPPED";
    public int loopMode;
    public int volume = 40;
    public final JsonArray presets;
    public final JsonArray alarms;
    public JsonElement alexaAlarms;
    public int eqEnable;
    /** BT speakers the transmitter knows: name, ad (address), ct (1 connected). */
    public final JsonArray btSpeakers;
    /** The accounts Pandora and Douban know (stubs/data/pandora.json, douban.json) and Douban's channels. */
    final JsonArray pandoraAccounts;
    final JsonObject douban;
    /** Where the stubs server answers, for the Douban avatar and cover URLs. */
    final String base;
    /** Passthrough settings, "<group>:<name>" to value, e.g. "EQ:bass" to "5". */
    public final Map<String, String> passthrough = new LinkedHashMap<String, String>();
    /** The accounts each service knows, by source name. */
    final JsonObject accounts;
    /** The account logged in on the speaker for each service, by source name. */
    public final Map<String, JsonObject> logins = new LinkedHashMap<String, JsonObject>();

    Speaker() {
        JsonObject data;
        try {
            data = new Gson().fromJson(StubsServer.data("speaker.json"), JsonObject.class);
            pandoraAccounts = new Gson().fromJson(StubsServer.data("pandora.json"), JsonObject.class).getAsJsonArray("accounts");
            douban = DoubanApi.data();
            base = "http://127.0.0.1:" + StubsServer.port();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        status = data.getAsJsonObject("status");
        for (JsonElement queue : data.getAsJsonArray("queues")) {
            queues.put(queue.getAsJsonObject().get("Name").getAsString(), queue.getAsJsonObject());
        }
        usbDisk = data.getAsJsonObject("usbDisk");
        presets = data.getAsJsonArray("presets");
        alarms = data.getAsJsonArray("alarms");
        alexaAlarms = data.get("alexaAlarms");
        eqEnable = data.getAsJsonObject("eq").get("EQEnable").getAsInt();
        btSpeakers = data.getAsJsonArray("btSpeakers");
        accounts = data.getAsJsonObject("accounts");
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("logins").entrySet()) {
            logins.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("passthrough").entrySet()) {
            passthrough.put(e.getKey(), e.getValue().getAsString());
        }
    }

    private static Handlers.Reply failed(String why) {
        return new Handlers.Reply(404, "Failed: " + why);
    }

    synchronized Handlers.Reply answer(String command) {
        if (command == null) {
            return new Handlers.Reply(400, "unknown command");
        }
        if (command.startsWith("MCU+PAS+")) {
            return Handlers.Reply.ok(passthrough(command.substring("MCU+PAS+".length())));
        }
        int colon = command.indexOf(':');
        String name = colon < 0 ? command : command.substring(0, colon);
        String arg = colon < 0 ? "" : command.substring(colon + 1);
        switch (name) {
            case "getStatusEx":
                return Handlers.Reply.ok(status.toString());
            case "playQueue": {
                JsonObject queue = new Gson().fromJson(arg, JsonObject.class);
                String queueName = queue.get("Name").getAsString();
                queues.put(queueName, queue);
                return play(queueName, Integer.parseInt(queue.get("LastPlayIndex").getAsString()));
            }
            case "playQueueByName": {
                int sep = arg.indexOf(':');
                return play(arg.substring(sep + 1), Integer.parseInt(arg.substring(0, sep)));
            }
            case "setPlayerCmd":
                if (arg.equals("play")) {
                    playStatus = "PLAYING";
                } else if (arg.equals("pause")) {
                    playStatus = "PAUSED_PLAYBACK";
                } else if (arg.startsWith("loopmode:")) {
                    loopMode = Integer.parseInt(arg.substring("loopmode:".length()));
                } else {
                    return failed(arg);
                }
                return Handlers.Reply.ok("OK");
            case "getPlayerStatus": {
                JsonObject player = new JsonObject();
                player.addProperty("status", playStatus);
                player.addProperty("loopmode", loopMode);
                player.addProperty("Name", current);
                player.addProperty("index", index);
                player.addProperty("vol", volume);
                player.addProperty("uuid", status.get("uuid").getAsString());
                return Handlers.Reply.ok(player.toString());
            }
            case "getCurrentQueue": {
                if (current == null && usbDisk == null) {
                    return Handlers.Reply.ok("{\"tracksList\":[]}");
                }
                JsonObject queue = (current == null ? usbDisk : queues.get(current)).deepCopy();
                queue.addProperty("LastPlayIndex", String.valueOf(index));
                return Handlers.Reply.ok(queue.toString());
            }
            case "insertNext":
                return insertNext(new Gson().fromJson(arg, JsonObject.class));
            case "removeQueueRange": {
                if (current == null) {
                    return failed("nothing playing");
                }
                String[] range = arg.split(":");
                int from = Integer.parseInt(range[0]) - 1;
                int to = Integer.parseInt(range[1]) - 1;
                JsonArray tracks = queues.get(current).getAsJsonArray("tracksList");
                if (from < 0 || to < from || to >= tracks.size()) {
                    return failed("range " + arg);
                }
                for (int i = to; i >= from; i--) {
                    tracks.remove(i);
                    if (i < index) {
                        index--;
                    }
                }
                return Handlers.Reply.ok("OK");
            }
            case "getPresetQueue":
                return Handlers.Reply.ok(presets.toString());
            case "setPreset": {
                int key = Integer.parseInt(arg.substring(0, arg.indexOf(':')));
                JsonObject preset = new Gson().fromJson(arg.substring(arg.indexOf(':') + 1), JsonObject.class);
                if (key < 1 || key > status.get("preset_key").getAsInt()) {
                    return failed("no preset key " + key);
                }
                while (presets.size() < key) {
                    JsonObject empty = new JsonObject();
                    empty.addProperty("title", "");
                    empty.addProperty("uri", "");
                    empty.addProperty("source", "");
                    presets.add(empty);
                }
                presets.set(key - 1, preset);
                return Handlers.Reply.ok("OK");
            }
            case "browseQueue": {
                if (arg.equals("TotalQueue")) {
                    return Handlers.Reply.ok(totalQueue().toString());
                }
                JsonObject queue = queues.get(arg);
                return queue == null ? failed("no queue " + arg) : Handlers.Reply.ok(queue.toString());
            }
            case "getAlarms":
                return Handlers.Reply.ok(alarms.toString());
            case "setAlarm": {
                JsonObject alarm = new Gson().fromJson(arg, JsonObject.class);
                int at = alarmIndex(alarm.get("name").getAsString());
                if (at >= 0) {
                    alarms.set(at, alarm);
                } else if (alarms.size() < 4) {
                    alarms.add(alarm);
                } else {
                    return failed("four alarms already");
                }
                return Handlers.Reply.ok("OK");
            }
            case "deleteAlarm": {
                int at = alarmIndex(arg);
                if (at < 0) {
                    return failed("no alarm " + arg);
                }
                alarms.remove(at);
                return Handlers.Reply.ok("OK");
            }
            case "enableAlarm": {
                int sep = arg.lastIndexOf(':');
                int at = alarmIndex(arg.substring(0, Math.max(sep, 0)));
                if (at < 0) {
                    return failed("no alarm " + arg);
                }
                alarms.get(at).getAsJsonObject().addProperty("enable", arg.endsWith(":1"));
                return Handlers.Reply.ok("OK");
            }
            case "loginPandora":
                return Handlers.Reply.ok(login("Pandora", pandoraAccounts, new Gson().fromJson(arg, JsonObject.class)).toString());
            case "loginDouban":
                return Handlers.Reply.ok(login("Douban", douban.getAsJsonArray("accounts"), new Gson().fromJson(arg, JsonObject.class)).toString());
            case "loginDueros": {
                // The speaker signs in to DuerOS with a token that the DuerOS stand-in issued.
                if (!StubsServer.dueros.tokens.contains(arg)) {
                    return failed("token refused");
                }
                JsonObject login = new JsonObject();
                login.addProperty("token", arg);
                logins.put("DuerOS", login);
                return Handlers.Reply.ok("OK");
            }
            case "getEqSettings": {
                JsonObject eq = new JsonObject();
                eq.addProperty("EQEnable", eqEnable);
                eq.addProperty("Treble", Integer.parseInt(passthrough.get("EQ:treble")));
                eq.addProperty("Bass", Integer.parseInt(passthrough.get("EQ:bass")));
                return Handlers.Reply.ok(eq.toString());
            }
            case "setEqTreble":
                passthrough.put("EQ:treble", String.valueOf(Integer.parseInt(arg)));
                return Handlers.Reply.ok("OK");
            case "setEqBass":
                passthrough.put("EQ:bass", String.valueOf(Integer.parseInt(arg)));
                return Handlers.Reply.ok("OK");
            case "setEqEnable":
                eqEnable = Integer.parseInt(arg);
                return Handlers.Reply.ok("OK");
            case "getAlexaAlarms":
                return Handlers.Reply.ok(alexaAlarms.toString());
            case "getBTSpeakers":
                return Handlers.Reply.ok(btSpeakers.toString());
            case "connectBT":
            case "disconnectBT":
            case "forgetBT":
                return bt(name, arg);
            case "loginService": {
                JsonObject request = new Gson().fromJson(arg, JsonObject.class);
                if (!"iHeartRadio".equals(request.get("source").getAsString())) {
                    return Handlers.Reply.ok(login(request).toString());
                }
                // iHeartRadio: its own accounts and cipher; a refused login fails the request.
                JsonObject account = StubsServer.iheart.account(request.get("user").getAsString(),
                        decrypt(request.get("pwd").getAsString()));
                if (account == null) {
                    return failed("login refused");
                }
                logins.put("iHeartRadio", account);
                return Handlers.Reply.ok("{\"msg\":\"OK\"}");
            }
            case "logoutService":
                return logins.remove(arg) == null ? failed("not logged in to " + arg) : Handlers.Reply.ok("{\"msg\":\"OK\"}");
            case "getUserInfo": {
                JsonObject user = logins.get(arg);
                JsonObject info = user == null ? new JsonObject() : user.deepCopy();
                info.remove("password");
                info.addProperty("msg", user == null ? "not login" : "Auto_Define");
                return Handlers.Reply.ok(info.toString());
            }
            default:
                return Handlers.Reply.ok("unknown command");
        }
    }

    /**
     * Logs in to the source with the request's user, password and proxy. MarkSearch: "3" for an
     * unknown user or a wrong password, "5" for a Pandora account outside the US and New Zealand
     * without a proxy, the account's "result" when it has one, else "1": the account becomes the
     * one logged in on the speaker, with its proxy, name and avatar.
     */
    private JsonObject login(String source, JsonArray known, JsonObject request) {
        String user = request.get("user").getAsString();
        String proxy = request.has("proxy") ? request.get("proxy").getAsString() : "";
        JsonObject account = null;
        for (JsonElement e : known) {
            if (e.getAsJsonObject().get("user").getAsString().equals(user)) {
                account = e.getAsJsonObject();
            }
        }
        JsonObject reply = new JsonObject();
        String code = "1";
        if (account == null || !account.get("password").getAsString().equals(request.get("password").getAsString())) {
            code = "3";
        } else if (account.has("country") && !account.get("country").getAsString().matches("US|NZ") && proxy.isEmpty()) {
            code = "5";
        } else if (account.has("result")) {
            code = account.get("result").getAsString();
        }
        reply.addProperty("MarkSearch", code);
        if (code.equals("1")) {
            reply.addProperty("Login_username", user);
            reply.addProperty("Login_password", request.get("password").getAsString());
            reply.addProperty("Http_proxy", proxy);
            if (account.has("Name")) {
                reply.addProperty("Name", account.get("Name").getAsString());
                reply.addProperty("Icon", account.get("Icon").getAsString().isEmpty() ? "" : base + account.get("Icon").getAsString());
            }
            logins.put(source, reply);
        }
        return reply;
    }

    /** The source queues without their tracks; with a Douban login, Douban's channels are queues too. */
    private JsonArray totalQueue() {
        if (logins.containsKey("Douban")) {
            for (JsonElement e : douban.getAsJsonArray("channels")) {
                JsonObject channel = e.getAsJsonObject().deepCopy();
                channel.addProperty("Source", "Douban");
                channel.addProperty("isRadio", true);
                channel.addProperty("PicUrl", base + channel.get("PicUrl").getAsString());
                channel.add("tracksList", new JsonArray());
                queues.putIfAbsent(channel.get("Name").getAsString(), channel);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject queue : queues.values()) {
            JsonObject source = queue.deepCopy();
            source.remove("tracksList");
            list.add(source);
        }
        return list;
    }

    private int alarmIndex(String name) {
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getAsJsonObject().get("name").getAsString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Logs in an account of the service's accounts; the app sends the password scrambled. */
    private JsonObject login(JsonObject request) {
        String source = request.get("source").getAsString();
        String password = unscramble(request.get("pwd").getAsString());
        JsonObject reply = new JsonObject();
        for (JsonElement e : accounts.getAsJsonArray(source)) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("username").getAsString().equals(request.get("user").getAsString())
                    && account.get("password").getAsString().equals(password)) {
                JsonObject user = account.deepCopy();
                user.addProperty("sessionId", java.util.UUID.randomUUID().toString());
                logins.put(source, user);
                reply.addProperty("subStatus", "");
                return reply;
            }
        }
        reply.addProperty("status", 401);
        reply.addProperty("subStatus", "3001");
        reply.addProperty("userMessage", "Invalid username or password");
        return reply;
    }

    /** Undoes the TIDAL pages' scrambling: two letters a character, XORed with a rolling seed from 0x1E00. */
    static String unscramble(String scrambled) {
        StringBuilder out = new StringBuilder();
        char seed = '\u1e00';
        for (int i = 0; i + 1 < scrambled.length(); i += 2) {
            char data = (char) ((scrambled.charAt(i) - 'A') * 26 + scrambled.charAt(i + 1) - 'A');
            out.append((char) (data ^ (seed >> 8)));
            seed = (char) (((char) (data + seed)) * 52845 + 22719);
        }
        return out.toString();
    }

    private Handlers.Reply play(String queueName, int trackIndex) {
        JsonObject queue = queues.get(queueName);
        if (queue == null) {
            return failed("no queue " + queueName);
        }
        current = queueName;
        index = trackIndex;
        playStatus = "PLAYING";
        return Handlers.Reply.ok("OK");
    }

    /** Inserts tracksList into the named queue ("CurrentQueue": the one playing), offset after its playing track. */
    private Handlers.Reply insertNext(JsonObject request) {
        String queueName = request.get("Name").getAsString();
        boolean playing = queueName.equals("CurrentQueue");
        JsonObject queue = queues.get(playing ? current : queueName);
        if (queue == null) {
            return failed("no queue " + queueName);
        }
        JsonArray tracks = queue.getAsJsonArray("tracksList");
        // Each inserted track keeps the source and streaming quality it is to be played from.
        for (JsonElement track : request.getAsJsonArray("tracksList")) {
            track.getAsJsonObject().add("Source", request.get("Source"));
            track.getAsJsonObject().add("Quality", request.get("Quality"));
        }
        int at = Math.min((playing ? index : 0) + request.get("offset").getAsInt(), tracks.size());
        JsonArray updated = new JsonArray();
        for (int i = 0; i < tracks.size(); i++) {
            if (i == at) {
                updated.addAll(request.getAsJsonArray("tracksList"));
            }
            updated.add(tracks.get(i));
        }
        if (at == tracks.size()) {
            updated.addAll(request.getAsJsonArray("tracksList"));
        }
        queue.add("tracksList", updated);
        return Handlers.Reply.ok("OK");
    }

    /** Connects (one at a time), disconnects or forgets the BT speaker with this address. */
    private Handlers.Reply bt(String command, String address) {
        for (int i = 0; i < btSpeakers.size(); i++) {
            JsonObject speaker = btSpeakers.get(i).getAsJsonObject();
            if (!speaker.get("ad").getAsString().equals(address)) {
                continue;
            }
            if (command.equals("forgetBT")) {
                btSpeakers.remove(i);
            } else {
                for (JsonElement other : btSpeakers) {
                    other.getAsJsonObject().addProperty("ct", 0);
                }
                speaker.addProperty("ct", command.equals("connectBT") ? 1 : 0);
            }
            return Handlers.Reply.ok("OK");
        }
        return failed("no BT speaker " + address);
    }

    /** Undoes the iHeartRadio pages' password cipher: 4 hex digits per character, each XOR 0x1E00. */
    static String decrypt(String hex) {
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i + 4 <= hex.length(); i += 4) {
            plain.append((char) (Integer.parseInt(hex.substring(i, i + 4), 16) ^ 0x1E00));
        }
        return plain.toString();
    }

    /** "<group>:<name>:<value>" sets a value; "<group>:query" reports the group's values. */
    private String passthrough(String command) {
        if (command.endsWith(":query")) {
            String group = command.substring(0, command.length() - ":query".length()) + ":";
            StringBuilder reply = new StringBuilder();
            for (Map.Entry<String, String> e : passthrough.entrySet()) {
                if (e.getKey().startsWith(group)) {
                    reply.append(reply.length() == 0 ? "" : "&")
                            .append("MCU+PAS+").append(e.getKey()).append(':').append(e.getValue());
                }
            }
            return reply.toString();
        }
        int sep = command.lastIndexOf(':');
        if (sep < 0) {
            return "unknown command";
        }
        passthrough.put(command.substring(0, sep), command.substring(sep + 1));
        return "MCU+PAS+" + command;
    }
}
