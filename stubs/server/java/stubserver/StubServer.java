/*
 * Stand-in for the app's REST API and for the YouTube Data API v3, which can't be had here: a
 * small working server on this machine, written for this project. It starts from the seed data in
 * seed.json and keeps all state (users, tokens, favorites, completed videos, suggestions, devices)
 * in memory, computed from the requests. The API answers under /api/, YouTube under /youtube/v3/,
 * and the pictures and pages that the seed names under /media/.
 *
 * Start it by hand: mvn -B test-compile exec:java   (port 8000, or give the port as argument)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StubServer {

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final JsonArray users = new JsonArray();
    private final JsonArray completedVideos = new JsonArray();
    private final JsonArray suggestions = new JsonArray();
    private final JsonArray devices = new JsonArray();

    private StubServer(int port) throws IOException {
        try (Reader seed = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(seed).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh seed data on 127.0.0.1 at the given port. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        start(port);
        System.out.println("Stub API on http://127.0.0.1:" + port + "/api/ and YouTube on http://127.0.0.1:" + port + "/youtube/v3/");
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply error(int status, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", detail);
        return new Reply(status, body);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        // The pictures and pages that the seed data names, from the media folder beside seed.json.
        String path = exchange.getRequestURI().getPath();
        InputStream media = path.startsWith("/media/") ? StubServer.class.getResourceAsStream(path.substring(1)) : null;
        if (media != null) {
            try (media) {
                send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png", media.readAllBytes());
            }
            return;
        }
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        send(exchange, reply.status, "application/json; charset=utf-8", new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/youtube/v3/")) {
            return youtube(path.substring("/youtube/v3/".length()), query);
        }
        if (!path.startsWith("/api/")) {
            return error(404, "Not found.");
        }
        String endpoint = path.substring("/api/".length());
        JsonObject user = tokens.get(tokenOf(exchange));
        if (method.equals("GET")) {
            switch (endpoint) {
                case "artists":
                    return new Reply(200, data.get("artists"));
                case "songs":
                    return new Reply(200, songs("songs", query));
                case "generic-songs":
                    return new Reply(200, songs("genericSongs", query));
                case "youtube-channels":
                    return new Reply(200, data.get("channels"));
                case "favorites":
                    return user == null ? unauthorized() : new Reply(200, favoritesOf(user));
                case "completed-youtube-videos":
                    return user == null ? unauthorized() : new Reply(200, completedBy(user));
                case "rest-auth/user/":
                    return user == null ? unauthorized() : new Reply(200, user);
                default:
                    if (endpoint.startsWith("songs/")) {
                        JsonObject song = songById(Integer.parseInt(endpoint.substring("songs/".length())));
                        return song == null ? error(404, "Not found.") : new Reply(200, song);
                    }
                    return error(404, "Not found.");
            }
        }
        if (!method.equals("POST")) {
            return error(405, "Method not allowed.");
        }
        JsonObject body = body(exchange);
        switch (endpoint) {
            case "rest-auth/registration/":
                return register(body);
            case "rest-auth/login/":
                return login(body);
            case "device/gcm/":
                devices.add(body);
                return new Reply(201, body);
            case "post_youtube_track_suggestion":
                // Suggestions are taken from anyone; a known token records who sent it.
                JsonObject suggestion = new JsonObject();
                suggestion.addProperty("url", text(body, "url"));
                suggestion.add("user", user);
                suggestions.add(suggestion);
                return new Reply(200, suggestion);
            case "add_completed_youtube_video":
                if (user == null) {
                    return unauthorized();
                }
                JsonObject completed = new JsonObject();
                completed.addProperty("videoId", text(body, "video_id"));
                completed.add("userCompleted", user);
                completedVideos.add(completed);
                return new Reply(200, completed);
            case "favorite_add":
            case "favorite_remove":
                if (user == null) {
                    return unauthorized();
                }
                JsonObject song = songById(Integer.parseInt(text(body, "song_id")));
                if (song == null) {
                    return error(404, "Not found.");
                }
                JsonArray fans = song.getAsJsonArray("usersAddedAsFavorite");
                fans.remove(user);
                if (endpoint.equals("favorite_add")) {
                    fans.add(user);
                }
                return new Reply(200, song);
            default:
                return error(404, "Not found.");
        }
    }

    private static Reply unauthorized() {
        return error(401, "Authentication credentials were not provided.");
    }

    private Reply register(JsonObject body) {
        String username = text(body, "username");
        String password = text(body, "password1");
        if (username.isEmpty() || password.isEmpty() || text(body, "email").isEmpty()) {
            return error(400, "All fields are required.");
        }
        if (!password.equals(text(body, "password2"))) {
            return error(400, "The two password fields didn't match.");
        }
        if (userNamed(username) != null) {
            return error(400, "A user with that username already exists.");
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", users.size() + 1);
        user.addProperty("username", username);
        user.addProperty("email", text(body, "email"));
        users.add(user);
        passwords.put(username, password);
        return new Reply(201, newToken(user));
    }

    private Reply login(JsonObject body) {
        JsonObject user = userNamed(text(body, "username"));
        if (user == null || !text(body, "password").equals(passwords.get(text(body, "username")))) {
            return error(400, "Unable to log in with provided credentials.");
        }
        return new Reply(200, newToken(user));
    }

    private JsonObject newToken(JsonObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        tokens.put(key, user);
        JsonObject token = new JsonObject();
        token.addProperty("key", key);
        return token;
    }

    private JsonObject userNamed(String username) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("username").getAsString().equals(username)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** Songs of one list, by artist__id and by a search text in the title or the artist's name. */
    private JsonArray songs(String list, Map<String, String> query) {
        String artistId = query.get("artist__id");
        String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject song = element.getAsJsonObject();
            JsonObject artist = song.getAsJsonObject("artist");
            if (artistId != null && !artist.get("id").getAsString().equals(artistId)) {
                continue;
            }
            if (song.get("title").getAsString().toLowerCase(Locale.ROOT).contains(search)
                    || artist.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                result.add(song);
            }
        }
        return result;
    }

    private JsonObject songById(int id) {
        for (String list : new String[]{"songs", "genericSongs"}) {
            for (JsonElement song : data.getAsJsonArray(list)) {
                if (song.getAsJsonObject().get("id").getAsInt() == id) {
                    return song.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonArray favoritesOf(JsonObject user) {
        JsonArray result = new JsonArray();
        for (String list : new String[]{"songs", "genericSongs"}) {
            for (JsonElement song : data.getAsJsonArray(list)) {
                if (song.getAsJsonObject().getAsJsonArray("usersAddedAsFavorite").contains(user)) {
                    result.add(song);
                }
            }
        }
        return result;
    }

    private JsonArray completedBy(JsonObject user) {
        JsonArray result = new JsonArray();
        for (JsonElement completed : completedVideos) {
            if (completed.getAsJsonObject().get("userCompleted").equals(user)) {
                result.add(completed);
            }
        }
        return result;
    }

    /** The YouTube Data API v3 calls the app makes: channels and playlistItems. */
    private Reply youtube(String resource, Map<String, String> query) {
        // This stub only checks that some key is given, unlike the real YouTube Data API, which
        // rejects a key that is not valid. The real API also requires the part parameter and
        // answers 400 without it, while this stub ignores part.
        if (query.getOrDefault("key", "").isEmpty()) {
            return error(403, "The request is missing a valid API key.");
        }
        JsonObject youtube = data.getAsJsonObject("youtube");
        JsonArray items = new JsonArray();
        if (resource.equals("channels")) {
            for (String id : query.getOrDefault("id", "").split(",")) {
                if (id.isEmpty()) {
                    continue;
                }
                for (JsonElement channel : youtube.getAsJsonArray("channels")) {
                    if (channel.getAsJsonObject().get("id").getAsString().equals(id) && !items.contains(channel)) {
                        items.add(channel);
                    }
                }
            }
            items = inDataOrder(youtube.getAsJsonArray("channels"), items);
        } else if (resource.equals("playlistItems")) {
            JsonArray playlist = youtube.getAsJsonObject("playlists").getAsJsonArray(query.getOrDefault("playlistId", ""));
            if (playlist == null) {
                return error(404, "The playlist identified with the request's playlistId parameter cannot be found.");
            }
            // maxResults defaults to 5 here, as in the real API. The real API accepts only 0 to 50
            // and pages through a longer playlist with nextPageToken. This stub takes any count,
            // returns at most that many items from the start of the list, and gives no page token.
            int max = Integer.parseInt(query.getOrDefault("maxResults", "5").trim());
            for (int i = 0; i < playlist.size() && i < max; i++) {
                items.add(playlist.get(i));
            }
        } else {
            return error(404, "Not found.");
        }
        // The real API response also carries kind, etag and pageInfo beside items, but this stub
        // returns only items.
        JsonObject response = new JsonObject();
        response.add("items", items);
        return new Reply(200, response);
    }

    /** The chosen items in the order the server keeps them, not the order they were asked for. */
    private static JsonArray inDataOrder(JsonArray all, JsonArray chosen) {
        JsonArray ordered = new JsonArray();
        for (JsonElement item : all) {
            if (chosen.contains(item)) {
                ordered.add(item);
            }
        }
        return ordered;
    }

    private static String tokenOf(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Token ") ? header.substring("Token ".length()).trim() : "";
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = new JsonParser().parse(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }
}
