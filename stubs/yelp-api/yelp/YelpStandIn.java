/*
 * Stand-in for Yelp's web API, which can't be reached here: a small HTTP server on this machine
 * that answers the app's token, business search and autocomplete requests, each computed from the
 * request and the made-up places in places.json beside this file, with their photos in photos/.
 * The launcher and tests start it.
 */
package yelp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class YelpStandIn {

    private static final String DIRECTORY = "stubs/yelp-api/yelp";
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    private static JsonObject data;
    private static String base;

    /**
     * Starts the stand-in once per JVM on a free port and points the setting yelp.url at it.
     */
    public static synchronized void start() throws IOException {

        if (System.getProperty("yelp.url") != null) {
            return;
        }
        data = new JsonParser().parse(new FileReader(DIRECTORY + "/places.json")).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", YelpStandIn::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("yelp.url", base);
    }

    private static void handle(HttpExchange exchange) throws IOException {

        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/photos/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(DIRECTORY + path)));
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] keyValue = (pair + "=").split("=");
            query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", "UTF-8"));
        }
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");

        int status = 200;
        String body;
        try {
            if (path.equals("/oauth2/token")) {
                if (!query.containsKey("client_id") || !query.containsKey("client_secret")) {
                    throw new IllegalArgumentException("client_id and client_secret are required");
                }
                token = UUID.randomUUID().toString();
                TOKENS.add(token);
                body = "{\"access_token\": \"" + token + "\", \"token_type\": \"Bearer\", \"expires_in\": 15552000}";
            } else if (!TOKENS.contains(token)) {
                status = 401;
                body = error("TOKEN_MISSING", "An access token must be supplied in order to use this endpoint.");
            } else if (path.equals("/v3/businesses/search")) {
                body = search(query).toString();
            } else if (path.equals("/v3/autocomplete")) {
                body = autocomplete(query.get("text").toLowerCase(), nearby(query)).toString();
            } else {
                status = 404;
                body = error("NOT_FOUND", path);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = error("VALIDATION_ERROR", String.valueOf(e.getMessage()));
        }
        send(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    //The matching places near the point, nearest first, at most limit of them
    private static JsonObject search(Map<String, String> query) {

        String term = query.getOrDefault("term", "").toLowerCase();
        // The limit is used as given with no upper bound, unlike Yelp's search, whose maximum
        // limit is 50.
        int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
        JsonArray businesses = new JsonArray();
        int total = 0;
        // Results always come nearest first, and parameters other than term, limit, latitude and
        // longitude (such as offset, sort_by, radius or location) are ignored, unlike Yelp's
        // search, which honours them and orders by best match by default.
        for (JsonObject place : nearby(query)) {
            if (matches(place, term) && total++ < limit) {
                if (!place.has("image_url")) {
                    place.addProperty("image_url", base + "/photos/" + place.get("id").getAsString() + ".png");
                }
                businesses.add(place);
            }
        }
        JsonObject result = object("businesses", businesses);
        result.addProperty("total", total);
        return result;
    }

    //A broad term matches the places that the data marks as food; the mark is taken off, as Yelp sends none
    private static boolean matches(JsonObject place, String term) {

        boolean food = place.remove("food").getAsBoolean();
        if (term.equals("food") || term.equals("restaurants")) {
            return food;
        }
        boolean found = lower(place, "name").contains(term);
        for (JsonElement category : place.getAsJsonArray("categories")) {
            found |= lower(category, "alias").contains(term) || lower(category, "title").contains(term);
        }
        return found;
    }

    //The terms, place names and categories near the point that start with the text
    private static JsonObject autocomplete(String text, List<JsonObject> places) {

        JsonArray terms = new JsonArray();
        JsonArray businesses = new JsonArray();
        JsonArray categories = new JsonArray();
        for (JsonElement term : data.getAsJsonArray("terms")) {
            if (term.getAsString().startsWith(text)) {
                terms.add(object("text", term));
            }
        }
        Set<String> titles = new HashSet<>();
        for (JsonObject place : places) {
            if (lower(place, "name").startsWith(text)) {
                JsonObject business = object("id", place.get("id"));
                business.add("name", place.get("name"));
                businesses.add(business);
            }
            for (JsonElement category : place.getAsJsonArray("categories")) {
                if (lower(category, "title").startsWith(text) && titles.add(lower(category, "title"))) {
                    categories.add(category);
                }
            }
        }
        JsonObject result = object("terms", terms);
        result.add("businesses", businesses);
        result.add("categories", categories);
        return result;
    }

    //Copies of the places within the radius, nearest first, each with its distance in metres
    private static List<JsonObject> nearby(Map<String, String> query) {

        // Both coordinates are required here, and a missing one ends in a 400 error; Yelp's search
        // also accepts a location text in their place.
        double latitude = Math.toRadians(Double.parseDouble(query.get("latitude")));
        double longitude = Math.toRadians(Double.parseDouble(query.get("longitude")));
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("businesses")) {
            JsonObject place = element.getAsJsonObject().deepCopy();
            JsonObject at = place.getAsJsonObject("coordinates");
            double lat = Math.toRadians(at.get("latitude").getAsDouble());
            double lon = Math.toRadians(at.get("longitude").getAsDouble());
            double h = Math.pow(Math.sin((lat - latitude) / 2), 2)
                    + Math.cos(latitude) * Math.cos(lat) * Math.pow(Math.sin((lon - longitude) / 2), 2);
            place.addProperty("distance", 2 * 6371000 * Math.asin(Math.sqrt(h)));
            // Every request gets a fixed 40000-metre radius, which is Yelp's maximum, whereas Yelp
            // narrows the area to any smaller radius the request asks for.
            if (place.get("distance").getAsDouble() <= 40000) {
                places.add(place);
            }
        }
        places.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
        return places;
    }

    private static String lower(JsonElement element, String key) {
        return element.getAsJsonObject().get(key).getAsString().toLowerCase();
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static String error(String code, String description) {
        JsonObject error = object("code", new JsonPrimitive(code));
        error.addProperty("description", description);
        return object("error", error).toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
