package giphy.stickers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the sticker web API that GiphyStickerService reaches through GiphyApi (the real one
 * cannot be reached here). A local HTTP server on a free loopback port serves the same paths under
 * /v1/ (stickers/search, stickers/trending, stickers/packs, stickers/packs/{id}/stickers) from a
 * small data set of its own, and the GIF renditions its JSON names under /media/. Every API call
 * needs a non-empty api_key (401 otherwise); offset and limit page through the results and each
 * answer carries a pagination block. JSON keys are lower case with underscores, and only the fields
 * that the app's models read are sent.
 *
 * Start: {@code LocalStickerServer.start()}, then store {@link #getBaseUrl()} under
 * GlobalSettings.KEY_STICKER_API_URL.
 */
public final class LocalStickerServer {
    /** Pack id, slug, display name, then its stickers as "id:tag tag tag:RRGGBB". */
    private static final String[][] PACKS = {
            {"101", "animals", "Animals",
                    "cat-wave:cat kitten wave hello:e07b39", "dog-run:dog puppy run:8d6e63",
                    "fish-swim:fish sea swim:1e88e5", "bird-fly:bird fly sky:fdd835",
                    "cat-sleep:cat sleep night:5e35b1"},
            {"102", "food", "Food",
                    "pizza-slice:pizza food cheese:ffa000", "taco-dance:taco food dance:7cb342",
                    "donut-spin:donut sweet spin:ec407a"},
            {"103", "weather", "Weather",
                    "sun-shine:sun summer hot:ffeb3b", "rain-cloud:rain cloud wet:607d8b",
                    "snow-flake:snow winter cold:81d4fa", "rainbow-arc:rainbow rain color:ab47bc"},
    };
    private static final int DEFAULT_LIMIT = 25;
    private static final int MAX_LIMIT = 50;
    private static final int FULL_SIZE = 64;
    private static final int THUMB_SIZE = 32;

    private final HttpServer server;
    private final String origin;
    private final Map<String, String[]> stickers = new LinkedHashMap<>();
    private final Map<String, List<String>> packStickers = new LinkedHashMap<>();
    private final Map<String, String[]> packs = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private LocalStickerServer(int port) throws IOException {
        for (String[] pack : PACKS) {
            List<String> ids = new ArrayList<>();
            for (int i = 3; i < pack.length; i++) {
                String[] sticker = pack[i].split(":");
                stickers.put(sticker[0], sticker);
                ids.add(sticker[0]);
            }
            packs.put(pack[0], pack);
            packStickers.put(pack[0], ids);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        origin = "http://" + host + ":" + server.getAddress().getPort();
        server.createContext("/v1/", this::handleApi);
        server.createContext("/media/", this::handleMedia);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static LocalStickerServer start() throws IOException {
        return new LocalStickerServer(0);
    }

    /** Starts on the given loopback port (0: a free one), e.g. again where a stopped one ran. */
    public static LocalStickerServer start(int port) throws IOException {
        return new LocalStickerServer(port);
    }

    /** The base URL for Retrofit, ending in "/v1/". */
    public String getBaseUrl() {
        return origin + "/v1/";
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().substring("/v1/".length());
            String apiKey = query.get("api_key");
            if (apiKey == null || apiKey.isEmpty()) {
                sendJson(exchange, 401, error(401, "No API key found in request."));
                return;
            }
            int offset = intParam(query, "offset", 0);
            int limit = Math.min(intParam(query, "limit", DEFAULT_LIMIT), MAX_LIMIT);
            if (offset < 0 || limit < 1) {
                sendJson(exchange, 400, error(400, "Invalid offset or limit"));
                return;
            }
            String[] parts = path.split("/");
            if (path.equals("stickers/search")) {
                sendJson(exchange, 200, page(search(query.get("q")), offset, limit));
            } else if (path.equals("stickers/trending")) {
                // Trending here is every sticker in data-set order, while Giphy's trending list
                // follows current popularity.
                sendJson(exchange, 200, page(new ArrayList<>(stickers.keySet()), offset, limit));
            } else if (path.equals("stickers/packs")) {
                sendJson(exchange, 200, packList());
            } else if (parts.length == 4 && parts[0].equals("stickers") && parts[1].equals("packs")
                    && parts[3].equals("stickers") && packStickers.containsKey(parts[2])) {
                sendJson(exchange, 200, page(packStickers.get(parts[2]), offset, limit));
            } else {
                sendJson(exchange, 404, error(404, "Not found"));
            }
        } catch (NumberFormatException e) {
            sendJson(exchange, 400, error(400, "Invalid number: " + e.getMessage()));
        }
    }

    /** A sticker matches when every word of the term starts one of its tags or is in its id. */
    private List<String> search(String term) {
        // Matches come in data-set order with no ranking, while Giphy's search orders results by
        // relevance.
        List<String> result = new ArrayList<>();
        String[] words = term == null ? new String[0] : term.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            return result;
        }
        for (String[] sticker : stickers.values()) {
            boolean all = true;
            for (String word : words) {
                boolean found = sticker[0].contains(word);
                for (String tag : sticker[1].split(" ")) {
                    found |= tag.startsWith(word);
                }
                all &= found;
            }
            if (all) {
                result.add(sticker[0]);
            }
        }
        return result;
    }

    private JsonObject page(List<String> ids, int offset, int limit) {
        JsonArray data = new JsonArray();
        for (int i = offset; i < Math.min(ids.size(), offset + limit); i++) {
            data.add(stickerJson(ids.get(i)));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", offset);
        pagination.addProperty("next_cursor", offset + data.size());
        // Success answers carry no meta block, and the pagination has no total_count, though Giphy
        // sends both with every page.
        return envelope(data, pagination);
    }

    private JsonObject packList() {
        JsonArray data = new JsonArray();
        for (String[] pack : packs.values()) {
            JsonObject json = new JsonObject();
            json.addProperty("id", Integer.parseInt(pack[0]));
            json.add("featured_gif", stickerJson(packStickers.get(pack[0]).get(0)));
            data.add(json);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("count", data.size());
        pagination.addProperty("offset", 0);
        pagination.addProperty("next_cursor", 0);
        return envelope(data, pagination);
    }

    private JsonObject stickerJson(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        JsonObject images = new JsonObject();
        images.add("original", rendition(id, "original", FULL_SIZE));
        images.add("original_still", rendition(id, "still", FULL_SIZE));
        images.add("fixed_width_downsampled", rendition(id, "thumb", THUMB_SIZE));
        images.add("downsized_small", rendition(id, "thumb", THUMB_SIZE));
        json.add("images", images);
        return json;
    }

    private JsonObject rendition(String id, String name, int size) {
        JsonObject json = new JsonObject();
        json.addProperty("url", origin + "/media/" + id + "/" + name + ".gif");
        json.addProperty("width", String.valueOf(size));
        json.addProperty("height", String.valueOf(size));
        return json;
    }

    private static JsonObject envelope(JsonArray data, JsonObject pagination) {
        JsonObject json = new JsonObject();
        json.add("data", data);
        json.add("pagination", pagination);
        return json;
    }

    private static JsonObject error(int status, String message) {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.addProperty("msg", message);
        JsonObject json = new JsonObject();
        json.add("meta", meta);
        return json;
    }

    private void handleMedia(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/media/".length()).split("/");
        String[] sticker = parts.length == 2 ? stickers.get(parts[0]) : null;
        String name = parts.length == 2 ? parts[1] : "";
        if (sticker == null || !(name.equals("original.gif") || name.equals("still.gif") || name.equals("thumb.gif"))) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] gif = images.computeIfAbsent(parts[0] + "/" + name, key -> encodeGif(sticker, name));
        send(exchange, 200, "image/gif", gif);
    }

    /**
     * Draws the sticker: a disc of its colour that moves across the frame over three frames (one
     * frame for the still).
     */
    private static byte[] encodeGif(String[] sticker, String name) {
        int size = name.equals("thumb.gif") ? THUMB_SIZE : FULL_SIZE;
        int frames = name.equals("still.gif") ? 1 : 3;
        Color color = new Color(Integer.parseInt(sticker[2], 16));
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
                writer.setOutput(out);
                writer.prepareWriteSequence(null);
                for (int f = 0; f < frames; f++) {
                    BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, size, size);
                    g.setColor(color);
                    g.fillOval(f * size / 4, size / 4, size / 2, size / 2);
                    g.dispose();
                    IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                    String format = metadata.getNativeMetadataFormatName();
                    IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                    IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                    control.setAttribute("disposalMethod", "none");
                    control.setAttribute("userInputFlag", "FALSE");
                    control.setAttribute("transparentColorFlag", "FALSE");
                    control.setAttribute("delayTime", "10");
                    control.setAttribute("transparentColorIndex", "0");
                    root.appendChild(control);
                    metadata.setFromTree(format, root);
                    writer.writeToSequence(new IIOImage(image, null, metadata), null);
                }
                writer.endWriteSequence();
            } finally {
                writer.dispose();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Could not encode sticker " + sticker[0], e);
        }
    }

    private static int intParam(Map<String, String> query, String name, int defaultValue) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject json) throws IOException {
        send(exchange, status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
