/*
 * BackendStub: a stand-in for the company backend of LPA Noventa, used by tests and by the start
 * command. It is not part of the app and not the real backend.
 *
 * It serves, on 127.0.0.1 only, what the app calls under "/API/" (retrofit/LPANoventaService.kt):
 *   POST /API/login                              AuthRequest -> {"data":{type,authToken,locale}}
 *   GET  /API/settings?authToken=                the user's workplace config (models.Config)
 *   POST /API/productions                        a Production with its authToken; stored
 *   GET  /API/productions/active/{id}?authToken= the workplace's latest running production or 204
 * and GET /logo.png, the company logo the config points to. Every answer is computed from the
 * data file (stubs/backend/data.json, or the system property "lpa.backendData", or the path given
 * to start) and from what the app sent. Error answers carry {"message": ...} (models.APIError).
 *
 * Run alone: java stubs.backend.BackendStub [port]   (default port 8089; prints the base URL)
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class BackendStub {

    public static final String DEFAULT_DATA_FILE = "stubs/backend/data.json";
    public static final int DEFAULT_PORT = 8089;

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonNode data;
    private final byte[] logoPng;
    private final HttpServer server;
    private final ExecutorService executor;
    private volatile boolean verbose;

    /** authToken -> username, filled by login. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** workplace id -> the last production received for it (as the app sent it). */
    private final Map<Long, JsonNode> latestProductions = new ConcurrentHashMap<>();
    /** workplace id -> how many productions were received for it. */
    private final Map<Long, AtomicInteger> productionCounts = new ConcurrentHashMap<>();

    private BackendStub(int port, Path dataFile) throws IOException {
        this.data = JSON.readTree(dataFile.toFile());
        this.logoPng = renderLogo(data.path("company").path("logoColor").asText("#1E5AA8"));
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        // Tokens the data file lists as issued before (e.g. to a user whose licence has since
        // ended, whom login no longer lets in) are known from the start.
        data.path("users").fields().forEachRemaining(user -> {
            for (JsonNode token : user.getValue().path("issuedTokens")) {
                tokens.put(token.asText(), user.getKey());
            }
        });
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port) with the default data file. */
    public static BackendStub start(int port) {
        return start(port, Paths.get(System.getProperty("lpa.backendData", DEFAULT_DATA_FILE)));
    }

    public static BackendStub start(int port, Path dataFile) {
        try {
            return new BackendStub(port, dataFile);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "lpa.baseUrl" system property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/API/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last production received for that workplace (JSON as the app sent it), or null. */
    public JsonNode latestProduction(long workplaceId) {
        return latestProductions.get(workplaceId);
    }

    /** How many productions were received for that workplace. */
    public int productionCount(long workplaceId) {
        AtomicInteger count = productionCounts.get(workplaceId);
        return count == null ? 0 : count.get();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendStub stub = start(port);
        stub.verbose = true;
        System.out.println("Backend stand-in running; base URL " + stub.getBaseUrl()
                + "  (run the app with -Dlpa.baseUrl=" + stub.getBaseUrl() + ")");
    }

    // ---------------------------------------------------------------------------------------------

    /** An answer: status plus JSON body (null for none). */
    private static final class Reply {
        final int status;
        final JsonNode body;

        Reply(int status, JsonNode body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply error(int status, String message) {
        ObjectNode body = JSON.createObjectNode();
        body.put("message", message);
        return new Reply(status, body);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/logo.png") && method.equals("GET")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, logoPng.length);
                exchange.getResponseBody().write(logoPng);
                log(method, path, 200);
                return;
            }
            Reply reply;
            try {
                reply = route(method, path, query(exchange), exchange);
            } catch (IOException e) {
                reply = error(400, "unreadable request body: " + e.getMessage());
            }
            log(method, path, reply.status);
            if (reply.body == null) {
                exchange.sendResponseHeaders(reply.status, -1);
            } else {
                byte[] bytes = JSON.writeValueAsBytes(reply.body);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.status, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Map<String, String> query, HttpExchange exchange)
            throws IOException {
        String activePrefix = "/API/productions/active/";
        if (path.equals("/API/login")) {
            return method.equals("POST") ? login(readBody(exchange)) : error(405, "use POST");
        }
        if (path.equals("/API/settings")) {
            return method.equals("GET") ? settings(query.get("authToken"), exchange) : error(405, "use GET");
        }
        if (path.equals("/API/productions")) {
            return method.equals("POST") ? storeProduction(readBody(exchange)) : error(405, "use POST");
        }
        if (path.startsWith(activePrefix) && method.equals("GET")) {
            try {
                long workplaceId = Long.parseLong(path.substring(activePrefix.length()));
                return activeProduction(workplaceId, query.get("authToken"));
            } catch (NumberFormatException e) {
                return error(404, "no such workplace: " + path.substring(activePrefix.length()));
            }
        }
        return error(404, "not found: " + method + " " + path);
    }

    // --- endpoints -------------------------------------------------------------------------------

    private Reply login(JsonNode request) {
        String username = request.path("username").asText("");
        String password = request.path("password").asText("");
        JsonNode user = data.path("users").path(username);
        if (user.isMissingNode() || !password.equals(user.path("password").asText(null))) {
            return error(400, "user or password wrong");
        }
        if (licenceEnded(user)) {
            return error(423, "licence of " + username + " ended on " + user.path("licenceEnd").asText());
        }
        byte[] random = new byte[24];
        RANDOM.nextBytes(random);
        StringBuilder token = new StringBuilder();
        for (byte b : random) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), username);

        ObjectNode answer = JSON.createObjectNode();
        ObjectNode inner = answer.putObject("data");
        inner.put("type", user.path("type").asText());
        inner.put("authToken", token.toString());
        inner.put("locale", user.path("locale").asText());
        return new Reply(200, answer);
    }

    private Reply settings(String token, HttpExchange exchange) {
        Reply refused = checkToken(token);
        if (refused != null) {
            return refused;
        }
        JsonNode user = userOf(token);
        JsonNode workplace = workplaceOf(user);
        if (workplace == null) {
            return error(500, "no workplace connected to user " + tokens.get(token));
        }
        ObjectNode config = JSON.createObjectNode();
        ObjectNode workplaceOut = config.putObject("workplace");
        workplace.fields().forEachRemaining(field -> {
            if (!field.getValue().isArray()) {          // the id lists below are not workplace fields
                workplaceOut.set(field.getKey(), field.getValue());
            }
        });
        String host = exchange.getRequestHeaders().getFirst("Host");
        config.put("companyLogo", "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/logo.png");
        config.set("products", pick("products", workplace));
        config.set("disfunctionTypes", pick("disfunctionTypes", workplace));
        config.set("rejectTypes", pick("rejectTypes", workplace));
        config.set("shifts", pick("shifts", workplace));
        return new Reply(200, config);
    }

    private Reply storeProduction(JsonNode production) {
        String token = production.path("authToken").asText(null);
        Reply refused = checkToken(token);
        if (refused != null) {
            return refused;
        }
        JsonNode workplaceId = production.path("workplace").path("id");
        long id;
        if (workplaceId.canConvertToLong()) {
            id = workplaceId.asLong();
        } else {
            JsonNode own = workplaceOf(userOf(token));
            if (own == null) {
                return error(400, "production names no workplace and the user has none");
            }
            id = own.path("id").asLong();
        }
        latestProductions.put(id, production);
        productionCounts.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
        return new Reply(200, JSON.createObjectNode());
    }

    private Reply activeProduction(long workplaceId, String token) {
        Reply refused = checkToken(token);
        if (refused != null) {
            return refused;
        }
        JsonNode production = latestProductions.get(workplaceId);
        if (production == null || !production.path("end").isMissingNode() && !production.path("end").isNull()) {
            return new Reply(204, null);
        }
        return new Reply(200, production);
    }

    // --- data file lookups ----------------------------------------------------------------------

    /** 401 for an unknown token, 423 for a user whose licence ended, else null. */
    private Reply checkToken(String token) {
        if (token == null || !tokens.containsKey(token)) {
            return error(401, "invalid or missing authToken");
        }
        JsonNode user = userOf(token);
        if (licenceEnded(user)) {
            return error(423, "licence of " + tokens.get(token) + " ended on " + user.path("licenceEnd").asText());
        }
        return null;
    }

    private JsonNode userOf(String token) {
        return data.path("users").path(tokens.get(token));
    }

    private static boolean licenceEnded(JsonNode user) {
        String end = user.path("licenceEnd").asText("");
        return !end.isEmpty() && LocalDate.now().isAfter(LocalDate.parse(end));
    }

    /** The user's workplace from the data file, or null if the user has none (or it is unknown). */
    private JsonNode workplaceOf(JsonNode user) {
        JsonNode id = user.path("workplace");
        if (!id.canConvertToLong()) {
            return null;
        }
        for (JsonNode workplace : data.path("workplaces")) {
            if (workplace.path("id").asLong() == id.asLong()) {
                return workplace;
            }
        }
        return null;
    }

    /** The entries of data[kind] whose ids the workplace lists under the same name, in that order. */
    private ArrayNode pick(String kind, JsonNode workplace) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode wanted : workplace.path(kind)) {
            for (JsonNode entry : data.path(kind)) {
                if (entry.path("id").asLong() == wanted.asLong()) {
                    out.add(entry);
                }
            }
        }
        return out;
    }

    // --- plumbing --------------------------------------------------------------------------------

    private static JsonNode readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] bytes = in.readAllBytes();
            JsonNode node = bytes.length == 0 ? null : JSON.readTree(bytes);
            if (node == null || !node.isObject()) {
                throw new IOException("expected a JSON object");
            }
            return node;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    /** A 160x48 PNG filled with the company colour from the data file. */
    private static byte[] renderLogo(String colour) throws IOException {
        BufferedImage image = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void log(String method, String path, int status) {
        if (verbose) {
            System.out.println(method + " " + path + " -> " + status);
        }
    }
}
