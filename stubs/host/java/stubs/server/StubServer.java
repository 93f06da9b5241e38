// Stands in for the two servers the app talks to, which can't be had here: the EPI API
// (https://api.dealerapp.example and the https://portal.example/api/... URLs of EpiDefinition) and the
// report server (https://www.dealerreports.example, Siren JSON). One HTTPS server on this machine tells
// them apart by the Host header; the JVM running the app reaches it through jdk.net.hosts.file and trusts
// its certificate through javax.net.ssl.trustStore. Its data comes from stub-data.json; tokens and report
// purchases are kept in memory.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final String EPI = "api.dealerapp.example", PORTAL = "portal.example",
            REPORTS = "www.dealerreports.example", RUNNING = "stubs.server.running",
            JSON = "application/json; charset=utf-8", SIREN = "application/vnd.siren+json; charset=utf-8";
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;
    private static final Gson GSON = new Gson();
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    // "compCode/VIN" of each report bought, per dealer
    private static final Set<String> purchases = ConcurrentHashMap.newKeySet();
    private static HttpsServer server;
    private static Data data;

    private StubServer() { }

    static final class Data { List<Dealer> dealers; List<Group> ownerGroups; List<User> users; List<Plate> plates; List<Vehicle> vehicles; }
    static final class Dealer { String compCode, companyName, streetAddress, city, state, zip, profileCode; boolean active, isUcl, isProspectDealer, isUpp; }
    static final class Group { String compCode; List<String> children; }
    static final class User { String username, password, accountType, compCode; int oneAccountId, dealerUserId; boolean active; List<String> accessLocations; }
    static final class Plate { String plate, state; List<String> vins; }
    static final class Vehicle { String vin, make, model; int year; List<Line> history; }
    static final class Line { String date, event; int odometer; }
    static final class LoginBody { String username, password; }
    record Session(User user, String compCode, long expires) { }
    record Reply(int code, String type, String body) { }

    static final class Fail extends RuntimeException {
        final Reply reply;
        Fail(int code, String type, Object body) { super(null, null, false, false); reply = new Reply(code, type, GSON.toJson(body)); }
    }

    /** Starts the server once per JVM: a copy of this class in another class loader sees the same system property. */
    public static synchronized void start() {
        if (server != null || System.getProperty(RUNNING) != null) return;
        try {
            char[] password = System.getProperty("stubs.server.keystorePassword", "").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubs.server.keystore"))) { keys.load(in, password); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the providers.
            tls.createSSLEngine();
            try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stub-data.json"), UTF_8)) {
                data = GSON.fromJson(r, Data.class);
            }
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubs.server.port", 443)), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.setExecutor(Executors.newCachedThreadPool(task -> { Thread t = new Thread(task, "stub-server"); t.setDaemon(true); return t; }));
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
            System.setProperty(RUNNING, "true");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The stub server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
        server = null;
        sessions.clear();
        purchases.clear();
        System.clearProperty(RUNNING);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        try {
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            reply = route(host, ex.getRequestMethod(), ex.getRequestURI().getPath(), query, body,
                    ex.getRequestHeaders().getFirst("Authorization"));
        } catch (Fail f) {
            reply = f.reply;
        } catch (com.google.gson.JsonParseException e) {
            reply = fail(400, host.equals(REPORTS), "BadRequest", "The request body is not valid JSON.", null).reply;
        } catch (RuntimeException e) {
            reply = fail(500, host.equals(REPORTS), "ServerError", "The server could not handle the request: " + e, null).reply;
        }
        byte[] bytes = reply.body().getBytes(UTF_8);
        if (reply.type() != null) ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static Reply route(String host, String method, String path, Map<String, String> q, String body, String auth) {
        if (host.equals(REPORTS)) return report(method, path, q, auth);
        if (host.equals(EPI) && method.equals("POST")) switch (path) {
            case "/auth/dealer/tokens": return login(GSON.fromJson(body, LoginBody.class));
            case "/auth/dealer_ownergroup/tokens": return exchange(session(auth, false), q.get("compCode"), true);
            case "/auth/dealer_changelocation/tokens": return exchange(session(auth, false), q.get("compCode"), false);
            default: break;
        }
        if (host.equals(PORTAL) && method.equals("GET")) switch (path) {
            case "/api/business-user/": return new Reply(200, JSON, GSON.toJson(dealer(session(auth, false).compCode())));
            case "/api/business-user/owner-group": {
                User user = session(auth, false).user();
                List<String> group = groupCodes(user);
                return new Reply(200, JSON, GSON.toJson(obj("ownerGroup", dealer(user.compCode),
                        "children", group.stream().skip(1).map(StubServer::dealer).toList())));
            }
            case "/api/associated-locations":
                return array(session(auth, false).user().accessLocations.stream().map(StubServer::dealer).toList());
            case "/api/quickvin": return quickVin(session(auth, false), q.get("licensePlate"), q.get("state"));
            default: break;
        }
        throw fail(404, false, null, "No such resource: " + method + " https://" + host + path, null);
    }

    private static Reply login(LoginBody req) {
        User user = req == null ? null : data.users.stream()
                .filter(u -> u.username.equalsIgnoreCase(String.valueOf(req.username).trim())).findFirst().orElse(null);
        if (user == null || !user.password.equals(req.password)) throw fail(401, false, null, "Invalid username or password.", null);
        if (!user.active) throw fail(403, false, null, "This account has been deactivated.", null);
        return token(user, user.compCode, groupCodes(user).isEmpty() ? null : user.compCode);
    }

    /** A token acting as another location: one of the user's owner group, or one of its access locations. */
    private static Reply exchange(Session s, String compCode, boolean ownerGroup) {
        if (compCode == null || compCode.isBlank()) throw fail(400, false, null, "compCode is required.", null);
        List<String> allowed = ownerGroup ? groupCodes(s.user()) : s.user().accessLocations;
        if (!allowed.contains(compCode)) throw fail(403, false, null, "No access to location " + compCode + ".", null);
        if (!dealer(compCode).active) throw fail(403, false, null, "Location " + compCode + " is inactive.", null);
        return token(s.user(), compCode, ownerGroup ? s.user().compCode : null);
    }

    private static Reply token(User user, String compCode, String parent) {
        String token = UUID.randomUUID().toString();
        long expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        sessions.put(token, new Session(user, compCode, expires));
        return new Reply(200, JSON, GSON.toJson(obj("accessToken", token, "accessTokenExpires", expires,
                "identifiers", obj("subscriber_id", compCode, "one_account_id", user.oneAccountId, "dealer_user_id", user.dealerUserId),
                "ownergroup", parent == null ? null : obj("parent", parent, "acting", compCode),
                "account_type", user.accountType)));
    }

    private static Reply quickVin(Session s, String plate, String state) {
        if (plate == null || plate.isBlank() || state == null || state.isBlank())
            throw fail(400, false, null, "licensePlate and state are required.", null);
        return array(data.plates.stream()
                .filter(p -> p.plate.equalsIgnoreCase(plate.replaceAll("[\\s-]", "")) && p.state.equalsIgnoreCase(state.trim()))
                .flatMap(p -> p.vins.stream()).map(StubServer::vehicle)
                .map(v -> obj("vin", v.vin, "decode", obj("make", v.make, "year", String.valueOf(v.year), "model", v.model)))
                .toList());
    }

    /** /vhrs/{vin} (get-vhr), /vhrs/{vin}/purchases (purchase-vhr), /vhrs/{vin}/html (view-vhr-english), and the sticker. */
    private static Reply report(String method, String path, Map<String, String> q, String auth) {
        String[] p = path.split("/");
        if (method.equals("GET") && p.length == 4 && p[1].equals("phoenix") && p[2].equals("sticker") && vehicle(p[3]) != null) {
            Vehicle v = vehicle(p[3]);
            return new Reply(200, "text/plain; charset=utf-8", "WINDOW STICKER\n" + v.year + " " + v.make + " " + v.model + "\nVIN " + v.vin + "\n");
        }
        Session s = session(auth, true);
        if (p.length < 3 || p.length > 4 || !p[1].equals("vhrs")) throw fail(404, true, "NotFound", "No such resource: " + path, null);
        Vehicle v = vehicle(p[2]);
        if (v == null) throw fail(400, true, "InvalidVin", "No vehicle history was found for VIN " + p[2].toUpperCase() + ".", "vin");
        String bought = s.compCode() + "/" + v.vin, action = method + " " + (p.length == 4 ? p[3] : "");
        if (action.equals("POST purchases")) {
            purchases.add(bought);
            return new Reply(200, SIREN, GSON.toJson(siren(v, true)));
        }
        if (!action.equals("GET ") && !action.equals("GET html")) throw fail(404, true, "NotFound", "No such resource: " + method + " " + path, null);
        // Only get-vhr must carry the location: the view action's href has none, and the app adds it only to a cached view.
        double lat = Double.NaN, lon = Double.NaN;
        try {
            lat = Double.parseDouble(q.get("clientLatitude"));
            lon = Double.parseDouble(q.get("clientLongitude"));
        } catch (NullPointerException | NumberFormatException e) {
            if (action.equals("GET ")) throw fail(400, true, "InvalidLocation", "clientLatitude and clientLongitude are required.", "clientLatitude");
        }
        if (action.equals("GET ")) return new Reply(200, SIREN, GSON.toJson(siren(v, purchases.contains(bought))));
        if (!purchases.contains(bought)) throw fail(402, true, "NotPurchased", "The report for VIN " + v.vin + " has not been purchased.", "vin");
        return new Reply(200, "text/html; charset=utf-8", html(v, dealer(s.compCode()), lat, lon));
    }

    private static Map<String, Object> siren(Vehicle v, boolean bought) {
        String self = "/vhrs/" + v.vin;
        Object action = bought
                ? obj("name", "view-vhr-english", "title", "View report (English)", "method", "GET", "href", self + "/html", "accept", "text/html")
                : obj("name", "purchase-vhr", "title", "Purchase report", "method", "POST", "href", self + "/purchases",
                      "type", "application/json", "fields", List.of(obj("name", "vin", "type", "hidden", "value", v.vin)));
        return obj("class", List.of("vhr"), "properties", obj("year", v.year, "vin", v.vin, "make", v.make, "model", v.model, "purchased", bought),
                "actions", List.of(action), "links", List.of(obj("rel", List.of("self"), "href", self)));
    }

    private static String html(Vehicle v, Dealer d, double lat, double lon) {
        StringBuilder rows = new StringBuilder();
        for (Line l : v.history)
            rows.append("<tr><td>").append(esc(l.date)).append("</td><td>").append(l.odometer).append("</td><td>").append(esc(l.event)).append("</td></tr>");
        String name = esc(v.year + " " + v.make + " " + v.model);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + name + "</title></head><body><h1>Vehicle History Report</h1><h2>" + name + "</h2><p>VIN " + v.vin + "</p>"
                + "<p>Prepared for " + esc(d.companyName) + " (" + d.compCode + ") on " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                + (Double.isNaN(lat) ? ".</p>" : String.format(java.util.Locale.ROOT, ", requested near %.4f, %.4f.</p>", lat, lon))
                + "<table><tr><th>Date</th><th>Odometer</th><th>Event</th></tr>" + rows + "</table>"
                + "<p>" + v.history.size() + " history records.</p><p><a href=\"https://" + REPORTS + "/phoenix/sticker/" + v.vin
                + "\">Window sticker</a></p></body></html>";
    }

    private static Session session(String auth, boolean siren) {
        Session s = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7).trim()) : null;
        if (s == null || s.expires() < System.currentTimeMillis())
            throw fail(401, siren, "Unauthorized", "The access token is missing, unknown or expired.", null);
        if (!s.user().active) throw fail(403, siren, "Forbidden", "This account has been deactivated.", null);
        return s;
    }

    /** The owner group the user heads and its locations (the group first), or nothing. */
    private static List<String> groupCodes(User user) {
        return data.ownerGroups.stream().filter(g -> g.compCode.equals(user.compCode)).findFirst()
                .map(g -> java.util.stream.Stream.concat(java.util.stream.Stream.of(g.compCode), g.children.stream()).toList())
                .orElse(List.of());
    }

    private static Dealer dealer(String compCode) {
        return data.dealers.stream().filter(d -> d.compCode.equals(compCode)).findFirst().orElseThrow();
    }

    private static Vehicle vehicle(String vin) {
        return data.vehicles.stream().filter(v -> v.vin.equalsIgnoreCase(vin)).findFirst().orElse(null);
    }

    /** An empty list answers 204 No Content. */
    private static Reply array(List<?> items) {
        return items.isEmpty() ? new Reply(204, null, "") : new Reply(200, JSON, GSON.toJson(items));
    }

    /** The EPI API's {"error": ...} body, or the report server's Siren {"errors": [...]} body. */
    private static Fail fail(int code, boolean siren, String type, String message, String field) {
        return siren ? new Fail(code, SIREN, obj("errors", List.of(obj("message", message, "type", type, "field", field))))
                     : new Fail(code, JSON, obj("error", message));
    }

    /** A JSON object from name/value pairs; null values are left out. */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
