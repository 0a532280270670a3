// Stand-in for the app's REST server (API/ConnectApi.java at ApiConfig.URL), which can't be had, and for
// the OpenWeatherMap current-weather service: a small HTTP server on 127.0.0.1 that answers every
// ConnectApi endpoint under /api/v1/, the weather at /data/2.5/weather, and placeholder PNGs for the images
// its data names (/images/<name>.png) and for weather icons (/img/w/<icon>.png). Every answer is computed
// from the data file (stubs/data/town.json by default) and the request. Form POSTs are kept in memory,
// printed to stdout, and can be read back by tests.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class ApiServer {

    /** The path part of ApiConfig.URL. */
    public static final String BASE_PATH = "/api/v1/";
    /** Page size of the paged calls; the list screens step skipCount by 10. */
    public static final int PAGE_SIZE = 10;

    private static final String HOST = "127.0.0.1";
    private static final Pattern IMAGE_NAME = Pattern.compile("/images/([A-Za-z0-9._-]+)\\.png");
    private static final Pattern ICON_NAME = Pattern.compile("/img/w/([0-9]{2}[dn])\\.png");

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastAnswered;

    // All below guarded by this.
    private final JsonObject data;
    private final Set<String> imageNames = new HashSet<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, List<Map<String, String>>> queries = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();

    private ApiServer(HttpServer http, ExecutorService pool, JsonObject data) {
        this.http = http;
        this.pool = pool;
        this.port = http.getAddress().getPort();
        this.data = data;
        scanImages();
    }

    /**
     * Starts a server on 127.0.0.1:port (0 = a free port) answering from the given data file. "{port}"
     * anywhere in the file's text becomes the port the server got.
     */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        JsonObject data = JsonParser.parseString(
                text.replace("{port}", String.valueOf(http.getAddress().getPort()))).getAsJsonObject();
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        ApiServer server = new ApiServer(http, pool, data);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** The server's own data file, stubs/data/town.json, found from the working directory or this class. */
    public static Path defaultData() {
        Path rel = Paths.get("stubs", "data", "town.json");
        if (Files.isRegularFile(rel)) {
            return rel.toAbsolutePath();
        }
        try {
            Path dir = Paths.get(ApiServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParent()) {
                if (Files.isRegularFile(dir.resolve(rel))) {
                    return dir.resolve(rel);
                }
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through to the relative path
        }
        return rel.toAbsolutePath();
    }

    /** args: [port (default 0 = a free one), data file (default stubs/data/town.json)]. Prints the base URL. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path file = args.length > 1 ? Paths.get(args[1]) : defaultData();
        ApiServer server = start(port, file);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        System.out.flush();
    }

    /** e.g. http://127.0.0.1:PORT/api/v1/ (the value for ApiConfig.URL). */
    public String baseUrl() {
        return rootUrl() + BASE_PATH.substring(1);
    }

    /** http://127.0.0.1:PORT/ : the weather service's root; its icons are under img/w/. */
    public String rootUrl() {
        return "http://" + HOST + ":" + port + "/";
    }

    public int port() {
        return port;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** True when no request is open and none was answered in the last millis. */
    public boolean quietFor(long millis) {
        return open.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    /** The forms POSTed to an endpoint (e.g. "registerDevice", "createrequestinfo"), oldest first. */
    public synchronized List<Map<String, String>> received(String endpoint) {
        return new ArrayList<>(received.getOrDefault(endpoint, Collections.emptyList()));
    }

    /** The query parameters of every request to an endpoint (e.g. "getUpdatedEvents"), oldest first. */
    public synchronized List<Map<String, String>> queries(String endpoint) {
        return new ArrayList<>(queries.getOrDefault(endpoint, Collections.emptyList()));
    }

    /** The query parameters of the last request to an endpoint, or null if it was never called. */
    public synchronized Map<String, String> lastQuery(String endpoint) {
        List<Map<String, String>> list = queries.get(endpoint);
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Changes the live data (e.g. a test adding or deleting rows between two syncs). */
    public synchronized void update(Consumer<JsonObject> change) {
        change.accept(data);
        scanImages();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        open.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith(BASE_PATH)) {
                api(ex, path.substring(BASE_PATH.length()), query);
            } else if (path.equals("/data/2.5/weather")) {
                JsonObject body = weather(query);
                sendJson(ex, body.get("cod").getAsInt(), body);
            } else if (IMAGE_NAME.matcher(path).matches() || ICON_NAME.matcher(path).matches()) {
                image(ex, path);
            } else {
                sendJson(ex, 404, error("No such address: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
            lastAnswered = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    private void api(HttpExchange ex, String endpoint, Map<String, String> query) throws IOException {
        String method = ex.getRequestMethod();
        JsonElement answer = null;
        if (method.equals("POST")) {
            Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            answer = post(endpoint, form);
        } else if (method.equals("GET")) {
            String json;
            synchronized (this) {
                queries.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(query);
                answer = get(endpoint, query);
                json = answer == null ? null : gson.toJson(answer);
            }
            if (json != null) {
                send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (answer == null) {
            sendJson(ex, 404, error("No " + method + " endpoint " + endpoint));
        } else {
            sendJson(ex, 200, answer);
        }
    }

    /** The answer to GET /api/v1/endpoint, or null for an unknown endpoint. Called holding the lock. */
    private JsonElement get(String endpoint, Map<String, String> q) {
        String date = q.get("mobile_date");
        switch (endpoint) {
            case "getUpdatedMainCategoryData":
                return list(changed("mainCategories", date));
            case "getUpdatedSubCategory1Data":
                return list(changed("subCategories1", date));
            case "getUpdatedSubCategory2Data":
                return list(changed("subCategories2", date));
            case "getUpdatedSubCategory3Data":
                return list(changed("subCategories3", date));
            case "getUpdatedSubCategory4Data":
                return list(changed("subCategories4", date));
            case "getUpdateMainCategoryDirectory":
                return list(narrow(changed("directoryItems", date), "maincategory", q.get("maincategory")));
            case "getUpdateSubCategory1Directory":
                return list(narrow(changed("directoryItems", date), "subcategory1", q.get("subcategory")));
            case "getUpdateSubCategory2Directory":
                return list(narrow(changed("directoryItems", date), "subcategory2", q.get("subcategory")));
            case "getUpdateSubCategory3Directory":
                return list(narrow(changed("directoryItems", date), "subcategory3", q.get("subcategory")));
            case "getUpdateSubCategory4Directory":
                return list(narrow(changed("directoryItems", date), "subcategory4", q.get("subcategory")));
            case "getUpdateAdvertisement":
                return list(changed("advertisements", date));
            case "getAllAdvertisement":
                return list(changed("advertisements", null));
            case "getUpdatedEvents":
                return list(changed("events", date));
            case "getAllEvent":
                return list(changed("events", null));
            case "getUpdatedMovies":
                return list(changed("movies", date));
            case "getAllMovies":
                return list(changed("movies", null));
            case "getUpdatedPromotions":
                return list(changed("promotions", date));
            case "getAllPromotions":
                return list(changed("promotions", null));
            case "getUpdatedInformations": {
                JsonObject answer = list(changed("news", date));
                answer.addProperty("title", text(data, "newsTitle"));
                return answer;
            }
            case "getSearchDirectoryItem":
                return list(search(q.get("name"), null, null));
            case "getAdvanceSearchDirectoryItem":
                return list(search(q.get("name"), q.get("maincategory"), q.get("subcategory")));
            case "getAdvItem":
                return advItems(q.get("categoryId"));
            case "getDirectoryById":
                return byId("directoryItems", q.get("dataId"));
            case "getEventById":
                return byId("events", q.get("dataId"));
            case "getMovieById":
                return byId("movies", q.get("dataId"));
            case "getPromotionById":
                return byId("promotions", q.get("dataId"));
            case "getNewsById":
                return byId("news", q.get("dataId"));
            case "getPlaceItemById":
                return byId("places", q.get("dataId"));
            case "getReviewItemById":
                return byId("reviewItems", q.get("dataId"));
            case "getFirstDirectory1":
            case "getFirstDirectory2":
                return list(page(underSubcategory(q.get("subcategory_id")), "0"));
            case "getLoadMoreDirectory1":
            case "getLoadMoreDirectory2":
                return list(page(underSubcategory(q.get("subcategory_id")), q.get("skipCount")));
            case "getAllPlaceItems":
                return list(current("places"));
            case "getLoadMorePlaceItem":
                return list(page(current("places"), q.get("skipCount")));
            case "getAllReviewCategory":
                return list(current("reviewCategories"));
            case "getReviewItem":
                return list(narrow(current("reviewItems"), "reviewcategory", q.get("reviewcategory_id")));
            case "getLoadMoreReviewItem":
                return list(page(narrow(current("reviewItems"), "reviewcategory", q.get("reviewcategory_id")),
                        q.get("skipCount")));
            case "getContacts":
                return data.has("contact") ? data.get("contact") : new JsonObject();
            case "getandroidversion": {
                JsonObject answer = new JsonObject();
                answer.addProperty("success", data.has("androidVersion"));
                answer.add("data", data.get("androidVersion"));
                return answer;
            }
            default:
                return null;
        }
    }

    /** The answer to a form POST, or null for an unknown endpoint. Each form is kept and printed. */
    private JsonElement post(String endpoint, Map<String, String> form) {
        String required;
        if (endpoint.equals("registerDevice")) {
            required = "gcmid";
        } else if (endpoint.equals("createrequestinfo")) {
            required = "name";
        } else {
            return null;
        }
        synchronized (this) {
            received.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(form);
        }
        System.out.println("[api stand-in] POST " + endpoint + " " + form);
        System.out.flush();
        String value = form.get(required);
        boolean ok = value != null && !value.trim().isEmpty();
        JsonObject answer = new JsonObject();
        answer.addProperty("success", ok);
        if (!ok) {
            answer.addProperty("message", required + " is required");
        }
        return answer;
    }

    // ------------------------------------------------------------------ data rules

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = data.get(table);
        if (e != null && e.isJsonArray()) {
            for (JsonElement row : e.getAsJsonArray()) {
                out.add(row.getAsJsonObject());
            }
        }
        return out;
    }

    /** Rows not deleted on the server (status absent or not 1). */
    private List<JsonObject> current(String table) {
        return filter(rows(table), r -> !(r.has("status") && r.get("status").getAsInt() == 1));
    }

    /** Rows whose updatedAt is after mobileDate, each with its stored status; "0", "" or none = all. */
    private List<JsonObject> changed(String table, String mobileDate) {
        if (mobileDate == null || mobileDate.trim().isEmpty() || mobileDate.trim().equals("0")) {
            return rows(table);
        }
        return filter(rows(table), r -> after(text(r, "updatedAt"), mobileDate.trim()));
    }

    private static boolean after(String updatedAt, String mobileDate) {
        try {
            return Instant.parse(updatedAt).isAfter(Instant.parse(mobileDate));
        } catch (DateTimeParseException e) {
            return updatedAt.compareTo(mobileDate) > 0;
        }
    }

    /** Rows whose field equals value; a value that is absent or empty narrows nothing. */
    private static List<JsonObject> narrow(List<JsonObject> rows, String field, String value) {
        if (value == null || value.isEmpty()) {
            return rows;
        }
        return filter(rows, r -> value.equals(text(r, field)));
    }

    /** Current directory items filed under a subcategory id at any level. */
    private List<JsonObject> underSubcategory(String id) {
        return filter(current("directoryItems"), r -> id != null && (id.equals(text(r, "subcategory1"))
                || id.equals(text(r, "subcategory2")) || id.equals(text(r, "subcategory3"))
                || id.equals(text(r, "subcategory4"))));
    }

    /** Current directory items whose English or Myanmar name holds the text, narrowed by the categories given. */
    private List<JsonObject> search(String name, String maincategory, String subcategory) {
        String needle = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = filter(current("directoryItems"),
                r -> text(r, "nameEng").toLowerCase(Locale.ROOT).contains(needle)
                        || text(r, "nameMyan").toLowerCase(Locale.ROOT).contains(needle));
        found = narrow(found, "maincategory", maincategory);
        if (subcategory != null && !subcategory.isEmpty()) {
            List<JsonObject> under = underSubcategory(subcategory);
            found = filter(found, under::contains);
        }
        return found;
    }

    /** One page of PAGE_SIZE rows from skipCount; a skipCount that is not a number counts as 0. */
    private static List<JsonObject> page(List<JsonObject> rows, String skipCount) {
        int skip;
        try {
            skip = Math.max(0, Integer.parseInt(skipCount == null ? "0" : skipCount.trim()));
        } catch (NumberFormatException e) {
            skip = 0;
        }
        if (skip >= rows.size()) {
            return Collections.emptyList();
        }
        return rows.subList(skip, Math.min(rows.size(), skip + PAGE_SIZE));
    }

    /** The ads of a current advert slot; success false for a slot that does not exist. */
    private JsonObject advItems(String slotId) {
        boolean slot = slotId != null && !filter(current("advertisements"), r -> slotId.equals(text(r, "id"))).isEmpty();
        JsonObject answer = list(slot ? filter(rows("advItems"), r -> slotId.equals(text(r, "advertisement")))
                : Collections.<JsonObject>emptyList());
        answer.addProperty("success", slot);
        return answer;
    }

    private JsonObject byId(String table, String id) {
        JsonObject answer = new JsonObject();
        for (JsonObject r : current(table)) {
            if (id != null && id.equals(text(r, "id"))) {
                answer.addProperty("success", true);
                answer.add("data", r);
                return answer;
            }
        }
        answer.addProperty("success", false);
        answer.addProperty("message", "No " + table + " item with id " + id);
        return answer;
    }

    private static JsonObject list(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject r : rows) {
            array.add(r);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("data", array);
        return answer;
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (keep.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    // ------------------------------------------------------------------ weather

    /**
     * OpenWeatherMap's current-weather answer for ?id=CITY: the data holds each city in metric units,
     * converted for units=imperial (F, mph) or the default standard units (K, m/s).
     */
    private synchronized JsonObject weather(Map<String, String> q) {
        // Only the id parameter is read, so a query by city name (q), by coordinates or by zip
        // gets the 400 "Nothing to geocode" answer here, whereas OpenWeatherMap looks those up.
        // The appid key is ignored, while the service answers 401 without a valid key. The lang
        // parameter is also ignored, so the description is never translated.
        String id = q.get("id");
        JsonObject answer = new JsonObject();
        if (id == null || id.trim().isEmpty()) {
            answer.addProperty("cod", "400");
            answer.addProperty("message", "Nothing to geocode");
            return answer;
        }
        JsonObject city = null;
        for (JsonObject r : rows("weather")) {
            if (id.trim().equals(text(r, "id"))) {
                city = r;
            }
        }
        if (city == null) {
            answer.addProperty("cod", "404");
            answer.addProperty("message", "city not found");
            return answer;
        }
        String units = q.getOrDefault("units", "standard");
        // The condition, temperatures, pressure, humidity, wind and clouds are fixed per city in
        // the data file, so every call gives the same weather, whereas the service reports the
        // weather observed at the time.
        JsonObject condition = city.getAsJsonObject("condition");
        JsonArray weather = new JsonArray();
        JsonObject w = new JsonObject();
        w.add("id", condition.get("id"));
        w.add("main", condition.get("main"));
        w.add("description", condition.get("description"));
        w.add("icon", condition.get("icon"));
        weather.add(w);

        JsonObject main = new JsonObject();
        main.addProperty("temp", temperature(city.get("temp").getAsDouble(), units));
        main.addProperty("pressure", city.get("pressure").getAsInt());
        main.addProperty("humidity", city.get("humidity").getAsInt());
        main.addProperty("temp_min", temperature(city.get("temp_min").getAsDouble(), units));
        main.addProperty("temp_max", temperature(city.get("temp_max").getAsDouble(), units));

        JsonObject cityWind = city.getAsJsonObject("wind");
        double speed = cityWind.get("speed").getAsDouble();
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", round(units.equals("imperial") ? speed * 2.2369 : speed));
        wind.addProperty("deg", cityWind.get("deg").getAsInt());

        JsonObject clouds = new JsonObject();
        clouds.addProperty("all", city.get("clouds").getAsInt());

        ZoneOffset zone = ZoneOffset.ofTotalSeconds(city.get("timezone").getAsInt());
        LocalDate today = LocalDate.now(zone);
        JsonObject sys = new JsonObject();
        sys.addProperty("country", text(city, "country"));
        // Sunrise and sunset are the file's clock times placed on today's date in the city's
        // offset, so they repeat unchanged each day; the service gives the times computed for each
        // day.
        sys.addProperty("sunrise", LocalTime.parse(text(city, "sunrise")).atDate(today).toEpochSecond(zone));
        sys.addProperty("sunset", LocalTime.parse(text(city, "sunset")).atDate(today).toEpochSecond(zone));

        answer.add("coord", city.get("coord"));
        answer.add("weather", weather);
        answer.addProperty("base", "stations");
        answer.add("main", main);
        answer.add("visibility", city.get("visibility"));
        answer.add("wind", wind);
        answer.add("clouds", clouds);
        // dt is the moment of the request, whereas the service gives the time its data was
        // calculated.
        answer.addProperty("dt", Instant.now().getEpochSecond());
        answer.add("sys", sys);
        answer.addProperty("timezone", zone.getTotalSeconds());
        answer.addProperty("id", city.get("id").getAsLong());
        answer.add("name", city.get("name"));
        answer.addProperty("cod", 200);
        return answer;
    }

    private static double temperature(double celsius, String units) {
        if (units.equals("metric")) {
            return round(celsius);
        }
        return round(units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ------------------------------------------------------------------ placeholder images

    private void image(HttpExchange ex, String path) throws IOException {
        Matcher icon = ICON_NAME.matcher(path);
        Matcher named = IMAGE_NAME.matcher(path);
        String key;
        if (icon.matches()) {
            // Any two-digit code ending in d or n gets an icon here: a 64x64 square of one colour
            // for each code, whereas the service serves the drawn picture of the condition.
            key = "icon-" + icon.group(1);
        } else if (named.matches() && hasImage(named.group(1))) {
            key = named.group(1);
        } else {
            sendJson(ex, 404, error("No such image: " + path));
            return;
        }
        byte[] png;
        synchronized (this) {
            png = pngs.computeIfAbsent(key, ApiServer::solidPng);
        }
        send(ex, 200, "image/png", png);
    }

    private synchronized boolean hasImage(String name) {
        return imageNames.contains(name);
    }

    private synchronized void scanImages() {
        imageNames.clear();
        Matcher m = IMAGE_NAME.matcher(data.toString());
        while (m.find()) {
            imageNames.add(m.group(1));
        }
    }

    /** A 64x64 PNG of one colour derived from the name's hash (channels kept mid-range). */
    static byte[] solidPng(String name) {
        int h = name.hashCode();
        int r = 48 + (h & 0x9F), g = 48 + ((h >> 8) & 0x9F), b = 48 + ((h >> 16) & 0x9F);
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t, 0, t.length);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ------------------------------------------------------------------ plumbing

    /** Decodes a query string or an x-www-form-urlencoded body (UTF-8); keeps the order sent. */
    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return out;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        String json;
        synchronized (this) {
            json = gson.toJson(body);
        }
        send(ex, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
